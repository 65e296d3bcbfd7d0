package com.synero.module.framework.utils;

import android.content.Context;

import com.synero.module.framework.PalauApplication;

import java.io.File;

/**
 * Places on disk the app writes its own files to.
 */
public class PathUtils {

    /**
     * The app's cache folder, on external storage when it is mounted, otherwise internal. The
     * folder exists when this returns.
     */
    public static String getCachePath() {
        Context context = PalauApplication.getContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
