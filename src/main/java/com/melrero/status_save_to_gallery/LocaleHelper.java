/*
 * Stores the chosen app language in the default shared preferences and applies it to a Context,
 * where "device_lang" means the system language. applyPersistedLocale() reads the stored code
 * (default "device_lang") and passes it to setLocale(). setLocale() saves the code again, resolves
 * the system language when needed and updates the configuration in the way that suits the API
 * level.
 */
package com.melrero.status_save_to_gallery;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {

    @TargetApi(24)
    public static Locale getSystemLocale() {
            // Needs Android N or later; setLocale() calls it only there.
            return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    //Gets the device language
    public static String getSystemLanguage(){
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    public static String getStoredLanguage(Context context) {
        String deviceLanguage = "device_lang";
        return getPersistedLanguage(context,deviceLanguage);
    }

    /**
     * The second argument is the fallback returned when nothing is stored.
     */
    private static String getPersistedLanguage(Context context, String deviceLang) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("Locale.Helper.Selected.Language", deviceLang);
    }

    public static Context applyPersistedLocale(Context context){
        String deviceLanguageCode ="device_lang";
        String language =getPersistedLanguage(context,deviceLanguageCode);
        return setLocale(context,language);

    }
    private static void persistLanguage(Context context, String language){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor =preferences.edit();
        editor.putString("Locale.Helper.Selected.Language",language);
        editor.apply();
    }
    public static Context setLocale(Context context , String language){
        String deviceLanguageCode= "device_lang";
        // The value is stored before it is resolved, so "device_lang" keeps following the system
        // language on later runs.
        persistLanguage(context,language);
        if(language.equals(deviceLanguageCode)){
            language = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    getSystemLocale().getLanguage() :
                    getSystemLanguage();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesApi24(context, language);
        }
        else {
            return updateResourcesLegacy(context, language);
        }

    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResourcesApi24(Context context, String language) {
        Locale locale = new Locale(language);
        // setDefault is static, so this also sets the JVM-wide default locale.
        locale.setDefault(locale);

        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Returns a new context, and callers must use it because the given context's resources are
        // not changed.
        return context.createConfigurationContext(configuration);
    }

    private static Context updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Before N the locale is set on the existing Resources in place, and the same context is
        // returned.
        configuration.locale =locale;

        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return context;
    }
}
