package com.synero.module.framework.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class Dispatcher {

    /**
     * Null until registerDispatch runs; a lookup before that throws a NullPointerException, which
     * realDispatch catches.
     */
    private static HashMap<String, OnDispatchListener> moduleMap;
    /**
     * Created on first registerCallBack.
     */
    private static HashMap<String, OnBackListener> callbackMap;
    /**
     * Incremented for each registration and added to the seed, so two registrations in the same
     * millisecond still get different seeds.
     */
    private static long callbackSeq;

    private static final String TAG = "Dispatcher";


    /**
     * Accepts null, returning false; a URL with any other scheme is rejected and never dispatched.
     */
    public static boolean isPrefixValid(String url) {
        return (url != null) && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("react://") || url.startsWith("native://") || url.startsWith("behavior://") || url.startsWith("thirdapp://") || url.startsWith("wxMiniProgram://"));
    }


    public interface OnDispatchListener {
        void onDispatch(HashMap<String, String> data,
                        Context context,
                        OnBackListener l);
    }

    public static void registerDispatch(HashMap<String, OnDispatchListener> map) {
        // Keeps the given map itself, so later changes to it are visible to dispatch.
        moduleMap = map;
    }

    public static void dispatch(String url) {
        Dispatcher.dispatch(url, null, null);
    }

    public static void dispatch(String url, OnBackListener l) {
        Dispatcher.dispatch(url, null, l);
    }

    public static void dispatch(String url, Context context) {
        Dispatcher.dispatch(url, context, null);
    }

    public static void dispatch(final String url, final Context context, final OnBackListener l) {
        // Posting means the dispatch always runs later, even when called from the main thread,
        // after the current message finishes.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Dispatcher.realDispatch(url, context, l);
            }
        });
    }

    /*
    * 同步调用
    * */
    public static void dispatchSync(final String url, final Context context, final OnBackListener l) {
        // Runs on the calling thread, so the listener must be safe to call there.
        Dispatcher.realDispatch(url, context, l);
    }

    public static void realDispatch(String url, Context context, OnBackListener l) {

        try {
            if (context == null) {
                // Without a context the top activity is used; it may still be null, and a later
                // use of it throws, which the catch below absorbs.
                Activity act = ActivityUtils.getTopActivity();
                context = act;
            }
            if (!TextUtils.isEmpty(url)) {
                // Trimmed before the prefix check, so leading spaces do not cause a valid URL to
                // be rejected.
                url = url.trim();
            }
            if (!Dispatcher.isPrefixValid(url)) {
                return;
            }


            // A malformed URL throws URISyntaxException, which is caught at the end, so nothing is
            // dispatched.
            URI uri = new URI(url);

            // Query parameters are parsed for every scheme, even those that do not use them.
            HashMap<String, String> data = getParams(uri.getRawQuery());

            if (url.startsWith("native://")) {

                // java.net.URI returns a null host for authorities that are not valid host names,
                // so the raw authority is used instead.
                String moduleName = uri.getHost();
                if (moduleName == null) {
                    moduleName = uri.getAuthority();
                }

                if (moduleName != null) {
                    OnDispatchListener onDispatchListener = moduleMap.get(moduleName);
                    if (onDispatchListener != null) {
                        onDispatchListener.onDispatch(data, context, l);
                    }
                }

            } else if (url.startsWith("behavior://")) {

                String behaviorType = uri.getHost();

                if (behaviorType == null) {
                    return;
                }

                // Overwrites any "module" or "url" given in the query, so BehaviorManager always
                // sees the routing values.
                data.put("module", behaviorType);
                data.put("url",url); // 支付 分享 模块需要uri

                BehaviorManager.INSTANCE.onDispatch(data, context, l);

            } else if (url.startsWith("thirdapp://")) {
                // thirdapp://index/?appName=应用名&packageName=包名&protocol=应用协议&downurl=下载链接
                Uri pUri = Uri.parse(url);

                // A thirdapp URL with no authority gives null here, and the resulting exception is
                // caught below.
                String host2 = pUri.getAuthority();

                if (host2.equals("index")) {
                    String appName = pUri.getQueryParameter("appName");
                    String packageName = pUri.getQueryParameter("packageName");
                    String protocol = pUri.getQueryParameter("protocol");
                    String downurl = pUri.getQueryParameter("downurl");

                    if (!TextUtils.isEmpty(appName)) {
                        appName = URLDecoder.decode(appName, "UTF-8");
                    }
                    if (!TextUtils.isEmpty(packageName)) {
                        packageName = URLDecoder.decode(packageName, "UTF-8");
                    }
                    if (!TextUtils.isEmpty(protocol)) {
                        protocol = URLDecoder.decode(protocol, "UTF-8");
                    }
                    if (!TextUtils.isEmpty(downurl)) {
                        downurl = URLDecoder.decode(downurl, "UTF-8");
                    }

                    // A null or empty package name counts as not installed.
                    boolean isInstalled = isPkgInstalled(context, packageName);
                    if (isInstalled) {
                        // An explicit protocol takes precedence over the package's launch intent.
                        if (!TextUtils.isEmpty(protocol)) {
                            Intent it = new Intent();
                            Uri ppurl = Uri.parse(protocol);
                            it.setData(ppurl);
                            context.startActivity(it);
                        } else {
                            Intent it = context.getPackageManager().getLaunchIntentForPackage(packageName);
                            context.startActivity(it);
                        }
                    } else {
                        if (!TextUtils.isEmpty(packageName)) {
                            // A package value that is an http(s) URL is opened in a browser
                            // instead of being treated as a package.
                            if (packageName.startsWith("http://") || packageName.startsWith("https://")) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(packageName)));
                            } else {
                                if (TextUtils.isEmpty(downurl)) {
                                    Toast.makeText(context, "您还没有安装" + appName, Toast.LENGTH_SHORT).show();
                                } else {
                                    // Copies are made because the anonymous dialog class can only
                                    // capture effectively final locals, and context is reassigned
                                    // above.
                                    String finalDownurl = downurl;
                                    Context finalContext = context;
                                    DialogHelper.showAlert(context, "您还没有安装" + appName + "前往下载", new DialogHelper.DialogHelperImp() {
                                        @Override
                                        public void confirm() {
                                            finalContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalDownurl)));

                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                                }

                            }

                        } else {
                            Toast.makeText(context, "您还没有安装" + appName, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                data.put("url", url);
                url = "native://web/?act=palau";
                for (String key : data.keySet()) {
                    if ("act".equals(key)) continue; // the page's own act stays in its url
                    try {
                        url += "&" + key + "=" + URLEncoder.encode(data.get(key), "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The recursive call re-parses the wrapped URL, so it reaches the "web" listener
                // through the native branch.
                realDispatch(url, context, l);
            } else if (url.startsWith("react://")) {
                // Without a registered "react" listener this throws a NullPointerException, which
                // is caught below.
                moduleMap.get("react").onDispatch(data, context, l);
            } else if (url.startsWith("wxMiniProgram://")) {

                // Same host-or-authority fallback as the native branch; the result is used as the
                // mini program id.
                String wxProgramId = uri.getHost() != null ? uri.getHost() : uri.getAuthority();

                IWXAPI api = WXAPIFactory.createWXAPI(PalauApplication.getContext(), AppCenter.INSTANCE.appConfig().getWXAppId());
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = wxProgramId; // 填小程序原始ID
                if (data.get("path") != null) {
                    // The path query value goes through Util.hexStringToString before use; without
                    // a path, "/" is sent.
                    req.path = Util.hexStringToString(data.get("path"));                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                } else {
                    req.path = "/";
                }
                req.miniprogramType = 0;// 正式版
                api.sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Splits on '&', then on the first '=' only, so values may contain '='. For example,
     * "a=1&b=x%3Dy&c" gives {a:1, b:"x=y", c:""}. Empty segments are skipped, a duplicate key
     * keeps its last value, and a value that fails to decode is kept raw.
     */
    private static HashMap<String, String> getParams(String rawQuery) {
        HashMap<String, String> data = new HashMap<String, String>();

        if (rawQuery == null) {
            return data;
        }
        try {
            String[] params = rawQuery.split("[&]");
            for (String param : params) {
                String key;
                String value;
                String[] keyValue = param.split("[=]", 2);
                if (keyValue.length > 1) {
                    key = keyValue[0];
                    try {
                        value = URLDecoder.decode(keyValue[1], "UTF-8");
                    } catch (Exception e) {
                        value = keyValue[1];
                    }

                    data.put(key, value);
                } else if (!TextUtils.isEmpty(keyValue[0].toString())) {
                    key = keyValue[0];
                    data.put(key, "");
                }

            }
        } catch (Exception e) {
        }
        return data;
    }

    public interface OnBackListener {
        void onBack(HashMap<String, Object> data, Context context);
    }

    public static String registerCallBack(OnBackListener l) {
        // A null listener is not stored and yields "", which getCallBack never finds because no
        // entry has that key.
        if (l == null) {
            return "";
        }
        if (callbackMap == null) {
            callbackMap = new HashMap<String, OnBackListener>();
        }
        Date date = new Date();
        long now = date.getTime();

        Random r = new Random();
        r.setSeed(now + (++callbackSeq));
        // Each key has the form "<millis>-<random long>"; the caller passes it along, for example
        // in a URL, and later hands it to getCallBack.
        String k = now + "-" + r.nextLong();
        callbackMap.put(k, l);
        return k;
    }

    public static OnBackListener getCallBack(String key) {
        // Returns null for a null key, an unknown key, or any lookup made before the first
        // registration.
        if (key == null || callbackMap == null || !callbackMap.containsKey(key)) {
            return null;
        }

        OnBackListener l = callbackMap.get(key);
        // Removed on retrieval, so each key works once and a second lookup returns null.
        callbackMap.remove(key);
        return l;
    }


    /**
     * Check if a package is installed
     *
     * @param context context used to query the package manager
     * @param pkgName package name to look up
     * @return true if the package is installed
     */
    public static boolean isPkgInstalled(Context context, String pkgName) {
        ApplicationInfo appInfo = null;
        if (null != pkgName && !"".equals(pkgName)) {
            try {
                // Flags 0 asks only whether the package exists; NameNotFoundException is mapped to
                // false.
                appInfo = context.getPackageManager().getApplicationInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            return null != appInfo;
        } else {
            return false;
        }

    }
}
