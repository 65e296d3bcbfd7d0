/*
 * Each board is built in two steps: this constructor inflates the layout, sets up closing and
 * hides the poster button, then the subclass constructor calls showPlatforms and showTools (and
 * may reveal the poster) to choose its rows and bind their buttons. Every button dismisses the
 * board before it acts, so the dismiss listener has already put the window alpha back to 1.
 * backgroundAlpha changes the window only when the context is an Activity.
 */
package com.synero.module.share.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.share.UMShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

/**
 * Bottom share board shown by UMShareUtil (layout share_custom_board): a row of share platforms,
 * a row of page tools (refresh, copy link, open in browser) and a cancel button. Each board shows
 * the rows it needs. A platform shares the content UMShareUtil holds; a tool reports
 * {code "200", platform "SHARE_MEDIA.REFRESH" / "SHARE_MEDIA.COPY" / "SHARE_MEDIA.BROWSER"} to
 * the caller's listener.
 */
abstract class ShareBoardWindow extends PopupWindow {

    protected final Context mContext;

    ShareBoardWindow(Context context) {
        // Full width, height of its content, and focusable (last argument true); the transparent
        // background together with outside touchability lets a tap outside the board close it.
        super(LayoutInflater.from(context).inflate(R.layout.share_custom_board, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mContext = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismiss, whether from a button, cancel or a tap outside, so a
                // dimmed window is restored each time.
                backgroundAlpha(1f);
            }
        });
        find(R.id.share_board_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Hidden by default so that only a board which makes it visible afterwards shows the
        // poster button.
        find(R.id.share_board_poster).setVisibility(View.GONE);
    }

    /**
     * Dims (alpha below 1) or restores the window of the Activity the board covers.
     */
    public void backgroundAlpha(float alpha) {
        // With a non-Activity context there is no window to change, so dimming and restoring do
        // nothing.
        if (!(mContext instanceof Activity)) {
            return;
        }
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    protected View find(int id) {
        // Looks only inside the board's own layout; an id that is not in share_custom_board gives
        // null.
        return getContentView().findViewById(id);
    }

    protected void showPlatforms(boolean show) {
        find(R.id.share_board_platforms).setVisibility(show ? View.VISIBLE : View.GONE);
        // A hidden row's buttons get no click listeners at all.
        if (!show) {
            return;
        }
        bindShare(R.id.share_board_wechat, SHARE_MEDIA.WEIXIN);
        bindShare(R.id.share_board_wxcircle, SHARE_MEDIA.WEIXIN_CIRCLE);
        bindShare(R.id.share_board_qq, SHARE_MEDIA.QQ);
        bindShare(R.id.share_board_sina, SHARE_MEDIA.SINA);
    }

    protected void showTools(boolean show, final Dispatcher.OnBackListener callback) {
        find(R.id.share_board_tools).setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        }
        bindTool(R.id.share_board_refresh, "SHARE_MEDIA.REFRESH", callback);
        bindTool(R.id.share_board_copy, "SHARE_MEDIA.COPY", callback);
        bindTool(R.id.share_board_browser, "SHARE_MEDIA.BROWSER", callback);
    }

    private void bindShare(int id, final SHARE_MEDIA media) {
        find(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores the alpha before the share starts.
                dismiss();
                UMShareUtil.performShare(media);
            }
        });
    }

    private void bindTool(int id, final String platform, final Dispatcher.OnBackListener callback) {
        find(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Without a callback a tool click only closes the board.
                if (callback != null) {
                    HashMap<String, Object> result = new HashMap<>();
                    result.put("code", "200");
                    result.put("platform", platform);
                    callback.onBack(result, mContext);
                }
            }
        });
    }
}
