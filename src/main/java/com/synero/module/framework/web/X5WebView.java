package com.synero.module.framework.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * The app's web view (Tencent X5): scripts and DOM storage on, the JS bridge X5WebBridge
 * installed by initJsBridge under the name {@link #JS_BRIDGE_NAME}, and long presses on images
 * reported to a LongClickCallBack.
 */
public class X5WebView extends WebView {

    /**
     * Name under which pages find the native bridge (window.PalauBridge).
     */
    public static final String JS_BRIDGE_NAME = "PalauBridge";

    /**
     * Message of the bridge's ShowSubWayDialog; its data holds "subwayjson".
     */
    private static final int SHOW_SUBWAY_DIALOG = 1001;

    private X5WebBridge mBridge;
    private LongClickCallBack mLongClickCallBack;

    /**
     * Page requests to the screen that hosts the web view.
     */
    public interface PalauWebInterface {
        void showHeader();

        void hideHeader();

        void showLoading();

        void hideLoading();

        void showShareBtn();

        void hideShareBtn();

        void isShowTitle(int showTitle);
    }

    /**
     * Gets the address of an image the user long-pressed.
     */
    public interface LongClickCallBack {
        void onLongClickCallBack(String imgUrl);
    }

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return reportImageLongClick();
            }
        });
    }

    /**
     * Installs the JS bridge bound to activity (its PalauWebInterface, ShakeInterface and other
     * host roles are looked up on it).
     */
    public void initJsBridge(final Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SHOW_SUBWAY_DIALOG && activity != null && !activity.isFinishing()) {
                    showSubwayDialog(activity, msg.getData().getString("subwayjson"));
                }
            }
        };
        mBridge = new X5WebBridge(activity, this, handler);
        addJavascriptInterface(mBridge, JS_BRIDGE_NAME);
    }

    public X5WebBridge getBridge() {
        return mBridge;
    }

    /**
     * Lets the user pinch-zoom the page (no zoom buttons), then answers the page's callback.
     */
    public void enableZoom(String callback) {
        WebSettings settings = getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        if (mBridge != null && !TextUtils.isEmpty(callback)) {
            mBridge.callJavaScriptFunction(callback);
        }
    }

    public void setLongClickCallBackListener(LongClickCallBack callBack) {
        mLongClickCallBack = callBack;
    }

    private boolean reportImageLongClick() {
        if (mLongClickCallBack == null) {
            return false;
        }
        HitTestResult result = getHitTestResult();
        if (result == null) {
            return false;
        }
        int type = result.getType();
        if ((type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
                && !TextUtils.isEmpty(result.getExtra())) {
            mLongClickCallBack.onLongClickCallBack(result.getExtra());
            return true;
        }
        return false;
    }

    /**
     * The page's tip: JSON with "title" and "content" (or "msg"); other text is shown as it is.
     */
    private static void showSubwayDialog(Activity activity, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        String title = null;
        String message = data;
        try {
            JSONObject json = new JSONObject(data);
            title = json.optString("title", null);
            message = json.optString("content", json.optString("msg", data));
        } catch (Exception ignored) {
            // not JSON: shown as it is
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }
}
