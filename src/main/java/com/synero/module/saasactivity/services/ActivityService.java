package com.synero.module.saasactivity.services;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.IBaseService;
import com.synero.module.saasactivity.entity.DTO.ActivityListDTO;
import com.synero.module.saasactivity.entity.DTO.ConditionListDTO;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Activity (event) requests on the App host. An empty filter id means "any".
 */
public interface ActivityService extends IBaseService {

    /**
     * One page of activities filtered by state, area and tag.
     */
    @Headers({"Domain-Name: App"})
    @GET("api/v4/activities")
    Observable<DataResult<ActivityListDTO>> getActvityList(@Query("state") String state, @Query("area") String area,
                                                           @Query("tag") String tag, @Query("page") int page);

    /**
     * The states, areas and tags the list can be filtered by.
     */
    @Headers({"Domain-Name: App"})
    @GET("api/v4/activities/conditions")
    Observable<DataResult<ConditionListDTO>> getConditions();

    /**
     * One page of the activities the user signed up for.
     */
    @Headers({"Domain-Name: App"})
    @GET("api/v4/activities/me")
    Observable<DataResult<ActivityListDTO>> getMyActivityList(@Query("page") int page, @Query("access_token") String access_token);

    /**
     * One page of the activities the user added to favourites.
     */
    @Headers({"Domain-Name: App"})
    @GET("api/v4/activities/favs")
    Observable<DataResult<ActivityListDTO>> getFavActivityList(@Query("page") int page, @Query("access_token") String access_token);
}
