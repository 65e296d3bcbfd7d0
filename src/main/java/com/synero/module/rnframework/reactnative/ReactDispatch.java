/*
 * Handles a dispatcher route whose "act" parameter is "imagePicker" (case-insensitive) by
 * launching ImagePickerActivity; other actions and a missing "act" are ignored. An optional
 * listener is registered with the Dispatcher and its id is put in the intent so the picker can
 * report back through it. The picker is started for a result from the current foreground activity
 * when one is alive, or otherwise started plainly from the given context, falling back to the
 * application context.
 */
package com.synero.module.rnframework.reactnative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.app.ActivityTaskManager;
import com.synero.module.rnframework.reactnative.utils.ImagePickerActivity;

import java.util.HashMap;

/**
 * description 路由扩展React模块 通用dispatch
 */

public enum ReactDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;

    private static final String TAG = "ReactDispatch";

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener listener) {
        if (param == null || !param.containsKey("act")) return;
        String action = param.get("act");
        if (context==null)context=PalauApplication.getContext();
        if (null != action && action.equalsIgnoreCase("imagePicker")) {
            Intent intent = new Intent(context, ImagePickerActivity.class);
            // If "max" is absent or not a number, the extra is left out.
            try {
                intent.putExtra("max_select_count", Integer.parseInt(param.get("max")));
            } catch (NumberFormatException ignored) {
            }
            //当前调用activity 回调
            if (listener != null) {
                String callBackId = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId", callBackId);
            }

            Activity curActivity = ActivityTaskManager.getInstance().getCurrentActivity();
            // A finishing foreground activity is skipped; request code 100 tags the picker result.
            if (curActivity != null && !curActivity.isFinishing())
                curActivity.startActivityForResult(intent, 100);
            else {
                // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        }


    }
}
