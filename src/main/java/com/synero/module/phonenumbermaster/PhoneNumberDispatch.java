/*
 * Routes dispatcher commands for the phone-number module through a singleton listener that reads
 * the "act" parameter and, for act=index, opens the module's main screen.
 */
package com.synero.module.phonenumbermaster;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.phonenumbermaster.activity.XSNumberMainActivity;

import java.util.HashMap;

public enum PhoneNumberDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = PhoneNumberDispatch.class.getSimpleName();

    @Override
    public void onDispatch(HashMap<String, String> hashMap, Context context, Dispatcher.OnBackListener onBackListener) {

        // A null map or a missing act key does nothing.
        if (hashMap == null || !hashMap.containsKey("act")) return;
        String act = hashMap.get("act");
        // Falls back to the application context when none is given.
        if (context == null) {
            context = PalauApplication.getContext();
        }
        if (act != null) {
            // The match ignores case, so "INDEX" also opens the screen, and any other value is
            // ignored.
            if (act.equalsIgnoreCase("index")) {
                Intent intent = new Intent(context, XSNumberMainActivity.class);
                // NEW_TASK lets the start succeed from the application context, which is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
