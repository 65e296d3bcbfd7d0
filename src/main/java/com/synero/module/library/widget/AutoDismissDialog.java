/*
 * Builds a plain dialog holding one styled text view and, each time it is shown, posts a
 * main-thread task that closes it after durationMs. The dialog may already be closed by then, so
 * the task checks before dismissing.
 */
package com.synero.module.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * A message box that closes by itself after the given time (or earlier on a tap outside or the
 * back key).
 */
public class AutoDismissDialog {

    private final Dialog dialog;
    private final int durationMs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AutoDismissDialog(Context context, int durationMs, String msg) {
        this.durationMs = durationMs;
        // Sizes below are given in dp and multiplied by density, so at density 2 the 16 padding
        // becomes 32 px and the corner radius 16 px.
        float density = context.getResources().getDisplayMetrics().density;

        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (16 * density);
        text.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(8 * density);
        text.setBackground(bg);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(text);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // The window's own background and dimming are cleared, so only the rounded text box shows
        // and the screen behind is not darkened.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
    }

    public void show() {
        dialog.show();
        // Each call posts its own delayed task on the main looper and nothing removes it, so it
        // still runs after an earlier dismissal by a tap or the back key; the isShowing check
        // absorbs that case.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // The window is already gone with its activity.
                    }
                }
            }
        }, durationMs);
    }
}
