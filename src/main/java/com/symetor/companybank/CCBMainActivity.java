/*
 * The address comes from the static HostAddress.postUrl, so it must be set before this screen
 * starts. An empty address shows a toast and closes the screen. Both the title-bar back and the
 * hardware back key go through viewBack.
 */
package com.symetor.companybank;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.symetor.companybank.constant.HostAddress;
import com.synero.module.framework.R;
import com.synero.module.framework.web.X5WebView;
import com.synero.module.framework.web.X5WebViewClient;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.tencent.smtt.sdk.WebView;

/**
 * The bank's trade page (HostAddress.postUrl) in a web view, titled with the page's title. Back
 * goes back in the page history first.
 */
public class CCBMainActivity extends BaseWiseActivity {

    private X5WebView mWebView;
    private CommonTitle mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ccb_main_activity);
        mTitle = setTitleView("");
        mWebView = (X5WebView) findViewById(R.id.ccb_webview);
        // The client is set before loadUrl, so the title also updates when the first page
        // finishes.
        mWebView.setWebViewClient(new X5WebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (view != null && !TextUtils.isEmpty(view.getTitle())) {
                    mTitle.setTitleText(view.getTitle());
                }
            }
        });
        // The check runs after the layout and client are set, so an early finish still leaves a
        // web view for onDestroy to destroy.
        if (TextUtils.isEmpty(HostAddress.postUrl)) {
            showToast("地址无效");
            finish();
            return;
        }
        mWebView.loadUrl(HostAddress.postUrl);
    }

    @Override
    public void viewBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the default back handling never closes the
            // screen while page history remains.
            viewBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The web view is freed before super.onDestroy runs.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
