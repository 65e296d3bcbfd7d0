/*
 * Stand-in for the UMeng share SDK (not served by any registry): only the members this app calls.
 * A plain share service: share() reports to the listener as the SDK does (onStart at once, then
 * onResult(platform) on the main looper, or onError when no platform was set) and records itself as
 * the last share, readable with ShareAction.getLastShare() and its getters.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ShareAction lastShare;

    private SHARE_MEDIA platform;
    private String text;
    private Object media;
    private UMShareListener listener;

    /** No other app is opened, so the activity is not used. */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener callback = listener;
        if (target == null) {
            if (callback != null) {
                callback.onError(null, new IllegalStateException("no share platform set"));
            }
            return;
        }
        synchronized (ShareAction.class) {
            lastShare = this;
        }
        if (callback != null) {
            callback.onStart(target);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(target);
                }
            });
        }
    }

    /** The last share that reached a platform, or null. */
    public static synchronized ShareAction getLastShare() {
        return lastShare;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }

    /** The UMImage or UMWeb shared, or null. */
    public Object getMedia() {
        return media;
    }
}
