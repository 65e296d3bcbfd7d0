package com.synero.module.share.widget;

import android.content.Context;

import com.synero.module.framework.dispatcher.Dispatcher;

/**
 * Share board of a web page (route share act=webshare): the share platforms when the page gave a
 * title of its own (isShowThird), and the page tools, which report to callback.
 */
public class CustomWebShareBoard extends ShareBoardWindow {

    public CustomWebShareBoard(Context context, boolean isShowThird, Dispatcher.OnBackListener callback) {
        super(context);
        showPlatforms(isShowThird);
        showTools(true, callback);
    }
}
