/*
 * Reports a credit event by dispatching a native URI built from the event code and object id, then
 * reads a score and a note from the "response" map that the dispatcher passes back.
 */
package com.synero.module.shortvideo.util;

import android.content.Context;

import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;
import java.util.Map;

public class AddCreditUtil {

    public static void addCredit(Context context, String event_code, String obj_id){
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=42600&event_code=" + event_code + "&obj_id=" + obj_id, context, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> param, Context context) {
                // A failed cast, or a missing "response" map, is caught here and printed, so the
                // error never reaches the dispatcher.
                try {
                    Double score = (Double) ((Map) param.get("response")).get("score");
                    String note = (String) ((Map) param.get("response")).get("note");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
