/*
 * Calls the weather server for forecasts by city ids, for the full city list, and to list, add and
 * remove a user's saved cities. Each method fills MyParams, sends a signed request through
 * NetworkUtils, and turns the PalauCallback result into the caller's CallBack. For the three read
 * calls, a response with code 0 carries an encrypted items string, which is decrypted with
 * AESUtils and then parsed from JSON into the wanted type. The add and delete calls only check for
 * code 0. Every failure reaches the caller as an ErrorMsg with code "-1", whose message tells a
 * data error, a parse error or a network error apart.
 */
package com.synero.module.weather.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.AESUtils;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.MyParams;
import com.synero.module.news.constant.ReadingHostConstant;
import com.synero.module.news.http.CWeatherAESResult;
import com.synero.module.weather.model.CityBigDataModel;
import com.synero.module.weather.model.CityModel;
import com.synero.module.weather.model.InitCityModel;
import com.synero.module.weather.model.WeatherModel;

import java.util.ArrayList;
import java.util.List;

public class WeatherHttpService {

    /**
     * All endpoint paths below are appended to this host.
     */
    private static final String BASEURL = ReadingHostConstant.Weather_Host;

    private static final String GET_WEATHER = BASEURL + "api/v4/weathers";

    private static final String GET_CITY = BASEURL + "api/v4/weathers/citys";

    /**
     * Listing, adding and removing use the same path; the GET, POST or DELETE verb of each call
     * selects the action.
     */
    private static final String GET_USER_ADD_CITY = BASEURL + "api/v4/weathers/favorites";

    private static final String ADD_USER_CITY = BASEURL + "api/v4/weathers/favorites";

    private static final String DELETE_USER_CITY = BASEURL + "api/v4/weathers/favorites";


    /**
     * 获取天气数据
     */
    public static void getWeatherRestful(Context context, String cityids, final CallBack<List<WeatherModel>> callBack) {

        MyParams params = new MyParams();
        // The ids string is sent as given; this method does not split or check it.
        params.put("cityids", cityids);

        NetworkUtils.GETSignature(context.toString(), GET_WEATHER, params, new PalauCallback<DataResult<CWeatherAESResult>>() {
            @Override
            public void onSuccess(DataResult<CWeatherAESResult> mResult) {
                // Only code 0 counts as success; a null result or any other code, for example 1,
                // is reported as ErrorMsg("-1", "数据异常") (data error).
                if (mResult != null && mResult.getCode() == 0) {
                    List<WeatherModel> list_data = new ArrayList<>();
                    // With no data or an empty items string, the caller still gets onSuccess, with
                    // an empty list.
                    if (mResult.getData() != null && !TextUtils.isEmpty(mResult.getData().getItems())) {
                        // items is decrypted first, and the plain text is then parsed as a JSON
                        // array of WeatherModel.
                        list_data.addAll((List<WeatherModel>) JSONUtils.fromJson(AESUtils.decrypt(mResult.getData().getItems()), new TypeToken<List<WeatherModel>>() {
                        }.getType()));
                    }
                    callBack.onSuccess(list_data);
                } else {
                    callBack.onFailure(new ErrorMsg("-1", "数据异常"));
                }
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                // Only a JsonSyntaxException counts as a parse error; any other cause, including a
                // null getE() (instanceof is false for null), is reported as a network error.
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    //数据解析异常
                    callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else {
                    //网络连接异常
                    callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }

    /**
     * 获取城市数据
     */
    public static void getCityRestful(Context context, final CallBack<InitCityModel> callBack) {

        // No fields are added; only the signing done by NetworkUtils goes with this request.
        MyParams params = new MyParams();

        NetworkUtils.GETSignature(context.toString(), GET_CITY, params, new PalauCallback<DataResult<CWeatherAESResult>>() {
            @Override
            public void onSuccess(DataResult<CWeatherAESResult> mResult) {
                if (mResult != null && mResult.getCode() == 0) {
                    InitCityModel model = new InitCityModel();
                    // When data is missing or items is empty, setList is not called and the model
                    // is passed on as constructed.
                    if (mResult.getData() != null && !TextUtils.isEmpty(mResult.getData().getItems())) {
                        // The TypeToken asks for an ArrayList, so the cast matches the type Gson
                        // builds.
                        model.setList((ArrayList<CityModel>) JSONUtils.fromJson(AESUtils.decrypt(mResult.getData().getItems()), new TypeToken<ArrayList<CityModel>>() {
                        }.getType()));
                    }
                    // The model is passed on even when it holds no list.
                    callBack.onSuccess(model);
                } else {
                    callBack.onFailure(new ErrorMsg("-1", "数据异常"));
                }
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    //数据解析异常
                    callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else {
                    //网络连接异常
                    callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }

    /**
     * 查用户城市管理
     */
    public static void getSelectCitiesRestful(Context context, final CallBack<List<CityBigDataModel>> callBack) {
        MyParams params = new MyParams();
        // The access token is read from the app config on each call, so a token changed after
        // login is used by the next request.
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("api_version", "v3");
        NetworkUtils.GETSignature(context.toString(), GET_USER_ADD_CITY, params, new PalauCallback<DataResult<CWeatherAESResult>>() {
            @Override
            public void onSuccess(DataResult<CWeatherAESResult> mResult) {
                if (mResult != null && mResult.getCode() == 0) {
                    // Starts empty, so missing or empty items gives the caller an empty list, not
                    // a failure.
                    List<CityBigDataModel> listData = new ArrayList<>();
                    if (mResult.getData() != null && !TextUtils.isEmpty(mResult.getData().getItems())) {
                        listData.addAll((List<CityBigDataModel>) JSONUtils.fromJson(AESUtils.decrypt(mResult.getData().getItems()), new TypeToken<List<CityBigDataModel>>() {
                        }.getType()));
                    }
                    callBack.onSuccess(listData);
                } else {
                    callBack.onFailure(new ErrorMsg("-1", "数据异常"));
                }
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                // Same error mapping as the other methods: JsonSyntaxException gives a parse
                // error, anything else a network error.
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else {
                    //网络连接异常
                    callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }

    /**
     * 关联城市信息
     */
    public static void createCityRestful(Context context, String city_code, String city_name, final CallBack<Boolean> callBack) {

        MyParams params = new MyParams();
        // The token, city code and name identify which user and which city to link.
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("city_code", city_code);
        params.put("city_name", city_name);
        params.put("api_version", "v3");

        // No payload is read from this response, so a raw DataResult is enough.
        NetworkUtils.POSTSignature(context.toString(), ADD_USER_CITY, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult mResult) {
                if (mResult != null && mResult.getCode() == 0) {
                    // The callback only ever gets true; every failure arrives through onFailure
                    // instead of false.
                    callBack.onSuccess(true);
                } else {
                    callBack.onFailure(new ErrorMsg("-1", "数据异常"));
                }
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    //数据解析异常
                    callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else {
                    //网络连接异常
                    callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }

    /**
     * 删除用户城市信息
     */
    public static void delCityRestful(Context context, String city_code, final CallBack<Boolean> callBack) {

        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        // Only the city code picks the saved city to remove; no name is sent.
        params.put("city_code", city_code);
        params.put("api_version", "v3");

        // DELETE on the shared favorites path removes the city.
        NetworkUtils.DELETESignature(context.toString(), DELETE_USER_CITY, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult mResult) {
                if (mResult != null && mResult.getCode() == 0) {
                    // As with adding, success is always true and failures go through onFailure.
                    callBack.onSuccess(true);
                } else {
                    callBack.onFailure(new ErrorMsg("-1", "数据异常"));
                }
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                // A JsonSyntaxException gives a parse error; any other cause gives a network
                // error.
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    //数据解析异常
                    callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else {
                    //网络连接异常
                    callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }

}
