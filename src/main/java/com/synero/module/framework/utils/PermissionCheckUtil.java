/*
 * Checks runtime permissions. Below Android M every permission counts as granted; otherwise
 * checkSelfPermission decides. The varargs overload stops at the first denied permission and
 * returns true when no permissions are given.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionCheckUtil {

    public static boolean permission(Context context, String[]... args) {
        boolean has = true;
        loop:
        for (String[] ss : args) {
            for (String s : ss) {
                has = permission(context, s);
                if (!has) {
                    break loop;
                }
            }
        }
        return has;
    }

    public static boolean permission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
