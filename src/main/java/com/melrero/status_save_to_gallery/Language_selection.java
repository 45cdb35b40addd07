/*
 * Lets the user pick one of fourteen language buttons and then continue to MainActivity. Each
 * button's touch listener makes that button the only one shown pressed with teal text, and it sets
 * its own selectedN flag to 1 after zeroing the rest, so at most one flag is 1 at a time. The Get
 * Started click reads those flags in order and applies the matching locale code through
 * LocaleHelper, unless selected0 is set. It then records the user as old in the "Settings"
 * preferences and replaces this screen with MainActivity. onResume redraws the highlight from the
 * flags, and onCreate must look up the buttons before any listener can run.
 */
package com.melrero.status_save_to_gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Language_selection extends AppCompatActivity {

    /**
     * Buttons 0 to 13 are the language choices, and each button's index matches the selectedN flag
     * it sets. They stay null until onCreate looks them up.
     */
    Button languageButton0,languageButton1,languageButton2,languageButton3,languageButton4;
    Button languageButton5,languageButton6,languageButton7,languageButton8,languageButton9;
    /**
     * getStartedButton is the continue button, and its click handler reads the flags.
     */
    Button languageButton10, languageButton11, languageButton12, languageButton13, getStartedButton;

    /**
     * Flags used as booleans: 1 marks the chosen button and 0 marks the rest. selected0 starts at
     * 1, so if the user taps nothing, button 0 is highlighted and Get Started skips applying a
     * locale.
     */
    int selected0 = 1, selected1 = 0, selected2 = 0,selected3 = 0,selected4 = 0;
    int selected5 = 0, selected6 = 0, selected7 = 0,selected8 = 0,selected9 = 0,selected10 = 0, selected11 = 0;
    int selected12 = 0, selected13 = 0;

    /**
     * The lint check is suppressed because these listeners handle touch events themselves and
     * never call performClick. One OnTouchListener is installed per language button, and all
     * fourteen follow the same steps, differing only in the button and the flag they touch.
     */
    @SuppressLint("ClickableViewAccessibility")

    private void setLanguageTouchListeners()
    {
        // Button 0 sets selected0, which makes Get Started skip the locale change. Because the
        // listener returns true for ACTION_DOWN and ACTION_UP, the view's own onTouchEvent is
        // skipped for those events, so the pressed state set here is not cleared on release. Other
        // actions, such as move or cancel, return false.
        languageButton0.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN only claims the gesture so that ACTION_UP reaches this listener; the
                // selection changes on release.
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                return true;
                else
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    // The order matters. Unpressing and whitening every button first, then marking
                    // this one, leaves exactly one button highlighted; the reverse order would
                    // wipe out this button's highlight.
                    resetButtonPressed();
                    languageButton0.setPressed(true);
                    resetButtonTextColors();
                    languageButton0.setTextColor(Color.parseColor("#00796B"));
                    // All flags are zeroed before this one is raised, which keeps at most one flag
                    // at 1 for the Get Started cascade.
                    clearSelectionFlags();
                    selected0 = 1;
                    return true;
                }
                else
                return false;
            }
        });

        // Button 1 sets selected1, which Get Started maps to the code "en".
        languageButton1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    return true;
                else
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    resetButtonPressed();
                    languageButton1.setPressed(true);
                    resetButtonTextColors();
                    languageButton1.setTextColor(Color.parseColor("#00796B"));
                    clearSelectionFlags();
                    selected1 = 1;
                    return true;
                }
                else
                return false;
            }
        });

        // Same steps for button 2; Get Started maps selected2 to "ur".
        languageButton2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    return true;
                else
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    resetButtonPressed();
                    languageButton2.setPressed(true);
                    resetButtonTextColors();
                    languageButton2.setTextColor(Color.parseColor("#00796B"));
                    clearSelectionFlags();
                    selected2 = 1;
                    return true;
                }
                else
                return false;
            }
        });
        // Same steps for button 3; Get Started maps selected3 to "ar".
        languageButton3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    return true;
                else
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    resetButtonPressed();
                    languageButton3.setPressed(true);
                    resetButtonTextColors();
                    languageButton3.setTextColor(Color.parseColor("#00796B"));
                    clearSelectionFlags();
                    selected3 = 1;
                    return true;
                }
                else
                    return false;
            }
        });
        // Same steps for button 4; Get Started maps selected4 to "hi".
        languageButton4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    return true;
                else
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    resetButtonPressed();
                    languageButton4.setPressed(true);
                    resetButtonTextColors();
                    languageButton4.setTextColor(Color.parseColor("#00796B"));
                    clearSelectionFlags();
                    selected4 = 1;
                    return true;
                }
                else
                return false;
            }
        });
        // Same steps for button 5; Get Started maps selected5 to "te".
        languageButton5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    return true;
                else
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    resetButtonPressed();
                    languageButton5.setPressed(true);
                    resetButtonTextColors();
                    languageButton5.setTextColor(Color.parseColor("#00796B"));
                    clearSelectionFlags();
                    selected5 = 1;
                    return true;
                }
                else
                return false;
            }
        });
        // Same steps for button 6; Get Started maps selected6 to "ta".
        languageButton6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    return true;
                else
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    resetButtonPressed();
                    languageButton6.setPressed(true);
                    resetButtonTextColors();
                    languageButton6.setTextColor(Color.parseColor("#00796B"));
                    clearSelectionFlags();
                    selected6 = 1;
                    return true;
                }
                else
                return false;
            }
        });
        // Same steps for button 7; Get Started maps selected7 to "bn".
        languageButton7.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    return true;
                else
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    resetButtonPressed();
                    languageButton7.setPressed(true);
                    resetButtonTextColors();
                    languageButton7.setTextColor(Color.parseColor("#00796B"));
                    clearSelectionFlags();
                    selected7 = 1;
                    return true;
                }
                else
                return false;
            }
        });
        // Same steps for button 8; Get Started maps selected8 to "in".
        languageButton8.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    return true;
                else
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    resetButtonPressed();
                    languageButton8.setPressed(true);
                    resetButtonTextColors();
                    languageButton8.setTextColor(Color.parseColor("#00796B"));
                    clearSelectionFlags();
                    selected8 = 1;
                    return true;
                }
                else
                    return false;
            }
        });
        // Same steps for button 9; Get Started maps selected9 to "xh".
        languageButton9.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    return true;
                else
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    resetButtonPressed();
                    languageButton9.setPressed(true);
                    resetButtonTextColors();
                    languageButton9.setTextColor(Color.parseColor("#00796B"));
                    clearSelectionFlags();
                    selected9 = 1;
                    return true;
                }
                else
                return false;
            }
        });
        // Same steps for button 10; Get Started maps selected10 to "zu".
        languageButton10.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    return true;
                else
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    resetButtonPressed();
                    languageButton10.setPressed(true);
                    resetButtonTextColors();
                    languageButton10.setTextColor(Color.parseColor("#00796B"));
                    clearSelectionFlags();
                    selected10 = 1;
                    return true;
                }
                else
                return false;
            }
        });
        // Same steps for button 11; Get Started maps selected11 to "es".
        languageButton11.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    return true;
                else
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    resetButtonPressed();
                    languageButton11.setPressed(true);
                    resetButtonTextColors();
                    languageButton11.setTextColor(Color.parseColor("#00796B"));
                    clearSelectionFlags();
                    selected11 = 1;
                    return true;
                }
                else
                    return false;
            }
        });
        // Same steps for button 12; Get Started maps selected12 to "de".
        languageButton12.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    return true;
                else
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    resetButtonPressed();
                    languageButton12.setPressed(true);
                    resetButtonTextColors();
                    languageButton12.setTextColor(Color.parseColor("#00796B"));
                    clearSelectionFlags();
                    selected12 = 1;
                    return true;
                }
                else
                return false;
            }
        });
        // Same steps for button 13, the last; Get Started maps selected13 to "fr".
        languageButton13.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    return true;
                else
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    resetButtonPressed();
                    languageButton13.setPressed(true);
                    resetButtonTextColors();
                    languageButton13.setTextColor(Color.parseColor("#00796B"));
                    clearSelectionFlags();
                    selected13 = 1;
                    return true;
                }
                else
                return false;
            }
        });
    }

    /**
     * Installs the Get Started handler. The flags are read at click time, so the button released
     * last decides the outcome.
     */
    private void setContinueClickListener()
    {
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When selected0 is set, no locale change is made: the cascade and applyLanguage
                // are skipped, and control goes straight to markOldUser and openMainActivity.
                if(selected0 == 1)
                {

                }
                else
                {
                    String language;
                    // The first flag found at 1, checking from selected1 to selected13, picks the
                    // code. For example, after a tap on button 3 only selected3 is 1, so language
                    // becomes "ar" and applyLanguage("ar") runs.
                    if(selected1==1)
                        language = "en";
                    else if(selected2==1)
                        language = "ur";
                    else if(selected3==1)
                        language = "ar";
                    else if(selected4==1)
                        language = "hi";
                    else if(selected5==1)
                        language = "te";
                    else if(selected6==1)
                        language = "ta";
                    else if(selected7==1)
                        language = "bn";
                    else if(selected8==1)
                        language = "in";
                    else if(selected9==1)
                        language = "xh";
                    else if(selected10==1)
                        language = "zu";
                    else if(selected11==1)
                        language = "es";
                    else if(selected12==1)
                        language = "de";
                    else if(selected13==1)
                        language = "fr";
                    else {
                        // When every flag is 0, a toast is shown and the return skips markOldUser
                        // and openMainActivity, so the user stays on this screen.
                        Toast.makeText(Language_selection.this, "Please Select Atleast One Language", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    applyLanguage(language);
                }
                // Reached both on the selected0 path and after a successful lookup, just before
                // leaving the screen.
                markOldUser();
                openMainActivity();
            }
        });
    }

    /**
     * Starts MainActivity and finishes this activity, so pressing Back in MainActivity does not
     * return to language selection.
     */
    private void openMainActivity()
    {
        Intent intent = new Intent(Language_selection.this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Stores is_old_user=true in the private "Settings" preferences. apply writes asynchronously,
     * and any exception is only printed, so navigation continues even if the write fails.
     */
    private void markOldUser()
    {
        try
        {
            SharedPreferences.Editor editor = getSharedPreferences("Settings",Context.MODE_PRIVATE).edit();
            editor.putBoolean("is_old_user",true);
            editor.apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Hands this activity and the code chosen by the cascade to LocaleHelper.setLocale. It is only
     * called with one of the thirteen codes and never on the selected0 path.
     */
    private void applyLanguage(String language)
    {
        LocaleHelper.setLocale(this,language);
    }

    /**
     * Zeroes all fourteen flags. Its only callers are the touch listeners, which each set one flag
     * right after, so the all-zero state lasts only inside a single handler.
     */
    private void clearSelectionFlags()
    {
        selected0 = 0;selected1 = 0;selected2 = 0;selected3 = 0;selected4 = 0;
        selected5 = 0;selected6 = 0;selected7 = 0;selected8 = 0;selected9 = 0;
        selected10 = 0;selected11 = 0;selected12 = 0;selected13 = 0;
    }

    /**
     * Unpresses every language button so that the caller can then mark a single one as pressed.
     */
    private void resetButtonPressed()
    {
        languageButton0.setPressed(false);
        languageButton1.setPressed(false);
        languageButton2.setPressed(false);
        languageButton3.setPressed(false);
        languageButton4.setPressed(false);
        languageButton5.setPressed(false);
        languageButton6.setPressed(false);
        languageButton7.setPressed(false);
        languageButton8.setPressed(false);
        languageButton9.setPressed(false);
        languageButton10.setPressed(false);
        languageButton11.setPressed(false);
        languageButton12.setPressed(false);
        languageButton13.setPressed(false);
    }

    /**
     * Sets every language button's text back to white; the caller then recolours the chosen one to
     * #00796B.
     */
    private void resetButtonTextColors()
    {
        languageButton0.setTextColor(Color.parseColor("#ffffff"));
        languageButton1.setTextColor(Color.parseColor("#ffffff"));
        languageButton2.setTextColor(Color.parseColor("#ffffff"));
        languageButton3.setTextColor(Color.parseColor("#ffffff"));
        languageButton4.setTextColor(Color.parseColor("#ffffff"));
        languageButton5.setTextColor(Color.parseColor("#ffffff"));
        languageButton6.setTextColor(Color.parseColor("#ffffff"));
        languageButton7.setTextColor(Color.parseColor("#ffffff"));
        languageButton8.setTextColor(Color.parseColor("#ffffff"));
        languageButton9.setTextColor(Color.parseColor("#ffffff"));
        languageButton10.setTextColor(Color.parseColor("#ffffff"));
        languageButton11.setTextColor(Color.parseColor("#ffffff"));
        languageButton12.setTextColor(Color.parseColor("#ffffff"));
        languageButton13.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Reapplies the highlight from the flags, checking selected0 first. The first flag found at 1
     * wins, and if none is 1 the buttons are left as they are. On a first open selected0 is 1, so
     * button 0 starts highlighted.
     */
    private void restoreSelection()
    {
        // so that users see their selected items
        if(selected0 == 1)
        {
            resetButtonPressed();
            languageButton0.setPressed(true);
            resetButtonTextColors();
            languageButton0.setTextColor(Color.parseColor("#00796B"));
        }
        else if(selected1 == 1)
        {
            resetButtonPressed();
            languageButton1.setPressed(true);
            resetButtonTextColors();
            languageButton1.setTextColor(Color.parseColor("#00796B"));
        }
        else if(selected2 == 1)
        {
            resetButtonPressed();
            languageButton2.setPressed(true);
            resetButtonTextColors();
            languageButton2.setTextColor(Color.parseColor("#00796B"));
        }
        else if(selected3 == 1)
        {
            resetButtonPressed();
            languageButton3.setPressed(true);
            resetButtonTextColors();
            languageButton3.setTextColor(Color.parseColor("#00796B"));
        }
        else if(selected4 == 1)
        {
            resetButtonPressed();
            languageButton4.setPressed(true);
            resetButtonTextColors();
            languageButton4.setTextColor(Color.parseColor("#00796B"));
        }
        else if(selected5 == 1)
        {
            resetButtonPressed();
            languageButton5.setPressed(true);
            resetButtonTextColors();
            languageButton5.setTextColor(Color.parseColor("#00796B"));
        }
        else if(selected6 == 1)
        {
            resetButtonPressed();
            languageButton6.setPressed(true);
            resetButtonTextColors();
            languageButton6.setTextColor(Color.parseColor("#00796B"));
        }
        else if(selected7 == 1)
        {
            resetButtonPressed();
            languageButton7.setPressed(true);
            resetButtonTextColors();
            languageButton7.setTextColor(Color.parseColor("#00796B"));
        }
        else if(selected8 == 1)
        {
            resetButtonPressed();
            languageButton8.setPressed(true);
            resetButtonTextColors();
            languageButton8.setTextColor(Color.parseColor("#00796B"));
        }
        else if(selected9 == 1)
        {
            resetButtonPressed();
            languageButton9.setPressed(true);
            resetButtonTextColors();
            languageButton9.setTextColor(Color.parseColor("#00796B"));
        }
        else if(selected10 == 1)
        {
            resetButtonPressed();
            languageButton10.setPressed(true);
            resetButtonTextColors();
            languageButton10.setTextColor(Color.parseColor("#00796B"));
        }
        else if(selected11 == 1)
        {
            resetButtonPressed();
            languageButton11.setPressed(true);
            resetButtonTextColors();
            languageButton11.setTextColor(Color.parseColor("#00796B"));
        }
        else if(selected12 == 1)
        {
            resetButtonPressed();
            languageButton12.setPressed(true);
            resetButtonTextColors();
            languageButton12.setTextColor(Color.parseColor("#00796B"));
        }
        else if(selected13 == 1)
        {
            resetButtonPressed();
            languageButton13.setPressed(true);
            resetButtonTextColors();
            languageButton13.setTextColor(Color.parseColor("#00796B"));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, or findViewById has nothing to search.
        setContentView(R.layout.activity_language_selection);

        // All fifteen buttons must be assigned before the listeners are installed, because the
        // listener methods call methods on these fields directly.
        languageButton0 = findViewById(R.id.B_language_0_choose_language);
        languageButton1 = findViewById(R.id.B_language_1_choose_language);
        languageButton2 = findViewById(R.id.B_language_2_choose_language);
        languageButton3 = findViewById(R.id.B_language_3_choose_language);
        languageButton4 = findViewById(R.id.B_language_4_choose_language);
        languageButton5 = findViewById(R.id.B_language_5_choose_language);
        languageButton6 = findViewById(R.id.B_language_6_choose_language);
        languageButton7 = findViewById(R.id.B_language_7_choose_language);
        languageButton8 = findViewById(R.id.B_language_8_choose_language);
        languageButton9 = findViewById(R.id.B_language_9_choose_language);
        languageButton10 = findViewById(R.id.B_language_10_choose_language);
        languageButton11 = findViewById(R.id.B_language_11_choose_language);
        languageButton12 = findViewById(R.id.B_language_12_choose_language);
        languageButton13 = findViewById(R.id.B_language_13_choose_language);
        getStartedButton = findViewById(R.id.B_get_started_language_selection);

        // Touch listeners first, then the Get Started handler; neither one depends on the other
        // being installed.
        setLanguageTouchListeners();
        setContinueClickListener();

    }

    @Override
    protected void onResume() {
        // Redraws the highlight each time the screen comes back into view, using the flags kept in
        // the fields.
        restoreSelection();
        super.onResume();
    }


}
