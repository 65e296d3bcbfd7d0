/*
 * Stand-in for the UMeng socom library (not served by any registry): only the members this app calls.
 * Switch for the library's logging.
 */
package com.umeng.socom;

public class Log {

    public static boolean LOG = false;
}
