package com.synero.module.share;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

/**
 * Route "share": act=share, webshare or websharev2 with platform, title, ct, url, img (and bigpic
 * for websharev2). Shares through UMShareUtil; the result goes to the caller's listener as
 * {platform, code "200"}, a board tool as {platform "SHARE_MEDIA.REFRESH/COPY/BROWSER", code "200"}.
 */
public enum ShareDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params == null || params.get("act") == null) {
            return;
        }
        String act = params.get("act");
        // The boards and the share SDK need an Activity.
        Context activity = context instanceof Activity ? context : ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        String platform = params.get("platform");
        String title = params.get("title");
        String ct = params.get("ct");
        String url = params.get("url");
        String img = params.get("img");
        UMShareUtil shareUtil = UMShareUtil.getInstance();
        shareUtil.setCallback(listener);
        if (act.equalsIgnoreCase("share")) {
            shareUtil.share(activity, platform, title, url, ct, img);
        } else if (act.equalsIgnoreCase("webshare")) {
            shareUtil.shareWeb(activity, platform, title, url, ct, img);
        } else if (act.equalsIgnoreCase("websharev2")) {
            shareUtil.shareBigPicWeb(activity, platform, title, url, ct, img, params.get("bigpic"));
        }
    }
}
