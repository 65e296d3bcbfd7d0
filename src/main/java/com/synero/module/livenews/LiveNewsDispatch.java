/*
 * Opens the live news list screen when the params map carries an "act" of "index", compared
 * without case, passing its "pid" and "channel" values as extras; a missing params map, missing
 * act or other act does nothing.
 */
package com.synero.module.livenews;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.livenews.activity.LiveNewsListActivity;

import java.util.HashMap;

public enum LiveNewsDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = LiveNewsDispatch.class.getSimpleName();

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener backListener){
        if (null != params && params.containsKey("act")) {
            String act = params.get("act");
            // A null caller context is replaced by the application context, which is why
            // FLAG_ACTIVITY_NEW_TASK is set below: Android requires it when an activity is started
            // from a non-activity context.
            if (null == context) {
                context = PalauApplication.getContext();
            }
            if (null != act && act.equalsIgnoreCase("index")) {
                Intent intent = new Intent(context, LiveNewsListActivity.class);
                intent.putExtra("pid", params.get("pid"));
                intent.putExtra("channel", params.get("channel"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
