/*
 * Lets JavaScript close the screen that hosts it: JS sees this module as ControllerHandler, and
 * pop finishes the current activity. With no current activity, pop does nothing.
 */
package com.synero.module.rnframework.reactnative.activity;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ActivityHandler extends ReactContextBaseJavaModule {
    @Override
    public String getName() {
        return "ControllerHandler";
    }

    public ActivityHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void pop() {
        Activity activity = getReactApplicationContext().getCurrentActivity();
        if (activity != null)
            activity.finish();
    }
}
