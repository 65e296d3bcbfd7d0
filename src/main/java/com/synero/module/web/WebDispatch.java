/*
 * Handles the "web" route by turning its parameters into an Intent for PalauWebActivity carrying
 * the url and the optional share and header flags. Any other act, or a missing url, starts
 * nothing.
 */
package com.synero.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.web.activity.PalauWebActivity;

import java.util.HashMap;

/**
 * Route "web". act=palau opens the page url in PalauWebActivity; palau_share "0" hides its share
 * button and palau_header "0" its title bar. The Dispatcher sends every http(s) link here.
 */
public enum WebDispatch implements Dispatcher.OnDispatchListener {
    /**
     * A single enum constant acts as the shared listener instance.
     */
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        // Only act "palau", in any letter case, is handled.
        if (params == null || !"palau".equalsIgnoreCase(params.get("act"))) {
            return;
        }
        String url = params.get("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context == null) {
            // Falls back to the application context when the caller gives none.
            context = PalauApplication.getContext();
        }
        Intent intent = new Intent(context, PalauWebActivity.class);
        intent.putExtra("url", url);
        // Flags are copied only when present, so the activity sees them as absent otherwise.
        if (params.containsKey("palau_share")) {
            intent.putExtra("palau_share", params.get("palau_share"));
        }
        if (params.containsKey("palau_header")) {
            intent.putExtra("palau_header", params.get("palau_header"));
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
