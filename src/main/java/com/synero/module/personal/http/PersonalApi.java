/*
 * Retrofit service interface in which each method returns an RxJava Observable for one request on
 * the App host. Every method carries the access_token header. Reads use GET with query or path
 * values, and writes use form-encoded POST fields. Removing a blocked openid uses DELETE with a
 * query value. Page numbers are passed as strings.
 */
package com.synero.module.personal.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.personal.bean.BlackOpenIdBean;
import com.synero.module.personal.bean.CollectArticleBean;
import com.synero.module.personal.bean.CollectVideoBean;
import com.synero.module.personal.bean.CreditMallExchangeBean;
import com.synero.module.personal.bean.CreditMallGoodsDetailBean;
import com.synero.module.personal.bean.CreditMallNoteBean;
import com.synero.module.personal.bean.CreditMallOrdersBean;
import com.synero.module.personal.bean.CreditMallOrdersDetailBean;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Personal-centre requests on the App host. The access_token header asks ParamsInterceptor to
 * add the logged-in user's token to each request.
 */
public interface PersonalApi extends IBaseService {

    /**
     * Reports one credit event for app_id, event_code and obj_id; the answer body is left as an
     * untyped map.
     */
    @Headers({"Domain-Name: App", "access_token: 1"})
    @FormUrlEncoded
    @POST("api/v4/credits/events")
    Observable<DataResult<HashMap>> postCreditsEvents(@Field("app_id") String app_id,
                                                      @Field("event_code") String event_code,
                                                      @Field("obj_id") String obj_id);

    /**
     * Asks whether app_id has new messages; the answer is an untyped map.
     */
    @Headers({"Domain-Name: App", "access_token: 1"})
    @GET("api/v4/users/messages/hasnew")
    Observable<DataResult<HashMap>> getHasNewMessage(@Query("app_id") String app_id);

    /**
     * goods_id fills the path segment, so the id becomes part of the URL.
     */
    @Headers({"Domain-Name: App", "access_token: 1"})
    @GET("api/v4/creditmall/goods/{goods_id}")
    Observable<DataResult<CreditMallGoodsDetailBean>> getCreditMallGoodsDetail(@Path("goods_id") String goods_id);

    /**
     * Exchanges goods_num units of goods_id for credit; the answer carries the new order's id.
     */
    @Headers({"Domain-Name: App", "access_token: 1"})
    @FormUrlEncoded
    @POST("api/v4/creditmall/exchange")
    Observable<DataResult<CreditMallExchangeBean>> postCreditMallExchange(@Field("goods_id") String goods_id,
                                                                          @Field("goods_num") String goods_num);

    /**
     * One page of the exchange records, wrapped in MetaData.
     */
    @Headers({"Domain-Name: App", "access_token: 1"})
    @GET("api/v4/creditmall/orders")
    Observable<DataResult<MetaData<CreditMallOrdersBean>>> getCreditMallOrders(@Query("page") String page);

    @Headers({"Domain-Name: App", "access_token: 1"})
    @GET("api/v4/creditmall/setting")
    Observable<DataResult<CreditMallNoteBean>> getCreditMallSettingNote();

    /**
     * order_id fills the path, for example the id from CreditMallExchangeBean or from a list row.
     */
    @Headers({"Domain-Name: App", "access_token: 1"})
    @GET("api/v4/creditmall/orders/{order_id}")
    Observable<DataResult<CreditMallOrdersDetailBean>> getCreditMallOrdersDetail(@Path("order_id") String order_id);

    /**
     * One page of blocked openids with page_size items per page, wrapped in ListData.
     */
    @Headers({"Domain-Name: App", "access_token: 1"})
    @GET("api/v4/users/blockopenids")
    Observable<DataResult<ListData<BlackOpenIdBean>>> getAllBlackOpenIdData(@Query("page") String page,
                                                                           @Query("page_size") String page_size);

    /**
     * Adds block_openid; the answer is a raw DataResult with no typed body.
     */
    @Headers({"Domain-Name: App", "access_token: 1"})
    @FormUrlEncoded
    @POST("api/v4/users/blockopenids")
    Observable<DataResult> postBlackOpenIdData(@Field("block_openid") String block_openid);

    /**
     * block_openid goes in the query string because Retrofit allows form fields only on methods
     * with a body, such as POST.
     */
    @Headers({"Domain-Name: App", "access_token: 1"})
    @DELETE("api/v4/users/blockopenids")
    Observable<DataResult> deleteBlackOpenIdData(@Query("block_openid") String block_openid);

    /**
     * One page of collected articles, wrapped in MetaData.
     */
    @Headers({"Domain-Name: App", "access_token: 1"})
    @GET("api/v4/users/collections/news")
    Observable<DataResult<MetaData<CollectArticleBean>>> getCollectArticles(@Query("page") String page);

    /**
     * One page of collected videos, wrapped in MetaData.
     */
    @Headers({"Domain-Name: App", "access_token: 1"})
    @GET("api/v4/users/collections/videos")
    Observable<DataResult<MetaData<CollectVideoBean>>> getCollectVideos(@Query("page") String page);
}
