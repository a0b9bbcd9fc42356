package com.example.utils;

import android.content.res.Resources;
import android.os.Environment;

/**
 * Shared flags and paths. SDCARD_PATH is the vault folder hidden files are moved to.
 */
public class Utills {
    public static final String ISSECURITYQUESTTIONSET = "issecurityquestionset";
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory() + "/.PhotoApp/.Photos/";

    public static boolean isHidePhots = false;
    public static boolean isRefreshPhots = false;
    public static boolean isRefreshPrivate = false;

    /** percent of the screen width, in px */
    public static int getWidth(int percent) {
        return Resources.getSystem().getDisplayMetrics().widthPixels * percent / 100;
    }

    /** percent of the screen height, in px */
    public static int getHeight(int percent) {
        return Resources.getSystem().getDisplayMetrics().heightPixels * percent / 100;
    }
}
