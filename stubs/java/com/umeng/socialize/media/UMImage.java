/*
 * Stand-in for the UMeng share SDK (not served by any registry): only the members this app calls.
 * An image to share: a URL, a drawable resource id, a file or a bitmap, with an optional thumbnail.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

    public enum CompressStyle {
        QUALITY
    }

    /** How the SDK compresses the image; null leaves the SDK default. */
    public CompressStyle compressStyle;

    private final Object source;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, int resId) {
        this.source = resId;
    }

    public UMImage(Context context, File file) {
        this.source = file;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.source = bitmap;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "UMImage(" + source + (compressStyle != null ? ", " + compressStyle : "")
                + (thumb != null && thumb != this ? ", thumb " + thumb : "") + ")";
    }
}
