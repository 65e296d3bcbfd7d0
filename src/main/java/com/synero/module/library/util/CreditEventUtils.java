package com.synero.module.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.synero.module.library.widget.CreditEventPopWindow;

/**
 * Shows the "points earned" popup (CreditEventPopWindow) over an activity for a short time.
 */
public enum CreditEventUtils {
    INSTANCE;

    /** How long the popup stays up. */
    private static final long SHOW_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * After delay ms shows note (the event) and credit (the points) over the activity of
     * context, then closes it after two seconds. Nothing is shown once the activity is finishing.
     */
    public void showPop(Context context, long delay, final String note, final String credit) {
        final Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                View anchor = activity.getWindow().getDecorView();
                if (anchor.getWindowToken() == null) {
                    return;
                }
                final CreditEventPopWindow pop = new CreditEventPopWindow(activity, note, credit);
                pop.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pop.isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {
                            pop.dismiss();
                        }
                    }
                }, SHOW_MS);
            }
        }, Math.max(0, delay));
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
