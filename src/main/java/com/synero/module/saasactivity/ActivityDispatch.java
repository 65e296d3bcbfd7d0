/*
 * Routes dispatcher requests for the activity module by their "act" value; a map without "act", or
 * any other act, does nothing. For "index", a "fragment" value of "1" builds a main-list fragment
 * and hands it back through the back listener. Otherwise it registers a new fragment under a
 * unique tag and starts a host activity that loads it by that tag. For "my", it opens the screen
 * listing the user's activities.
 */
package com.synero.module.saasactivity;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.saasactivity.activity.ActivityMyActivity;
import com.synero.module.saasactivity.fragment.ActivityMainFragment;

import java.util.HashMap;

/**
 * The enum's single constant serves as the one shared listener instance.
 */
public enum ActivityDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;


    private static final String TAG = "ActivityDispatch";


    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener backListener) {
        //活动模块  module   saasactivity

        if (param == null || !param.containsKey("act")) {
            return;
        }
        String act = param.get("act");
        // Falls back to the application context so startActivity can still run. That is also why
        // each intent below adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
        // activity from a non-Activity context.
        if (context == null) {
            context = PalauApplication.getContext();
        }
        // The comparison ignores case, so "Index" or "INDEX" also lands here.
        if (act != null && act.equalsIgnoreCase("index")) {
            // Only the exact string "1" selects fragment mode; a missing key gives null and takes
            // the activity path.
            if ("1".equals(param.get("fragment"))) {
                // 以 fragment 形式返回给调用方
                if (backListener != null) {
                    HashMap<String, Object> objectHashMap = new HashMap<>();
                    // This one-argument overload hides the back button and always keeps the QR
                    // button shown.
                    ActivityMainFragment activityMainFragment = ActivityMainFragment.newInstance(false);
                    if (activityMainFragment != null) {
                        objectHashMap.put("response", activityMainFragment);
                    }
                    // The caller reads the fragment from the "response" key; with no listener
                    // nothing is created or returned.
                    backListener.onBack(objectHashMap, null);
                }
            } else {
                // The tag joins TAG, act and the current millis, e.g. TAG + "index" + 12345 gives
                // "ActivityDispatchindex12345", so each open registers under its own key.
                String activityMainFragmentTag = TAG + act + System.currentTimeMillis();
                LoadFragmentUtil.getInstance().addFragmentByTag(activityMainFragmentTag, ActivityMainFragment.newInstance(true, false));

                Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
                // The host activity gets only the tag, so the fragment must be registered before
                // startActivity runs.
                intent.putExtra("fragmentTAG", activityMainFragmentTag);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        } else if (act != null && act.equalsIgnoreCase("my")) {
            Intent intent = new Intent(context, ActivityMyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


}
