// Stand-in for the XPopup library (com.lxj.xpopup, not served by any registry):
// only the members this app calls.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A popup: on the first show it inflates getImplLayoutId() into itself and calls onCreate; it is
 * then shown in a full-screen dialog over a dimmed background. Dismissing it calls onDestroy.
 */
public class BasePopupView extends FrameLayout {

    private static final int SHADOW_COLOR = 0x7F000000;

    private Dialog mDialog;
    private boolean mCreated;
    private boolean mDismissOnTouchOutside = true;

    public BasePopupView(Context context) {
        super(context);
    }

    /**
     * The layout of the popup's content; 0 when the popup builds its views in onCreate.
     */
    protected int getImplLayoutId() {
        return 0;
    }

    /**
     * Where the popup sits on the screen, a Gravity value.
     */
    int getPopupGravity() {
        return android.view.Gravity.CENTER;
    }

    /**
     * The width of the popup in its screen-wide container.
     */
    int getPopupWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Called once, after the content layout is inflated and before the popup is first shown.
     */
    protected void onCreate() {
    }

    /**
     * Called when the popup has been dismissed.
     */
    protected void onDestroy() {
    }

    /**
     * Set by XPopup.Builder: whether a touch outside the popup dismisses it.
     */
    public void setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        mDismissOnTouchOutside = dismissOnTouchOutside;
    }

    /**
     * Shows the popup; called from another thread (a page's JS bridge), it is shown on the main
     * thread.
     */
    public BasePopupView show() {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return this;
        }
        if (!mCreated) {
            mCreated = true;
            int layoutId = getImplLayoutId();
            if (layoutId != 0) {
                LayoutInflater.from(getContext()).inflate(layoutId, this, true);
            }
            onCreate();
        }
        if (mDialog == null) {
            mDialog = createDialog();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private Dialog createDialog() {
        Context context = getContext();
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout shadow = new FrameLayout(context);
        shadow.setBackgroundColor(SHADOW_COLOR);
        shadow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDismissOnTouchOutside) {
                    dismiss();
                }
            }
        });
        // Clicks on the popup itself must not reach the shadow behind it.
        setClickable(true);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getPopupWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, getPopupGravity());
        shadow.addView(this, params);
        dialog.setContentView(shadow, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onDestroy();
            }
        });
        return dialog;
    }
}
