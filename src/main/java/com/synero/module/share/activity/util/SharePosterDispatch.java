/*
 * Opens SharePosterActivity for a dispatched request whose act is "index", compared without regard
 * to case. Any other or missing act, or null params, does nothing. The title is copied as given,
 * while big_pic and share_url are hex-decoded with Util.hexStringToString before they go into the
 * intent.
 */
package com.synero.module.share.activity.util;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.Util;
import com.synero.module.share.activity.SharePosterActivity;

import java.util.HashMap;

public enum SharePosterDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener callBack) {
        if (params != null && params.containsKey("act")) {
            String act = params.get("act");

            if (act != null && act.equalsIgnoreCase("index")) {
                // Both the intent and the launch use the current top activity, not the context
                // passed in.
                Intent intent = new Intent(ActivityUtils.getTopActivity(), SharePosterActivity.class);
                intent.putExtra("big_pic", Util.hexStringToString(params.get("big_pic")));
                intent.putExtra("title", params.get("title"));
                intent.putExtra("share_url", Util.hexStringToString(params.get("share_url")));
                // A supplied callback is registered with Dispatcher, and only its id travels in
                // the intent. SharePosterActivity looks the callback up by that id after a
                // successful share.
                if (callBack != null) {
                    String callBackId = Dispatcher.registerCallBack(callBack);
                    intent.putExtra("callBackId", callBackId);
                }
                ActivityUtils.getTopActivity().startActivity(intent);
            }
        }

    }
}
