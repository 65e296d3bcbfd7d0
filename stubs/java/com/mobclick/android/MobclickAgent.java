/*
 * Stand-in for the old UMeng analytics SDK com.mobclick.android (not served by any registry): only
 * the members this app calls. Nothing is sent; each call is counted by name, readable with
 * getCallCount("onResume"), getCallCount("onPause"), getCallCount("onError").
 */
package com.mobclick.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final Map<String, Integer> CALLS = new HashMap<>();

    public static void onResume(Context context) {
        count("onResume");
    }

    public static void onPause(Context context) {
        count("onPause");
    }

    public static void onError(Context context) {
        count("onError");
    }

    public static synchronized int getCallCount(String method) {
        Integer n = CALLS.get(method);
        return n == null ? 0 : n;
    }

    private static synchronized void count(String method) {
        CALLS.put(method, getCallCount(method) + 1);
    }
}
