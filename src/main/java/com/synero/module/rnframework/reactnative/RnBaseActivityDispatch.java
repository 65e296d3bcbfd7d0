/*
 * Dispatcher route handler with two modes. A "bundle" key opens a new RnBaseActivity, passing
 * every route parameter as one JSON string under "initParams"; this check wins over any "act"
 * value. Otherwise an "imagePicker" action launches ImagePickerActivity as ReactDispatch does,
 * registering the optional listener and starting the picker for a result from the foreground
 * activity when possible.
 */
package com.synero.module.rnframework.reactnative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.app.ActivityTaskManager;
import com.synero.module.rnframework.reactnative.utils.ImagePickerActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * description 路由扩展React模块 打开新 RnBaseActivity
 */

public enum RnBaseActivityDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "ActivityDispatch";

    @Override
    public void onDispatch(HashMap<String, String> param, Context context,Dispatcher.OnBackListener listener) {
        if (param == null) return;
        if(context==null)context=PalauApplication.getContext();

        if (param.containsKey("bundle")) {
            // The whole map is serialised, so {bundle=home, tabopen=1} becomes a JSON object with
            // both pairs, which RnBaseActivity later reads to choose its back-key handling.
            JSONObject jsmap = new JSONObject(param);
            Bundle bundle = new Bundle();
            bundle.putString("initParams", jsmap.toString());
            Intent intent = new Intent(context, RnBaseActivity.class);
            intent.putExtras(bundle);
            // Without an Activity context, startActivity needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }

        if (!param.containsKey("act")) return;
        String action = param.get("act");
        if (null != action && action.equalsIgnoreCase("imagePicker")) {
            Intent intent = new Intent(context, ImagePickerActivity.class);
            // parseInt throws NumberFormatException if "max" is not a number; an absent "max" is not sent.
            if (param.get("max") != null)
                intent.putExtra("max_select_count", Integer.parseInt(param.get("max")));
            //当前调用activity 回调
            if(listener!=null) {
                String callBackId = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId",callBackId);
            }

            Activity curActivity = ActivityTaskManager.getInstance().getCurrentActivity();
            // A finishing foreground activity is skipped; request code 100 tags the picker result.
            if(curActivity!=null&&!curActivity.isFinishing() )
                curActivity.startActivityForResult(intent, 100);
            else {
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        }

    }
}
