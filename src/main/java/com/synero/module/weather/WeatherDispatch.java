package com.synero.module.weather;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

/**
 * Handles "native://weather/?act=index": opens the weather pages. Other acts open nothing.
 */
public enum WeatherDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener backListener) {
        if (null == params || !params.containsKey("act")) {
            return;
        }
        String act = params.get("act");
        if (null == context) {
            context = PalauApplication.getContext();
        }
        if (null != act && act.equalsIgnoreCase("index")) {
            Intent intent = new Intent(context, WeatherActivity.class);
            // Needed when the context is the application's rather than an activity's.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
