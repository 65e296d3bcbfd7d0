/*
 * Shows the web page named by the intent's "url" extra in an X5WebView, under a title bar with
 * back, close and share buttons and a retry button for load errors. The page drives the activity
 * through the bridge interfaces: it can hide the header or share button, play a video in a Jzvd
 * player laid over the root frame, request shake callbacks and report statistics. onResume and
 * onPause bracket each visit. On resume the entry time and visit attributes are recorded. On pause
 * a visit log is sent, queued click events are reported and the visit statistic is closed.
 * Long-pressing an image opens a popup that can save the image and offers any QR code found in it.
 */
package com.synero.module.web.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.app.statistics.bean.AppEventAttribute;
import com.app.statistics.bean.AppVisitAttribute;
import com.app.statistics.util.StatisticsUtil;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.synero.module.framework.Interface.ShakeInterface;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.StatImp;
import com.synero.module.framework.videoplayer.VideoPlayerInterface;
import com.synero.module.framework.web.IWebStat;
import com.synero.module.framework.web.X5WebChromeClient;
import com.synero.module.framework.web.X5WebEventReceiver;
import com.synero.module.framework.web.X5WebView;
import com.synero.module.framework.web.X5WebViewClient;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.ShakeListener;
import com.synero.module.web.R;
import com.synero.module.web.model.StatBean;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each bridge interface is served by methods below: page UI control, shake requests, stay and
 * share statistics, page and click statistics, and video playback.
 */
public class PalauWebActivity extends BaseWiseActivity implements X5WebView.PalauWebInterface, ShakeInterface, StatImp,
        IWebStat, VideoPlayerInterface {

    private static final String TAG = "PalauWebActivity";
    /**
     * Becomes true on the first shake request and stays true; from then on onResume and onPause
     * start and stop the shake listener.
     */
    private boolean isNeedShake = false;
    private RelativeLayout mBackRl;
    private Button mCloseBtn;
    private RelativeLayout mTitleRl;
    private ImageButton mShareBtn;
    private ImageButton mErrorBtn;
    private ImageView ivLoadingGif;
    private X5WebView mWebView;
    private X5WebViewClient mWebViewClient;
    private X5WebChromeClient mWebChromeClient;
    private FrameLayout mRootView;
    private JzvdStd mVideoPlayer;

    private TextView mTitleTv;
    private String errorUrl;
    private X5WebEventReceiver mReceiver;
    private ShakeListener shakeListener;
    /**
     * Each entry is raw JSON from webStatClickData. It is parsed into AppEventAttribute only when
     * flushed in onPause.
     */
    private List<String> clickJsons = new ArrayList<String>();//收集页面中的点击事件，离开页面时统一上报

    /**
     * Last JSON passed to loadFinish; shareSucess parses it as the base of every share event.
     */
    private String mJson = "";
    /**
     * Last value from pagePercent; loadFinish adds it as EventPagePercent when it parses as a
     * double.
     */
    private String mPercent = "";
    /**
     * Popup of the most recent image long press; each long press replaces it with a new one.
     */
    private PopupWindow mShowDialog;
    private LinearLayout llShibie;
    /**
     * Message "what" for results of saving an image; arg1 carries the outcome.
     */
    final private int DOWNLOAD_IMAGE = 1;  //下载图片
    /**
     * Created during construction with no looper argument, so it runs on the thread that built the
     * activity. Save results from permission and download callbacks are funnelled here to show one
     * toast each. arg1 0 means failure, 1 saved, 2 already present and 3 no mounted storage; any
     * other arg1 shows nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != DOWNLOAD_IMAGE) return;
            switch (msg.arg1) {
                case 0:
                    showToast("保存图片失败");
                    break;
                case 1:
                    // The path shown is the configured download directory with "/download"
                    // appended.
                    showToast("已保存至" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/download目录下");
                    break;
                case 2:
                    showToast("图片已存在");
                    break;
                case 3:
                    showToast("请插入SD卡");
                    break;
            }

        }
    };
    /**
     * Spacer that stands in for the status bar; stateBarHide hides it together with the fullscreen
     * flag.
     */
    private RelativeLayout rlStatusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.palau_web_activity);

        //取状态栏高度
        rlStatusBar = findViewById(R.id.rlStatusBar);
        // The spacer takes the real status bar height; on any failure it keeps its layout height
        // and the exception is ignored.
        try {
            ViewGroup.LayoutParams layoutParams = rlStatusBar.getLayoutParams();
            layoutParams.height = ImmersionBar.getStatusBarHeight(this);
            rlStatusBar.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");    //获取URL
        // With no url there is nothing to show: the activity closes before the web view, the
        // clients and the title views are set up.
        if (url == null || url.isEmpty()) {
            // The loading image is looked up lazily, so it can be hidden even though no other view
            // has been bound yet.
            hideLoadingGif();
            finish();
            return;
        }

        mRootView = (FrameLayout) findViewById(R.id.webContentView);
        mWebView = (X5WebView) findViewById(R.id.webview);
        // The JS bridge is set up before any page loads, so the page can call the bridge
        // interfaces from its first script.
        mWebView.initJsBridge(getActivity());

        // The web cache is cleared for every configured city id except this one.
        if(!"320583".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
            mWebView.clearCache(true);
        }

        initLongClickQr();

        // onPageFinished shows the close button only when there is history to go back through.
        // From a deep page it then offers a one-tap exit, while the back button steps back.
        mWebViewClient = new X5WebViewClient(this) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                hideLoadingGif();
                if (webView != null && webView.canGoBack()) {
                    showCloseBtn();
                } else {
                    hideCloseBtn();
                }

                if (webView != null && webView.getTitle() != null) {
                    String title = webView.getTitle();
                    // URL-like titles are blanked rather than shown. "news/list.html" contains
                    // both "/" and "." and gives an empty title, while "Weather" is shown as is.
                    if (title.startsWith("http://") || title.startsWith("https://") || title.startsWith("about:blank") || (title.contains("/") && title.contains("."))) {
                        mTitleTv.setText("");
                    } else {
                        mTitleTv.setText(webView.getTitle());
                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                webView.loadUrl("about:blank");
                hideLoadingGif();
                errorUrl = s1;
                showErrorView();
            }

        };
        mWebView.setWebViewClient(mWebViewClient);

        // Titles from the chrome client are shown without the URL filter, so a URL-like title can
        // appear until onPageFinished replaces it.
        mWebChromeClient = new X5WebChromeClient(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    mTitleTv.setText(title);
                }
            }
        };
        mWebView.setWebChromeClient(mWebChromeClient);

        //清空Cookie
        removeAllCookie();
        // Views are bound here, after the clients are set, but before showHeader and showShareBtn
        // below, which need mTitleRl and mShareBtn.
        initTitleView();
        //加载
        mWebView.loadUrl(url);
        // For both the "palau_share" and "palau_header" extras only the exact value "0" hides the
        // element; a missing or any other value shows it.
        String palau_shareUrl = getIntent().getStringExtra("palau_share");
        String palau_header = getIntent().getStringExtra("palau_header");
        if (palau_header != null && palau_header.equals("0")) {
            hideHeader();
        } else {
            showHeader();
        }

        if (palau_shareUrl != null && palau_shareUrl.equals("0")) {
            hideShareBtn();

        } else {
            showShareBtn();

        }
    }

    /**
     * Binds the title-bar views and wires their clicks. The error button starts hidden, and its
     * visibility is what onKeyDown treats as the error state.
     */
    private void initTitleView() {
        mCloseBtn = (Button) findViewById(R.id.close_btn);
        mShareBtn = (ImageButton) findViewById(R.id.share_btn);
        mBackRl = (RelativeLayout) findViewById(R.id.back_layout);
        mTitleTv = (TextView) findViewById(R.id.title);
        mTitleRl = (RelativeLayout) findViewById(R.id.rlTitle);
        mErrorBtn = (ImageButton) findViewById(R.id.error_button);
        mErrorBtn.setVisibility(View.GONE);
        // Retry hides the error view first, so the web view is visible again when errorUrl
        // reloads.
        mErrorBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideErrorView();
                mWebView.loadUrl(errorUrl);
            }
        });

        // The back arrow steps through web history and closes the activity only when none is left.
        // It does not consult a page back handler, unlike the hardware back key.
        mBackRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mWebView.canGoBack()) {

                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        mCloseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Sharing is skipped when there is no URL or the page is about:blank, which is what a load
        // error leaves behind. With a visible title it dispatches the share behaviour directly;
        // otherwise it reads document.title first.
        mShareBtn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                if(mWebView.getUrl() != null && !mWebView.getUrl().equals("about:blank")) {
                    try {
                        if(!TextUtils.isEmpty(mTitleTv.getText().toString())) {
                            // Title and URL are URL-encoded as UTF-8, so a title "A B" travels as
                            // "A+B"; the ct parameter is always empty.
                            Dispatcher.dispatch("behavior://share/?act=webshare&platform=all&title=" + URLEncoder.encode(mTitleTv.getText().toString(), "UTF-8") + "&ct=" + URLEncoder.encode("", "UTF-8") + "&url=" + URLEncoder.encode(mWebView.getUrl().toString(), "UTF-8"), PalauWebActivity.this, new Dispatcher.OnBackListener() {
                                @Override
                                public void onBack(HashMap<String, Object> params, Context context) {
                                    // Only code "200" acts. REFRESH reloads the page, COPY puts
                                    // the URL on the clipboard and BROWSER opens it with a VIEW
                                    // intent; other platforms need nothing more here.
                                    if (params == null) return;
                                    String re_code = (String) params.get("code");
                                    String platform = (String) params.get("platform");
                                    if (re_code != null && re_code.equals("200")) {   //分享成功
                                        if (platform != null && platform.equals("SHARE_MEDIA.REFRESH")) {  //刷新
                                            mWebView.reload();
                                        } else if (platform != null && platform.equals("SHARE_MEDIA.COPY")) {
                                            ClipboardManager cbm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                            cbm.setText(mWebView.getUrl());
                                            Toast.makeText(getActivity(), "链接复制成功", Toast.LENGTH_SHORT).show();
                                        } else if (platform != null && platform.equals("SHARE_MEDIA.BROWSER")) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse(mWebView.getUrl());
                                            intent.setData(content_url);
                                            getActivity().startActivity(intent);
                                        }
                                    }
                                }
                            });
                        }else {
                            evaluateJavascriptTitle();
                        }

                    } catch (Exception e) {
                        LogUtils.e(PalauWebActivity.class.getSimpleName(), e.getMessage(), e);
                    }
                }


            }
        });
    }

    //标题为空时从页面读取 document.title 再分享
    public void evaluateJavascriptTitle() {
        // The web view is used from the UI thread, so this can be called from any thread; it does
        // nothing once mWebView is null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView == null)
                    return;
                mWebView.evaluateJavascript("document.title", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        LogUtils.d(TAG, "document.title: " + value);
                        // The result is a JSON value, so an empty document.title arrives as two
                        // quote characters. The surrounding quotes are removed before encoding.
                        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                            value = value.substring(1, value.length() - 1);
                        }
                        try {
                            // This dispatch has no back listener, so the refresh, copy and browser
                            // results handled in the title-bar share never run on this path.
                            Dispatcher.dispatch("behavior://share/?act=webshare&platform=all&title=" + URLEncoder.encode(value, "UTF-8") + "&ct=" + URLEncoder.encode("", "UTF-8") + "&url=" + URLEncoder.encode(mWebView.getUrl().toString(), "UTF-8"), PalauWebActivity.this);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * The loading image is looked up on first use and cached in ivLoadingGif.
     */
    private void showLoadingGif() {
        if (ivLoadingGif == null)
            ivLoadingGif = (ImageView) findViewById(R.id.iv_loading_gif);
        ivLoadingGif.setVisibility(View.VISIBLE);
    }

    private void hideLoadingGif() {
        if (ivLoadingGif == null)
            ivLoadingGif = (ImageView) findViewById(R.id.iv_loading_gif);
        ivLoadingGif.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The chrome client sees results first, so results of activities it started reach it; then
        // the base class handles them.
        if (mWebChromeClient != null) {
            mWebChromeClient.onActivityResult(requestCode, resultCode, intent);
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy() {
        // After the web view is destroyed, the bridge's receiver is unregistered. When the
        // activity closed early for lack of a url, mWebView is null and the exception raised by
        // getReceiver ends in the catch below.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }

        try {
            if (getReceiver() != null) {
                unregisterReceiver(getReceiver());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is taken, and only while no error view shows. The
        // page then decides through evaluateJavascript. In the error state the key falls to the
        // default handling and reaches onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                if (mErrorBtn.getVisibility() != View.VISIBLE) {
                    evaluateJavascript();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void evaluateJavascript() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView == null)
                    return;
                // typeof yields a JS boolean that arrives as the string "true" or "false";
                // anything but "true" falls back to history or finishing.
                mWebView.evaluateJavascript("javascript:typeof(palauBackHander) == 'function' ? true : false", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if ("true".equals(value)) {
                            // When the page defines palauBackHander, that function alone handles
                            // back; the activity neither navigates nor finishes.
                            mWebView.loadUrl("javascript:palauBackHander()");
                        } else {
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                            } else {
                                finish();
                            }

                        }

                    }
                });
            }
        });
    }

    /**
     * Reads the receiver from the web view's bridge, not from mReceiver, so it needs mWebView to
     * be set.
     */
    public X5WebEventReceiver getReceiver() {
        X5WebEventReceiver receiver = this.mWebView.getBridge().getReceiver();
        return receiver;
    }

    public void setReceiver(X5WebEventReceiver mReceiver) {
        this.mReceiver = mReceiver;
    }

    public X5WebView getWebView() {
        return this.mWebView;
    }

    @Override
    public void showHeader() {
        // A failure, for example a header view not yet bound, is ignored; the same holds in
        // hideHeader.
        try {
            mTitleRl.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public void hideHeader() {
        try {
            mTitleRl.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    public void showLoading() {
        // Loading display is delegated to the web view client; mWebViewClient is only set after a
        // url was found in onCreate.
        mWebViewClient.showLoading();
    }

    @Override
    public void hideLoading() {
        mWebViewClient.hideLoading();
    }

    @Override
    public void showShareBtn() {
        mShareBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideShareBtn() {
        mShareBtn.setVisibility(View.GONE);

    }

    @Override
    public void isShowTitle(int showTitle) {
        // 0 makes the title INVISIBLE, so it keeps its space in the bar; any other value shows it.
        if (showTitle == 0) {
            mTitleTv.setVisibility(View.INVISIBLE);
        } else {
            mTitleTv.setVisibility(View.VISIBLE);
        }
    }

    //显示错误视图
    private void showErrorView() {
        // INVISIBLE rather than GONE keeps the web view's layout while the retry button covers it.
        mWebView.setVisibility(View.INVISIBLE);
        mErrorBtn.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        mErrorBtn.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    private void showCloseBtn() {
        // The null checks let onPageFinished call these before initTitleView has bound the button.
        if (mCloseBtn != null) {
            mCloseBtn.setVisibility(View.VISIBLE);
        }
    }

    private void hideCloseBtn() {
        if (mCloseBtn != null) {
            mCloseBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // When the player handled the press, for example by leaving full screen, the activity
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The page's video plays in a Jzvd player over the top of the page, full width at 16:9, or
     * across the whole screen when the page asks. A new video replaces the one playing; the
     * params' title is the player's title.
     */
    @Override
    public void playVideo(String url, Map<String, Object> params, boolean crossScreen) {
        // Any previous player is closed first, so at most one player sits in mRootView.
        closeVideo();
        mVideoPlayer = new JzvdStd(this);
        Object title = params == null ? null : params.get("title");
        mVideoPlayer.setUp(url, title == null ? "" : String.valueOf(title));
        int width = getResources().getDisplayMetrics().widthPixels;
        // Height is width times 9/16 in integer pixels; a 1080 px wide screen gives 1080 * 9 / 16
        // = 607.
        mRootView.addView(mVideoPlayer, new FrameLayout.LayoutParams(width, width * 9 / 16, Gravity.TOP));
        mVideoPlayer.startVideo();
        // Full screen is entered after playback starts; closeVideo brings it back before release.
        if (crossScreen) {
            mVideoPlayer.gotoFullscreen();
        }
    }

    @Override
    public void closeVideo() {
        if (mVideoPlayer == null) {
            return;
        }
        // a full-screen player goes back into the page before it is released
        Jzvd.backPress();
        Jzvd.releaseAllVideos();
        // The player is released, then removed from the layout, and the field cleared, so the next
        // playVideo or closeVideo starts clean.
        mRootView.removeView(mVideoPlayer);
        mVideoPlayer = null;
    }

    @Override
    public void stateBarHide(boolean hide) {
        // The window flag and the status-bar spacer change together, so hiding moves the content
        // to the top edge and showing restores the gap.
        if (hide) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        rlStatusBar.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the activity, and the base class still sees the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets isNeedShake and installs one callback on a single reused ShakeListener. Each shake
     * calls the page's callback id, stops the listener and restarts it 2000 ms later, so the page
     * gets at most one callback per two seconds. A later call replaces the callback id.
     */
    public void shake(final String callbackId) {

        // The handler is bound to the calling thread's looper; the delayed restart runs there.
        final Handler handler = new Handler();
        isNeedShake = true;
        if (shakeListener == null) {
            shakeListener = new ShakeListener(this);
        }
        shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

            @Override
            public void onShake() {
                mWebView.getBridge().callJavaScriptFunction(callbackId);
                shakeListener.stop();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // No restart once the activity is finishing, so the sensor is not
                            // restarted after leaving.
                            if (!getActivity().isFinishing()) {
                                shakeListener.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void gotoShakeListener(final String callbackid) {
        shake(callbackid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page video playback resumes through the bridge; any failure, including a null bridge, is
        // ignored.
        try {
            if (mWebView != null) {
                mWebView.getBridge().videoResume();
            }
        } catch (Exception e) {

        }
        //原生页面进入时间
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        //记录当前页面地址
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch(TextUtils.isEmpty(getIntent().getStringExtra("url")) ? "" : getIntent().getStringExtra("url"));

        try {
            // The listener is restarted only after the page has asked for shakes.
            if (isNeedShake && shakeListener != null) {
                shakeListener.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ksJson is empty until the page sends page data, and tabOnResume only applies it when
        // non-empty.
        tabOnResume(ksJson);
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mWebView != null) {
                mWebView.getBridge().videoPause();
            }
        } catch (Exception e) {

        }
        // The out time is set before the log bean reads the in, out and stay values for this TAG.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        NativeStatVisitLogBean visitLogBean = new NativeStatVisitLogBean(unique_id + "", "0",
                NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "", "",
                NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "", "0",
                (TextUtils.isEmpty(getIntent().getStringExtra("url")) ? "" : getIntent().getStringExtra("url")) + "",//URL
                "", "", "", "", ""
        );
        // The one-argument URLEncoder.encode uses the platform default charset. After sending,
        // remove_dispatch clears the recorded page address for the next page.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(visitLogBean)));
        //离开原生页面发送后清空所有值
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();

        try {
            if (isNeedShake && shakeListener != null) {
                shakeListener.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Queued clicks are reported against the web view, then the list is emptied, so each visit
        // reports only its own clicks.
        if (clickJsons.size() > 0) {
            Iterator<String> it = clickJsons.iterator();
            while (it.hasNext()) {
                String json = it.next();
                clickStat(json, mWebView);
            }
        }
        clickJsons.clear();
        // Closes the visit statistic with the same appVisitAttribute instance that tabOnResume
        // opened it with.
        tabOnPause();
    }

    private void removeAllCookie() {
        // createInstance is needed before sync() on this manager. Session cookies and then all
        // cookies are removed, with cookies still accepted for the new page.
        CookieSyncManager cookieManager = android.webkit.CookieSyncManager.createInstance(mWebView.getContext());
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        instance.removeSessionCookie();
        instance.removeAllCookie();
        cookieManager.sync();
    }

    /**
     * 初始化长按事件
     */
    private class MyonLongClickCallBack implements X5WebView.LongClickCallBack {
        @Override
        public void onLongClickCallBack(final String imgUrl) {
            showPop(imgUrl);
        }
    }

    public void initLongClickQr() {
        // Registered in onCreate before the clients are set, so long presses work from the first
        // page.
        mWebView.setLongClickCallBackListener(new MyonLongClickCallBack());
    }

    @Override
    public void loadFinish(String json) {
        // Kept for shareSucess, which builds share events from the same page data.
        mJson = json;
        try {
            StatBean bean = GsonUtils.fromJson(json, new TypeToken<StatBean>() {
            }.getType());
            // The event name is fixed to the page stay-duration label whatever the page sent.
            bean.setEventName("页面停留时长");
            JSONObject object = new JSONObject(GsonUtils.toJson(bean));
            if (!TextUtils.isEmpty(mPercent)) {
                try {
                    // A percent such as "0.75" is added as the number 0.75. A non-numeric value
                    // throws NumberFormatException; the field is then left out and the event is
                    // still sent.
                    object.put("EventPagePercent", Double.valueOf(mPercent));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Sent as an onResume statistic with event id APS0010 and the encoded JSON as data.
            Dispatcher.dispatch("native://gstat?act=onResume&eventId=APS0010&data=" + URLEncoder.encode(object.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pagePercent(String Percent) {
        // Only read by loadFinish, so a percent arriving after it reaches the next stay event
        // only.
        mPercent = Percent;
    }

    @Override
    public void webviewClick(String json) {
        try {
            StatBean bean = GsonUtils.fromJson(json, new TypeToken<StatBean>() {
            }.getType());
            JSONObject object = new JSONObject(json);

            // The event id comes from the page's EventCode field. When that key is missing,
            // getString throws JSONException and nothing is dispatched.
            Dispatcher.dispatch("native://gstat?act=click&eventId=" + object.getString("EventCode") + "&data=" + URLEncoder.encode(object.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shareSucess(String platform) {
        try {
            // Every share event starts from the page data kept by loadFinish, with its name and
            // action replaced.
            StatBean bean = GsonUtils.fromJson(mJson, new TypeToken<StatBean>() {
            }.getType());
            JSONObject object;
            String role;
            String json1;
            // COPY is reported under A0030 with the copy-link name. Every other platform goes
            // under A0022; the four named platforms get a success name and an EventAction label.
            if ("SHARE_MEDIA.COPY".equals(platform)) {
                role = "A0030";
                bean.setEventName("复制链接");
                json1 = GsonUtils.toJson(bean);
            } else {
                role = "A0022";
                if ("wxsession".equals(platform)) {
                    bean.setEventName("分享到微信成功");
                    String json = GsonUtils.toJson(bean);
                    object = new JSONObject(json);
                    object.put("EventAction", "微信");
                    json1 = object.toString();
                } else if ("wxtimeline".equals(platform)) {
                    bean.setEventName("分享到朋友圈成功");
                    String json = GsonUtils.toJson(bean);
                    object = new JSONObject(json);
                    object.put("EventAction", "朋友圈");
                    json1 = object.toString();
                } else if ("sina".equals(platform)) {
                    bean.setEventName("分享到微博成功");
                    String json = GsonUtils.toJson(bean);
                    object = new JSONObject(json);
                    object.put("EventAction", "微博");
                    json1 = object.toString();
                } else if ("qq".equals(platform)) {
                    bean.setEventName("分享到QQ成功");
                    String json = GsonUtils.toJson(bean);
                    object = new JSONObject(json);
                    object.put("EventAction", "qq");
                    json1 = object.toString();
                } else {
                    // For any other platform the data is empty, but the A0022 event is still
                    // dispatched.
                    json1 = "";
                }
            }
            Dispatcher.dispatch("native://gstat?act=click&eventId=" + role + "&data=" + URLEncoder.encode(json1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last non-empty page data JSON; reapplied to the visit attributes on every resume.
     */
    private String ksJson = "";

    /**
     * One instance serves all visits; each resume overwrites its fields before reporting.
     */
    private AppVisitAttribute appVisitAttribute = new AppVisitAttribute();

    @Override
    public void webStatPageData(String json) {
        // Empty data is ignored. Otherwise the JSON is kept and its four feed fields are copied at
        // once, so a visit already open gets them without waiting for the next resume.
        if (!TextUtils.isEmpty(json)) {
            Log.e("webStatPageData", json + "");
            ksJson = json;
            AppVisitAttribute bean = GsonUtils.fromJson(json, new TypeToken<AppVisitAttribute>() {
            }.getType());
            appVisitAttribute.setFeed_id(bean.getFeed_id());
            appVisitAttribute.setFeed_type(bean.getFeed_type());
            appVisitAttribute.setFeed_url(bean.getFeed_url());
            appVisitAttribute.setFeed_title(bean.getFeed_title());
        }
    }

    @Override
    public void webStatClickData(String json) {
        // Clicks are only queued here; onPause reports and clears them.
        clickJsons.add(json);
    }

    private void showPop(final String imgUrl) {
        View mPopView = LayoutInflater.from(this).inflate(R.layout.palau_longclick_show_pop, null);
        // The popup fills the screen and is focusable; tapping the background or the dismiss area
        // closes it.
        mShowDialog = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mShowDialog.setOutsideTouchable(true);
        mPopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowDialog.dismiss();
            }
        });
        //保存
        mPopView.findViewById(R.id.ll_baocun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImageToGallery(imgUrl);
                mShowDialog.dismiss();
            }
        });
        //识别到二维码处理
        llShibie = mPopView.findViewById(R.id.ll_shibie);
        // The QR row stays hidden until decodeImage reports a code found in the image.
        llShibie.setVisibility(View.GONE);
        mPopView.findViewById(R.id.rl_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowDialog.dismiss();
            }
        });
        mShowDialog.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
        // Recognition starts after the popup is shown, so its callback can check isShowing before
        // revealing the row.
        decodeImage(imgUrl);
    }

    /**
     * 识别图片中的二维码
     */
    private void decodeImage(String sUrl) {
        // Code "1" means a QR code was found. The row is revealed only while the popup is still
        // open, and its click acts on the decoded text. Any other code hides the row.
        Dispatcher.dispatch("native://qrcode/?act=recognition&imageurl=" + URLEncoder.encode(sUrl), getActivity(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> params, Context context) {
                String re_code = (String) params.get("code");
                final String result = (String) params.get("response");
                if ("1".equals(re_code)) {  //识别成功
                    if (mShowDialog != null && mShowDialog.isShowing()) {
                        llShibie.setVisibility(View.VISIBLE);
                    }

                    llShibie.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(result)) {
                                if (result != null) {
                                    // An http or https result is dispatched as a link; any other
                                    // text goes to the result screen, URL-encoded.
                                    if (result.startsWith("http://") || result.startsWith("https://")) {
                                        Dispatcher.dispatch(result, getActivity());
                                    } else {
                                        Dispatcher.dispatch("native://qrcode/?act=showresult&text=" + URLEncoder.encode(result), getActivity());
                                    }
                                }
                            }
                            mShowDialog.dismiss();
                        }
                    });
                } else {
                    if (mShowDialog != null && mShowDialog.isShowing()) {
                        llShibie.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 保存图片
     *
     * @param iamgeUrl
     */
    public void saveImageToGallery(final String iamgeUrl) {
        if (!TextUtils.isEmpty(iamgeUrl)) {
            // The file name is the text after the last "/", so "img/cat.png" gives "cat.png". For
            // data URIs it is unused and a timestamped name is chosen instead.
            final String fileName = iamgeUrl.substring(iamgeUrl.lastIndexOf("/") + 1, iamgeUrl.length());
            final String downloadFilePath = FileUtil.getDownloadFilePath(getContext());
            String filePath = downloadFilePath + "/" + fileName;
            // All saving runs only after the storage permission group is granted; a denial reports
            // failure (arg1 0).
            AndPermission.with(getActivity())
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted(permissions -> {
                        // Inline "data:image" URIs are decoded and written as base64_<millis>.png;
                        // no toast is posted on this path.
                        if (iamgeUrl.startsWith("data:image")) {
                            File appDir = new File(downloadFilePath);
                            if (!appDir.exists()) appDir.mkdirs();

                            File file = new File(appDir, "base64_" + System.currentTimeMillis() + ".png");
                            saveBitmap(iamgeUrl, file);

                        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            File file = new File(filePath);

                            // An existing file of the same name is not downloaded again and gives
                            // arg1 2; a missing file is downloaded into the download directory
                            // under fileName.
                            if (!file.exists()) {
                                NetworkUtils.Download(iamgeUrl, new FileCallBack(downloadFilePath, fileName) {

                                    @Override
                                    public void inProgress(float progress) {

                                    }

                                    @Override
                                    public void onError(Call call, Exception e) {
                                        Message message = new Message();
                                        message.what = DOWNLOAD_IMAGE;
                                        message.arg1 = 0;// 保存图片失败
                                        mHandler.sendMessage(message);
                                    }

                                    @Override
                                    public void onResponse(File response) {
                                        Message message = new Message();
                                        message.what = DOWNLOAD_IMAGE;
                                        message.arg1 = 1;// 已保存至
                                        mHandler.sendMessage(message);
                                        // After the saved toast is queued, the downloaded file is
                                        // handed to FileUtil.addToAlbum by its name.
                                        FileUtil.addToAlbum(getContext(), fileName);

                                    }


                                });
                            } else {
                                Message message = new Message();
                                message.what = DOWNLOAD_IMAGE;
                                message.arg1 = 2;// 图片已存在
                                mHandler.sendMessage(message);
                            }


                        } else {
                            // Without mounted external storage nothing is downloaded and arg1 3 is
                            // posted.
                            Message message = new Message();
                            message.what = DOWNLOAD_IMAGE;
                            message.arg1 = 3;// 请插入SD卡
                            mHandler.sendMessage(message);

                        }

                    })
                    .onDenied(permissions -> {
                        Message message = new Message();
                        message.what = DOWNLOAD_IMAGE;
                        message.arg1 = 0;// 保存图片失败
                        mHandler.sendMessage(message);

                    })
                    .start();

        }

    }

    /**
     * 保存图
     *
     * @param base64
     * @param savefile
     */
    private void saveBitmap(String base64, File savefile) {
        try {
            FileOutputStream fos = null;
            // When decoding yields no bitmap the method returns before writing or broadcasting.
            Bitmap bitmap = base64ToBitMap(base64);
            if (bitmap == null) {
                return;
            }
            fos = new FileOutputStream(savefile);
            if (fos != null) {
                // PNG is lossless, so the quality value 90 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                LogUtils.i("saveBitmap", "已经保存");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        //保存图片后发送广播通知更新数据库
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(savefile));
        getActivity().sendBroadcast(intent);

    }


    /***
     * 将base64转换成bitmap图片
     */
    public Bitmap base64ToBitMap(String base64) {
        Bitmap bitmap = null;
        try {
            // Decodes the text after the first comma, the data part of a data URI. Input with no
            // comma throws ArrayIndexOutOfBoundsException, which is caught, giving null. Bytes
            // that are not an image also give null.
            byte[] bytes = Base64.decode(base64.split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public void tabOnResume(String mJson) {
        // URL and title start from the current page. When page data exists, they are overwritten
        // from ksJson, the field, while the parameter only decides whether that happens.
        appVisitAttribute.setFeed_url(getWebView().getUrl());
        appVisitAttribute.setFeed_title(mTitleTv.getText().toString());
        if (!TextUtils.isEmpty(mJson)) {
            AppVisitAttribute bean = GsonUtils.fromJson(ksJson, new TypeToken<AppVisitAttribute>() {
            }.getType());
            appVisitAttribute.setFeed_id(bean.getFeed_id());
            appVisitAttribute.setFeed_type(bean.getFeed_type());
            appVisitAttribute.setFeed_url(bean.getFeed_url());
            appVisitAttribute.setFeed_title(bean.getFeed_title());
        }
        // The activity is attached as the owner before staticOnResume opens the visit statistic.
        appVisitAttribute.setObject(this);
        StatisticsUtil.INSTANCE.staticOnResume(appVisitAttribute);


    }

    public void tabOnPause() {
        StatisticsUtil.INSTANCE.staticOnPause(appVisitAttribute);


    }

    private void clickStat(String json, View target) {
        // Each queued JSON click becomes an AppEventAttribute and is logged against the given
        // view.
        AppEventAttribute object = GsonUtils.fromJson(json, new TypeToken<AppEventAttribute>() {
        }.getType());
        StatisticsUtil.INSTANCE.nativeStatEventLog(object, target);
    }

}
