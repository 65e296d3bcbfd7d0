package com.app.statistics.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Statistics server (base URL StatisticsConfig.domain).
 */
public interface StatisticsApi {

    /**
     * Sends the merged records: keys deviceStartUp, visitBase, visit and event, each a JSON list.
     */
    @POST("mergeData")
    Observable<JsonObject> mergeData(@Body StatisticsJsonBody body);
}
