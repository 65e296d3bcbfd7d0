/*
 * Typed get and save helpers over the preference file that StaticMethod.getSharedPreferences
 * returns. Every save uses commit, which writes to disk on the calling thread before returning;
 * the result is dropped.
 */
package com.raltetix.news.shuqianrb.util;

import android.content.Context;

public class SharedprefUtil {
    public static String get(Context c, String key, String def) {
        // Reading a key that was stored with another type throws ClassCastException.
        return StaticMethod.getSharedPreferences(c).getString(key, def);
    }

    public static void save(Context c, String key, String value) {
        StaticMethod.getSharedPreferences(c).edit().putString(key, value).commit();
    }

    public static void save(Context c, String key, int value) {
        StaticMethod.getSharedPreferences(c).edit().putInt(key, value).commit();
    }

    public static void save(Context c, String key, boolean value) {
        StaticMethod.getSharedPreferences(c).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context c, String key, int def) {
        return StaticMethod.getSharedPreferences(c).getInt(key, def);
    }

    public static boolean getBoolean(Context c, String key, boolean def) {
        return StaticMethod.getSharedPreferences(c).getBoolean(key, def);
    }
}
