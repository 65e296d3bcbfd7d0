/*
 * Handles dispatched requests to show the share-and-report popup. When the map's act value equals
 * index, ignoring case, it URL-decodes the detail value, parses it as a JSON object of string
 * pairs, reads the share, collect and report keys, and passes them with the back listener to the
 * ShareAndReportUtil singleton. A missing act or any other act value does nothing.
 */
package com.synero.module.shortvideo.shareandreport.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A single-element enum gives one shared instance, created once by the JVM.
 */
public enum ShareAndReportDispatcher implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = "ShareAndReportDispatcher";

    @Override
    public void onDispatch(HashMap<String, String> paramMap, Context context, Dispatcher.OnBackListener callback) {
        if (paramMap != null && paramMap.containsKey("act")) {
            String operatorParameter = paramMap.get("act");
            // Falls back to the application context when the caller passes none.
            Context context1 = (context == null) ? PalauApplication.getContext() : context;
            if (operatorParameter != null) {
                if (operatorParameter.equalsIgnoreCase("index")) {
                    String params = URLDecoder.decode(paramMap.get("detail").toString());
                    Map<String, String> mh = new HashMap<>();
                    if (!TextUtils.isEmpty(params)) {
                        try {
                            // The anonymous TypeToken subclass keeps the generic HashMap<String,
                            // String> type at runtime, so the parser builds string values.
                            Type type = new TypeToken<HashMap<String, String>>() {
                            }.getType();
                            mh = JSONUtils.fromJson(params, type);
                            String share_platform = mh.get("share_platform");
                            String share_title = mh.get("share_title");
                            String share_content = mh.get("share_content");
                            String share_url = mh.get("share_url");
                            String share_img = mh.get("share_img");
                            String isCollect = mh.get("isCollect");
                            String isReport = mh.get("isReport");
                            String report_appId = mh.get("report_appId");
                            String report_object_name = mh.get("report_object_name");
                            String report_object_entity_id = mh.get("report_object_entity_id");
                            // Keys absent from the JSON reach showPop as null, and isCollect and
                            // isReport stay strings here.
                            ShareAndReportUtil.getInstance().showPop(context1, share_platform,
                                    share_title, share_content, share_url, share_img,
                                    report_appId,report_object_name,report_object_entity_id,isCollect,isReport,callback);
                        } catch (Exception e) {
                            // Malformed JSON or a failure while showing the popup is logged rather
                            // than thrown back to the dispatcher.
                            Log.e(TAG, "failed to show share and report popup", e);
                        }

                    }

                }
            }
        }
    }
}
