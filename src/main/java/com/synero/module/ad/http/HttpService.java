/*
 * Requests ad collections for a given batch with a signed GET and turns the envelope into a
 * success list or an ErrorMsg on the caller's CallBack. The four getAds overloads send the same
 * request and handle the reply the same way. They differ only in whether the host is the
 * configured ad host or a caller-supplied one, and whether extra query parameters from a map are
 * added. Every path ends in exactly one of callBack.onSuccess or callBack.onFailure, unless the
 * try block throws after one of them has already run.
 */
package com.synero.module.ad.http;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.library.base.MyParams;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpService {
    private static final String BASE_HOST = HostConstant.Ads_Host;
    private static final String BASE_ROUTE = "v4/ads";

    /**
     * Default endpoint, the configured ad host followed by v4/ads.
     */
    private static final String GET_ADS = BASE_HOST + BASE_ROUTE;
    /**
     * 获取广告
     */
    public static void getAds(String TAG, String batch, final CallBack<List<AdCollection>> callBack) {
        // Each call builds fresh parameters: no_access_token set to "1" and the requested batch.
        MyParams params = new MyParams();
        params.put("no_access_token", "1");
        params.put("batch", batch);
        // The reply is parsed into DataResult<ListData<AdCollection>>; parse and network errors
        // arrive through onFailure.
        NetworkUtils.GETSignature(TAG, GET_ADS, params, new PalauCallback<DataResult<ListData<AdCollection>>>() {

            @Override
            public void onSuccess(DataResult<ListData<AdCollection>> dataResult) {
                if (dataResult != null) {
                    try {
                        // Success needs code 0 and a non-null data and list; an empty list still
                        // counts as success.
                        if (dataResult.getCode() == 0 && dataResult.getData() != null && dataResult.getData().getList() != null) {
                            callBack.onSuccess(dataResult.getData().getList());
                        } else {
                            // Any other reply passes the server's code, as a string, and its
                            // message on to the caller.
                            callBack.onFailure(new ErrorMsg("" + dataResult.getCode(), dataResult.getMessage()));
                        }
                        // Returning here skips the generic data error below; if anything in the
                        // try throws, including the caller's callback, control falls through to
                        // that error.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached for a null result or a caught exception, and reported as code "-1" with
                // the DATA message.
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                // A Gson syntax error means the body was not valid for the expected type and is
                // reported as a parse error; anything else is treated as a network error.
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 获取广告
     */
    public static void getAds(String TAG, String batch, Map map, final CallBack<List<AdCollection>> callBack) {
        // Same as the first overload, plus the extra entries from map.
        MyParams params = new MyParams();
        params.put("no_access_token", "1");
        params.put("batch", batch);
        // Keys and values go through toString; entries whose value is null or an empty string are
        // skipped, and an empty or null map adds nothing.
        if (map != null && !map.isEmpty()) {
            Set<Object> keys = map.keySet();
            for (Object key : keys) {
                String value = map.get(key) == null ? null : map.get(key).toString();
                if (!TextUtils.isEmpty(value)) {
                    params.put(key.toString(), value);
                }
            }
        }
        // Sent to the default endpoint, with the same success and failure mapping as the first
        // overload.
        NetworkUtils.GETSignature(TAG, GET_ADS, params, new PalauCallback<DataResult<ListData<AdCollection>>>() {

            @Override
            public void onSuccess(DataResult<ListData<AdCollection>> dataResult) {
                if (dataResult != null) {
                    try {
                        if (dataResult.getCode() == 0 && dataResult.getData() != null && dataResult.getData().getList() != null) {
                            callBack.onSuccess(dataResult.getData().getList());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + dataResult.getCode(), dataResult.getMessage()));
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 获取广告
     */
    public static void getAds(String TAG, String hostStr, String batch, final CallBack<List<AdCollection>> callBack) {
        // Same as the first overload but against a caller-supplied host.
        MyParams params = new MyParams();
        params.put("no_access_token", "1");
        params.put("batch", batch);
        // hostStr is joined directly to v4/ads, so it must already end with the path separator.
        NetworkUtils.GETSignature(TAG, hostStr + BASE_ROUTE, params, new PalauCallback<DataResult<ListData<AdCollection>>>() {

            @Override
            public void onSuccess(DataResult<ListData<AdCollection>> dataResult) {
                if (dataResult != null) {
                    try {
                        if (dataResult.getCode() == 0 && dataResult.getData() != null && dataResult.getData().getList() != null) {
                            callBack.onSuccess(dataResult.getData().getList());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + dataResult.getCode(), dataResult.getMessage()));
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 获取广告
     */
    public static void getAds(String TAG, String hostStr, String batch, Map map, final CallBack<List<AdCollection>> callBack) {
        // Combines the custom host of the third overload with the map parameters of the second.
        MyParams params = new MyParams();
        params.put("no_access_token", "1");
        params.put("batch", batch);
        if (map != null && !map.isEmpty()) {
            Set<Object> keys = map.keySet();
            for (Object key : keys) {
                String value = map.get(key) == null ? null : map.get(key).toString();
                if (!TextUtils.isEmpty(value)) {
                    params.put(key.toString(), value);
                }
            }
        }
        // The reply handling below matches the other overloads: code 0 with a list succeeds,
        // otherwise the server code or "-1" fails.
        NetworkUtils.GETSignature(TAG, hostStr + BASE_ROUTE, params, new PalauCallback<DataResult<ListData<AdCollection>>>() {

            @Override
            public void onSuccess(DataResult<ListData<AdCollection>> dataResult) {
                if (dataResult != null) {
                    try {
                        if (dataResult.getCode() == 0 && dataResult.getData() != null && dataResult.getData().getList() != null) {
                            callBack.onSuccess(dataResult.getData().getList());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + dataResult.getCode(), dataResult.getMessage()));
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }
}
