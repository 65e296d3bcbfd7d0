/*
 * Sets up the image cache and download folders under the app's external files folder, or under
 * internal storage when that is missing. It publishes their paths in shared Constant fields that
 * other code reads. Web downloads go to HttpConnUtil.
 */
package com.raltetix.news.shuqianrb.util;

import android.content.Context;

import java.io.File;

public class FileUtil {
    /** Makes the image cache and download folders and records them in Constant. */
    public static void initImageCache(Context context) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback.
        if (base == null) {
            base = context.getFilesDir();
        }
        File images = new File(base, "images");
        File downloads = new File(base, "download");
        images.mkdirs();
        downloads.mkdirs();
        // The trailing slash lets readers append a file name directly.
        Constant.IMAGE_CACHE_DIR = images.getAbsolutePath() + "/";
        Constant.DOWNLOAD_DIR = downloads.getAbsolutePath() + "/";
    }

    public static int saveFileFromWeb(String url, String path) {
        return HttpConnUtil.saveFileFromWeb(url, path);
    }
}
