/*
 * Broadcast receiver that runs, through the bridge, the JS callback named in an intent's
 * "callback" extra, but only for actions the bridge has registered.
 */
package com.synero.module.framework.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.smtt.sdk.WebView;

/**
 * 注册一个用来接受服务器触发本地js的监听
 */
public class X5WebEventReceiver extends BroadcastReceiver {
    private WebView mWebView;
    private X5WebBridge mBridge;

    public X5WebEventReceiver(X5WebBridge bridge){
        mBridge = bridge;
        // The web view is captured once here; with a null bridge it stays null and onReceive never
        // acts.
        if (null != mBridge) mWebView = bridge.getWebView();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ((null != mBridge && null != mBridge.getActions() && null != intent.getAction())
            && null != mWebView && mBridge.getActions().containsKey(intent.getAction())) {
            String callback = intent.getStringExtra("callback");
            mBridge.callJavaScriptFunction(callback);
        }
    }
}
