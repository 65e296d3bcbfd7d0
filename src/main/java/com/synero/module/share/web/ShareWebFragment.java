/*
 * Shows a web page in an X5 web view inside a fragment and connects the page to the app through
 * the view's JS bridge. onCreate reads the url and title options from the arguments, wires the
 * bridge, clients and long-press handler, and then loads the page. The bridge's image-share
 * callback is relayed to whatever ShareImgImp the host has set. The title's share button and the
 * long-press popup send routes through Dispatcher for sharing and QR recognition. Saving a pressed
 * image either decodes a data URL into a PNG or downloads the file, and mHandler turns each
 * outcome code into a toast.
 */
package com.synero.module.share.web;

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

import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.synero.module.framework.Interface.ShakeInterface;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.web.X5WebChromeClient;
import com.synero.module.framework.web.X5WebEventReceiver;
import com.synero.module.framework.web.X5WebView;
import com.synero.module.framework.web.X5WebViewClient;
import com.synero.module.library.base.BaseFragment;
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
import java.util.List;

import okhttp3.Call;

/**
 * X5内核Fragment浏览器，集成JS-Bridge。
 */
public class ShareWebFragment extends BaseFragment implements X5WebView.PalauWebInterface, ShakeInterface {

    protected X5WebView mWebView;
    protected String url;
    private X5WebChromeClient mWebChromeClient;
    protected X5WebViewClient mWebViewClient;
    private X5WebEventReceiver mReceiver;
    private CommonTitle commonTitle;
    private Activity mActivity;
    private FrameLayout mRootView;
    /**
     * Host listener for images shared by the page. It may be null, and the bridge callback checks
     * it on every call.
     */
    private ShareImgImp mShareImgImp;
    /**
     * Message "what" code for save results. arg1 carries the outcome: 0 failed, 1 saved, 2 already
     * present, 3 no mounted external storage.
     */
    private  final int DOWNLOAD_IMAGE = 0x01;

    /**
     * Stores only the url, so onCreate uses its defaults: title bar hidden, back arrow visible,
     * share button hidden, status-bar mode off.
     */
    public static ShareWebFragment newInstance(String url) {
        ShareWebFragment webFragment = new ShareWebFragment();
        Bundle data = new Bundle();
        data.putString("url", url);
        webFragment.setArguments(data);
        return webFragment;
    }

    /**
     * Adds the title text and whether the title bar and its back arrow are shown. The share button
     * and status-bar options keep their defaults.
     */
    public static ShareWebFragment newInstance(String url, String title, boolean showTitle, boolean showBack) {
        ShareWebFragment webFragment = new ShareWebFragment();
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("title", title);
        data.putBoolean("showTitle", showTitle);
        data.putBoolean("showBack", showBack);
        webFragment.setArguments(data);
        return webFragment;
    }

    /**
     * Full factory. Each value is read back in onCreate under the same key and with its own
     * default, so the keys here and there must match.
     */
    public static ShareWebFragment newInstance(
            String url, String title, boolean showTitle, boolean showBack, boolean showShareBtn, boolean useStatusBar) {
        ShareWebFragment webFragment = new ShareWebFragment();
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("title", title);
        data.putBoolean("showTitle", showTitle);
        data.putBoolean("showBack", showBack);
        data.putBoolean("showShareBtn", showShareBtn);
        data.putBoolean("useStatusBar", useStatusBar);
        webFragment.setArguments(data);
        return webFragment;
    }

    /**
     * Subclasses may return another layout, but it must still contain fl_fragment_web and pw_web,
     * because onCreate casts and uses both.
     */
    public int contentViewLayout() {
        return R.layout.fragment_web_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The top activity, which need not be the host returned by getActivity(), is used for the
        // clients, the clipboard and the toasts.
        mActivity = ActivityUtils.getTopActivity();
        setContentView(contentViewLayout());
        // commonTitle is assigned only in this branch. The title methods below check it for null,
        // because a fragment created without arguments has no title view.
        if (getArguments() != null) {
            url = getArguments().getString("url", "");
            boolean showTitle = getArguments().getBoolean("showTitle", false);
            boolean showBack = getArguments().getBoolean("showBack", true);
            boolean showShareBtn = getArguments().getBoolean("showShareBtn", false);
            boolean useStatusBar = getArguments().getBoolean("useStatusBar", false);
            commonTitle = setTitleView(getArguments().getString("title", ""));
            if (showTitle) {
                commonTitle.getLeftImage().setVisibility(showBack ? View.VISIBLE : View.GONE);
                // The share icon is set even when the button starts hidden, so a later
                // showShareBtn() call from the page can reveal it.
                commonTitle.setRight2Bg(R.drawable.web_share_image);
                commonTitle.setRight2Visibility(showShareBtn ? View.VISIBLE : View.GONE);
                commonTitle.show();
            } else {
                commonTitle.hidden();
            }
            commonTitle.useStatusBar(useStatusBar);
        }
        mRootView = (FrameLayout) getContentView().findViewById(R.id.fl_fragment_web);
        mWebView = (X5WebView) getContentView().findViewById(R.id.pw_web);
        mWebView.initJsBridge(getActivity());
        mWebView.getBridge().setFragment(this);
        // The callback reads mShareImgImp when the image arrives, not when it is registered. A
        // host can therefore call setShareImgImp after creation, as ShareWebActivity does, and
        // still receive the image.
        mWebView.getBridge().setShareImgImp(new ShareImgImp() {
            @Override
            public void shareImageComplete(String s) {
                if(null != mShareImgImp){
                    mShareImgImp.shareImageComplete(s);
                }
            }
        });

        // The cache is cleared each time the fragment is created, so the page is fetched again
        // rather than served from cache.
        mWebView.clearCache(true);
        // The client is built through the overridable initWebViewClient. showLoading and
        // hideLoading later delegate to this instance.
        mWebViewClient = initWebViewClient(mActivity);
        mWebView.setWebViewClient(mWebViewClient);
        mWebChromeClient = new X5WebChromeClient(mActivity);
        mWebView.setWebChromeClient(mWebChromeClient);
        // The long-press handler and both clients are in place before the first loadUrl, so the
        // first page already goes through them.
        initLongClickQr();
        loadUrl(url);
        //右上角分享按钮监听
        if(commonTitle != null){
            commonTitle.getRightButton2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                // Sharing does nothing while no page, or only about:blank, is loaded.
                if(mWebView.getUrl() != null && !mWebView.getUrl().equals("about:blank")){
                    try {
                        // The title and content are sent empty and only the current URL carries
                        // data. Encoding with a named charset can throw, and the catch below logs
                        // that.
                        Dispatcher.dispatch("behavior://share/?" +
                                "act=webshare" +
                                "&platform=all" +
                                "&title=" + URLEncoder.encode("", "UTF-8") +
                                "&ct=" + URLEncoder.encode("", "UTF-8") +
                                "&url=" + URLEncoder.encode(mWebView.getUrl().toString(), "UTF-8"), getActivity(),
                                new Dispatcher.OnBackListener() {
                                    @Override
                                    public void onBack(HashMap<String, Object> params, Context context) {
                                        // The share route reports its result in params: code "200"
                                        // means success, and platform names the option chosen.
                                        // Only refresh, copy link and open in browser act here;
                                        // any other value does nothing.
                                        if (params == null) {
                                            return;
                                        }
                                        String code = (String)params.get("code");
                                        String itemType = (String) params.get("platform");
                                        if (code != null && code.equals("200")) {
                                            if(itemType != null && itemType.equals("SHARE_MEDIA.REFRESH")) {
                                                mWebView.reload();
                                            } else if(itemType != null && itemType.equals("SHARE_MEDIA.COPY")){
                                                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                                cmb.setText(mWebView.getUrl());
                                                Toast.makeText(mActivity, "链接复制成功", Toast.LENGTH_SHORT).show();
                                            } else if(itemType != null && itemType.equals("SHARE_MEDIA.BROWSER")){
                                                Intent viewIntent = new Intent();
                                                viewIntent.setAction(Intent.ACTION_VIEW);
                                                viewIntent.setData(Uri.parse(mWebView.getUrl()));
                                                mActivity.startActivity(viewIntent);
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
    }

    /**
     * Hook for subclasses to supply their own client. The default client receives the top activity
     * captured in onCreate.
     */
    protected X5WebViewClient initWebViewClient(Activity mActivity) {
        return new X5WebViewClient(mActivity);
    }

    /**
     * A null or empty url loads nothing.
     */
    protected void loadUrl(String url) {
        if (!TextUtils.isEmpty(url))
            mWebView.loadUrl(url);
    }


    public void setShareImgImp(ShareImgImp shareImgImp){
        mShareImgImp = shareImgImp;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mWebView != null) {
                mWebView.onResume();
                mWebView.getBridge().videoResume();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 交给H5页面，让H5页面处理。
     */
    @Override
    public boolean onBackPressed() {
        // The page gets the first say through evaluateJavascript. Its answer arrives
        // asynchronously, so the super result is returned before the script has replied.
        evaluateJavascript();
        return super.onBackPressed();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are passed to the chrome client first, since it may have started the activity
        // that is returning.
        if (mWebChromeClient != null)
            mWebChromeClient.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }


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
    public void isShowTitle(int isShow) {

    }

    @Override
    public void showHeader() {
        if(commonTitle!= null) {
            commonTitle.show();
        }
    }

    @Override
    public void hideHeader() {
        if(commonTitle!= null) {
            commonTitle.hidden();
        }
    }

    /**
     * mWebViewClient is set in onCreate, so these bridge calls depend on onCreate having run.
     */
    @Override
    public void showLoading() {
        mWebViewClient.showLoading();
    }

    @Override
    public void hideLoading() {
        mWebViewClient.hideLoading();
    }

    @Override
    public void showShareBtn() {
        if(commonTitle!= null) {
            commonTitle.setRight2Visibility(View.VISIBLE);
        }
    }

    @Override
    public void hideShareBtn() {
        if(commonTitle!= null) {
            commonTitle.setRight2Visibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mWebView != null) {
                mWebView.onPause();
                mWebView.getBridge().videoPause();
            }
        } catch (Exception e) {
        }
    }

    /**
     * js 执行动作
     */
    public void evaluateJavascript() {
        // The check and the back action run on the UI thread, which web view calls require.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks the page whether it defines palauBackHander. The callback receives the
                // result as a string, so "true" means the function exists.
                mWebView.evaluateJavascript("javascript:typeof(palauBackHander) == 'function' ? true : false", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //value 如果是true的话
                        if ("true".equals(value)) {
                            // The page handles back itself. Otherwise history goes back one step,
                            // and when no history is left the host activity is finished.
                            mWebView.loadUrl("javascript:palauBackHander()");
                        } else {
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                            } else {
                                getActivity().finish();
                            }
                        }
                    }

                });
            }
        });
    }

    /***********************JS回调(开始)****************************/
    private ShakeListener shakeListener;

    /**
     * Each call replaces shakeListener. A shake invokes the page function registered under
     * callbackId through the bridge.
     */
    public void shake(final String callbackId) {
        shakeListener = new ShakeListener(getActivity());
        shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                mWebView.getBridge().callJavaScriptFunction(callbackId);
            }
        });
    }

    /**
     * Implements ShakeInterface by delegating to shake() with the same callback id.
     */
    @Override
    public void gotoShakeListener(final String callbackId) {
        shake(callbackId);
    }

    /***********************JS回调(结束)****************************/

    @Override
    public void onDestroy() {
        // Stops the shake listener if one was started; an exception is only logged.
        super.onDestroy();
        try {
            if (shakeListener != null) {
                shakeListener.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //webview 长按识别二维码

    private class MyonLongClickCallBack implements X5WebView.LongClickCallBack {

        @Override
        public void onLongClickCallBack(final String imgUrl) {
            // imgUrl is the pressed image's address and may be a data URL, which
            // saveImageToGallery handles separately.
            showPop(imgUrl);
        }
    }

    /**
     * The current long-press popup. A new one is created on each press, and the QR callback checks
     * whether it is still showing.
     */
    private PopupWindow mShowDialog;

    public void initLongClickQr() {
        mWebView.setLongClickCallBackListener(new MyonLongClickCallBack());
    }

    /**
     * Recognize row of the current popup. It starts hidden and appears only after QR decoding
     * succeeds.
     */
    private LinearLayout llShibie;

    private void showPop(final String imgUrl) {
        View complaintPop = LayoutInflater.from(getContext())
                .inflate(R.layout.web_longclick_show_pop, null);
        // -1 is MATCH_PARENT for both sizes, so the popup covers the screen and tapping its
        // background dismisses it. The final true makes it focusable.
        mShowDialog = new PopupWindow(complaintPop, -1, -1, true);
        mShowDialog.setOutsideTouchable(true);
        complaintPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        complaintPop.findViewById(R.id.ll_baocun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImageToGallery(imgUrl);
                mShowDialog.dismiss();
            }
        });
        llShibie = (LinearLayout) complaintPop.findViewById(R.id.ll_shibie);
        llShibie.setVisibility(View.GONE);//先隐藏

        complaintPop.findViewById(R.id.rl_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        mShowDialog.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);

        // Decoding starts only after the popup is shown, so the callback can check isShowing
        // before revealing the recognize row.
        decodeImage(imgUrl);
    }

    private void decodeImage(final String sUrl) {
        // The one-argument URLEncoder.encode uses the platform default encoding.
        Dispatcher.dispatch("native://qrcode/?act=recognition&imageurl=" + URLEncoder.encode(sUrl), getActivity(),
                new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> hashmap, Context context) {
                        // Code "1" means a QR code was found, and response holds its text. Any
                        // other code keeps the recognize row hidden.
                        String finishState = (String) hashmap.get("code");
                        final String result = (String) hashmap.get("response");
                        if ("1".equals(finishState)) {
                            if (mShowDialog != null && mShowDialog.isShowing()) {
                                llShibie.setVisibility(View.VISIBLE);
                            }
                            llShibie.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(result)
                                            && result != null) {
                                        // Web links are dispatched directly. Any other text is
                                        // shown through the qrcode showresult route.
                                        if (result.startsWith("http://")
                                                || result.startsWith("https://")) {
                                            Dispatcher.dispatch(result, getActivity());
                                        } else {
                                            Dispatcher.dispatch("native://qrcode/?act=showresult&text="
                                                    + URLEncoder.encode(result), getActivity());
                                        }
                                    }
                                    // The popup is dismissed after the click even when the result
                                    // text is empty.
                                    mShowDialog.dismiss();
                                }
                            });
                        } else {
                            if (mShowDialog != null && mShowDialog.isShowing()) {
                                llShibie.setVisibility(View.GONE);//解析失败隐藏该tab
                            }
                        }


                    }
                });
    }

    /**
     * 保存图片到本地
     */
    public void saveImageToGallery(final String iamgeUrl) {
        if (TextUtils.isEmpty(iamgeUrl)) {
            return;
        }
        // The name is everything after the last slash; for example, ".../img/a.png" gives "a.png".
        // With no slash, lastIndexOf returns -1, so the whole url is used.
        final String picName = iamgeUrl.substring(iamgeUrl.lastIndexOf("/") + 1, iamgeUrl.length());
        final String appDir = FileUtil.getDownloadFilePath(getContext());
        final String filePath = appDir + "/" + picName;
        // Storage permission is requested first and all saving happens in the granted callback. A
        // denial posts arg1 0, which shows the failure toast.
        AndPermission.with(getActivity())
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Data URLs are decoded locally into a timestamped PNG such as
                        // base64_<millis>.png in appDir. This branch posts nothing to mHandler, so
                        // no toast follows.
                        if (iamgeUrl.startsWith("data:image")) {
                            File appDirFile = new File(appDir);
                            if (!appDirFile.exists()) {
                                appDirFile.mkdirs();
                            }
                            String fileName = "base64_" + System.currentTimeMillis() + ".png";
                            File file = new File(appDirFile, fileName);
                            saveBitmap(iamgeUrl, file);
                        } else {
                            // Remote images need mounted external storage; without it, arg1 3 asks
                            // for an SD card.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                // A file with the same name in appDir is not fetched again; arg1 2
                                // reports that it already exists.
                                if (!new File(filePath).exists()) {
                                    // FileCallBack writes the download into appDir under picName.
                                    // Each outcome is posted to mHandler, which shows the toast.
                                    NetworkUtils.Download(iamgeUrl, new FileCallBack(appDir, picName) {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            Message message = new Message();
                                            message.what = DOWNLOAD_IMAGE;
                                            message.arg1 = 0;
                                            mHandler.sendMessage(message);
                                        }

                                        @Override
                                        public void onResponse(File response) {
                                            Message message = new Message();
                                            message.what = DOWNLOAD_IMAGE;
                                            message.arg1 = 1;
                                            mHandler.sendMessage(message);
                                            // After a successful download, the file is also added
                                            // to the album by its name.
                                            FileUtil.addToAlbum(getContext(), picName);
                                        }

                                        @Override
                                        public void inProgress(float progress) {
                                        }
                                    });
                                } else {
                                    Message message = new Message();
                                    message.what = DOWNLOAD_IMAGE;
                                    message.arg1 = 2;
                                    mHandler.sendMessage(message);
                                }
                            } else {
                                Message message = new Message();
                                message.what = DOWNLOAD_IMAGE;
                                message.arg1 = 3;
                                mHandler.sendMessage(message);
                            }
                        }
                    }
                })
                .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Message message = new Message();
                        message.what = DOWNLOAD_IMAGE;
                        message.arg1 = 0;
                        mHandler.sendMessage(message);
                    }
                }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and
     * every save outcome toast is shown there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DOWNLOAD_IMAGE:
                    switch (msg.arg1){
                        case 0 :
                            showToast("保存图片失败");
                            break;
                        case 1 :
                            // The toast text is built from the configured download directory plus
                            // "/download", not from the actual filePath.
                            showToast("已保存至" + AppCenter.INSTANCE.appConfig().getDownloadDir()+"/download目录下");
                            break;
                        case 2 :
                            showToast("图片已存在");
                            break;
                        case 3:
                            showToast("请插入SD卡");
                            break;
                        default: break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Decodes the data URL and writes it as a PNG. The quality value 90 has no effect for lossless
     * PNG. A null bitmap returns before anything is written or broadcast.
     */
    private void saveBitmap(String base64, File savefile) {
        FileOutputStream fos = null;
        try {
            Bitmap bmp = base64ToBitMap(base64);
            if (bmp == null) {
                return;
            }
            fos = new FileOutputStream(savefile);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            LogUtils.i("saveBitmap", "已经保存");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 保存图片后发送广播通知更新数据库
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(savefile);
        intent.setData(uri);
        getActivity().sendBroadcast(intent);
    }

    public Bitmap base64ToBitMap(String base64) {
        Bitmap bitmap = null;
        try {
            // Keeps the text after the first comma; for example, "data:image/png;base64,AAAA"
            // gives "AAAA". Input with no comma throws, the catch logs it, and null is returned.
            String base64Data = base64.split(",")[1];
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
