/*
 * Wraps five weather-city endpoints under Constant.IP. The three reads fetch a JSON body with
 * HttpConnUtil.getHttpContent and parse it through JSONUtils into a BaseDataModel of the given
 * type. The two writes POST a form keyed by Constant.deviceId. The reads return the parsed body
 * directly, so the request runs on the caller's thread.
 */
package com.raltetix.news.shuqianrb.weather.http;

import com.google.gson.reflect.TypeToken;
import com.raltetix.news.shuqianrb.common.model.BaseDataModel;
import com.raltetix.news.shuqianrb.subway.util.JSONUtils;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.weather.model.CityBigDataModel;
import com.raltetix.news.shuqianrb.weather.model.InitCityModel;
import com.synero.module.weather.model.CityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The older version's weather-city service. */
public class RestService {
    /** All cities, for the local city table. */
    public static BaseDataModel<InitCityModel> getCity() {
        // The anonymous TypeToken subclass keeps the full generic type
        // BaseDataModel<InitCityModel> at runtime, which a plain class literal would lose to
        // erasure.
        return JSONUtils.fromJson(HttpConnUtil.getHttpContent(Constant.IP + "weather/city/getcity"),
                new TypeToken<BaseDataModel<InitCityModel>>() {
                });
    }

    /** The cities this device follows on the server. */
    public static BaseDataModel<ArrayList<CityBigDataModel>> getCities() {
        // The list the server returns depends only on Constant.deviceId, which goes straight into
        // the query string.
        return JSONUtils.fromJson(HttpConnUtil.getHttpContent(Constant.IP + "weather/city/getcities?deviceid="
                + Constant.deviceId), new TypeToken<BaseDataModel<ArrayList<CityBigDataModel>>>() {
                });
    }

    /** The cities most people follow. */
    public static BaseDataModel<ArrayList<CityModel>> getHotCity() {
        return JSONUtils.fromJson(HttpConnUtil.getHttpContent(Constant.IP + "weather/city/gethotcity"),
                new TypeToken<BaseDataModel<ArrayList<CityModel>>>() {
                });
    }

    /** Adds the city to the ones this device follows. */
    public static void createCity(String cityId, String cityName) {
        // createCity and delCity send the same deviceid and cityid keys, so the server matches a
        // deletion to the pair that was created.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceid", Constant.deviceId);
        params.put("cityid", cityId);
        params.put("cityname", cityName);
        // Nothing from the response is read or returned, so callers get no result from this call.
        HttpConnUtil.postHttpContent(Constant.IP + "weather/city/createcity", params);
    }

    /** Removes the city from the ones this device follows. */
    public static void delCity(String cityId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceid", Constant.deviceId);
        params.put("cityid", cityId);
        HttpConnUtil.postHttpContent(Constant.IP + "weather/city/delcity", params);
    }
}
