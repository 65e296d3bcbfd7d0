/*
 * Native module exposed to JavaScript as "RNDispatcher", whose one method forwards a route URL to
 * the app Dispatcher with the current foreground activity as context. The JS promise settles when
 * the dispatched handler calls back: it resolves with the "response" value, or rejects with code
 * "500" when the callback gets null params.
 */
package com.synero.module.rnframework.reactnative;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.app.ActivityTaskManager;

import java.util.HashMap;

/**
 *
 * RN 调用原生 dispatch 路由转发
 */

public class RnDispatcher extends ReactContextBaseJavaModule {
    public RnDispatcher(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNDispatcher";
    }
    @ReactMethod
    public void dispatch( String url, final Promise promise) {
        Activity activity= ActivityTaskManager.getInstance().getCurrentActivity();
        Dispatcher.dispatch(url,activity,new Dispatcher.OnBackListener(){
            @Override
            public void onBack(HashMap<String, Object> param, Context context) {
                if (param==null) {
                    promise.reject("500","回调失败！");
                    return;
                }

                // The cast expects "response" to hold a String; a missing key resolves the promise
                // with null.
                String responseData=(String)param.get("response");
                promise.resolve(responseData);
            }
        });
    }
}
