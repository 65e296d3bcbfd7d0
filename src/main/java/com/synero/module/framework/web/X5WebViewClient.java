package com.synero.module.framework.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Web view client of the app's pages: web links (http, https, about, file, data, javascript) load
 * in the view, the app's own routes (native://, behavior://, ...) go to the Dispatcher, other
 * schemes (tel:, mailto:, app links) to the system. showLoading/hideLoading serve the page's
 * loading requests; a loading indicator is closed when the page finishes or fails.
 */
public class X5WebViewClient extends WebViewClient {

    private final Activity mActivity;
    private KProgressHUD mLoading;

    public X5WebViewClient(Activity activity) {
        mActivity = activity;
    }

    public void showLoading() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mLoading == null) {
            mLoading = KProgressHUD.create(mActivity).setCancellable(true);
        }
        mLoading.show();
    }

    public void hideLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("about:")
                || url.startsWith("file:") || url.startsWith("data:") || url.startsWith("javascript:")) {
            return false;
        }
        if (Dispatcher.isPrefixValid(url)) {
            Dispatcher.dispatch(url, mActivity);
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        hideLoading();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        hideLoading();
    }
}
