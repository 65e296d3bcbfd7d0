package com.synero.module.ffmpeg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Video cover frames: read one from a video and save it as a JPEG.
 */
public class VideoThumbUtil {

    /**
     * The first frame of the video at path (a file path, a content:// URI or an http(s) URL),
     * or null when it cannot be read.
     */
    public static Bitmap createVideoThumbnail(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else if (path.startsWith("content://") || path.startsWith("file://")) {
                retriever.setDataSource(PalauApplication.getContext(), Uri.parse(path));
            } else {
                retriever.setDataSource(path);
            }
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing left to free.
            }
        }
    }

    /**
     * Saves bitmap as "<video name>_thumb.jpg" in the app's cache folder and returns that path,
     * or "" when there is no bitmap or it cannot be written.
     */
    public static String saveBitmapVideoThumbnail(Bitmap bitmap, String videoPath) {
        if (bitmap == null) {
            return "";
        }
        Context context = PalauApplication.getContext();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        String name = TextUtils.isEmpty(videoPath) ? "video" : Uri.parse(videoPath).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "video";
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File file = new File(dir, name + "_" + System.currentTimeMillis() + "_thumb.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
