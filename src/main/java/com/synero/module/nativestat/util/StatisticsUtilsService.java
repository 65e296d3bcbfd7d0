package com.synero.module.nativestat.util;

import com.synero.module.framework.bean.DataResult;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Endpoints of a native statistics server. Each report is a signed form POST carrying the city id
 * and the report's fields.
 */
public interface StatisticsUtilsService {

    @FormUrlEncoded
    @POST("device_startup")
    Observable<DataResult> device_startup(@Field("city_id") String cityId, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("event_log")
    Observable<DataResult> event_log(@Field("city_id") String cityId, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("visit_log")
    Observable<DataResult> visit_log(@Field("city_id") String cityId, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("reg_log")
    Observable<DataResult> reg_log(@Field("city_id") String cityId, @FieldMap Map<String, String> params);
}
