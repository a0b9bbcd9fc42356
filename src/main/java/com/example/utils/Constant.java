package com.example.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * App preferences names, the ad unit placeholder and the language switch.
 */
public class Constant {
    public static final String PREF_TAG = "app_settings";
    public static final String PREF_LANG_TAG = "app_language";
    // No ad is served: a placeholder id.
    public static final String NATIVE_AD_ID = "";

    /** Applies the language code to the context's resources. */
    public static void setAppLocale(Context context, String code) {
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** Applies the saved language, if one was saved. */
    public static void setUpLanguage(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREF_TAG, Context.MODE_PRIVATE);
        String lang = prefs.getString(PREF_LANG_TAG, "none");
        if (!lang.equalsIgnoreCase("none")) {
            setAppLocale(activity, lang);
        }
    }
}
