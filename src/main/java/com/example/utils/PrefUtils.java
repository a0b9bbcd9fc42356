package com.example.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored media lists, kept as JSON strings in one preferences file. Each getter returns ""
 * when nothing is stored.
 */
public class PrefUtils {
    private static final String PREF_NAME = "PhotoGalleryPrefs";
    private static final String IMAGE_LIST = "image_list";
    private static final String VIDEO_LIST = "video_list";
    private static final String HIDDEN_PHOTO = "hidden_photo";
    private static final String PATH_LIST = "path_list";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void set(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /** JSON list of PhotosData: the photos. */
    public static String getImageList(Context context) {
        return get(context, IMAGE_LIST);
    }

    public static void setImageList(Context context, String json) {
        set(context, IMAGE_LIST, json);
    }

    /** JSON list of PhotosData: the videos. */
    public static String getVideoList(Context context) {
        return get(context, VIDEO_LIST);
    }

    public static void setVideoList(Context context, String json) {
        set(context, VIDEO_LIST, json);
    }

    /** JSON list of HidePhoto: what the vault holds. */
    public static String getHiddenPhoto(Context context) {
        return get(context, HIDDEN_PHOTO);
    }

    public static void HidePhoto(Context context, String json) {
        set(context, HIDDEN_PHOTO, json);
    }

    /** JSON list of String: the album roots, one per storage. */
    public static String getList(Context context) {
        return get(context, PATH_LIST);
    }

    public static void setList(Context context, String json) {
        set(context, PATH_LIST, json);
    }
}
