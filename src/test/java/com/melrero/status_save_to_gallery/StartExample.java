/*
 * Prints the app's start-up path without asserting anything. runSplash drives the splash timer
 * through the main looper and records the percentage it shows. startNext builds whichever activity
 * the previous one started. show prints every visible text on a screen, which collect gathers
 * depth first from the decor view.
 */
package com.melrero.status_save_to_gallery;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's part: opens Activity_Splash with storage permission granted, lets its count run
 * out, follows the screens it opens and prints what each one shows. Run it with
 * mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        System.out.println("== first run");
        // The first pass runs on empty preferences. The language screen's get-started button leads
        // to the screen shown next.
        Activity next = runSplash(app);
        Activity language = show(next);
        language.findViewById(R.id.B_get_started_language_selection).performClick();
        show(startNext(language));

        // Preferences written in the first pass stay in place, so this second splash takes the
        // returning-user path.
        System.out.println("== returning user");
        show(runSplash(app));
    }

    private static Activity runSplash(Application app) throws InterruptedException {
        ActivityController<Activity_Splash> splash = Robolectric.buildActivity(Activity_Splash.class).setup();
        TextView percent = splash.get().findViewById(R.id.T_percentage_splash);
        StringBuilder count = new StringBuilder("splash count:");
        int tens = -1;
        // Polls every 20 ms for at most 400 rounds, about eight seconds, and stops as soon as the
        // splash has started another activity.
        for (int i = 0; i < 400 && shadowOf(splash.get()).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            String shown = percent.getText().toString();
            // A value is recorded only when it enters a new tens band. For example, shown values
            // 7%, 12%, 15% and 23% print as 7% 12% 23%. Text without a % sign is skipped.
            if (shown.endsWith("%") && Integer.parseInt(shown.replace("%", "")) / 10 > tens) {
                tens = Integer.parseInt(shown.replace("%", "")) / 10;
                count.append(' ').append(shown);
            }
        }
        System.out.println(count);
        return startNext(splash.get());
    }

    private static Activity startNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Falls back to the application when the activity itself recorded no start.
        if (intent == null) intent = shadowOf((Application) from.getApplicationContext()).getNextStartedActivity();
        try {
            // The class is loaded by name from the intent so the next screen can be built with the
            // intent that opened it, extras included.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity show(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println(screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\": " + texts);
        return screen;
    }

    private static void collect(View view, StringBuilder texts) {
        // Returning here skips the whole subtree of a hidden view, not only the view itself.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Empty texts are skipped and the rest are joined with " | ".
            texts.append(texts.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
