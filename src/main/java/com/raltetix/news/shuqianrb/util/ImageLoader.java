package com.raltetix.news.shuqianrb.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;

/** Shows web images in image views (through Glide). */
public class ImageLoader {
    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /** Callers may build their views off the main thread: the load is then started on it. */
    public void displayImage(final String url, final ImageView view) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    displayImage(url, view);
                }
            });
            return;
        }
        if (url != null && url.length() > 0) {
            Glide.with(context).load(HttpCore.resolve(url)).into(view);
        }
    }

    /** The prefix names the image in the old disk cache; Glide keeps its own. */
    public void displayImageWithName(String url, ImageView view, String prefix) {
        displayImage(url, view);
    }

    public void displayImageWithPb(String url, ImageView view, ProgressBar pb) {
        displayImage(url, view);
        pb.setVisibility(View.GONE);
    }
}
