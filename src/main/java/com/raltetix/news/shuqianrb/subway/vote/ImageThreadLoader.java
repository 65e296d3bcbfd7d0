/*
 * Keeps one process-wide loader whose cache directory sits under the app cache dir. loadImage
 * looks for a file named by the MD5 of the URL and, if found, decodes it at once. Otherwise it
 * starts a thread that downloads into that file and posts the decoded image to the listener on the
 * main thread. A caller gets either an immediate Drawable, or null followed later by the callback.
 */
package com.raltetix.news.shuqianrb.subway.vote;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.MD5HashUtil;

import java.io.File;

/** Loads images into a disk cache; a cached image is returned at once, else the listener gets it later. */
public class ImageThreadLoader {

    public interface ImageLoadedListener {
        void imageLoaded(Drawable image);
    }

    private static ImageThreadLoader instance;
    private final File dir;
    /**
     * Bound to the main looper so the listener always runs on the UI thread, whichever thread did
     * the download.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    private ImageThreadLoader(Context context) {
        dir = new File(context.getCacheDir(), ImageThreadLoader.class.getName());
        dir.mkdirs();
    }

    public static synchronized ImageThreadLoader getOnDiskInstance(Context context) {
        // A new instance is made when the stored cache path does not start with the given
        // context's cache path; the application context is what gets kept.
        if (instance == null || !instance.dir.getPath().startsWith(context.getCacheDir().getPath())) {
            instance = new ImageThreadLoader(context.getApplicationContext());
        }
        return instance;
    }

    public Drawable loadImage(final String url, final ImageLoadedListener listener) {
        if (url == null || url.length() == 0) {
            return null;
        }
        // The same URL always maps to the same file name, so a call after a finished download is
        // served from disk.
        final File file = new File(dir, MD5HashUtil.hashCode(url));
        if (file.exists()) {
            return Drawable.createFromPath(file.getPath());
        }
        new Thread() {
            public void run() {
                // Only a result of 1 counts as saved; any other result leaves the listener
                // uncalled.
                if (HttpConnUtil.saveFileFromWeb(url, file.getPath()) == 1) {
                    final Drawable d = Drawable.createFromPath(file.getPath());
                    main.post(new Runnable() {
                        public void run() {
                            listener.imageLoaded(d);
                        }
                    });
                }
            }
        }.start();
        // null here means the image is still being fetched.
        return null;
    }
}
