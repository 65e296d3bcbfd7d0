/*
 * Hosts a web page in a fragment. The newInstance factories store arguments that onCreate reads to
 * set up the title bar, and onCreate then wires the JS bridge, the web view client and the chrome
 * client before loading the url. The web view follows the fragment's onResume and onPause, and
 * activity results are passed to the chrome client so a page's file chooser can finish. Calls from
 * the page arrive through the web interface to show the header, the loading state and the share
 * button. Back presses go first to a handler defined by the page, and a long press on an image
 * opens a popup that can save the image or open a QR code found in it.
 */
package com.synero.module.framework.web;

import android.app.Activity;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tencent.smtt.sdk.ValueCallback;
import com.synero.module.framework.Interface.ShakeInterface;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.ShakeListener;
import com.synero.module.library.widget.CommonTitle;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;

public class WebFragment extends BaseFragment implements X5WebView.PalauWebInterface, ShakeInterface {
    protected X5WebView mWebView;
    protected X5WebViewClient mWebViewClient;
    protected String url;
    private FrameLayout mRootView;
    private BaseWiseActivity mActivity;
    private X5WebChromeClient mWebChromeClient;
    private X5WebEventReceiver mReceiver; //服务器主动调用本地js的监听器
    private CommonTitle commonTitle;
    /**
     * Popup shown on a long press. It is kept in a field so the asynchronous recognition callback
     * can check whether it is still showing before changing the recognize row.
     */
    private PopupWindow mShowDialog;
    private ShakeListener shakeListener; //本地监听手机摇动的监听器
    /**
     * Sets the "what" of every save-result message; arg1 carries the outcome: 0 is failed or
     * denied, 1 is saved, 2 is already present, 3 is no external storage.
     */
    private final int DOWNLOAD_IMAGE = 1;

    /**
     * Only the url is stored, so onCreate falls back to its defaults: the title is hidden, the
     * share button is off and the status bar is not used.
     */
    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * showShareBtn and useStatusBar are left out here, so onCreate reads both as false.
     */
    public static WebFragment newInstance(String url, String title, boolean showTitle, boolean showBack) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("showTitle", showTitle);
        bundle.putBoolean("showBack", showBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static WebFragment newInstance(String url, String title, boolean showTitle, boolean showBack, boolean showShareBtn, boolean useStatusBar) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("showTitle", showTitle);
        bundle.putBoolean("showBack", showBack);
        bundle.putBoolean("showShareBtn", showShareBtn);
        bundle.putBoolean("useStatusBar", useStatusBar);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Subclasses may return another layout, but it must still contain fl_fragment_web and pw_web,
     * because onCreate looks both up by id.
     */
    public int contentViewLayout() {
        return R.layout.fragment_web_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a BaseWiseActivity; any other host throws
        // ClassCastException here.
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(contentViewLayout());
        // Without arguments, url stays null and commonTitle stays null. In that case loadUrl loads
        // nothing and the share-button listener below is never attached.
        if (getArguments() != null) {
            url = getArguments().getString("url", "");
            boolean showTitle = getArguments().getBoolean("showTitle", false);
            // showBack defaults to true but only matters when showTitle is set, because the back
            // image is only adjusted inside the showTitle branch.
            boolean showBack = getArguments().getBoolean("showBack", true);
            boolean showShareBtn = getArguments().getBoolean("showShareBtn", false);
            boolean useStatusBar = getArguments().getBoolean("useStatusBar", false);
            commonTitle = setTitleView(getArguments().getString("title", ""));
            if (showTitle) {
                commonTitle.getLeftImage().setVisibility(showBack ? View.VISIBLE : View.GONE);
                commonTitle.setRight2Bg(R.drawable.web_share_image);
                commonTitle.setRight2Visibility(showShareBtn ? View.VISIBLE : View.GONE);
                commonTitle.show();
            } else {
                commonTitle.hidden();
            }
            commonTitle.useStatusBar(useStatusBar);
        }
        mRootView = getContentView().findViewById(R.id.fl_fragment_web);
        mWebView = getContentView().findViewById(R.id.pw_web);

        // The bridge is initialized before the clients and before the first load, so script on the
        // page can reach the bridge as soon as it runs. clearCache(true) also drops cached
        // resources before that load.
        initJsBridge();
        mWebView.clearCache(true);
        // This is an override hook. showLoading and hideLoading forward to whichever client it
        // returns.
        mWebViewClient = initWebViewClient(mActivity);
        mWebView.setWebViewClient(mWebViewClient);
        // Passing this fragment makes the chooser start through the fragment, so the result comes
        // back to this fragment's onActivityResult.
        mWebChromeClient = new X5WebChromeClient(mActivity, this);
        mWebView.setWebChromeClient(mWebChromeClient);
        initLongClickQr();
        loadUrl(url);

        if (commonTitle != null)
            commonTitle.getRightButton2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing only runs once a real page has loaded. The dispatcher gets empty
                    // title and content plus the encoded page url. On code "200", the returned
                    // platform chooses between reloading, copying the link to the clipboard and
                    // opening it in an external browser. Any other platform does nothing here.
                    if (mWebView.getUrl() != null && !mWebView.getUrl().equals("about:blank")) {//判断不是空白页
                        try {
                            String title = URLEncoder.encode("", "UTF-8");
                            String content = URLEncoder.encode("", "UTF-8");
                            Dispatcher.dispatch("behavior://share/?act=webshare&platform=all&title=" + title + "&ct=" + content + "&url=" + URLEncoder.encode(mWebView.getUrl().toString(), "UTF-8"), getActivity(), new Dispatcher.OnBackListener() {
                                @Override
                                public void onBack(HashMap<String, Object> param, Context context) {
                                    if (param == null) {
                                        return;
                                    }
                                    String code = (String) param.get("code");
                                    String platform = (String) param.get("platform");
                                    if (code != null && code.equals("200")) {
                                        if (platform != null && platform.equals("SHARE_MEDIA.REFRESH")) {
                                            mWebView.reload();
                                        } else if (platform != null && platform.equals("SHARE_MEDIA.COPY")) {
                                            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                            cmb.setText(mWebView.getUrl());
                                            Toast.makeText(mActivity, "链接复制成功", Toast.LENGTH_SHORT).show();
                                        } else if (platform != null && platform.equals("SHARE_MEDIA.BROWSER")) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse(mWebView.getUrl());
                                            intent.setData(content_url);
                                            mActivity.startActivity(intent);
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

    }

    /**
     * Override hook; it must leave getBridge() non-null, because the lifecycle, shake and receiver
     * code all use it.
     */
    protected void initJsBridge() {
        mWebView.initJsBridge(getActivity());
        mWebView.getBridge().setFragment(this);
    }

    protected X5WebViewClient initWebViewClient(Activity activity) {
        return new X5WebViewClient(mActivity);
    }

    /**
     * A null or empty url loads nothing, which leaves the view blank.
     */
    protected void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Exceptions are swallowed so that a failure in the bridge's video resume cannot break the
        // fragment's lifecycle callback.
        try {
            if (mWebView != null) {
                mWebView.onResume();
                mWebView.getBridge().videoResume();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The chrome client ignores request codes that are not its own, so every result can be
        // forwarded here safely.
        if (mWebChromeClient != null)
            mWebChromeClient.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Reads the receiver from the web view's bridge, so it only works after onCreate has run
     * initJsBridge.
     */
    public X5WebEventReceiver getReceiver() {
        return mWebView.getBridge().getReceiver();
    }

    public void setReceiver(X5WebEventReceiver mReceiver) {
        this.mReceiver = mReceiver;
    }

    public X5WebView getWebView() {
        return mWebView;
    }

    @Override
    public void showHeader() {
        if (commonTitle != null) {
            commonTitle.show();
        }
    }

    @Override
    public void hideHeader() {
        if (commonTitle != null) {
            commonTitle.hidden();
        }
    }

    @Override
    public void showLoading() {
        // Delegates to the client built in onCreate, so it may only be called after onCreate.
        mWebViewClient.showLoading();
    }

    @Override
    public void hideLoading() {
        mWebViewClient.hideLoading();
    }

    @Override
    public void showShareBtn() {
        if (commonTitle != null)
            commonTitle.setRight2Visibility(View.VISIBLE);
    }

    @Override
    public void hideShareBtn() {
        if (commonTitle != null)
            commonTitle.setRight2Visibility(View.GONE);
    }

    @Override
    public void isShowTitle(int ifShow) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Same guard as onResume: exceptions from pausing the view or the bridge's video are
        // discarded.
        try {
            if (mWebView != null) {
                mWebView.onPause();
                mWebView.getBridge().videoPause();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onBackPressed() {
        // The page check is asynchronous and handles navigation itself. super's result is returned
        // at once and does not wait for the page's answer.
        evaluateJavascript();
        return super.onBackPressed();
    }

    //检测网页内容是否定义了palauBackHander()函数
    public void evaluateJavascript() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The script evaluates to "true" only when the page defines palauBackHander. Back
                // then goes to that handler first, otherwise to the web history, and when there is
                // no history the activity is finished.
                mWebView.evaluateJavascript("javascript:typeof(palauBackHander) == 'function' ? true : false", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if ("true".equals(value)) {
                            mWebView.loadUrl("javascript:palauBackHander()");//交给网页的返回键处理
                        } else if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            getActivity().finish();
                        }
                    }
                });
            }
        });

    }

    //本地js摇动返回到web端,web端方法回调
    public void shake(final String callbackId) {
        // Each call replaces the previous listener. Every shake then calls the callbackId given by
        // the page through the bridge.
        shakeListener = new ShakeListener(getActivity());
        shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                mWebView.getBridge().callJavaScriptFunction(callbackId);
            }
        });
    }

    @Override
    public void gotoShakeListener(final String callbackid) {
        shake(callbackid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops shake detection when the fragment is destroyed; failures are only logged.
        try {
            if (null != shakeListener)
                shakeListener.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*-----------------------长按的pop显示,识别二维码-----------------------*/
    public void initLongClickQr() {
        // The web view reports the address of the long-pressed image, and that address drives the
        // popup below.
        mWebView.setLongClickCallBackListener(new MyonLongClickCallBack());//长按时,获取点击图片的地址
    }

    private LinearLayout llShibie;

    /**
     * Builds a full-screen, focusable popup (-1 is MATCH_PARENT). Tapping the background or the
     * dismiss area closes it, and the save item downloads the image. The recognize row starts
     * hidden until decodeImage reports success.
     */
    private void showPop(final String imgUrl) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.web_longclick_show_pop, null);
        mShowDialog = new PopupWindow(view, -1, -1, true);
        mShowDialog.setOutsideTouchable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        view.findViewById(R.id.ll_baocun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImageToGallery(imgUrl);
                mShowDialog.dismiss();
            }
        });
        llShibie = view.findViewById(R.id.ll_shibie);
        llShibie.setVisibility(View.GONE);
        view.findViewById(R.id.rl_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        mShowDialog.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);//这里可以设置显示,显示的位置
        // Recognition starts after the popup is shown, so its callback can use isShowing to tell
        // whether the popup is still open.
        decodeImage(imgUrl);
    }

    //---------------------------------二维码识别----------------------------------------
    private void decodeImage(String sUrl) {
        // Asks for recognition of the url-encoded image address. Code "1" means a result was found
        // in "response": http or https results are dispatched directly, and any other text goes to
        // the showresult route. Any other code hides the recognize row.
        Dispatcher.dispatch("native://qrcode/?act=recognition&imageurl=" + URLEncoder.encode(sUrl), getActivity(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> param, Context context) {
                String code = (String) param.get("code");
                final String result = (String) param.get("response");
                if ("1".equals(code)) {
                    // The row is only revealed while the popup is open, but its click listener is
                    // set either way.
                    if (null != mShowDialog && mShowDialog.isShowing()) {
                        llShibie.setVisibility(View.VISIBLE);
                    }
                    llShibie.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(result) && null != result) {
                                if (result.startsWith("http://") || result.startsWith("https://")) {
                                    Dispatcher.dispatch(result, getActivity());
                                } else {
                                    Dispatcher.dispatch("native://qrcode/?act=showresult&text=" + URLEncoder.encode(result), getActivity());
                                }
                            }
                            mShowDialog.dismiss();
                        }
                    });
                } else {
                    if (null != mShowDialog && mShowDialog.isShowing()) {
                        llShibie.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    //----------------------------------保存图片----------------------------------------
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DOWNLOAD_IMAGE) {
                switch (msg.arg1) {
                    case 0:
                        showToast("保存图片失败");
                        break;
                    case 1:
                        // The message text names the app config's download dir, while the file is
                        // written to FileUtil's download path.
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
        }
    };

    /**
     * The file name is the text after the last "/", so "a/b/photo.png" gives "photo.png". Storage
     * permission is requested first, and a denial reports code 0. data:image urls are decoded and
     * written as base64_<millis>.png. Other urls need mounted external storage (code 3 otherwise)
     * and are downloaded only when no file of that name exists (code 2 otherwise).
     */
    public void saveImageToGallery(final String iamgeUrl) {
        if (!TextUtils.isEmpty(iamgeUrl)) {
            String fileName = iamgeUrl.substring(iamgeUrl.lastIndexOf("/") + 1, iamgeUrl.length());
            String path = FileUtil.getDownloadFilePath(getContext());
            String filePath = path + "/" + fileName;
            AndPermission.with(getActivity())
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted(permissions -> {
                        if (iamgeUrl.startsWith("data:image")) {
                            final File file = new File(path);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // The current time in the name keeps repeated saves of the same data
                            // url from overwriting each other.
                            File pictureFile = new File(file, "base64_" + System.currentTimeMillis() + ".png");
                            saveBitmap(iamgeUrl, pictureFile);
                        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            if (!(new File(filePath).exists())) {
                                NetworkUtils.Download(iamgeUrl, new FileCallBack(path, fileName) {
                                    @Override
                                    public void inProgress(float progress) {

                                    }

                                    @Override
                                    public void onError(Call call, Exception e) {
                                        Message msg = new Message();
                                        msg.what = DOWNLOAD_IMAGE;
                                        msg.arg1 = 0;
                                        mHandler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onResponse(File response) {
                                        Message msg = new Message();
                                        msg.what = DOWNLOAD_IMAGE;
                                        msg.arg1 = 1;
                                        mHandler.sendMessage(msg);
                                        FileUtil.addToAlbum(getContext(), fileName);
                                    }
                                });
                            } else {
                                Message msg = new Message();
                                msg.what = DOWNLOAD_IMAGE;
                                msg.arg1 = 2;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = DOWNLOAD_IMAGE;
                            msg.arg1 = 3;
                            mHandler.sendMessage(msg);
                        }
                    })
                    .onDenied(permissions -> {
                        Message msg = new Message();
                        msg.what = DOWNLOAD_IMAGE;
                        msg.arg1 = 0;
                        mHandler.sendMessage(msg);
                    })
                    .start();
        }
    }

    /**
     * 保存图片
     */
    private void saveBitmap(String base64, File savefile) {
        try {
            // A null bitmap returns before any file is created and before the gallery broadcast.
            Bitmap bitmap = base64ToBitMap(base64);
            if (bitmap == null) {
                return;
            }
            FileOutputStream out = new FileOutputStream(savefile);
            // PNG is lossless, so Android ignores the quality value of 90 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            LogUtils.i("saveBitmap", "已经保存");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Once the data decodes, the gallery is notified whether or not the write above succeeded.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(savefile);
        intent.setData(uri);
        getActivity().sendBroadcast(intent);// 通知图库更新，相册里就能找到保存的图片
    }

    //base64转bitmap
    public Bitmap base64ToBitMap(String base64) {
        Bitmap bmp = null;
        try {
            String split = base64.split(",")[1];
            byte[] bytes = Base64.decode(split, Base64.DEFAULT);
            bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Bridges the web view's long-press callback to the save and recognize popup.
     */
    private class MyonLongClickCallBack implements X5WebView.LongClickCallBack {
        @Override
        public void onLongClickCallBack(final String imgUrl) {
            showPop(imgUrl);//显示pop,然后识别二维码
        }
    }
}
