/*
 * Wraps the HttpUtils request builders in static helpers that send GET, POST, PUT, DELETE,
 * file-upload and download requests, and pass each response to a PalauCallback or FileCallBack.
 * Most helpers first move the URL's query string into the parameter map with getUrlParams and
 * request only the bare path from getUrl. The unsigned API helpers then add pf, ts and a
 * User-Agent header. The Signature helpers instead call appendSign, which picks credentials, adds
 * a nonce and timestamp, and signs the sorted parameters. When a signed request carrying
 * access_token gets code 20002, the token is refreshed through RefreshTask on a shared executor
 * and the same request is sent once more with "_retry" appended to its tag, reusing the caller's
 * params map, which every step changes in place.
 */
package com.synero.module.framework.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.BaseResult;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.network.utils.UserAgentUtils;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.retrofit2.SignUtil;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络操作工具类
 */

public class NetworkUtils {

    /**
     * Tag passed to RefreshTask.executeOnExecutor together with the refresh callback built in
     * refreshThenRetry.
     */
    private static final String RefreshTask_TAG = "RefreshTask";
    /**
     * Static, so every token refresh started from this class shares this one worker thread,
     * whichever request or caller triggered it.
     */
    private static ExecutorService singleTaskExecutor = Executors.newSingleThreadExecutor();

    private static final String TAG = "NetworkUtils";

    /**
     * Returns the given map with User-Agent set, creating a new map when it is null; a User-Agent
     * already in the map is overwritten. Every caller in this class passes null, so each request
     * gets its own fresh header map.
     */
    private static HashMap<String, String> publicHeaders(HashMap<String, String> headers) {

        if (headers == null)
            headers = new HashMap<>();

        headers.put("User-Agent", UserAgentUtils.getUserAgent());
        return headers;
    }

    /**
     * Adds the two parameters sent with every unsigned API request: the fixed platform value and
     * the current time. The caller's map is changed and returned, not copied, so any pf or ts the
     * caller set is replaced.
     */
    private static HashMap<String, String> publicParams(HashMap<String, String> params) {

        if (params == null)
            params = new HashMap<>();

        // Integer division drops the milliseconds, so ts is whole seconds: a clock reading of
        // 1700000000999 ms gives ts=1700000000.
        long ts = Calendar.getInstance().getTimeInMillis()/1000;

        params.put("pf", "android");
        params.put("ts", ts + "");
        return params;
    }

    /**
     * Null params are accepted here because the three-argument overload replaces them with an
     * empty map.
     */
    public static void GET(String url, PalauCallback callback) {
        GET(url, null, callback);
    }

    /**
     * Unlike GET2, this variant always parses the body as a RespondBean and decides success from
     * the server's status and code fields, so the caller receives the bean itself in both
     * onSuccess and onFailure.
     */
    public static void GET(String url, HashMap<String, String> params, final PalauCallback callback) {
        if (params == null)
            params = new HashMap<>();
        //解析地址中的参数
        params.putAll(getUrlParams(url));

        // The query string is stripped by getUrl and sent through params instead. Because putAll
        // runs over the caller's entries, a key in the URL query wins over the same key in params:
        // url "/api/list?page=2" with params {page=1} requests "/api/list" with page=2.
        HttpUtils.get()
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new com.synero.module.framework.network.callback.StringCallback() {
                    // Every transport error is reported here, cancelled calls included, unlike the
                    // tagged variants; the bean carries only the exception.
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean bean = new RespondBean();
                        bean.setE(e);
                        callback.onFailure(bean);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            RespondBean bean = new RespondBean();
                            // A null body skips parsing and goes to onFailure as a freshly
                            // constructed RespondBean with no exception set.
                            if(response!=null){
                                bean = JSONUtils.fromJson(response, RespondBean.class);
                                if(bean != null){
                                    // Both checks must pass. Status 200 with code 5, or status 500
                                    // with code 0, goes to onFailure with the parsed bean, so the
                                    // caller can still read the server's fields.
                                    if(bean.getStatus() == 200 && bean.getCode() == 0){
                                        callback.onSuccess(bean);
                                    }else{
                                        callback.onFailure(bean);
                                    }
                                    return;
                                }
                            }
                            callback.onFailure(bean);
                        }catch (Exception e){
                            // Parse errors and exceptions thrown from inside the caller's own
                            // onSuccess or onFailure both land here, so a throwing onSuccess is
                            // followed by an onFailure call with that exception.
                            RespondBean bean = new RespondBean();
                            bean.setE(e);
                            callback.onFailure(bean);
                        }
                    }
                });
    }

    /**
     * Same as the four-argument GET2, with a null tag passed to the builder.
     */
    public static <T> void GET2(String url, HashMap<String, String> params, final PalauCallback<T> callback) {
        GET2(null, url, params, callback);
    }

    /**
     * The body is handed to onSuccess either as the raw string or parsed into callback.mType, with
     * no check of status or code, so server-side errors arrive through onSuccess. params must be
     * non-null, because the URL query is merged into it with putAll before anything else.
     */
    public static <T> void GET2(String TAG, String url, HashMap<String, String> params, final PalauCallback<T> callback) {
        //解析地址中的参数
        params.putAll(getUrlParams(url));

        HttpUtils.get()
                .tag(TAG)
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new com.synero.module.framework.network.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean bean = new RespondBean();
                        bean.setE(e);
                        // An IOException whose message contains "canceled", in any letter case, is
                        // dropped without calling the callback, so cancelling a tagged request
                        // stays silent. An IOException with a null message is still reported.
                        if(e instanceof IOException){
                            if(e.getMessage()==null||!e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(bean);
                        }else {
                            callback.onFailure(bean);
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reference comparison with String.class selects the raw-body path;
                            // the unchecked cast to T does nothing at runtime.
                            if (callback.mType == String.class) {
                                callback.onSuccess((T) response);
                                return;
                            }
                            // A body that does not fit mType makes fromJson throw, and the catch
                            // below turns that into onFailure with the exception set.
                            T result = JSONUtils.fromJson(response, callback.mType);
                            callback.onSuccess(result);
                        }catch (Exception e){
                            RespondBean bean = new RespondBean();
                            bean.setE(e);
                            callback.onFailure(bean);
                        }
                    }
                });
    }

    /**
     * Uses the same success rules as GET but goes through the POST builder. params must be
     * non-null here, because putAll is called on it directly.
     */
    public static void POST(String url, HashMap<String, String> params, final PalauCallback callback) {
        //解析地址中的参数
        params.putAll(getUrlParams(url));

        HttpUtils.post()
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new com.synero.module.framework.network.callback.StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean bean = new RespondBean();
                        bean.setE(e);
                        callback.onFailure(bean);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            RespondBean bean = new RespondBean();
                            if(response!=null){
                                bean = JSONUtils.fromJson(response, RespondBean.class);
                                if(bean != null){
                                    // As in GET, only status 200 together with code 0 counts as
                                    // success; anything else reaches onFailure with the parsed
                                    // bean.
                                    if(bean.getStatus() == 200 && bean.getCode() == 0){
                                        callback.onSuccess(bean);
                                    }else{
                                        callback.onFailure(bean);
                                    }
                                    return;
                                }
                            }
                            callback.onFailure(bean);
                        }catch (Exception e){
                            RespondBean bean = new RespondBean();
                            bean.setE(e);
                            callback.onFailure(bean);
                        }
                    }
                });
    }

    /**
     * POST counterpart of GET2: the request is tagged, parsing is typed with no status or code
     * check, and cancellations are filtered out in onError.
     */
    public static <T> void POST2(String TAG, String url, HashMap<String, String> params, final PalauCallback<T> callback) {
        //解析地址中的参数
        params.putAll(getUrlParams(url));

        HttpUtils.post()
                .tag(TAG)
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new com.synero.module.framework.network.callback.StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean bean = new RespondBean();
                        bean.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()==null||!e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(bean);
                        }else {
                            callback.onFailure(bean);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (callback.mType == String.class) {
                                callback.onSuccess((T) response);
                                return;
                            }
                            T result = JSONUtils.fromJson(response, callback.mType);
                            callback.onSuccess(result);
                        }catch (Exception e){
                            RespondBean bean = new RespondBean();
                            bean.setE(e);
                            callback.onFailure(bean);
                        }
                    }
                });
    }

    /**
     * Uses the postAuthCode builder and passes every response body through Authcode.Decode before
     * the String or typed handling, so both paths see the decoded text.
     */
    public static <T> void POSTAuthCode(String TAG, String url, HashMap<String, String> params, final PalauCallback<T> callback) {
        //解析地址中的参数
        params.putAll(getUrlParams(url));

        HttpUtils.postAuthCode()
                .tag(TAG)
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new com.synero.module.framework.network.callback.StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean bean = new RespondBean();
                        bean.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()==null||!e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(bean);
                        }else {
                            callback.onFailure(bean);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // If decoding throws, the catch reports onFailure and neither success
                            // path runs.
                            response = Authcode.Decode(response);
                            if (callback.mType == String.class) {
                                callback.onSuccess((T) response);
                                return;
                            }
                            T result = JSONUtils.fromJson(response, callback.mType);
                            callback.onSuccess(result);
                        }catch (Exception e){
                            RespondBean bean = new RespondBean();
                            bean.setE(e);
                            callback.onFailure(bean);
                        }
                    }
                });
    }

    /**
     * Identical to POST2 except for the postJson builder; how the parameters are put into the
     * request is decided by that builder.
     */
    public static <T> void POSTJson(String TAG, String url, HashMap<String, String> params, final PalauCallback<T> callback) {
        //解析地址中的参数
        params.putAll(getUrlParams(url));

        HttpUtils.postJson()
                .tag(TAG)
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new com.synero.module.framework.network.callback.StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean bean = new RespondBean();
                        bean.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()==null||!e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(bean);
                        }else {
                            callback.onFailure(bean);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (callback.mType == String.class) {
                                callback.onSuccess((T) response);
                                return;
                            }
                            T result = JSONUtils.fromJson(response, callback.mType);
                            callback.onSuccess(result);
                        }catch (Exception e){
                            RespondBean bean = new RespondBean();
                            bean.setE(e);
                            callback.onFailure(bean);
                        }
                    }
                });
    }

    /**
     * Adds the file through addFile(name, filename, file) on the postAuthCode builder and decodes
     * responses the way POSTAuthCode does. The other parameters get the same query merge and pf/ts
     * additions as the unsigned helpers.
     */
    public static <T> void POSTFILEAuthCode(final String TAG, final String url, final HashMap<String, String> params,final String name,final String filename,final File file, final PalauCallback<T> callback) {
        //解析地址中的参数
        params.putAll(getUrlParams(url));

        HttpUtils.postAuthCode()
                 .addFile(name,filename,file)
                .tag(TAG)
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new com.synero.module.framework.network.callback.StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean bean = new RespondBean();
                        bean.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()==null||!e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(bean);
                        }else {
                            callback.onFailure(bean);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            response = Authcode.Decode(response);
                            if (callback.mType == String.class) {
                                callback.onSuccess((T) response);
                                return;
                            }
                            T result = JSONUtils.fromJson(response, callback.mType);
                            callback.onSuccess(result);
                        }catch (Exception e){
                            RespondBean bean = new RespondBean();
                            bean.setE(e);
                            callback.onFailure(bean);
                        }
                    }
                });
    }

    /**
     * DELETE counterpart of GET2, with the same typed parsing and cancel filtering.
     */
    public static <T> void DETELE(String TAG, String url, HashMap<String, String> params, final PalauCallback<T> callback) {
        //解析地址中的参数
        params.putAll(getUrlParams(url));

        HttpUtils.delete()
                .tag(TAG)
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new com.synero.module.framework.network.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean bean = new RespondBean();
                        bean.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()==null||!e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(bean);
                        }else {
                            callback.onFailure(bean);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (callback.mType == String.class) {
                                callback.onSuccess((T) response);
                                return;
                            }
                            T result = JSONUtils.fromJson(response, callback.mType);
                            callback.onSuccess(result);
                        }catch (Exception e){
                            RespondBean bean = new RespondBean();
                            bean.setE(e);
                            callback.onFailure(bean);
                        }
                    }
                });
    }
    public static <T> void PUT(String TAG, String url, HashMap<String, String> params, final PalauCallback<T> callback) {
        //解析地址中的参数
        params.putAll(getUrlParams(url));

        // The JSON body is serialized before publicParams runs, because the requestBody argument
        // is evaluated earlier in the chain. The body therefore holds the caller's entries plus
        // the URL query but not pf or ts, while the params call still receives them: params {id=7}
        // gives a body built from id alone, while params carries id, pf and ts.
        HttpUtils.put()
                .tag(TAG)
                .requestBody(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JSONUtils.toJson(params)))
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new com.synero.module.framework.network.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean bean = new RespondBean();
                        bean.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()==null||!e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(bean);
                        }else {
                            callback.onFailure(bean);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (callback.mType == String.class) {
                                callback.onSuccess((T) response);
                                return;
                            }
                            T result = JSONUtils.fromJson(response, callback.mType);
                            callback.onSuccess(result);
                        }catch (Exception e){
                            RespondBean bean = new RespondBean();
                            bean.setE(e);
                            callback.onFailure(bean);
                        }
                    }
                });
    }


    /**
     * No public headers and no pf/ts parameters are added. getUrl cuts off the query, which is not
     * parsed back into params, so only the path before '?' is requested. The FileCallBack is
     * handed straight to execute.
     */
    public static void Download(String url, final FileCallBack callback) {
        HttpUtils.get()
                .url(getUrl(url))
                .headers(null)
                .params(null)
                .build()
                .execute(callback);
    }

    /**
     * 下载文件
     *
     * @param url      地址
     * @param headers  请求头
     * @param params   参数
     * @param callback 回调
     */
    public static void Download(String url, HashMap<String, String> headers, HashMap<String, String> params, final FileCallBack callback) {
        //解析地址中的参数
        params.putAll(getUrlParams(url));

        // headers and params go to the builder exactly as given, and only the URL query is merged
        // into params; params must be non-null for that merge.
        HttpUtils.get()
                .url(getUrl(url))
                .headers(headers)
                .params(params)
                .build()
                .execute(callback);

    }

    /**
     * 判断网络是否连接
     *
     * @return 网络是否连接
     */
    public static boolean isNetworkConnected() {
        // Uses the application-wide context, so these checks need no Activity.
        Context context = PalauApplication.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        return netWorkInfo != null && netWorkInfo.isConnected();
    }

    /**
     * 判断 wifi 是否打开
     * */
    public static boolean isWifiConnected() {
        Context context = PalauApplication.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // isConnected is not consulted here: any active network of type TYPE_WIFI yields true,
            // and a null manager or null network yields false.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断 mobile 是否打开
     * */
    public static boolean isMobileConnected() {
        Context context = PalauApplication.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Same rule as isWifiConnected, applied to TYPE_MOBILE.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 进入刷新
     *
     * */
    public static <T> void goToRefreshTask(final String TAG, final String url, final HashMap<String, String> params, final PalauCallback<T> callback,final String request_Type) {
        // On success, the original request is sent again through the matching Signature method
        // with TAG + "_retry". Only "POST", "GET", "PUT" and "DELETE" are dispatched.
        refreshThenRetry(params, callback, new Runnable() {
            @Override
            public void run() {
                // request_Type is matched case-sensitively with equals. "post" or null makes the
                // Runnable return without sending anything, and the caller's callback is then
                // never invoked.
                if("POST".equals(request_Type)){
                    // The Signature methods strip "_retry" when tagging the HTTP request, so the
                    // retry carries the same request tag as the first attempt.
                    POSTSignature(TAG+"_retry",url,params,callback);
                    return;
                }
                if("GET".equals(request_Type)){
                    GETSignature(TAG+"_retry",url,params,callback);
                    return;
                }
                if("PUT".equals(request_Type)){
                    PUTSignature(TAG+"_retry",url,params,callback);
                    return;
                }
                if("DELETE".equals(request_Type)){
                    DELETESignature(TAG+"_retry",url,params,callback);
                    return;
                }
            }
        });
    }

    /**
     * File-upload version of goToRefreshTask: after a successful refresh the upload is repeated
     * through POSTFileSignature with the same file and TAG + "_retry".
     */
    private static <T> void goToRefreshFileTask(final String TAG, final String url, final HashMap<String, String> params, final String name, final String filename, final File file, final PalauCallback<T> callback) {
        refreshThenRetry(params, callback, new Runnable() {
            @Override
            public void run() {
                POSTFileSignature(TAG+"_retry",url,params,name,filename,file,callback);
            }
        });
    }

    /**
     * Refreshes the token, then puts the new token into params and runs retry. Refreshes run on
     * the shared single-thread executor, so concurrent refreshes are queued one after another. If
     * the refresh fails, its RespondBean goes straight to the caller's callback.
     */
    private static void refreshThenRetry(final HashMap<String, String> params, final PalauCallback<?> callback, final Runnable retry) {
        // The DataResult passed to onSuccess is not read; the new token and secret are taken from
        // AppCenter's app config at the moment the callback runs.
        new RefreshTask().executeOnExecutor(singleTaskExecutor, RefreshTask_TAG,new PalauCallback<DataResult<HashMap>>() {
            @Override
            public void onSuccess(DataResult<HashMap> response) {
                // The stale signature must go, because appendSign signs every entry in params;
                // left in place, the old signature would become part of the new signature string.
                if(params.containsKey("signature")){
                    params.remove("signature");
                }
                // When the user is logged in, the retry's appendSign overwrites both values again
                // from the same config. Their main role here is to keep access_token present,
                // which selects token signing and keeps the 20002 check active.
                params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
                params.put("access_token_secret",AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
                retry.run();
            }

            @Override
            public void onFailure(RespondBean respond) {
                // A failed refresh ends the request: the refresh's RespondBean, not one for the
                // original call, reaches the caller, and no retry is made.
                callback.onFailure(respond);
            }
        });
    }

    /**
     * GET 加签
     *
     * */
    public static <T> void GETSignature(final String TAG, final String url, final HashMap<String, String> params, final PalauCallback<T> callback) {
        //解析地址中的参数
        params.putAll(getUrlParams(url));
        // Signing runs after the URL query merge, so query parameters are covered by the
        // signature. No pf/ts are added here; appendSign's nonce and timestamp take their place.
        appendSign(params);

        // replace removes every "_retry", so a first attempt tagged "orders" and its retry tagged
        // "orders_retry" both go out with the tag "orders".
        HttpUtils.get()
                .tag(TAG.replace("_retry", ""))
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute(new com.synero.module.framework.network.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean bean = new RespondBean();
                        bean.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()==null||!e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(bean);
                        }else {
                            callback.onFailure(bean);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (callback.mType == String.class) {
                                BaseResult result = new BaseResult();
                                // A body that is not valid JSON is only logged. result keeps the
                                // freshly constructed BaseResult, the code check below runs on it,
                                // and the raw string is still what onSuccess receives.
                                try{
                                    result = JSONUtils.fromJson(response, BaseResult.class);
                                }catch (Exception e){
                                    LogUtils.d(TAG,"onResponse: "+e.getMessage());
                                }
                                // This checks params after appendSign has run. A request signed
                                // without a token, because the user is logged out or
                                // no_access_token was "1", never triggers a refresh even if the
                                // server answers 20002.
                                if(params.containsKey("access_token")){
                                    if (result.getCode() == 20002 ) {
                                        // The "_retry" suffix limits each request to one refresh.
                                        // If the retried call also gets 20002, its response is
                                        // passed to the callback as it is.
                                        if(TAG.endsWith("_retry")){
                                            callback.onSuccess((T) response);
                                        }else {
                                            // The response is handed to the refresh path instead
                                            // of to the callback; the callback then hears only
                                            // from the retry or from a failed refresh.
                                            goToRefreshTask(TAG.replace("_retry", ""),url,params,callback,"GET");
                                        }
                                    }else {
                                        callback.onSuccess((T) response);
                                    }
                                }else {
                                    callback.onSuccess((T) response);
                                }
                            } else {
                                T result = JSONUtils.fromJson(response, callback.mType);
                                if(params.containsKey("access_token")){
                                    // On this path mType must be BaseResult or a subclass whenever
                                    // a token is present; otherwise the cast throws and the catch
                                    // reports onFailure.
                                    if (((BaseResult) result).getCode() == 20002 ) {
                                        if(TAG.endsWith("_retry")){
                                            callback.onSuccess(result);
                                        }else {
                                            goToRefreshTask(TAG.replace("_retry", ""),url,params,callback,"GET");
                                        }
                                    }else {
                                        callback.onSuccess(result);
                                    }
                                }else {
                                    callback.onSuccess(result);
                                }
                            }
                        }catch (Exception e){
                            RespondBean bean = new RespondBean();
                            bean.setE(e);
                            callback.onFailure(bean);
                        }
                    }
                });
    }

    /**
     * POST 加签
     *
     * */
    public static <T> void POSTSignature(final String TAG, final String url, final HashMap<String, String> params, final PalauCallback<T> callback) {
        //解析地址中的参数
        params.putAll(getUrlParams(url));
        // Same signing and single-refresh flow as GETSignature, with "POST" passed to
        // goToRefreshTask so that the retry goes through this method again.
        appendSign(params);

        HttpUtils.post()
                .tag(TAG.replace("_retry", ""))
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute(new com.synero.module.framework.network.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean bean = new RespondBean();
                        bean.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()==null||!e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(bean);
                        }else {
                            callback.onFailure(bean);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (callback.mType == String.class) {
                                BaseResult result = new BaseResult();
                                try{
                                    result = JSONUtils.fromJson(response, BaseResult.class);
                                }catch (Exception e){
                                    LogUtils.d(TAG,"onResponse: "+e.getMessage());
                                }
                                if(params.containsKey("access_token")){
                                    if (result.getCode() == 20002 ) {
                                        if(TAG.endsWith("_retry")){
                                            callback.onSuccess((T) response);
                                        }else {
                                            goToRefreshTask(TAG.replace("_retry", ""),url,params,callback,"POST");
                                        }
                                    }else {
                                        callback.onSuccess((T) response);
                                    }
                                }else {
                                    callback.onSuccess((T) response);
                                }

                            } else {
                                T result = JSONUtils.fromJson(response, callback.mType);
                                if(params.containsKey("access_token")){
                                    if (((BaseResult) result).getCode() == 20002) {
                                        if(TAG.endsWith("_retry")){
                                            callback.onSuccess(result);
                                        }else {
                                            goToRefreshTask(TAG.replace("_retry", ""),url,params,callback,"POST");
                                        }
                                    }else {
                                        callback.onSuccess(result);
                                    }
                                }else {
                                    callback.onSuccess(result);
                                }
                            }
                        }catch (Exception e){
                            RespondBean bean = new RespondBean();
                            bean.setE(e);
                            callback.onFailure(bean);
                        }
                    }
                });
    }

    /**
     * POST上传文件 加签
     *
     * */
    public static <T> void POSTFileSignature(final String TAG, final String url, final HashMap<String, String> params, final String name, final String filename,final File file, final PalauCallback<T> callback) {
        //解析地址中的参数
        params.putAll(getUrlParams(url));
        // On a retry the file is attached again, because goToRefreshFileTask keeps name, filename
        // and file in its Runnable.
        appendSign(params);

        HttpUtils.post()
                .addFile(name,filename,file)
                .tag(TAG.replace("_retry", ""))
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute(new com.synero.module.framework.network.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean bean = new RespondBean();
                        bean.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()==null||!e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(bean);
                        }else {
                            callback.onFailure(bean);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (callback.mType == String.class) {
                                BaseResult result = new BaseResult();
                                try{
                                    result = JSONUtils.fromJson(response, BaseResult.class);
                                }catch (Exception e){
                                    LogUtils.d(TAG,"onResponse: "+e.getMessage());
                                }
                                if(params.containsKey("access_token")){
                                    if (result.getCode() == 20002 ) {
                                        if(TAG.endsWith("_retry")){
                                            callback.onSuccess((T) response);
                                        }else {
                                            // Routed to goToRefreshFileTask rather than
                                            // goToRefreshTask, because that dispatcher only
                                            // resends through the non-file Signature methods.
                                            goToRefreshFileTask(TAG.replace("_retry", ""),url,params,name,filename,file,callback);
                                        }
                                    }else {
                                        callback.onSuccess((T) response);
                                    }
                                }else {
                                    callback.onSuccess((T) response);
                                }

                            } else {
                                T result = JSONUtils.fromJson(response, callback.mType);
                                if(params.containsKey("access_token")){
                                    if (((BaseResult) result).getCode() == 20002) {
                                        if(TAG.endsWith("_retry")){
                                            callback.onSuccess(result);
                                        }else {
                                            goToRefreshFileTask(TAG.replace("_retry", ""),url,params,name,filename,file,callback);
                                        }
                                    }else {
                                        callback.onSuccess(result);
                                    }
                                }else {
                                    callback.onSuccess(result);
                                }
                            }
                        }catch (Exception e){
                            RespondBean bean = new RespondBean();
                            bean.setE(e);
                            callback.onFailure(bean);
                        }

                    }
                });
    }

    /**
     * DELETE 加签
     *
     * */
    public static <T> void DELETESignature(final String TAG, final String url, final HashMap<String, String> params, final PalauCallback<T> callback) {
        //解析地址中的参数
        params.putAll(getUrlParams(url));
        // Same flow as GETSignature, with "DELETE" passed on so the retry is sent through this
        // method.
        appendSign(params);

        HttpUtils.delete()
                .tag(TAG.replace("_retry", ""))
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute(new com.synero.module.framework.network.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean bean = new RespondBean();
                        bean.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()==null||!e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(bean);
                        }else {
                            callback.onFailure(bean);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (callback.mType == String.class) {
                                BaseResult result = new BaseResult();
                                try{
                                    result = JSONUtils.fromJson(response, BaseResult.class);
                                }catch (Exception e){
                                    LogUtils.d(TAG,"onResponse: "+e.getMessage());
                                }
                                if(params.containsKey("access_token")){
                                    if (result.getCode() == 20002 ) {
                                        if(TAG.endsWith("_retry")){
                                            callback.onSuccess((T) response);
                                        }else {
                                            goToRefreshTask(TAG.replace("_retry", ""),url,params,callback,"DELETE");
                                        }
                                    }else {
                                        callback.onSuccess((T) response);
                                    }
                                }else {
                                    callback.onSuccess((T) response);
                                }
                            } else {
                                T result = JSONUtils.fromJson(response, callback.mType);
                                if(params.containsKey("access_token")){
                                    if (((BaseResult) result).getCode() == 20002) {
                                        if(TAG.endsWith("_retry")){
                                            callback.onSuccess(result);
                                        }else {
                                            goToRefreshTask(TAG.replace("_retry", ""),url,params,callback,"DELETE");
                                        }
                                    }else {
                                        callback.onSuccess(result);
                                    }
                                }else {
                                    callback.onSuccess(result);
                                }

                            }
                        }catch (Exception e){
                            RespondBean bean = new RespondBean();
                            bean.setE(e);
                            callback.onFailure(bean);
                        }
                    }
                });
    }

    /**
     * PUT 加签
     *
     * */
    public static <T> void PUTSignature(final String TAG, final String url, final HashMap<String, String> params, final PalauCallback<T> callback) {
        //解析地址中的参数
        params.putAll(getUrlParams(url));
        appendSign(params);

        HttpUtils.put()
                .tag(TAG.replace("_retry", ""))
                .requestBody(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JSONUtils.toJson(params)))
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute(new com.synero.module.framework.network.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean bean = new RespondBean();
                        bean.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()==null||!e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(bean);
                        }else {
                            callback.onFailure(bean);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (callback.mType == String.class) {
                                BaseResult result = new BaseResult();
                                try{
                                    result = JSONUtils.fromJson(response, BaseResult.class);
                                }catch (Exception e){
                                    LogUtils.d(TAG,"onResponse: "+e.getMessage());
                                }
                                if(params.containsKey("access_token")){
                                    if (result.getCode() == 20002 ) {
                                        if(TAG.endsWith("_retry")){
                                            callback.onSuccess((T) response);
                                        }else {
                                            goToRefreshTask(TAG.replace("_retry", ""),url,params,callback,"PUT");
                                        }
                                    }else {
                                        callback.onSuccess((T) response);
                                    }
                                }else {
                                    callback.onSuccess((T) response);
                                }
                            } else {
                                T result = JSONUtils.fromJson(response, callback.mType);
                                if(params.containsKey("access_token")){
                                    if (((BaseResult) result).getCode() == 20002) {
                                        if(TAG.endsWith("_retry")){
                                            callback.onSuccess(result);
                                        }else {
                                            goToRefreshTask(TAG.replace("_retry", ""),url,params,callback,"PUT");
                                        }
                                    }else {
                                        callback.onSuccess(result);
                                    }
                                }else {
                                    callback.onSuccess(result);
                                }
                            }
                        }catch (Exception e){
                            RespondBean bean = new RespondBean();
                            bean.setE(e);
                            callback.onFailure(bean);
                        }
                    }
                });
    }

    /**
     * GET 加签
     *
     * */
    public static  Response GETSignature(final String TAG, final String url, final HashMap<String, String> params) throws IOException {
        //解析地址中的参数
        params.putAll(getUrlParams(url));
        appendSign(params);

        // Blocking overload: execute() with no callback returns the okhttp3 Response to the
        // caller, who must close it. This path has no 20002 check and no token refresh, though TAG
        // is still stripped of "_retry".
        return HttpUtils.get()
                .tag(TAG.replace("_retry", ""))
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute();
    }

    /**
     * 仅仅用于添加签名
     */
    private static void appendSign(HashMap<String, String> params){
        // The caller's access_token works only as a switch. When it is present and the user is
        // logged in, its value is overwritten from the app config; without it, the client secret
        // key is used for signing instead.
        if (!params.containsKey("access_token")) {
            params.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
        }else {
            // A logged-out user falls back to client signing, and access_token is dropped so that
            // it is not sent.
            if(UserUtils.INSTANCE.isLogin()){
                params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
                params.put("access_token_secret",AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
            }else {
                params.remove("access_token");
                params.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
            }
        }
        // no_access_token="1" forces client signing even for a logged-in user; any other value is
        // simply removed. The flag itself never reaches the signature string or the request.
        if("1".equals(params.get("no_access_token"))){
            params.remove("no_access_token");
            params.remove("access_token");
            params.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
        }else {
            params.remove("no_access_token");
        }
        // A fresh nonce and the time in seconds are added on every call, so a retry produces a
        // different signature from its first attempt.
        params.put("nonce",SignUtil.createNonce(6));
        params.put("timestamp",""+System.currentTimeMillis()/1000);

        //排序
        List<Map.Entry<String, String>> datas = mapSort(params);

        // This builds "key=value" pairs joined by "&" in sorted key order. For example,
        // {timestamp=100, a=1, nonce=x} becomes "a=1&nonce=x&timestamp=100". Values are not
        // URL-encoded here. Entries with an empty key are skipped.
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, String> param : datas) {
            if(param.getKey() != null && param.getKey().length()>0){
                stringBuffer.append(param.getKey()+"="+param.getValue());
                stringBuffer.append("&");
            }
        }
        // Removes only the final '&' left behind by the loop.
        if(stringBuffer.length()>0)
            stringBuffer.deleteCharAt(stringBuffer.length()-1);

        // client_secret_key or access_token_secret is hashed into this signature and then removed
        // below, so it is covered by the signature but is not among the parameters sent.
        String signature = StringEncrypt.EncryptSHA256(stringBuffer.toString());
        params.put("signature",signature);
        params.remove("client_secret_key");
        params.remove("access_token_secret");
    }

    /**
     * Keys are compared with String.compareTo, which orders by UTF-16 code unit, so uppercase
     * sorts before lowercase: "Z" comes before "a", and "ts" before "ts_x". The map is not
     * reordered; a new list holding its entries is returned.
     */
    public static List<Map.Entry<String, String>> mapSort(HashMap map){
        //将取出的值存储到一个Set集合中
        Set<Map.Entry<String, String>> entryset = map.entrySet();
        //创建一个List集合，将Set集合的元素添加到该集合中
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(entryset);
        //对List集合进行排序
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        return list;
    }

    /**
     * 去掉地址中 ? 之后的参数部分
     */
    public static String getUrl(String url){
        // StringTokenizer skips leading delimiters, so "/api/p?a=1" gives "/api/p" while "?a=1"
        // gives "a=1". Null or empty input gives an empty string.
        if(!TextUtils.isEmpty(url)){
            StringTokenizer tokenizer = new StringTokenizer(url,"?");
            return tokenizer.nextToken();
        }else {
            return "";
        }
    }

    /**
     * Parses the raw query of url into a new map. A URL that is not valid URI syntax only prints a
     * stack trace and yields an empty map, as does a URL with no query.
     */
    public static HashMap<String,String> getUrlParams(String url){

        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // getRawQuery keeps percent escapes, so splitting on '&' and '=' happens before decoding,
        // and an encoded %26 or %3D inside a value does not split it.
        String parameters = uri != null ? uri.getRawQuery() : null;
        HashMap<String,String> params = new HashMap<>();
        if(parameters==null){
            return params;
        }
        try{
            // Each piece is split on the first '=' only, so values may contain '='.
            // "a=1&b&c=x%20y&d=k=v" gives a="1", b="", c="x y" and d="k=v". Empty pieces from "&&"
            // are skipped, keys are not decoded, and a repeated key keeps its last value.
            String[] ps =  parameters.split("[&]");
            for(String p : ps){
                String[] kv =  p.split("[=]", 2);
                if(kv.length > 1){
                    String key = kv[0];
                    String value;
                    try {
                        // URLDecoder also turns '+' into a space. A malformed escape such as "%zz"
                        // makes decode throw, and the raw text is kept instead.
                        value = URLDecoder.decode(kv[1],"UTF-8");
                    } catch (Exception e) {
                        value = kv[1];
                    }
                    params.put(key,value);
                } else if(!kv[0].isEmpty()) {
                    String key = kv[0];
                    params.put(key,"");
                }
            }
        }catch (Exception e){

        }
        return params;
    }


}
