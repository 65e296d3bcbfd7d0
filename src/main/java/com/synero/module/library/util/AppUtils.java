package com.synero.module.library.util;

/**
 * Text helpers.
 */
public class AppUtils {

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
