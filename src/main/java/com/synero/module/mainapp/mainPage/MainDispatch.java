package com.synero.module.mainapp.mainPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

/**
 * Route "homePage". Its only caller is BehaviorManager, which turns behavior://modules (from a web
 * page) into native://homePage/?act=modules. No separate modules screen exists, so act=modules
 * brings the main tab screen back to the front: the running instance is reused and the screens
 * above it are closed. Any other act does nothing.
 */
public enum MainDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener l) {
        if (null == param || !param.containsKey("act")) return;

        String act = param.get("act");
        context = null == context ? PalauApplication.getContext() : context;
        if ("modules".equalsIgnoreCase(act)) {
            Intent it = new Intent(context, MainTabActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (!(context instanceof Activity)) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(it);
        }
    }
}
