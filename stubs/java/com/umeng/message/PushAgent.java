/*
 * Stand-in for UMeng push's PushAgent: push is an outside service that can't run here. Only the
 * members this app calls. It keeps whether push is on, and registration answers with a device
 * token made from the app's package name; no message ever arrives.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;
    private final Context context;
    private boolean enabled = true;
    private boolean started;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onSuccess("standin-" + Integer.toHexString(context.getPackageName().hashCode()));
    }

    public void onAppStart() {
        started = true;
    }

    public void enable(IUmengCallback callback) {
        enabled = true;
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        callback.onSuccess();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isStarted() {
        return started;
    }
}
