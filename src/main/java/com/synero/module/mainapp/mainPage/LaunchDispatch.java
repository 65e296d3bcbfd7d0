package com.synero.module.mainapp.mainPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

/**
 * Route "launch". act=index opens the main tab screen and then calls the listener back, which is
 * how the launch screen (AppDemoLaunchActivity) learns it may finish. act=intro (sent by
 * MainTabActivity when the version changes) has no screen in this app and is ignored, as is any
 * other act.
 */
public enum LaunchDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener l) {
        if (null == param || !param.containsKey("act")) return;

        String act = param.get("act");
        context = null == context ? PalauApplication.getContext() : context;
        if ("index".equalsIgnoreCase(act)) {
            Intent it = new Intent(context, MainTabActivity.class);
            if (!(context instanceof Activity)) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(it);
            if (l != null) {
                l.onBack(new HashMap<String, Object>(), context);
            }
        }
    }
}
