/*
 * Static helpers that keep small values in SharedPreferences, almost all in the
 * "ApplockPreferences" file. Every setter logs, writes one key and calls commit, so the value is
 * on disk before it returns. Every getter returns a fixed default when the key is absent. Bitmaps
 * go through encodeTobase64 and are stored as Base64 PNG strings, which getBitmap and
 * getTempBitmap decode back. The int setters all use putInt on the same file, so a key written by
 * one can be read by any int getter, which differ only in their default.
 */
package com.example.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class Utils {

    /**
     * The pattern must match the whole string, not just a part of it.
     */
    public static boolean isValidEmailAddress(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * commit is synchronous and blocks the calling thread until the write finishes.
     */
    public static void saveToUserDefaults(Context con, String key, String value) {
        Log.d("Utils", "Saving:" + key + ":" + value);
        SharedPreferences.Editor editor = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * An absent key yields the empty default, which the bitmap getters below treat as "nothing
     * stored".
     */
    public static String getFromUserDefaults(Context con, String key) {
        Log.d("Utils", "Get:" + key);
        SharedPreferences prefs = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);

        return prefs.getString(key, "");
    }

    /**
     * Same store as saveTempBitmap; the two differ only in the getter used to read the value back.
     */
    public static void saveBitmap(Context con, String key, Bitmap value) {
        Log.d("Utils", "Saving:" + key + ":" + value);
        SharedPreferences.Editor editor = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE).edit();
        editor.putString(key, encodeTobase64(value));
        editor.commit();
    }

    /**
     * Returns null when the key is absent. When the key is present, the stored string is
     * Base64-decoded and then decoded as an image. If the bytes are not an image, decodeStream
     * returns null and a drawable wrapping that null bitmap is still returned.
     */
    public static Drawable getBitmap(Context con, String key) {
        Log.d("Utils", "Get:" + key);
        SharedPreferences prefs = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);

        BitmapDrawable mDrawable = null;
        String base64bitmap = prefs.getString(key, "");
        if (!base64bitmap.equals("")) {
            byte[] decodedByte = Base64.decode(base64bitmap, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(decodedByte));
            mDrawable = new BitmapDrawable(con.getResources(), bitmap);
        }
        return mDrawable;
    }

    public static void saveTempBitmap(Context con, String key, Bitmap value) {
        Log.d("Utils", "Saving:" + key + ":" + value);
        SharedPreferences.Editor editor = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE).edit();
        editor.putString(key, encodeTobase64(value));
        editor.commit();
    }

    /**
     * Same decoding as getBitmap, but returns the raw Bitmap, or null when the key is absent or
     * the data does not decode.
     */
    public static Bitmap getTempBitmap(Context con, String key) {
        Log.d("Utils", "Get:" + key);
        SharedPreferences prefs = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);

        Bitmap bitmap = null;
        String base64bitmap = prefs.getString(key, "");
        if (!base64bitmap.equals("")) {
            byte[] decodedByte = Base64.decode(base64bitmap, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(decodedByte));
        }
        return bitmap;
    }

    public static void saveToUserDefaults1(Context con, String key, int value) {
        Log.d("Utils", "Saving:" + key + ":" + value);
        SharedPreferences.Editor editor = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Default 0. For example, a key never saved reads 0 here but 3 through
     * getIntegerFromUserDefaults.
     */
    public static int getFromUserDefaults1(Context con, String key) {
        Log.d("Utils", "Get:" + key);
        SharedPreferences prefs = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);

        return prefs.getInt(key, 0);
    }

    public static void saveIntegerToUserDefaults(Context con, String key, int value) {
        Log.d("Utils", "Saving:" + key + ":" + value);
        SharedPreferences.Editor editor = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Default 3 when the key is absent.
     */
    public static int getIntegerFromUserDefaults(Context con, String key) {
        Log.d("Utils", "Get:" + key);
        SharedPreferences prefs = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        return prefs.getInt(key, 3);
    }

    public static void saveSortToUserDefaults(Context con, String key, int value) {
        Log.d("Utils", "Saving:" + key + ":" + value);
        SharedPreferences.Editor editor = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Default 2 when the key is absent.
     */
    public static int getSorrtFromUserDefaults(Context con, String key) {
        Log.d("Utils", "Get:" + key);
        SharedPreferences prefs = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);

        return prefs.getInt(key, 2);
    }


    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line breaks,
     * which decode with flag 0 accepts. The image is held in memory as bytes and again as a
     * string.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Writes to a separate "wallpaper" file, so none of the getters here can read this value.
     */
    public static void savePosition(Context con, String key, String value) {
        Log.d("Utils", "Saving:" + key + ":" + value);
        SharedPreferences.Editor editor = con.getSharedPreferences("wallpaper", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void saveLongToUserDefaults(Context con, String key, long value) {
        Log.d("Utils", "Saving:" + key + ":" + value);
        SharedPreferences.Editor editor = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Default 0 when the key is absent.
     */
    public static long getLongFromUserDefaults(Context con, String key) {
        Log.d("Utils", "Get:" + key);
        SharedPreferences prefs = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }


    public static void saveIncludedVideo(Context con, String key, int value) {
        Log.d("Utils", "Saving:" + key + ":" + value);
        SharedPreferences.Editor editor = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Default 1 when the key is absent.
     */
    public static int getIncludedVideo(Context con, String key) {
        Log.d("Utils", "Get:" + key);
        SharedPreferences prefs = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        return prefs.getInt(key, 1);
    }


    public static void saveCameraFirst(Context con, String key, int value) {
        Log.d("Utils", "Saving:" + key + ":" + value);
        SharedPreferences.Editor editor = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Default 0 when the key is absent.
     */
    public static int getCameraFirst(Context con, String key) {
        Log.d("Utils", "Get:" + key);
        SharedPreferences prefs = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    public static void saveSlideshowInterval(Context con, String key, int value) {
        Log.d("Utils", "Saving:" + key + ":" + value);
        SharedPreferences.Editor editor = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Default 3 when the key is absent.
     */
    public static int getSlideshowInterval(Context con, String key) {
        Log.d("Utils", "Get:" + key);
        SharedPreferences prefs = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        return prefs.getInt(key, 3);
    }

    public static void saveBrightness(Context con, String key, int value) {
        Log.d("Utils", "Saving:" + key + ":" + value);
        SharedPreferences.Editor editor = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * The photo screens read the key "param_valid_brightness" through this getter. The default
     * 0 selects their non-full-brightness branch.
     */
    public static int getBrightness(Context con, String key) {
        Log.d("Utils", "Get:" + key);
        SharedPreferences prefs = con.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }
}
