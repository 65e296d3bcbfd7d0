/*
 * Routes an "index" action to the report screen. The JSON in the "detail" parameter supplies the
 * report target, and a ReportMainFragment is built for it and registered under a unique tag. A
 * BaseFragmentLoadActivity is then started with that tag. The dispatcher's back listener is handed
 * to the fragment, which answers it when the fragment is destroyed.
 */
package com.synero.module.report;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.report.fragment.ReportMainFragment;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public enum ReportDispatcher implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = "ReportDispatcher";

    @Override
    public void onDispatch(HashMap<String, String> paramMap, Context context, Dispatcher.OnBackListener mCallBack) {

        if (paramMap == null || !paramMap.containsKey("act")) {
            return;
        }

        String act = paramMap.get("act");
        if (context == null) {
            // With no caller context the application context is used, which is why the intent
            // carries FLAG_ACTIVITY_NEW_TASK: starting an activity from a non-activity context
            // requires it.
            context = PalauApplication.getContext();
        }
        if (act != null && act.equalsIgnoreCase("index")) {
            String param = paramMap.get("detail");
            if (!TextUtils.isEmpty(param)) {
                try {
                    Type type = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    Map map = JSONUtils.fromJson(param, type);
                    String appid = (String) map.get("appid");
                    String object_name = (String) map.get("object_name");
                    String object_entity_id = (String) map.get("object_entity_id");
                    // The class name plus the current milliseconds makes the tag, which serves
                    // both as the registry key and as the intent extra.
                    String fragmentTAG = this.getClass().getSimpleName() + System.currentTimeMillis();
                    ReportMainFragment userMainFragment = ReportMainFragment.newInstance(appid, object_name, object_entity_id);
                    LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTAG, userMainFragment);
                    userMainFragment.setCallback(mCallBack);
                    Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
                    intent.putExtra("fragmentTAG", fragmentTAG);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
