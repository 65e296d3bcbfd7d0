/*
 * Refreshes the OAuth access token in the background, at most once per ten seconds, and reports
 * the outcome to a PalauCallback. doInBackground takes a tag and a callback and calls the signed
 * refreshtoken endpoint. It then either returns the parsed result for onPostExecute to deliver, or
 * stores nothing and sends the user to the login route. The static time field is shared by every
 * instance. A successful refresh or a login redirect from any task therefore suppresses network
 * refreshes for ten seconds, and inside that window the callback gets an empty DataResult straight
 * away.
 */
package com.synero.module.framework.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;

import java.util.HashMap;

import okhttp3.Response;

/**
 * 定义一个后台任务，继承AsycnTask类，三个泛型参量，第一个Object为传递给Task的参量类型
 */
public class RefreshTask extends AsyncTask<Object, Void, DataResult<HashMap>> {

    /**
     * Epoch millis of the last refresh that ended in code 0 or a login redirect; it starts at 0,
     * so the first task always sees a gap far above 10000 and goes to the network.
     */
    private static double time;
    private String RefreshTask_TAG;

    /**
     * Set from params[1] in doInBackground and used later by onPostExecute and the login
     * listeners, so it must be assigned before either of them runs.
     */
    private PalauCallback<DataResult<HashMap>> callBack;//回调函数，数据加载完成后

    @Override
    protected DataResult<HashMap> doInBackground(Object... params) {

        double timedifference = System.currentTimeMillis() - time;
        // Callers must pass the request tag at index 0 and a PalauCallback at index 1; the cast is
        // unchecked.
        RefreshTask_TAG = "" + params[0];
        callBack = (PalauCallback<DataResult<HashMap>>) params[1];

        // Example: with the last refresh at 1,000,000 ms and now at 1,012,000, the gap is 12000
        // and a refresh runs; at 1,008,000 the gap is 8000 and the else branch answers at once.
        if (timedifference > 10000) {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("client_id", AppCenter.INSTANCE.appConfig().getCityId());
            paramMap.put("refresh_token", AppCenter.INSTANCE.appConfig().getRefreshToken());
            try {
                Response myresponse = NetworkUtils.GETSignature(RefreshTask_TAG, HostConstant.Api_Host + "v4/oauth/refreshtoken", paramMap);

                // A 4xx or 5xx status closes the response and returns null, so onPostExecute skips
                // the callback and time stays unchanged, which allows an immediate retry.
                if (myresponse.code() >= 400 && myresponse.code() <= 599) {
                    myresponse.close();
                    return null;
                } else {
                    DataResult<HashMap> response = JSONUtils.fromJson(myresponse.body().string(), new TypeToken<DataResult<HashMap>>() {}.getType());
                    // Each token is written only if its key is present, so a partial payload keeps
                    // the stored values for any missing keys.
                    if (response.getCode() == 0) {//刷新成功
                        if (response.getData().containsKey("access_token")) {
                            AppCenter.INSTANCE.appConfig().setAccessToken("" + response.getData().get("access_token"));
                        }
                        if (response.getData().containsKey("access_token_secret")) {
                            AppCenter.INSTANCE.appConfig().setAccessTokenSecret("" + response.getData().get("access_token_secret"));
                        }
                        if (response.getData().containsKey("refresh_token")) {
                            AppCenter.INSTANCE.appConfig().setRefreshToken("" + response.getData().get("refresh_token"));
                        }
                        // Only a successful refresh returns the response; every other path returns
                        // null and leaves the callback to the login listener or to nothing.
                        time = System.currentTimeMillis();
                        return response;
                    } else if (response.getCode() == 21020){//需要重新授权
                        UserUtils.INSTANCE.clearInfo();
                        time = System.currentTimeMillis();
                        Dispatcher.dispatch("native://login/?act=index",new Dispatcher.OnBackListener() {
                            @Override
                            public void onBack(HashMap<String, Object> param, Context context) {
                                if (param.containsKey("response") && TextUtils.equals("1", "" + param.get("response"))) {
                                    callBack.onSuccess(new DataResult<>());
                                }
                            }
                        });
                    } else {//刷新失败、需要重新登录
                        // Any other code is handled like 21020, with the same clearing, timestamp
                        // and login hand-off.
                        UserUtils.INSTANCE.clearInfo();
                        time = System.currentTimeMillis();
                        Dispatcher.dispatch("native://login/?act=index",new Dispatcher.OnBackListener() {
                            @Override
                            public void onBack(HashMap<String, Object> param, Context context) {
                                if (param.containsKey("response") && TextUtils.equals("1", "" + param.get("response"))) {
                                    callBack.onSuccess(new DataResult<>());
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Network or parse errors fall through to return null without updating time.
                e.printStackTrace();
            }
        } else {
            callBack.onSuccess(new DataResult<>());
        }
        return null;
    }

    @Override
    protected void onPostExecute(final DataResult<HashMap> result) {
        // A null result means the outcome was already handled, or dropped, inside doInBackground.
        if (result != null) {
            callBack.onSuccess(result);
        }
    }
}
