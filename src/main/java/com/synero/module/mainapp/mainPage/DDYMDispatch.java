package com.synero.module.mainapp.mainPage;

import android.content.Context;

import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

/**
 * Route "ddym". Registered in DispatchUtil, but nothing in the app sends this route and nothing
 * tells what it should open, so it handles no act.
 */
public enum DDYMDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener l) {
    }
}
