/*
 * Handles the "imageViewer" route by opening the full-screen image preview. It runs only when act
 * is "view" and url is not empty; url is split at commas into the image list, and index chooses
 * the first image shown, falling back to 0.
 */
package com.synero.module.imageviewer;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.Arrays;
import java.util.HashMap;

import cc.shinichi.library.ImagePreview;

/**
 * Route "imageViewer". act=view opens the full-screen image viewer (the same one the web bridge's
 * viewImages uses) on url, a comma-separated list of image addresses, at index (default 0).
 */
public enum ImageviewerDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        // The act comparison ignores case, so "VIEW" also opens the viewer.
        if (params == null || !"view".equalsIgnoreCase(params.get("act"))) {
            return;
        }
        String urls = params.get("url");
        if (TextUtils.isEmpty(urls)) {
            return;
        }
        int index = 0;
        try {
            // A missing index makes parseInt throw on null, so the catch leaves index at 0.
            index = Integer.parseInt(params.get("index"));
        } catch (Exception ignored) {
            // no or bad index: the first image
        }
        // split drops trailing empty entries, so "a.jpg,b.jpg," gives 2 images; with index=5, the
        // range check below resets the index to 0.
        String[] list = urls.split(",");
        if (index < 0 || index >= list.length) {
            index = 0;
        }
        // A null context falls back to the top activity; if there is none, nothing opens.
        Context start = context != null ? context : ActivityUtils.getTopActivity();
        if (start == null) {
            return;
        }
        // The preview object is shared, so every setting is applied again on each call.
        ImagePreview.getInstance()
                .setContext(start)
                .setIndex(index)
                .setImageList(Arrays.asList(list))
                .setLoadStrategy(ImagePreview.LoadStrategy.Default)
                .setFolderName("download")
                .setEnableClickClose(false)
                .setEnableDragCloseIgnoreScale(false)
                .setShowCloseButton(true)
                .setCloseIconResId(R.drawable.ic_action_close)
                .setDownIconResId(R.drawable.icon_download_new)
                .setIndicatorShapeResId(R.drawable.shape_indicator_bg)
                .setErrorPlaceHolder(R.drawable.load_failed)
                .start();
    }
}
