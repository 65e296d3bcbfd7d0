/*
 * Wraps five requests as static helpers: my comments, received comments, hot search tags, combined
 * search and weather. Each method builds MyParams, sends it through a NetworkUtils call
 * (POSTAuthCode, GET2 or GETSignature), and turns the PalauCallback reply into exactly one call on
 * the caller's CallBack. Success requires code 0 and non-null data. Any other code fails with the
 * server's code and message, and the remaining cases fail with "-1" plus a data, parse or network
 * error text. Endpoint URLs are fixed when the class loads, from ReadingHostConstant and
 * HostConstant. Weather replies are decrypted with AESUtils and parsed from JSON.
 */
package com.synero.module.news.http;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.AESUtils;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.MyParams;
import com.synero.module.news.constant.ReadingHostConstant;
import com.synero.module.news.model.CommentMyBean;
import com.synero.module.news.model.CommentRecieveBean;
import com.synero.module.news.model.SearchAllBean;
import com.synero.module.weather.model.WeatherModel;

import java.util.ArrayList;
import java.util.List;

public class HttpService {
    /**
     * Paths are appended with no separator, so the configured host must end with "/".
     */
    public static final String READING_IP = ReadingHostConstant.News_Host;
    // 热门搜索标签(GET)
    private static final String HOT_SEARCH_TAG = READING_IP + "api_v1/search/hot_search_tag";
    //收到的评论
    private static final String RECEIVED_COMMENTCT = READING_IP + "api_v1/comment/receive_comment";
    //我的评论
    private static final String MY_COMMENTCT = READING_IP + "api_v1/comment/my_comment";

    /**
     * Search goes to the general API host rather than the news host used by the other reading
     * endpoints.
     */
    private static final String NEWS_SEARCH = HostConstant.Api_Host + "v4/search";
    /*获取天气*/
    public static final String GET_WEATHER = ReadingHostConstant.Weather_Host + "api/v4/weathers";

    /**
     * 我的评论列表
     *
     * @param TAG
     * @param page
     * @param callBack
     */
    public static void getMyComment(String TAG, String page, final CallBack<ReadingListData<CommentMyBean>> callBack) {
        // The "wisesz" and "debug" entries are fixed values, sent with both comment requests and
        // the hot search request.
        MyParams params = new MyParams();
        params.put("page", page);
        params.put("wisesz", "wisesz");
        params.put("debug", "1");
        NetworkUtils.POSTAuthCode(TAG, MY_COMMENTCT, params, new PalauCallback<ReadingDataResult<ReadingListData<CommentMyBean>>>() {
            @Override
            public void onSuccess(ReadingDataResult<ReadingListData<CommentMyBean>> result) {
                // Code 0 with data calls onSuccess. Another code, say 1001, fails as
                // ErrorMsg("1001", message). An exception in this block, including one thrown by
                // callBack.onSuccess, is printed and then reported as the generic data error, so
                // the caller may receive onFailure after onSuccess.
                if (result != null) {
                    try {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                // Only a JsonSyntaxException counts as a parse error. Any other cause, or a null
                // exception, is reported as a network error.
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 收到的评论列表
     *
     * @param TAG
     * @param page
     * @param callBack
     */
    public static void getRecieveComment(String TAG, String page, final CallBack<ReadingListData<CommentRecieveBean>> callBack) {
        // Follows the same flow as getMyComment; only the endpoint and the element type differ.
        MyParams params = new MyParams();
        params.put("page", page);
        params.put("wisesz", "wisesz");
        params.put("debug", "1");
        NetworkUtils.POSTAuthCode(TAG, RECEIVED_COMMENTCT, params, new PalauCallback<ReadingDataResult<ReadingListData<CommentRecieveBean>>>() {
            @Override
            public void onSuccess(ReadingDataResult<ReadingListData<CommentRecieveBean>> result) {
                if (result != null) {
                    try {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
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
     * 热门搜索关键词获取(GET)
     *
     * @param TAG
     * @param callBack
     */
    public static void getHotSearchTag(String TAG, final CallBack<List<String>> callBack) {
        MyParams params = new MyParams();
        params.put("wisesz", "wisesz");
        params.put("debug", "1");
        // Uses GET2 instead of POSTAuthCode and sends no page parameter.
        NetworkUtils.GET2(TAG, HOT_SEARCH_TAG, params, new PalauCallback<ReadingDataResult<ReadingListData<String>>>() {
            @Override
            public void onSuccess(ReadingDataResult<ReadingListData<String>> result) {
                if (result != null) {
                    try {
                        if (result.getCode() == 0 && result.getData() != null) {
                            // Unwraps the paging wrapper and hands the caller only the inner list
                            // of strings.
                            callBack.onSuccess(result.getData().getList());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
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
     * 综合搜索
     *
     * @param TAG
     * @param kwd
     * @param page
     * @param callBack
     */
    public static void getNewsSearch(String TAG, String kwd, String page, final CallBack<SearchAllBean> callBack) {
        // Unlike the other reading requests, this one sends the keyword and page without the
        // "wisesz" entry, and signs the request with GETSignature.
        MyParams params = new MyParams();
        params.put("kwd", kwd);
        params.put("page", page);
        params.put("debug", "1");
        NetworkUtils.GETSignature(TAG, NEWS_SEARCH, params, new PalauCallback<ReadingDataResult<SearchAllBean>>() {
            @Override
            public void onSuccess(ReadingDataResult<SearchAllBean> result) {
                if (result != null) {
                    try {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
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
     * 获取天气信息
     *
     * @param context
     * @param callBack
     */
    public static void getWeatherRestful(String context, final CallBack<List<WeatherModel>> callBack) {
        MyParams params = new MyParams();
        // City ids come from the app configuration, so callers pass no location.
        params.put("cityids", AppCenter.INSTANCE.appConfig().getWeatherId());
        params.put("debug", "1");
        // Parses into the framework's DataResult rather than ReadingDataResult, and uses literal
        // message texts instead of ERROR values.
        NetworkUtils.GETSignature(context, GET_WEATHER, params, new PalauCallback<DataResult<CWeatherAESResult>>() {
            @Override
            public void onSuccess(DataResult<CWeatherAESResult> mResult) {
                // A null result, a non-zero code or missing data all fail as "-1" before any
                // decryption is tried.
                if (mResult == null || mResult.getCode() != 0 || mResult.getData() == null) {
                    callBack.onFailure(new ErrorMsg("-1", "数据异常"));
                    return;
                }
                List<WeatherModel> result = new ArrayList<>();
                // items 为加密后的天气列表 JSON
                if (!TextUtils.isEmpty(mResult.getData().getItems())) {
                    String items = AESUtils.decrypt(mResult.getData().getItems());
                    List<WeatherModel> type = JSONUtils.fromJson(items,new TypeToken<List<WeatherModel>>() {
                            }.getType());
                    result.addAll(type);

                }
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    // Splits parse and network errors the same way as the other requests, but with
                    // fixed message strings.
                    callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }

}
