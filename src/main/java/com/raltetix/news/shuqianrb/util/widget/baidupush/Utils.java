/*
 * Reads one string meta-data entry from the app's manifest.
 */
package com.raltetix.news.shuqianrb.util.widget.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {
    /** A meta-data value of the application's manifest entry, or null. */
    public static String getMetaValue(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a missing key. It also returns null for a value
            // the manifest stored as another type, such as an all-digit entry read as an integer.
            return ai.metaData == null ? null : ai.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
