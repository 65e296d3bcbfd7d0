/*
 * Thin static wrappers over one private SharedPreferences file. Each call looks up the store again
 * through prefs(), so callers may pass any Context or null. Writes use apply(), so a read right
 * after a put sees the new value while the disk write finishes in the background.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.synero.module.framework.PalauApplication;

/**
 * The app's settings store: one SharedPreferences file shared by every module. A missing value
 * reads as "" for strings, 0 for ints and false for booleans unless a default is given.
 */
public class PreferenceUtil {

    private static final String FILE_NAME = "palau_preferences";

    private static SharedPreferences prefs(Context context) {
        // A null context falls back to the application context.
        Context ctx = context != null ? context : PalauApplication.getContext();
        return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A key must be read with the type it was written with; SharedPreferences throws
        // ClassCastException otherwise, e.g. getInt on a key saved by putString.
        return getStringDefaultValue(context, key, "");
    }

    public static String getStringDefaultValue(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
