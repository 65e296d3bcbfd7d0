package com.raltetix.news.shuqianrb.weather.http;

import com.google.gson.reflect.TypeToken;
import com.raltetix.news.shuqianrb.common.model.BaseDataModel;
import com.raltetix.news.shuqianrb.subway.util.JSONUtils;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.weather.model.CityBigDataModel;
import com.raltetix.news.shuqianrb.weather.model.InitCityModel;

import java.util.ArrayList;

/** The older version's weather-city service. */
public class RestService {
    /** All cities, for the local city table. */
    public static BaseDataModel<InitCityModel> getCity() {
        return JSONUtils.fromJson(HttpConnUtil.getHttpContent(Constant.IP + "weather/city/getcity"),
                new TypeToken<BaseDataModel<InitCityModel>>() {
                });
    }

    /** The cities this device follows on the server. */
    public static BaseDataModel<ArrayList<CityBigDataModel>> getCities() {
        return JSONUtils.fromJson(HttpConnUtil.getHttpContent(Constant.IP + "weather/city/getcities?deviceid="
                + Constant.deviceId), new TypeToken<BaseDataModel<ArrayList<CityBigDataModel>>>() {
                });
    }
}
