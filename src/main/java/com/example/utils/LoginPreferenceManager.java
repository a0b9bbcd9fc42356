package com.example.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The vault's PIN and security question. A string never saved (or saved as null) reads as null.
 */
public class LoginPreferenceManager {
    private static final String PREF_NAME = "LoginPreferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String GetStringData(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void SaveStringData(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean GetbooleanData(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void SavebooleanData(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
