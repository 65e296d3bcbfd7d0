/*
 * put chooses the typed setter from the value's runtime class. get reads the raw stored object
 * from getAll() and converts it toward the class of the default. Writes are applied
 * asynchronously, and the store is looked up from the application context on every call.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.synero.module.framework.PalauApplication;

/**
 * Key-value settings kept for web pages (and their font size), in a file of their own. The type
 * of the default decides the type read back: a value stored with another type is converted when
 * it can be, otherwise the default is returned.
 */
public class SPUtils {

    private static final String FILE_NAME = "web_share_data";

    private static SharedPreferences prefs() {
        return PalauApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // A null value removes the key, so a later get returns the caller's default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types are stored as their toString text. For example, a Double 1.5 becomes
            // "1.5" and reads back as 1.5 only when the default is a Float.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultObject) {
        Object stored = prefs().getAll().get(key);
        if (stored == null) {
            return defaultObject;
        }
        // A null default cannot pick a type, so the stored object is returned as it is.
        if (defaultObject == null || defaultObject.getClass().isInstance(stored)) {
            return stored;
        }
        try {
            if (defaultObject instanceof String) {
                return String.valueOf(stored);
            }
            if (defaultObject instanceof Integer) {
                // Stored numbers are narrowed, e.g. a stored Long 7 read with default 0 gives 7.
                // Text is trimmed and parsed, so " 12 " gives 12, while "abc" falls back to the
                // default.
                return stored instanceof Number ? ((Number) stored).intValue() : Integer.parseInt(stored.toString().trim());
            }
            if (defaultObject instanceof Long) {
                return stored instanceof Number ? ((Number) stored).longValue() : Long.parseLong(stored.toString().trim());
            }
            if (defaultObject instanceof Float) {
                return stored instanceof Number ? ((Number) stored).floatValue() : Float.parseFloat(stored.toString().trim());
            }
            if (defaultObject instanceof Boolean) {
                // Anything but the text true, in any case, reads as false, including a stored
                // Integer 1.
                return Boolean.parseBoolean(stored.toString().trim());
            }
        } catch (NumberFormatException e) {
            return defaultObject;
        }
        // Reached when the default's type has no conversion above, e.g. a Double default, which is
        // returned unchanged.
        return defaultObject;
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
