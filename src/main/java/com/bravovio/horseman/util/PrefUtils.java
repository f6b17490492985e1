/*
 * Gives typed get and set over the shared "config" preferences file, which other helpers such as
 * LongLocationUtils and SoundPoolUtil read for their switches. Getters return the caller's default
 * when a key is absent. Setters use apply(), so the write shows in memory at once and is saved
 * asynchronously.
 */
package com.bravovio.horseman.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in the "config" preferences file (login form, ring and notice switches,
 * OSS settings, operator).
 */
public class PrefUtils {
    private static final String PREF_NAME = "config";

    /**
     * The file is looked up by name for the app, so any context passed in reaches the same data.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences throws ClassCastException if the key was stored with another type, so each
     * key must keep one type.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }
}
