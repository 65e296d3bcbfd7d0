package com.synero.module.ffmpeg.util;

import android.text.TextUtils;

import java.io.File;

/**
 * Deletes temporary media files.
 */
public class DeleteFileUtil {

    /**
     * Deletes the file at path, or the folder with everything in it. Null, empty and missing
     * paths are ignored.
     */
    public static void deleteFileOrPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        delete(new File(path));
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        if (file.exists()) {
            file.delete();
        }
    }
}
