/*
 * Asks the app's dispatcher to record a credit event for one object and, when the dispatcher
 * answers, shows a points popup for the awarded score.
 */
package com.synero.module.shaibar.utils;

import android.app.Activity;
import android.content.Context;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.CreditEventUtils;

import java.util.HashMap;
import java.util.Map;

public class AddCreditUtil {
    public static void addCredit(final Activity activity, String event_code, String obj_id) {
        String creditUrl = "native://user/?act=creditsevents&app_id=41300&event_code=" +
                event_code + "&obj_id=" + obj_id;
        Dispatcher.dispatch(creditUrl, activity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> result, Context context) {
                try {
                    // The callback is expected to carry a "response" map with a Double "score" and
                    // a String "note"; a missing key or a wrong type throws and lands in the catch
                    // below.
                    Map params = (Map) result.get("response");
                    Double score = (Double) params.get("score");
                    String note = (String) params.get("note");
                    // The score is truncated toward zero, so 2.7 shows as 2, and 0.4 becomes 0,
                    // which shows no popup.
                    Integer number = score.intValue();
                    if (number != 0) {
                        CreditEventUtils.INSTANCE.showPop(activity, 0L, note, String.valueOf(number));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
