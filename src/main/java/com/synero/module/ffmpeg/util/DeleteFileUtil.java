package com.synero.module.ffmpeg.util;

import com.synero.module.library.util.FileUtil;

/**
 * Deletes temporary media files.
 */
public class DeleteFileUtil {

    /**
     * Deletes the file at path, or the folder with everything in it. Null, empty and missing
     * paths are ignored.
     */
    public static void deleteFileOrPath(String path) {
        FileUtil.delFile(path);
    }
}
