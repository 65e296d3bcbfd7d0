package com.synero.module.framework.web;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cc.shinichi.library.ImagePreview;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synero.module.framework.Interface.ShakeInterface;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.R;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.HttpUtils;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.StringEncrypt;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.MapNavigationUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.SPUtils;
import com.synero.module.framework.utils.StatImp;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.utils.cache.CacheManager;
import com.synero.module.framework.videoplayer.VideoPlayerInterface;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.AutoDismissDialog;
import com.synero.module.retrofit.util.RetrofitSignUtil;
import com.synero.module.share.ShareActionCallBack;
import com.synero.module.share.ShareV3BoardPopu;
import com.synero.module.share.bean.ShareV3Bean;
import com.synero.module.share.web.ShareImgImp;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 内嵌WebView与原生代码交互
 */
public class X5WebBridge {

    /**
     * Besides tagging log lines, refreshToken uses this string as the HTTP request tag, and checks
     * it together with TAG + "_retry" to tell whether a token refresh is already in flight.
     */
    private static final String TAG = "WebBridge";

    // 事件前缀
    public final static String ACTION_PREFIX = AppCenter.INSTANCE.packageName() + ".palauevent.";

    /**
     * nativeVersion returns this value as-is, so pages read the bridge version from here.
     */
    public final static String JSBridgeVersion = "1.4";

    // 绑定到WebView的Activity
    private Activity mActivity;
    /**
     * Optional second host. Once setFragment sets it, pageHost prefers it over the activity for
     * header, loading, title, share-button and shake calls. The webStat methods notify it in
     * addition to the activity, not instead of it.
     */
    private Fragment mFragment;
    // 绑定的WebView对象
    private X5WebView mWebView;

    /**
     * Supplied by the host. ShowSubWayDialog only posts a message to it, so the host's handler
     * decides what is shown and on which thread.
     */
    private Handler mHandler;
    //地铁提示框消息标识
    private int SHOW_SUBWAY_DIALOG = 1001;
    private boolean WIFI_TIP_DIALOG_SHOWED  = false;
    /**
     * Passed to AutoDismissDialog as its dismiss time when playVideoPlayerInterface warns that the
     * device is on mobile data.
     */
    private int AutoDismissTime = 3000;

    // 页面暂停/恢复时的回调
    private String viewPauseCallbackId;
    /**
     * Both callback ids are set by the page through viewPause and viewResume and kept until the
     * page replaces them. The host fires them through videoPause and videoResume with no payload,
     * and nothing is sent while an id is null or empty.
     */
    private String viewResumeCallbackId;

    // 广播接收器
    private X5WebEventReceiver mReceiver;
    // 事件映射集合
    private HashMap<String, String> mActions;
    // Intent Filter
    private IntentFilter mFilter;
    // 事件回调常量
    public static final String CALLBACK = "callback";




    /**
     * Nothing is registered here: the receiver and the filter start empty, and the receiver is
     * registered on the activity only when addEventListenerCallback adds a new action. Nearly
     * every bridge method calls mActivity.runOnUiThread, so the activity passed here is needed for
     * almost every call from the page.
     */
    public X5WebBridge(Activity activity, X5WebView webView, Handler mhandler) {
        mActivity = activity;

        mWebView = webView;
        mHandler = mhandler;
        mActions = new HashMap<String, String>();

        mReceiver = new X5WebEventReceiver(this);
        // This one filter collects every action that addEventListenerCallback adds. The same
        // receiver is registered again with it each time a new action is added.
        mFilter = new IntentFilter();
    }

    /**
     * Call this when the web view lives inside a fragment. Until it is called, pageHost falls back
     * to the activity.
     */
    public void setFragment(Fragment fragment){
        mFragment = fragment;
    }

    /**
     * The page's host screen: the fragment that shows the web view when one is set, else the
     * activity.
     */
    private Object pageHost() {
        // For example, with a fragment set, showHeader reaches only the fragment, even if the
        // activity also implements PalauWebInterface.
        return mFragment != null ? mFragment : mActivity;
    }

    /**
     * 将JS中的数据传递到Android native中
     * 显示地铁提示框
     *
     * @param data
     */
    @JavascriptInterface
    public void ShowSubWayDialog(String data) {
        // The message comes from the handler's pool. The page's JSON string is stored unparsed
        // under the key "subwayjson", and the handler has to read it from the message's data
        // bundle.
        Message subWayMessage = mHandler.obtainMessage();
        Bundle subBundle = new Bundle();
        subBundle.putString("subwayjson", data);
        subWayMessage.setData(subBundle);
        // The host's handler recognises the request by this what value, so the two must match.
        subWayMessage.what = SHOW_SUBWAY_DIALOG;
        mHandler.sendMessage(subWayMessage);
    }

    /**
     * 设置页面初始缩放
     *
     * @param data
     */
    @JavascriptInterface
    public void ZoomIn(final int data) {
        // bridge calls arrive on the page's JS thread; the web view takes calls on its own thread only
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.setInitialScale(data);
            }
        });
    }

    /**
     * 获取H5的log
     *
     * @param str
     */
    @JavascriptInterface
    public void log(String str) {
        // Page messages are logged at info level under the bridge's TAG, next to the native log
        // output.
        LogUtils.i(TAG, str);
    }

    /**
     * JS分享
     *
     * @param platform 如果为空，则是默认显示所有分享平台的
     * @param title    标题
     * @param ct       内容
     * @param url      链接
     * @param img      图片
     */
    @JavascriptInterface
    public void share(String platform, String title, String ct, String url,
                      String img, final String callback) {
        try {
            String dispatcherUrl = "behavior://share/?" +
                    "act=webshare&" +
                    "platform=" + URLEncoder.encode(platform == null ? "all" : platform, "UTF-8") +
                    "&title=" + URLEncoder.encode(title, "UTF-8") +
                    "&ct=" + URLEncoder.encode(ct, "UTF-8") +
                    "&url=" + URLEncoder.encode(url, "UTF-8") +
                    "&img=" + URLEncoder.encode(img, "UTF-8");
            // The dispatched share flow calls this listener when it ends. The response map carries
            // string entries "code" and "platform", and a null map ends the call with no reply.
            Dispatcher.dispatch(dispatcherUrl, mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> response, Context context) {
                    if (response == null) {
                        return;
                    }
                    String code = (String) response.get("code");
                    String platform = (String) response.get("platform");
                    // Only code "200" counts as success. Refresh, copy and browser choices are
                    // handled natively and send nothing to the page; any other successful platform
                    // replies "1", and any other code replies "0".
                    if (code != null && code.equals("200")) {
                        if (platform != null && platform.equals("SHARE_MEDIA.REFRESH")) {
                            mWebView.reload();
                        } else if (platform != null && platform.equals("SHARE_MEDIA.COPY")) {
                            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            // This copies the web view's current URL, not the url argument the
                            // page passed for sharing.
                            cm.setText(mWebView.getUrl());
                            Toast.makeText(mActivity, "链接复制成功", Toast.LENGTH_SHORT).show();
                        } else if (platform != null && platform.equals("SHARE_MEDIA.BROWSER")) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            // Opens the current page URL in whichever app handles ACTION_VIEW. If
                            // no app does, startActivity throws inside the listener.
                            Uri content_url = Uri.parse(mWebView.getUrl());
                            intent.setData(content_url);
                            mActivity.startActivity(intent);
                        } else {
                            callJavaScriptFunction(callback, "1");
                        }
                        // Runs after every successful share, including refresh, copy and browser,
                        // but only when the configured city id equals this literal. If the
                        // activity does not implement StatImp the cast throws, and the inner catch
                        // prints the exception.
                        if ("330109".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
                            try {
                                ((StatImp) mActivity).shareSucess(platform);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        callJavaScriptFunction(callback, "0");
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(X5WebView.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * JS分享
     *
     * @param platform 如果为空，则是默认显示所有分享平台的
     * @param title    标题
     * @param ct       内容
     * @param url      链接
     * @param img      图片
     * @param bigpic   大图 ，可为空
     */
    @JavascriptInterface
    public void share_v2(String platform, String title, String ct, String url, String img, String bigpic,
                         final String callback) {
        try {

            // Unlike share, the "all" default is applied to the variable before the URL is built.
            // An empty or null bigpic is sent as "&bigpic=" with no value, while title, ct, url
            // and img must still be non-null for encode.
            if (platform == null) {
                platform = "all";
            }
            String dispatcherUrl = "behavior://share/?" +
                    "act=websharev2&" +
                    "platform=" + URLEncoder.encode(platform, "UTF-8") +
                    "&title=" + URLEncoder.encode(title, "UTF-8") +
                    "&ct=" + URLEncoder.encode(ct, "UTF-8") +
                    "&url=" + URLEncoder.encode(url, "UTF-8") +
                    "&img=" + URLEncoder.encode(img, "UTF-8") +
                    "&bigpic=" + (!TextUtils.isEmpty(bigpic) ? URLEncoder.encode(bigpic, "UTF-8") : "");
            // Results are handled the same way as in share, without the city-specific statistics
            // step.
            Dispatcher.dispatch(dispatcherUrl, mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> response, Context context) {
                    if (response == null) {
                        return;
                    }
                    String code = (String) response.get("code");
                    String platform = (String) response.get("platform");
                    if (code != null && code.equals("200")) {
                        if (platform != null && platform.equals("SHARE_MEDIA.REFRESH")) {
                            mWebView.reload();
                        } else if (platform != null && platform.equals("SHARE_MEDIA.COPY")) {
                            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(mWebView.getUrl());
                            Toast.makeText(mActivity, "链接复制成功", Toast.LENGTH_SHORT).show();
                        } else if (platform != null && platform.equals("SHARE_MEDIA.BROWSER")) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(mWebView.getUrl());
                            intent.setData(content_url);
                            mActivity.startActivity(intent);
                        } else {
                            callJavaScriptFunction(callback, "1");
                        }
                    } else {
                        callJavaScriptFunction(callback, "0");
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(X5WebView.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Callback that getLocationDta uses to hand over a usable fix. A null fix, or one with
     * latitude below 0.01, never reaches it; getLocationDta sends "{}" to the page instead.
     */
    public interface Location {
        public void getBDLocation(BDLocation oldLoc);
    }

    /**
     * Shows the share board directly instead of going through Dispatcher. bigpic fills both of the
     * last two ShareV3Bean arguments.
     */
    @JavascriptInterface
    public void shareNewsSuxinwen(String platform, String title, String ct, String url, String img, String bigpic,
                                  final String callback) {
        ShareV3Bean mShareV3Bean = new ShareV3Bean(title, ct, url, img, bigpic, bigpic);
        // The popup is built and shown on the UI thread, and tapping outside it closes it.
        mActivity.runOnUiThread(() -> new XPopup.Builder(mActivity)
                .dismissOnTouchOutside(true)
                .asCustom(new ShareV3BoardPopu(mActivity, mShareV3Bean, new ShareActionCallBack() {
                    @Override
                    public void shareAction(int position, int platform, HashMap<String, String> shareResult) {
                        // position selects the action: 1 reloads, 2 copies the current URL, 3
                        // opens it in a browser, and 4 is a share whose result map is checked. Any
                        // other position does nothing.
                        switch (position) {
                            case 1: //刷新
                                mWebView.reload();
                                break;
                            case 2://复制
                                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(mWebView.getUrl());
                                Toast.makeText(mActivity, "链接复制成功", Toast.LENGTH_SHORT).show();
                                break;
                            case 3://浏览器打开
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(mWebView.getUrl());
                                intent.setData(content_url);
                                mActivity.startActivity(intent);
                                break;
                            case 4://分享
                                // Only a share reported with code "200" answers the page, with
                                // JSON such as {"code":"1","platform":"..."}. A failed share sends
                                // nothing. shareResult must contain "platform", or toString
                                // throws.
                                if ("200".equals(shareResult.get("code"))) {
                                    HashMap<String, Object> data = new HashMap<>();
                                    data.put("code", "1");
                                    data.put("platform", shareResult.get("platform").toString());
                                    callJavaScriptFunction(callback, GsonUtils.toJson(data));
                                }
                                break;
                        }
                    }
                })).show());
    }

    /**
     * 报料
     * @param detail
     * @param callback
     */
    @JavascriptInterface
    public void share_v1(String detail, final String callback) {
        try {
            String dispatcherUrl = "native://sharereport/?" +
                    "act=index&" +
                    "detail=" + URLEncoder.encode(detail, "UTF-8");
            Dispatcher.dispatch(dispatcherUrl, mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> response, Context context) {
                    if (response == null) {
                        return;
                    }
                    String mResponse = (String) response.get("response");
                    callJavaScriptFunction(callback, mResponse);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void share_v3(String sharejson, final String callback) {

    }


    /**
     * 支付
     *
     * @param platform 如果为空，则是默认显示所有支付的
     * @param orderNo  订单号
     * @param uid      用户id
     */
    @JavascriptInterface
    public void pay(String platform, String orderNo, String uid, final String callback) {
        // A null platform becomes "all", while orderNo and uid must be non-null for encoding. The
        // route's "response" value goes to the page unchanged, and callJavaScriptFunction drops
        // the reply if that value is null.
        try {
            String dispatcherUrl = "behavior://pay/?" +
                    "act=index&" +
                    "platform=" + URLEncoder.encode(platform == null ? "all" : platform, "UTF-8") +
                    "&no=" + URLEncoder.encode(orderNo, "UTF-8") +
                    "&uid=" + URLEncoder.encode(uid, "UTF-8");
            Dispatcher.dispatch(dispatcherUrl, mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> response, Context context) {
                    if (response == null) {
                        return;
                    }
                    String mResponse = (String) response.get("response");
                    callJavaScriptFunction(callback, mResponse);
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 支付
     *
     * @param orderNo 订单号
     */
    @JavascriptInterface
    public void pay(String orderNo, final String callback) {
        // Only the order number goes into the pay query here, with no platform or uid parameter.
        try {
            String dispatcherUrl = "behavior://pay/?" +
                    "act=index&" +
                    "no=" + URLEncoder.encode(orderNo, "UTF-8");
            Dispatcher.dispatch(dispatcherUrl, mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> response, Context context) {
                    if (response == null) {
                        return;
                    }
                    String mResponse = (String) response.get("response");
                    callJavaScriptFunction(callback, mResponse);
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 返回
     */
    @JavascriptInterface
    public void pop() {
        // Finishes the host activity on the UI thread. This closes the whole activity even when
        // the page sits inside a fragment.
        if (mActivity == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }

    /**
     * 返回
     */
    @JavascriptInterface
    public void dismiss() {
        // Same effect as pop: both finish the activity.
        if (mActivity == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }

    /**
     * 派发请求
     *
     * @param url 地址
     */
    @JavascriptInterface
    public void dispatch(String url) {
        // Fire-and-forget: the route runs and the page gets no result.
        Dispatcher.dispatch(url, mActivity);
    }

    /**
     * 派发请求
     *
     * @param url     地址
     * @param callbackId 回调
     */
    @JavascriptInterface
    public void dispatch(String url, final String callbackId) {
        // Replies with the route's "response" entry. A null response map, or a null entry,
        // produces no reply.
        Dispatcher.dispatch(url, mActivity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> response, Context context) {
                if (response == null) {
                    return;
                }
                String mResponse = (String) response.get("response");
                callJavaScriptFunction(callbackId, mResponse);
            }
        });
    }

    /**
     * 派发请求
     *
     * @param url 地址
     * @param callback 回调
     */
    @JavascriptInterface
    public void dispatchWithCallback(String url, final String callback) {
        // Behaves exactly like dispatch(url, callbackId).
        Dispatcher.dispatch(url, mActivity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> response, Context context) {
                if (response == null) {
                    return;
                }
                String mResponse = (String) response.get("response");
                callJavaScriptFunction(callback, mResponse);
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @return The UserInfo JSON object.
     */
    @JavascriptInterface
    public String getUserInfo() {
        // Always returns parseable JSON: a null, empty or literal "null" serialization is replaced
        // with "{}".
        String result = JSONUtils.toJson(UserUtils.INSTANCE.getUserInfo());
        if (result == null || result.isEmpty() || result.equalsIgnoreCase("null")) {
            result = "{}";
        }
        return result;
    }

    /**
     * 获取用户access token
     *
     * @return access token of current user
     */
    @JavascriptInterface
    public String access_token() {
        // Uses the same fallback as getUserInfo, so with no stored token the page receives the
        // text "{}" rather than an empty string.
        String result = AppCenter.INSTANCE.appConfig().getAccessToken();
        if (result == null || result.isEmpty() || result.equalsIgnoreCase("null")) {
            result = "{}";
        }
        return result;
    }

    /**
     * 获取设备信息
     *
     * @return The DeviceInfo JSON object.
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        // Same "{}" fallback as getUserInfo.
        String result = JSONUtils.toJson(DeviceUtils.deviceInfo());
        if (result == null || result.isEmpty() || result.equalsIgnoreCase("null")) {
            result = "{}";
        }
        return result;
    }

    /**
     * 登录
     */
    @JavascriptInterface
    public void login(final String callback) {
        // Opens the login route. The page learns the outcome from the route's "response" value.
        Dispatcher.dispatch("behavior://login", mActivity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> response, Context context) {
                if (response == null) {
                    return;
                }
                String mResponse = (String) response.get("response");
                callJavaScriptFunction(callback, mResponse);
            }
        });
    }

    /**
     * 注销
     */
    @JavascriptInterface
    public void logout(final String callback) {
        // Mirrors login on the logout route.
        Dispatcher.dispatch("behavior://logout", mActivity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> response, Context context) {
                if (response == null) {
                    return;
                }
                String mResponse = (String) response.get("response");
                callJavaScriptFunction(callback, mResponse);
            }
        });
    }

    /**
     * 拨打电话
     */
    @JavascriptInterface
    public void dial(final String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed and the user still places the call. A null number is ignored, and a failure such
        // as a missing dialer is caught and printed.
        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (phoneNumber == null) return;
                try {
                    String uri = "tel:" + phoneNumber;
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 打开浏览器
     */
    @JavascriptInterface
    public void openBrowser(final String url) {
        // The page's URL is passed to ACTION_VIEW as given. Failures, such as no app able to
        // handle it, are printed and not reported to the page.
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取当前位置信息，以JSON回调给H5
     */
    @JavascriptInterface
    public void requestLocation(final String callback) {
        // The location request starts from the UI thread. The callback id is also passed on so
        // that getLocationDta can reply "{}" itself when there is no fix or permission is denied.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getLocationDta(new Location() {
                    @Override
                    public void getBDLocation(BDLocation location) {
                        try {
                            // Builds the JSON by hand. Coordinates equal to Double.MIN_VALUE
                            // become 0.0, and missing text fields become empty strings. For
                            // example, a fix at 30.25, 120.16 with no street gives
                            // {"latitude":30.25, "longitude":120.16, ..., "street":"", ...}.
                            StringBuffer s = new StringBuffer(1024);

                            s.append("{");
                            s.append("\"latitude\":").append((location.getLatitude() == Double.MIN_VALUE) ? 0.000000 : location.getLatitude());
                            s.append(", \"longitude\":").append((location.getLongitude() == Double.MIN_VALUE) ? 0.000000 : location.getLongitude());
                            s.append(", \"address\":\"").append((location.getAddrStr() != null) ? location.getAddrStr() : "").append("\"");
                            s.append(", \"country\":\"").append((location.getCountry() != null) ? location.getCountry() : "").append("\"");
                            s.append(", \"province\":\"").append((location.getProvince() != null) ? location.getProvince() : "").append("\"");
                            s.append(", \"city\":\"").append((location.getCity() != null) ? location.getCity() : "").append("\"");
                            s.append(", \"district\":\"").append((location.getDistrict() != null) ? location.getDistrict() : "").append("\"");
                            s.append(", \"street\":\"").append((location.getStreet() != null) ? location.getStreet() : "").append("\"");
                            s.append(", \"streetNumber\":\"").append((location.getStreetNumber() != null) ? location.getStreetNumber() : "").append("\"");
                            s.append("}");

                            callJavaScriptFunction(callback, s.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, callback);
            }
        });
    }

    /**
     * location
     *
     * @param bdLocation
     * @param callback
     */
    public void getLocationDta(final Location bdLocation, final String callback) {

        // A one-element array, so the anonymous listeners can clear the reference once a fix
        // arrives. It is always null at this point, so every call builds and configures a new
        // client.
        final LocationClient[] mLocationClient = {null};

        // If both fine and coarse location are already granted, the client starts at once.
        // Otherwise the permissions are requested, and the same setup runs in onGranted.
        if (PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")) {
            if (mLocationClient[0] == null) {
                // The client is built on the top activity, not on mActivity. The options ask for
                // GPS, gcj02 coordinates and address details, which requestLocation reads back as
                // address, city, street and so on.
                mLocationClient[0] = new LocationClient(ActivityUtils.getTopActivity());
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                option.setCoorType("gcj02");
                option.setIsNeedAddress(true);
                option.setIsNeedLocationDescribe(true);
                option.setIgnoreKillProcess(true);
                option.SetIgnoreCacheException(true);
                mLocationClient[0].setLocOption(option);
            }

            mLocationClient[0].registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // The listener unregisters itself and stops the client on the first fix, so
                    // each request yields at most one reply. A null fix, or a latitude below 0.01
                    // such as 0.0 or Double.MIN_VALUE, replies "{}" and never reaches the Location
                    // callback.
                    mLocationClient[0].unRegisterLocationListener(this);
                    mLocationClient[0].stop();
                    mLocationClient[0] = null;
                    if (location == null || location.getLatitude() < 0.01) {
                        callJavaScriptFunction(callback, "{}");
                        return;
                    }
                    bdLocation.getBDLocation(location);
                }
            });
            // The client starts only after the listener is registered, so the first fix has a
            // listener waiting for it.
            mLocationClient[0].start();
        } else {
            // PermissionUtils shows the system request. The result arrives in FullCallback, which
            // either repeats the setup or reports the denial.
            PermissionUtils.permissionGroup("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            // Same client setup and one-shot listener as in the branch where
                            // permission is already granted.
                            if (mLocationClient[0] == null) {
                                mLocationClient[0] = new LocationClient(ActivityUtils.getTopActivity());
                                LocationClientOption option = new LocationClientOption();
                                option.setOpenGps(true);
                                option.setCoorType("gcj02");
                                option.setIsNeedAddress(true);
                                option.setIsNeedLocationDescribe(true);
                                option.setIgnoreKillProcess(true);
                                option.SetIgnoreCacheException(true);
                                mLocationClient[0].setLocOption(option);
                            }

                            mLocationClient[0].registerLocationListener(new BDAbstractLocationListener() {
                                @Override
                                public void onReceiveLocation(BDLocation location) {
                                    mLocationClient[0].unRegisterLocationListener(this);
                                    mLocationClient[0].stop();
                                    mLocationClient[0] = null;
                                    if (location == null || location.getLatitude() < 0.01) {
                                        callJavaScriptFunction(callback, "{}");
                                        return;
                                    }
                                    bdLocation.getBDLocation(location);
                                }
                            });
                            mLocationClient[0].start();
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            // A denial, temporary or permanent, shows a toast and replies "{}", so
                            // the page's callback still fires.
                            Toast.makeText(ActivityUtils.getTopActivity(),"请先开启定位权限",Toast.LENGTH_SHORT).show();
                            callJavaScriptFunction(callback, "{}");
                        }
                    }).request();
        }
    }

    /**
     * 获取磁盘上保存的对象。
     *
     * @param key-Key
     * @return Object-值
     */
    @JavascriptInterface
    public String valueForKey(String key) {
        // The cached object is cast to String. A non-string value stored under the same key by
        // native code throws ClassCastException back into the bridge call.
        return (String) CacheManager.instance().getObject(key);
    }

    /**
     * 对象持久化。
     *
     * @param value-
     * @param key-Key
     */
    @JavascriptInterface
    public void setValueForKey(String value, String key) {
        // Note the argument order: the page passes the value first and the key second, the reverse
        // of CacheManager.put.
        CacheManager.instance().put(key, value);
    }

    /**
     * 删除指定键的值
     *
     * @param key-Key
     */
    @JavascriptInterface
    public void removeValueForKey(String key) {
        // Removes the entry from the same CacheManager store that valueForKey and setValueForKey
        // use.
        CacheManager.instance().remove(key);
    }

    /**
     * 获取磁盘上保存的配置数据。
     *
     * @param key-Key
     * @return Object-值
     */
    @JavascriptInterface
    public String preferencesForKey(String key) {
        // Returns "" for a missing key. The cast fails if a non-string preference is stored under
        // that key, for example the Integer that setFontSize writes to "text_sizes".
        return (String) SPUtils.get(key, "");
    }

    /**
     * 设置配置数据的持久化缓存
     *
     * @param value-
     * @param key-Key
     */
    @JavascriptInterface
    public void setPreferencesForKey(String value, String key) {
        // Value-then-key order again. The value is stored as a String, so if the page writes
        // "text_sizes" here, the Integer cast in getFontSize fails afterwards.
        SPUtils.put(key, value);
    }

    /**
     * 删除指定配置数据
     *
     * @param key-Key
     */
    @JavascriptInterface
    public void removePreferencesForKey(String key) {
        // Deletes from the same SPUtils store that getFontSize and setFontSize use.
        SPUtils.remove(key);
    }

    /**
     * 添加在环境中获取消息时的监听。
     * [监听者会注册在应用范围中]
     *
     * @param name        监听事件名称
     * @param callbackId 事件回调方法名
     */
    @JavascriptInterface
    public void addEventListenerCallback(String name, String callbackId) {

        // For example, the name "login" becomes ACTION_PREFIX + "login". The first listener for a
        // key adds the action to the shared filter and registers the receiver again with the
        // enlarged filter. A repeated name only replaces the callback id, so each event name keeps
        // exactly one page callback.
        String key = ACTION_PREFIX + name;
        if (!mActions.containsKey(key)) {
            mFilter.addAction(key);
            mActivity.registerReceiver(mReceiver, mFilter);
        }
        mActions.put(key, callbackId);
    }

    /**
     * 删除应用范围监听事件监听。
     *
     * @param name-事件名称
     */
    @JavascriptInterface
    public void removeEventListener(String name) {
        // Only the name-to-callback mapping is removed; the action stays in mFilter and the
        // receiver stays registered. With the key gone, sendEvent no longer broadcasts that name.
        String key = ACTION_PREFIX + name;
        if (mActions.containsKey(key)) {
            mActions.remove(key);
        }
    }

    /**
     * 广播应用范围监听事件。
     * [监听者会注册在应用范围中]
     *
     * @param name-事件名称
     */
    @JavascriptInterface
    public void sendEvent(String name) {
        // Broadcasts only names that have a listener in this bridge, with the stored callback id
        // in the "callback" extra. Names without a listener are dropped and the page is not told.
        String key = ACTION_PREFIX + name;
        if (mActions.containsKey(key)) {
            String callback = mActions.get(key);
            Intent intent = new Intent(key);
            intent.putExtra(CALLBACK, callback);
            mActivity.sendBroadcast(intent);
        }
    }

    /**
     * 发送广播。
     *
     * @param name: 广播action
     * @param data: 广播携带的数据，JSON格式
     */
    @JavascriptInterface
    public void sendBroadcastReceiverEvent(String name, String data) {
        // Unlike sendEvent, name is used as the action exactly as given, with no prefix and no
        // listener check. data must be a JSON object, and each entry becomes an extra cast to
        // Serializable. If parsing or adding extras throws, the error is logged and nothing is
        // broadcast.
        try {
            Intent intent = new Intent(name);
            intent.setAction(name);
            if (!TextUtils.isEmpty(data)) {
                HashMap<String, Object> dataT = new HashMap<>();
                dataT.putAll(JSONUtils.<HashMap>fromJson(data, HashMap.class));
                if (dataT.size() > 0) {
                    for (String key : dataT.keySet()) {
                        intent.putExtra(key, (Serializable) dataT.get(key));
                    }
                }
            }
            mActivity.sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 播放视频
     *
     * @param url: 视频url
     */
    @JavascriptInterface
    public void playVideo(String url) {
        // playVideo and playLive make the same call: no parameters, not forced to full screen.
        playVideoPlayerInterface(url, null, false);
    }

    @JavascriptInterface
    public void playLive(String url) {
        playVideoPlayerInterface(url, null, false);
    }

    /**
     * 播放视频
     *
     * @param url:      视频url
     * @param fullsceen: 是否全屏
     */
    @JavascriptInterface
    public void playVideoStyle(String url, boolean fullsceen) {
        // playVideoStyle and playLiveStyle differ from the plain variants only in passing
        // fullsceen through as crossScreen.
        playVideoPlayerInterface(url, null, fullsceen);
    }

    @JavascriptInterface
    public void playLiveStyle(String url, boolean fullsceen) {
        playVideoPlayerInterface(url, null, fullsceen);
    }

    /**
     * 播放视频
     *
     * @param url:        视频url
     * @param paramsJsonString: JSON格式
     */
    @JavascriptInterface
    public void playVideoWithParams(String url, String paramsJsonString) {
        // The JSON string is parsed into a parameter map later, inside playVideoPlayerInterface.
        playVideoPlayerInterface(url, paramsJsonString, false);
    }

    /**
     * Plays only when the activity implements VideoPlayerInterface and a network is connected. An
     * activity without the interface and a missing network both show the same tips_not_network
     * toast.
     */
    public void playVideoPlayerInterface(final String url, final String paramsJsonString, final boolean crossScreen) {
        if (mActivity == null) return;
        if (mActivity instanceof VideoPlayerInterface) {
            if(NetworkUtils.isNetworkConnected()) {//检测网络
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starts as an empty map. Malformed params JSON is ignored, and the video
                        // plays with no extra parameters.
                        Map<String, Object> params = new HashMap<>();
                        if (!TextUtils.isEmpty(paramsJsonString)) {
                            try {
                                params = JSONUtils.fromJson(paramsJsonString, new TypeToken<HashMap<String, Object>>() {
                                }.getType());
                            } catch (Exception e) {
                            }
                        }
                        // On mobile data, the first play only shows the warning dialog, clears the
                        // stored needPlayerNoWifi_tip flag and returns. The flag is persisted, so
                        // later plays go straight to playVideo. For example, the first tap on
                        // cellular shows the dialog only, and the second tap plays.
                        if (NetworkUtils.isMobileConnected() && PreferenceUtil.getBoolean(mActivity, "needPlayerNoWifi_tip", true)) {  //如果是移动网络 弹框提示 再次点才播放
                            new AutoDismissDialog(mActivity, AutoDismissTime,
                                    mActivity.getResources().getString(R.string.tips_not_wifi_aotu)).show();
                            PreferenceUtil.putBoolean(mActivity, "needPlayerNoWifi_tip", false);
                            return;
                        }else {
                            ((VideoPlayerInterface) mActivity).playVideo(url, params, crossScreen);
                        }
                    }
                });
            }else{
                Toast.makeText(mActivity, R.string.tips_not_network,Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(mActivity, R.string.tips_not_network,Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 关闭视频
     */
    @JavascriptInterface
    public void closeVideo() {
        // Does nothing when the activity has no video player.
        if (mActivity == null) return;//需要VideoPlayerInterface
        if (mActivity instanceof VideoPlayerInterface) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((VideoPlayerInterface) mActivity).closeVideo();
                }
            });
        }
    }
    /**
     * 图片查看器
     * [Js调用Android原生图片查看器]
     *
     * @param urls：           图片url，以逗号分隔
     * @param currentIndex: 当前下标
     */
    @JavascriptInterface
    public void viewImages(String urls, int currentIndex) {
        // Moves to the UI thread through ThreadUtils rather than mActivity. urls is split on bare
        // commas with no trimming, so "a.jpg, b.jpg" keeps a leading space in the second entry.
        // currentIndex is passed through unchanged, and a null urls string throws inside the try
        // and is only logged.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] urlsArr = urls.split(",");
                    ImagePreview.getInstance()
                            .setContext(mActivity)
                            // 指定要显示的图片；
                            .setIndex(currentIndex)
                            .setImageList(Arrays.asList(urlsArr))
                            .setLoadStrategy(ImagePreview.LoadStrategy.Default)
                            // 保存的文件夹名称
                            .setFolderName("download")
                            .setEnableClickClose(false)
                            .setEnableDragCloseIgnoreScale(false)
                            .setShowCloseButton(true)
                            .setCloseIconResId(R.drawable.ic_action_close)
                            .setDownIconResId(R.drawable.icon_download_new)
                            .setIndicatorShapeResId(R.drawable.shape_indicator_bg)
                            // 加载失败的占位图
                            .setErrorPlaceHolder(R.drawable.load_failed)
                            .start();
                } catch (Exception e) {
                    LogUtils.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * 显示页面导航栏
     */
    @JavascriptInterface
    public void showHeader() {
        // Forwarded to pageHost only when it implements X5WebView.PalauWebInterface; otherwise the
        // call is ignored. hideHeader, showLoading, hideLoading, isShowShareBtn and isShowTitle
        // follow the same pattern.
        if (mActivity == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pageHost() instanceof X5WebView.PalauWebInterface) {
                    ((X5WebView.PalauWebInterface) pageHost()).showHeader();
                }
            }
        });
    }

    /**
     * 隐藏页面导航栏
     */
    @JavascriptInterface
    public void hideHeader() {
        // Same pageHost forwarding as showHeader.
        if (mActivity == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pageHost() instanceof X5WebView.PalauWebInterface) {
                    ((X5WebView.PalauWebInterface) pageHost()).hideHeader();
                }
            }
        });
    }

    /**
     * 显示页面loading
     */
    @JavascriptInterface
    public void showLoading() {
        // Same pageHost forwarding as showHeader.
        if (mActivity == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pageHost() instanceof X5WebView.PalauWebInterface) {
                    ((X5WebView.PalauWebInterface) pageHost()).showLoading();
                }
            }
        });
    }

    /**
     * 隐藏页面loading
     */
    @JavascriptInterface
    public void hideLoading() {
        // Same pageHost forwarding as showHeader.
        if (mActivity == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pageHost() instanceof X5WebView.PalauWebInterface) {
                    ((X5WebView.PalauWebInterface) pageHost()).hideLoading();
                }
            }
        });
    }

    /**
     * 页面缩放
     */
    @JavascriptInterface
    public void enableZoom(final String callback) {
        // The web view gets the callback id and handles the zoom request and any reply itself.
        if (mActivity == null || mWebView == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null && mWebView instanceof X5WebView) {
                    mWebView.enableZoom(callback);
                }
            }
        });
    }

    @JavascriptInterface
    public void statPageStart(String name) {
        if (mActivity == null) {}
    }

    @JavascriptInterface
    public void statPageEnd(String name) {
        if (mActivity == null) {}
    }

    @JavascriptInterface
    public void staEvent(String eventId, String eventLabel) {
        if (mActivity == null) {}
    }

    /**
     * 获取字体大小设置
     */
    @JavascriptInterface
    public int getFontSize() {
        // Returns 0 when no size has been saved. The stored value must be an Integer, as
        // setFontSize writes it.
        return (Integer) SPUtils.get("text_sizes", 0);
    }

    /**
     * 保存字体大小设置
     */
    @JavascriptInterface
    public void setFontSize(int size) {
        // Stored under the same "text_sizes" key that getFontSize reads.
        SPUtils.put("text_sizes", size);
    }

    @JavascriptInterface
    public void getFont(String font, String callbackId) {
    }


    /**
     * 在微信中打开网页
     *
     * @param url 网页地址
     */
    @JavascriptInterface
    public void openWXWithUrl(final String url) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new API instance is created with the configured app id on each call. If the
                // target app is not installed, the request is dropped and the page is not told;
                // otherwise an OpenWebview request asks that app to open url.
                IWXAPI api = WXAPIFactory.createWXAPI(PalauApplication.getContext(), AppCenter.INSTANCE.appConfig().getWXAppId());
                if (!api.isWXAppInstalled()) {
                    return;
                }
                OpenWebview.Req req = new OpenWebview.Req();
                req.url = url;
                api.sendReq(req);
            }
        });
    }


    @JavascriptInterface
    public void subscribeToLocationUpdates() {
    }


    /**
     * 地图导航
     */
    @JavascriptInterface
    public void mapProvider( int coordType,  String lng,  String lat,  String address) {
        // coordType, lng, lat and address go unchanged to MapNavigationUtils on the UI thread,
        // longitude before latitude.
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(() -> {
            MapNavigationUtils.mapNavigation(mActivity,coordType,lng,lat,address);
        });
    }


    /**
     * Not exposed to script: the host calls this when the page should pause, and it fires the
     * page's registered pause callback with no payload.
     */
    public void videoPause() {
        if (!TextUtils.isEmpty(viewPauseCallbackId)){
            callJavaScriptFunction(viewPauseCallbackId);
        }
    }

    @JavascriptInterface
    public void viewPause(final String callback) {
        Log.e("viewPause","viewPause"+callback);
        // Only the latest id is kept; a later viewPause call replaces it.
        viewPauseCallbackId = callback;
    }


    @JavascriptInterface
    public void viewResume(final String callback) {
        // Like viewPause, only the latest resume callback id is kept.
        viewResumeCallbackId = callback;
    }

    /**
     * Host-side counterpart of videoPause for the resume callback.
     */
    public void videoResume() {
        if (!TextUtils.isEmpty(viewResumeCallbackId)){
            callJavaScriptFunction(viewResumeCallbackId);
        }
    }


    /**
     * Replies are delivered by loading a javascript: URL that calls
     * PalauAPI._handleMessageFromObjC(callbackId, payload), so the page must define that function.
     * A null callback, a null response or no web view drops the reply silently. For example,
     * callback "cb1" with response it's becomes
     * javascript:PalauAPI._handleMessageFromObjC('cb1','it\'s').
     */
    public void callJavaScriptFunction(final String callback, final String response){
        if (callback==null || response==null || mWebView==null) return;
        // loadUrl is called on the UI thread. Callers reach this method from bridge, network and
        // SDK callback threads.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:PalauAPI._handleMessageFromObjC('" + jsQuote(callback) + "'," + "'" + jsQuote(response) + "')");
            }
        });
    }

    /**
     * Escapes text for a single-quoted JavaScript literal inside a javascript: URL. Backslashes
     * are escaped first so that later escapes are not doubled. % becomes \x25 so percent-decoding
     * of the URL cannot turn it into another character. For example, a'b%20 becomes a\'b\x2520.
     */
    private static String jsQuote(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Variant without a payload, used for the pause and resume callbacks: the page function
     * receives only the callback id.
     */
    public void callJavaScriptFunction(final String callback){
        if (callback==null || mWebView==null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:PalauAPI._handleMessageFromObjC('" + jsQuote(callback) + "')");
            }
        });
    }

    /**
     * 获取事件映射集合
     *
     * @return 事件映射的集合
     */
    public HashMap<String, String> getActions() {
        // Returns the live map, not a copy. Changes made through it decide which events sendEvent
        // broadcasts.
        return mActions;
    }

    /**
     * 获取正在绑定到WebView的Activity
     *
     * @return 绑定到WebView的Activity
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 获取正在绑定的WebView
     *
     * @return 绑定的WebView
     */
    public X5WebView getWebView() {
        return mWebView;
    }

    /**
     * 获取广播接收器
     *
     * @return 广播接收器
     */
    public X5WebEventReceiver getReceiver() {
        return mReceiver;
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the comparison, so a target
     * passes only if it is the base directory or lies below it. The appended separator stops base
     * /x/dl from matching /x/dl2. An IOException counts as outside, and folderPath "../y" fails
     * because it resolves to /x/y.
     */
    private static boolean isWithinDir(String baseDir, File target) {
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void fileDownload(String folderPath, String fileName, String uri, final String callback) {
        // The root is external storage plus the configured download directory. folderPath and
        // fileName come from the page and are checked with isWithinDir before any network call;
        // with a null fileName only the folder is checked.
        String baseDir = Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir();
        String downloadDir = baseDir + "/" + folderPath;
        File target = fileName == null ? new File(downloadDir) : new File(downloadDir, fileName);
        if (!isWithinDir(baseDir, target)) {
            callJavaScriptFunction(callback, "0");
            return;
        }
        // FileCallBack writes the file into downloadDir under fileName. The page hears "1" on
        // success and "0" on a failed download or on a rejected path, and progress is not
        // reported.
        NetworkUtils.Download(uri, new FileCallBack(downloadDir, fileName) {
            /**
             * 下载文件失败
             */
            @Override
            public void onError(Call arg0, Exception arg1) {
                callJavaScriptFunction(callback, "0");
            }

            @Override
            public void inProgress(float progress) {
            }

            /**
             * 下载文件成功
             */
            @Override
            public void onResponse(File file) {
                callJavaScriptFunction(callback, "1");
            }
        });
    }

    @JavascriptInterface
    public boolean fileDelete(String folderPath, String fileName) {
        // fileName may list several names separated by commas or semicolons, such as
        // "a.pdf;b.pdf". Names are handled in order, and the method returns false at the first one
        // that is outside the root or is not an existing file, leaving earlier deletions in place.
        // It returns true only when every listed file was found and passed to delete.
        String[] fileNames = fileName.split(",|;");
        for (String filename : fileNames) {
            String baseDir = Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir();
            String downloadDir = baseDir + "/" + folderPath;
            File file = new File(downloadDir + "/" + filename);
            if (!isWithinDir(baseDir, file)) {
                return false;
            }
            if (file.isFile() && file.exists()) {
                file.delete();
            } else {
                return false;
            }
        }
        return true;
    }

    @JavascriptInterface
    public String fileList(String folderPath) {
        // Returns a JSON list of the plain file names directly inside the folder, leaving out
        // subdirectories. A folder that is outside the root, missing or unreadable gives an empty
        // list.
        String baseDir = Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir();
        String downloadDir = baseDir + "/" + folderPath;
        File rootDir = new File(downloadDir);

        List<String> fileList = new ArrayList<String>();
        File[] files = isWithinDir(baseDir, rootDir) ? rootDir.listFiles() : null;
        // 目录不存在时返回空列表
        if (files != null) {
            for (File fileOrDirectory : files) {
                if (fileOrDirectory.isFile()) {
                    fileList.add(fileOrDirectory.getName());
                }
            }
        }
        return JSONUtils.toJson(fileList);
    }

    @JavascriptInterface
    public void refreshToken(final String callback) {
        // While a request tagged TAG or TAG + "_retry" is running, the call returns at once and
        // sends no reply, so overlapping refreshes do not start a second request.
        if (HttpUtils.getInstance().isRunningTag(TAG) || HttpUtils.getInstance().isRunningTag(TAG + "_retry")) {
            return;
        }

        // The refresh request sends the configured city id as client_id, together with the stored
        // refresh token.
        HashMap params = new HashMap<>();
        params.put("client_id", AppCenter.INSTANCE.appConfig().getCityId());
        params.put("refresh_token", AppCenter.INSTANCE.appConfig().getRefreshToken());
        try {
            // GETSignature returns a Response directly, so the request runs on the thread that
            // invoked this bridge method.
            Response response = NetworkUtils.GETSignature(TAG, HostConstant.Api_Host + "v4/oauth/refreshtoken", params);
            // Any 4xx or 5xx status closes the response and replies with an empty string.
            if (response.code() >= 400 && response.code() <= 599) {
                response.close();
                // callJavaScriptFunction already posts to the UI thread, so this wrapper only adds
                // one more hop; the same applies to the other wrappers in this method.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callJavaScriptFunction(callback, "");
                    }
                });
                return;
            }
            // The body is parsed as a DataResult that wraps a map of token fields.
            String str = response.body().string();
            Type type = new TypeToken<DataResult<HashMap>>() {
            }.getType();
            DataResult<HashMap> result = JSONUtils.fromJson(str, type);
            // On code 0, each of access_token, access_token_secret and refresh_token present in
            // the data replaces the stored value, converted with "" + value, and the new access
            // token is then sent to the page. If the data lacks access_token, the page receives
            // the text "null".
            if (result.getCode() == 0) {
                if (result.getData().containsKey("access_token")) {
                    AppCenter.INSTANCE.appConfig().setAccessToken("" + result.getData().get("access_token"));
                }
                if (result.getData().containsKey("access_token_secret")) {
                    AppCenter.INSTANCE.appConfig().setAccessTokenSecret("" + result.getData().get("access_token_secret"));
                }
                if (result.getData().containsKey("refresh_token")) {
                    AppCenter.INSTANCE.appConfig().setRefreshToken("" + result.getData().get("refresh_token"));
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callJavaScriptFunction(callback, "" + result.getData().get("access_token"));
                    }
                });
            } else if (result.getCode() == 21020) {
                // For this code the stored user info is cleared and the login route opens. If
                // login reports "1", the page receives the access token stored by then; any other
                // result gets an empty string.
                UserUtils.INSTANCE.clearInfo();
                Dispatcher.dispatch("native://login/?act=index", new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> response, Context context) {
                        if (response.containsKey("response") && TextUtils.equals("1", "" + response.get("response"))) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String accessToken = AppCenter.INSTANCE.appConfig().getAccessToken();
                                    callJavaScriptFunction(callback, "" + accessToken);
                                }
                            });
                        } else {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callJavaScriptFunction(callback, "");
                                }
                            });
                        }
                    }
                });
            } else {
                // Any other result code replies with an empty string.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callJavaScriptFunction(callback, "");
                    }
                });
            }
        } catch (IOException e) {
            // Network or read failures also reply with an empty string, here without the
            // runOnUiThread wrapper, which callJavaScriptFunction does not need.
            e.printStackTrace();
            callJavaScriptFunction(callback, "");
        }
    }

    @JavascriptInterface
    public void nativeSignature(String data, final String callback) {
        HashMap dataT = new HashMap();
        dataT.putAll(JSONUtils.<HashMap>fromJson(data, HashMap.class));
        // The signature uses the client secret key unless the user is logged in and data carries a
        // non-empty access_token; in that case the access token secret is added instead. The added
        // secret is used only for signing; the page receives only the hash.
        if (!UserUtils.INSTANCE.isLogin() || !dataT.containsKey("access_token") || TextUtils.isEmpty((String) dataT.get("access_token"))) {
            dataT.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
        } else {
            dataT.put("access_token_secret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
        }

        // The parameters are sorted by mapSort and joined as key=value with &. Empty keys are
        // skipped and the trailing & is removed. For example, {b:2, a:1} joins as a=1&b=2 plus the
        // added secret entry when mapSort orders by key, and the joined string is then hashed with
        // EncryptSHA256.
        List<Map.Entry<String, String>> list = RetrofitSignUtil.mapSort(dataT);
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : list) {
            if (entry.getKey() == null || entry.getKey().length() <= 0) continue;
            sb.append(entry.getKey() + "=" + entry.getValue());
            sb.append("&");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        final String sign = StringEncrypt.EncryptSHA256(sb.toString());
        LogUtils.d("nativeSignature", "加签结果: " + sign);


        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callJavaScriptFunction(callback, "" + sign);
            }
        });
    }

    @JavascriptInterface
    public void stateBarHidden(final boolean isHide, final String callback) {
        // Only an activity implementing VideoPlayerInterface can toggle the status bar. The page
        // gets "1" after the toggle and no reply otherwise.
        if (mActivity == null || mWebView == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null && mActivity instanceof VideoPlayerInterface) {
                    ((VideoPlayerInterface) mActivity).stateBarHide(isHide);
                    callJavaScriptFunction(callback, "1");
                }
            }
        });
    }

    //唤醒调用导航
    @JavascriptInterface
    public void navigate(String nativeMapType, String name, String longitude, String latitude) {
        // Only the map types "baidu" and "gaode" are handled; any other value does nothing.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("baidu".equals(nativeMapType)) {
                    try {

                        if (Util.isAvilible(mActivity, "com.baidu.BaiduMap")) {//传入指定应用包名
                            Intent intent = new Intent();
                            // An empty or "0" latitude falls back to a destination given by name
                            // alone; otherwise the route goes to latitude,longitude labelled with
                            // name. A null latitude throws inside the try and shows the
                            // not-installed dialog.
                            if (latitude.equals("") || latitude.equals("0")) {
                                intent.setData(Uri.parse("baidumap://map/direction?destination={{" + name + "}}&mode=driving"));
                            } else {
                                intent.setData(Uri.parse("baidumap://map/direction?destination=name:" + name + "|latlng:" + latitude + "," + longitude + "&mode=driving"));
                            }
                            mActivity.startActivity(intent); //启动调用
                        } else {//未安装
                            new AlertDialog.Builder(mActivity).setMessage("未检测到百度地图客户端，请安装后重试。")
                                    .setPositiveButton("确定", null).show();

                        }
                    } catch (Exception e) {
                        new AlertDialog.Builder(mActivity).setMessage("未检测到百度地图客户端，请安装后重试。")
                                .setPositiveButton("确定", null).show();

                    }
                } else if ("gaode".equals(nativeMapType)) {
                    try {
                        if (Util.isAvilible(mActivity, "com.autonavi.minimap")) {
                            // The URI carries the app name as sourceApplication, an optional
                            // poiname, the coordinates, and fixed dev and style values. setPackage
                            // sends the intent to that one app, so no chooser appears.
                            StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=");
                            stringBuffer.append(AppCenter.INSTANCE.appName());
                            if (!TextUtils.isEmpty(name)) {
                                stringBuffer.append("&poiname=");
                                stringBuffer.append(name);
                            }
                            stringBuffer.append("&lat=")
                                    .append(latitude).append("&lon=").append(longitude)
                                    .append("&dev=").append("0")
                                    .append("&style=").append("2");
                            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
                            intent.setPackage("com.autonavi.minimap");
                            mActivity.startActivity(intent);
                        } else {
                            new AlertDialog.Builder(mActivity).setMessage("未检测到高德地图客户端，请安装后重试。")
                                    .setPositiveButton("确定", null).show();
                        }
                    } catch (Exception e) {
                        new AlertDialog.Builder(mActivity).setMessage("未检测到高德地图客户端，请安装后重试。")
                                .setPositiveButton("确定", null).show();
                    }
                }
            }
        });
    }

    /**
     * 添加摇动监听事件
     *
     * @param callbackid 回调函数
     */
    @JavascriptInterface
    public void shake(final String callbackid) {
        // Forwards the callback id to pageHost when it implements ShakeInterface; that host then
        // decides when the page is called back.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pageHost() instanceof ShakeInterface) {
                    ((ShakeInterface) pageHost()).gotoShakeListener(callbackid);
                }
            }
        });
    }


    //切换分享按钮显示
    /*
     *   isShare 0  1
     * */
    @JavascriptInterface
    public void isShowShareBtn(final String isShare) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "1" shows the button; any other value, null included,
                // hides it.
                if ("1".equals(isShare)) {
                    if (pageHost() instanceof X5WebView.PalauWebInterface) {
                        ((X5WebView.PalauWebInterface) pageHost()).showShareBtn();
                    }
                } else {
                    if (pageHost() instanceof X5WebView.PalauWebInterface) {
                        ((X5WebView.PalauWebInterface) pageHost()).hideShareBtn();
                    }
                }
            }
        });
    }

    //    pos_id = 广告位的唯一标识
    //	width = 代表广告展示的容器的宽
    //	height = 代表广告展示的容器的高
    @JavascriptInterface
    public void getCdspAdByPosId(final String posId, String width, String height, final String callback) {
        try {
            // Unlike most routes in this file, the values are appended as given without URL
            // encoding, and dispatch uses the application context. The page receives the route's
            // "cdsp_json" entry.
            String dispatcherUrl = "native://cdsp/?" +
                    "act=api&" +
                    "pos_id=" + posId +
                    "&width=" + width +
                    "&height=" + height;
            Dispatcher.dispatch(dispatcherUrl, mActivity.getApplication(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> response, Context context) {
                    if (response == null) {
                        return;
                    }
                    String mResponse = (String) response.get("cdsp_json");
                    callJavaScriptFunction(callback, mResponse);
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }

    }

    //广告点击上报
    @JavascriptInterface
    public void clickCdspAd(final String posId ) {
        try {
            // Reports a click for posId through the same route with act=click; nothing goes back
            // to the page.
            String dispatcherUrl = "native://cdsp/?" +
                    "act=click&" +
                    "pos_id=" + posId;
            Dispatcher.dispatch(dispatcherUrl, mActivity);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }

    }
    //    上传图片
    @JavascriptInterface
    public void uploadImages(String params) {
        try{
            // params is a JSON object with num, isPrivacy and callbackId. A missing key becomes
            // the text "null" through "" + value, and that text is then sent in the query or used
            // as the callback id.
            Map<String, String> map = GsonUtils.fromJson(params, new TypeToken<Map<String, String>>(){}.getType()); // numbers keep their text: 5, not "5.0"
            String maxnumber = ""+map.get("num");
            String isPrivacy = ""+map.get("isPrivacy");
            String callbackId = ""+map.get("callbackId");
            String dispatcherUrl = "native://mediaUpload/?" +
                    "act=uploadImages&" +
                    "maxnumber=" + maxnumber+
                    "&isPrivacy=" + isPrivacy;
            Dispatcher.dispatch(dispatcherUrl, mActivity, (response, context) -> {
                if (response == null) {
                    return;
                }
                callJavaScriptFunction(callbackId, (String) response.get("response"));
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
    //    上传视频
    @JavascriptInterface
    public void uploadVideos(String params) {
        try{
            // Same shape as uploadImages, with time in place of num, sent as maxtime.
            Map<String, String> map = GsonUtils.fromJson(params, new TypeToken<Map<String, String>>(){}.getType()); // numbers keep their text: 5, not "5.0"
            String maxtime = ""+map.get("time");
            String isPrivacy = ""+map.get("isPrivacy");
            String callbackId = ""+map.get("callbackId");
            String dispatcherUrl = "native://mediaUpload/?" +
                    "act=uploadVideos&" +
                    "maxtime=" + maxtime +
                    "&isPrivacy=" + isPrivacy;
            Dispatcher.dispatch(dispatcherUrl, mActivity, (response, context) -> {
                if (response == null) {
                    return;
                }
                callJavaScriptFunction(callbackId, (String) response.get("response"));
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
    //    上传音频
    @JavascriptInterface
    public void uploadAudios(String params) {
        try{
            // Same as uploadVideos but with act=uploadAudios.
            Map<String, String> map = GsonUtils.fromJson(params, new TypeToken<Map<String, String>>(){}.getType()); // numbers keep their text: 5, not "5.0"
            String maxtime = ""+map.get("time");
            String isPrivacy =  ""+map.get("isPrivacy");
            String callbackId = ""+map.get("callbackId");
            String dispatcherUrl = "native://mediaUpload/?" +
                    "act=uploadAudios&" +
                    "maxtime=" + maxtime +
                    "&isPrivacy=" + isPrivacy;
            Dispatcher.dispatch(dispatcherUrl, mActivity, (response, context) -> {
                if (response == null) {
                    return;
                }
                callJavaScriptFunction(callbackId, (String) response.get("response"));
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    //    上传文件
    @JavascriptInterface
    public void uploadFiles(String params){
        try {
            Map<String, String> map = GsonUtils.fromJson(params, new TypeToken<Map<String, String>>(){}.getType()); // numbers keep their text: 5, not "5.0"
            String fileExt = ""+map.get("type");
            String fileSize = ""+map.get("fileSize");
            String isPrivacy =  ""+map.get("isPrivacy");
            String callbackId = ""+map.get("callbackId");

            try {

                String dispatcherUrl = "native://upload?" +
                        "act=file&" +
                        "fileExts=" + fileExt +
                        "&fileSize=" + fileSize +
                        "&isPrivacy=" + isPrivacy;
                Dispatcher.dispatch(dispatcherUrl, mActivity, (response, context) -> {
                    if (response == null) {
                        return;
                    }
                    callJavaScriptFunction(callbackId, (String) response.get("response"));
                });
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示或隐藏标题
     */
    @JavascriptInterface
    public void isShowTitle(int isShow) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pageHost() instanceof X5WebView.PalauWebInterface) {
                    ((X5WebView.PalauWebInterface) pageHost()).isShowTitle(isShow);
                }
            }
        });
    }
    /**
     *  判断是否为移动网络
     */
    @JavascriptInterface
    public  String isMobileNet(){
       // Answers "1" or "0" as a string, not a boolean. It uses the utilcode NetworkUtils, not the
       // project's class of the same name used by the video methods.
       boolean ismobliew = com.blankj.utilcode.util.NetworkUtils.isMobileData();
       if ( ismobliew){
           return "1";
       }
        return "0";
    }


    @JavascriptInterface
    public void pagePercent(String json) {
        // Statistics hooks: pagePercent, loadFinish and webviewClick pass the page's JSON
        // unchanged to the activity on the UI thread, but only when the activity implements
        // StatImp.
        if (mActivity != null && mActivity instanceof StatImp) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((StatImp) mActivity).pagePercent(json);

                }
            });
        }

    }

    @JavascriptInterface
    public void loadFinish(String json) {
        // Same StatImp forwarding as pagePercent.
        if (mActivity != null && mActivity instanceof StatImp) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((StatImp) mActivity).loadFinish(json);
                }
            });
        }

    }

    //版本号
    @JavascriptInterface
    public String nativeVersion (){
        return JSBridgeVersion;
    }

    /**
     * 网页点击事件
     *
     * @param json
     */
    @JavascriptInterface
    public void webviewClick(String json) {
        // Same StatImp forwarding as pagePercent.
        if (mActivity != null && mActivity instanceof StatImp) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((StatImp) mActivity).webviewClick(json);
                }
            });
        }
    }
    //h5截图分享
    @JavascriptInterface
    public void shareImageComplete(String bytecode) {
        // Passes the page's encoded image string to the handler set through setShareImgImp. Until
        // one is set, the call is dropped.
        if (shareImgImp != null) {
            shareImgImp.shareImageComplete(bytecode);
        }
    }

    //长图分享
    @JavascriptInterface
    public void shareLongPicture(String jsonStr,String callback) {
        // Unlike shareNewsSuxinwen, the whole ShareV3Bean is read from jsonStr, and an empty
        // string returns with no reply. The board's four actions and the success reply work the
        // same way as in shareNewsSuxinwen.
        if (TextUtils.isEmpty(jsonStr)){
            return;
        }
        ShareV3Bean mShareV3Bean = GsonUtils.fromJson(jsonStr,new TypeToken<ShareV3Bean>(){}.getType());
        mActivity.runOnUiThread(() -> new XPopup.Builder(mActivity)
                .dismissOnTouchOutside(true)
                .asCustom(new ShareV3BoardPopu(mActivity, mShareV3Bean, new ShareActionCallBack() {
                    @Override
                    public void shareAction(int position, int platform, HashMap<String, String> shareResult) {
                        switch (position) {
                            case 1: //刷新
                                mWebView.reload();
                                break;
                            case 2://复制
                                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(mWebView.getUrl());
                                Toast.makeText(mActivity, "链接复制成功", Toast.LENGTH_SHORT).show();
                                break;
                            case 3://浏览器打开
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(mWebView.getUrl());
                                intent.setData(content_url);
                                mActivity.startActivity(intent);
                                break;
                            case 4://分享
                                if ("200".equals(shareResult.get("code"))) {
                                    HashMap<String, Object> data = new HashMap<>();
                                    data.put("code", "1");
                                    data.put("platform", shareResult.get("platform").toString());
                                    callJavaScriptFunction(callback, GsonUtils.toJson(data));
                                }
                                break;
                        }
                    }
                })).show());
    }

    @JavascriptInterface
    public void webStatPageData(String json){

        try{
            // The activity and the fragment are checked separately, so a host that implements
            // IWebStat in both places receives each event twice. Exceptions thrown by either host
            // are printed.
            if (mActivity instanceof IWebStat) {
                ((IWebStat)mActivity).webStatPageData(json);
            }
            if (mFragment instanceof IWebStat) {
                ((IWebStat)mFragment).webStatPageData(json);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @JavascriptInterface
    public void webStatClickData(String json){
        // Same dual notification as webStatPageData, for click data.
        try{
            if (mActivity instanceof IWebStat) {
                ((IWebStat)mActivity).webStatClickData(json);
            }
            if (mFragment instanceof IWebStat) {
                ((IWebStat)mFragment).webStatClickData(json);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 读取当前环境配置，失败时返回"1"
     * @return
     */
    @JavascriptInterface
    public  String getCurrentEnv(){
        // Reads the asset named by the "hostconfig" meta-data entry, parses it as a JSON object
        // and returns its CurrentEnv value as text. A missing file, bad JSON or a missing key all
        // end in the default "1". Gson reads numbers here as Double, so a CurrentEnv of 2 comes
        // back as "2.0".
        Map<String,Object> cache;
        String hostconfig;
        String currentenv = "1";
        try{
            hostconfig =  ResourceUtils.readAssets2String(Util.getMetaValue(PalauApplication.getContext(), "hostconfig"));
            cache = new HashMap<>();
            cache = GsonUtils.fromJson(hostconfig,new TypeToken<HashMap<String,Object>>(){}.getType());
            if (null != cache){
                currentenv = cache.get("CurrentEnv").toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  currentenv;
    }


    /**
     * Set by the host through setShareImgImp. It stays null until then, and shareImageComplete
     * ignores images while it is null.
     */
    private ShareImgImp shareImgImp;
    public void setShareImgImp(ShareImgImp shareImgImp) {
        this.shareImgImp = shareImgImp;
    }

}
