/*
 * Routes dispatch requests for the 区县 channel. A parameter map whose "act" is "index", in any
 * letter case, opens GroupMainActivity and passes the map's "pid" along. A null map, a map without
 * "act", or any other action does nothing. The single enum constant is the listener instance.
 */
package com.synero.module.group;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.group.activity.GroupMainActivity;

import java.util.HashMap;

/**
 * 区县频道 dispatch 分发
 */
public enum GroupDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;

    private static final String TAG = "GroupDispatch";

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener listener) {
        if (null == param)
            return;
        if (!param.containsKey("act"))
            return;
        String act = param.get("act");
        // With no caller context, the application context is used, so the start below always has
        // one.
        Context mContext = context != null ? context : PalauApplication.getContext();
        // A null "act" value falls through here, and "INDEX" or "Index" both match.
        if (act != null && act.equalsIgnoreCase("index")) {
            Intent intent = new Intent(mContext, GroupMainActivity.class);
            intent.putExtra("pid", param.get("pid"));
            // NEW_TASK lets startActivity work from a non-Activity context such as the
            // application-context fallback.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
