/*
 * Gives JavaScript the signed-in state from UserUtils: checkLogin resolves its login flag as a
 * boolean, and getUserInfo resolves the user map as a bridge map.
 */
package com.synero.module.rnframework.reactnative.utils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.synero.module.framework.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class RnUserUtils extends ReactContextBaseJavaModule {

    public RnUserUtils(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RnUserUtils";
    }

    @ReactMethod
    public void checkLogin(Promise promise) {
        promise.resolve(UserUtils.INSTANCE.isLogin());
    }

    @ReactMethod
    public void getUserInfo(Promise promise) {
        // The map from UserUtils becomes a bridge map (a plain java.util.Map can't cross the
        // bridge), as RnHttp converts its answers.
        final Map user = UserUtils.INSTANCE.getUserInfo();
        try {
            // new JSONObject(user) first turns the Map into JSON, and RNJsonConverter then builds
            // the bridge map from it. A JSONException from either step rejects with code 500.
            promise.resolve(RNJsonConverter.jsonToReact(new JSONObject(user)));
        } catch (JSONException e) {
            promise.reject("500", "数据解析错误！");
        }
    }


}
