/*
 * Declares the news and content endpoints as a Retrofit service, where each method maps to one
 * HTTP call whose reply is wrapped in DataResult as a single bean, a list, or a MetaData page of
 * beans. Each call is returned as an RxJava Observable, which sends the request when subscribed.
 * Every method sends a Domain-Name header of either Node or Api, so each request states which host
 * group it belongs to. Several calls come as overload pairs, where the longer form adds client_id
 * and city_id query values to the same path. Paged lists take current_page and per_page as
 * strings, and calls made for a signed-in user pass access_token as a query or form field. Path
 * values are matched to URL placeholders by name, so the like endpoints put client_id before
 * news_id in the URL even though the methods take news_id first.
 */
package com.synero.module.information.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.information.model.Ad24HoursBean;
import com.synero.module.group.bean.AppInfoBean;
import com.synero.module.information.model.CategoryListBean;
import com.synero.module.news.model.CommentMyBean;
import com.synero.module.news.model.CommentRecieveBean;
import com.synero.module.information.model.NewShareEventBean;
import com.synero.module.news.model.NewsDetail;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.information.model.SearchAllBean;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/*
 * 资讯接口
 */

public interface InformationApi extends IBaseService {
    /**
     * 获取分类列表信息
     *
     * @param pid 父级ID
     * @return Observable
     */
    @Headers("Domain-Name: Node")
    @GET("api/v1/categorys")
    Observable<DataResult<CategoryListBean>> getCategoryData(@Query("pid") String pid);

    /**
     * Same path and reply as the one-argument form. Retrofit appends the values in parameter
     * order, so pid "0", city_id "5" and client_id "7" give
     * api/v1/categorys?pid=0&city_id=5&client_id=7. A null value is left out of the query rather
     * than sent empty, so passing nulls here produces the same request as the shorter overload.
     */
    @Headers("Domain-Name: Node")
    @GET("api/v1/categorys")
    Observable<DataResult<CategoryListBean>> getCategoryData(@Query("pid") String pid,
                                                             @Query("city_id") String city_id,
                                                             @Query("client_id") String client_id);

    /**
     * 获取24小时快讯
     *
     * @return Observable
     */
    @Headers("Domain-Name: Api")
    @GET("v4/news/flash")
    Observable<DataResult<List<Ad24HoursBean>>> get24HourAds();

    /**
     * The path begins with a slash, and Retrofit resolves such a path against the host root,
     * dropping any path segments of the base URL. The other app-list calls use a relative path
     * instead. The reply shape matches getAppInfoData, but only categoryid is sent, with no token
     * or client values.
     */
    @Headers("Domain-Name: Api")
    @GET("/v4/client/apps")
    Observable<DataResult<MetaData<AppInfoBean>>> getGroups(@Query("categoryid") String categoryid);

    /**
     * 获取应用信息列表
     *
     * @param categoryid   分类id
     * @param access_token 用户认证
     * @return Observable
     */
    @Headers("Domain-Name: Api")
    @GET("v4/client/apps")
    Observable<DataResult<MetaData<AppInfoBean>>> getAppInfoData(@Query("categoryid") String categoryid,
                                                                 @Query("access_token") String access_token);

    /**
     * Adds client_id and city_id between categoryid and access_token. All four are plain strings,
     * so the compiler cannot catch a swapped argument. Callers must pass them in exactly this
     * sequence, or the values land under the wrong query keys.
     */
    @Headers("Domain-Name: Api")
    @GET("v4/client/apps")
    Observable<DataResult<MetaData<AppInfoBean>>> getAppInfoData(@Query("categoryid") String categoryid,
                                                                 @Query("client_id") String clientId,
                                                                 @Query("city_id") String city_id,
                                                                 @Query("access_token") String access_token);

    /**
     * 获取资讯流数据
     *
     * @param home_style   首页样式
     * @param current_page 当前页数
     * @param per_page     页面显示条数
     * @return Observable
     */
    @Headers("Domain-Name: Node")
    @GET("api/v1/news_flow")
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsFlowData(@Query("home_style") String home_style,
                                                                   @Query("current_page") String current_page,
                                                                   @Query("per_page") String per_page);

    /**
     * Also narrows the flow by client_id and city_id. Because every paging argument is a String,
     * page two of ten items is requested as current_page "2" and per_page "10", producing
     * current_page=2&per_page=10 in the query after home_style.
     */
    @Headers("Domain-Name: Node")
    @GET("api/v1/news_flow")
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsFlowData(@Query("home_style") String home_style,
                                                                   @Query("current_page") String current_page,
                                                                   @Query("per_page") String per_page,
                                                                   @Query("client_id") String client_id,
                                                                   @Query("city_id") String city_id);
    /**
     * 获取列表页数据
     *
     * @param category_id  菜单ID
     * @param current_page 当前页数
     * @param per_page     页面显示条数
     * @return Observable
     */
    @Headers("Domain-Name: Node")
    @GET("api/v1/news")
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsListData(@Query("category_id") String category_id,
                                                                   @Query("current_page") String current_page,
                                                                   @Query("per_page") String per_page);

    /**
     * 获取资讯文章详情页
     *
     * @param news_id 资讯id
     * @return Observable
     */
    @Headers("Domain-Name: Node")
    @GET("api/v1/news/{id}")
    Observable<DataResult<NewsDetail>> getNewsDetailData(@Path("id") String news_id);

    /**
     * 评论操作
     *
     * @return Observable
     */
    @Headers("Domain-Name: Node")
    @POST("api/v1/news/{id}/comments")
    @FormUrlEncoded
    Observable<DataResult> postCommentData(@Path("id") String news_id,
                                           @Field("pid") String pid,
                                           @Field("content") String content,
                                           @Field("access_token") String access_token);

    /**
     * 评论回复列表
     *
     * @param current_page 当前页数
     * @param per_page     每页数量
     * @param access_token token
     * @return Observable
     */
    @Headers("Domain-Name: Node")
    @GET("api/v1/my/my_receive_comment_list")
    Observable<DataResult<MetaData<CommentRecieveBean>>> getRecieveComment(@Query("current_page") String current_page,
                                                                           @Query("per_page") String per_page,
                                                                           @Query("access_token") String access_token);

    /**
     * Received-comments page scoped to a client and city, with access_token kept last. Passing
     * null for client_id or city_id drops that key, so the request then matches the three-argument
     * form.
     */
    @Headers("Domain-Name: Node")
    @GET("api/v1/my/my_receive_comment_list")
    Observable<DataResult<MetaData<CommentRecieveBean>>> getRecieveComment(@Query("current_page") String current_page,
                                                                           @Query("per_page") String per_page,
                                                                           @Query("client_id") String client_id,
                                                                           @Query("city_id") String city_id,
                                                                           @Query("access_token") String access_token);
    /**
     * 我的评论列表
     *
     * @param current_page 当前页数
     * @param per_page     每页数量
     * @param access_token token
     * @return Observable
     */
    @Headers("Domain-Name: Node")
    @GET("api/v1/my/my_comment_list")
    Observable<DataResult<MetaData<CommentMyBean>>> getMyComment(@Query("current_page") String current_page,
                                                                 @Query("per_page") String per_page,
                                                                 @Query("access_token") String access_token);
    /**
     * Follows the same pairing as received comments: this form calls api/v1/my/my_comment_list
     * with client_id and city_id added, and returns CommentMyBean rows inside a MetaData page.
     */
    @Headers("Domain-Name: Node")
    @GET("api/v1/my/my_comment_list")
    Observable<DataResult<MetaData<CommentMyBean>>> getMyComment(@Query("current_page") String current_page,
                                                                 @Query("per_page") String per_page,
                                                                 @Query("client_id") String client_id,
                                                                 @Query("city_id") String city_id,
                                                                 @Query("access_token") String access_token);
    /**
     * 获取收藏列表
     *
     * @return Observable
     */
    @Headers("Domain-Name: Node")
    @GET("api/v1/news_collections")
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsCollectionList(@Query("current_page") String current_page,
                                                                         @Query("per_page") String per_page,
                                                                         @Query("access_token") String access_token);

    /**
     * 收藏文章
     *
     * @param news_id 资讯id
     * @return Observable
     */
    @Headers("Domain-Name: Node")
    @POST("api/v1/news/{id}/collections")
    @FormUrlEncoded
    Observable<DataResult> postNewsFavs(@Path("id") String news_id,
                                        @Field("client_id") String client_id,
                                        @Field("access_token") String access_token);

    /**
     * 取消收藏
     *
     * @param news_id 资讯id
     * @return Observable
     */
    @Headers("Domain-Name: Node")
    @DELETE("api/v1/news/{id}/collections")
    Observable<DataResult> deleteNewsFavs(@Path("id") String news_id,
                                          @Query("access_token") String access_token);

    /**
     * 查询收藏状态
     *
     * @return Observable
     */
    @Headers("Domain-Name: Node")
    @GET("api/v1/news/{id}/collections")
    Observable<DataResult<String>> getNewsFavsCheck(@Path("id") String news_id,
                                                    @Query("access_token") String access_token);


    /**
     * 查询点赞状态
     *
     * @return Observable
     */
    @Headers("Domain-Name: Node")
    @GET("cici_news/api/v1/check-news-liked/{client_id}/{news_id}")
    Observable<DataResult<HashMap<String, String>>> getNewsLikeCheck(@Path("news_id") String news_id,
                                                                     @Path("client_id") String client_id,
                                                                     @Query("access_token") String access_token);


    /**
     * 点赞接口
     *
     * @param news_id
     * @param client_id
     * @param other
     * @param access_token
     * @return Observable
     */
    @Headers("Domain-Name: Node")
    @POST("cici_news/api/v1/news-liked/{client_id}/{news_id}")
    @FormUrlEncoded
    Observable<DataResult> postNewsLike(@Path("news_id") String news_id,
                                        @Path("client_id") String client_id,
                                        @Field("other") String other,
                                        @Field("access_token") String access_token);

    /**
     * 删除点赞接口
     *
     * @param news_id
     * @param client_id
     * @param other
     * @param access_token
     * @return Observable
     */
    @Headers("Domain-Name: Node")
    @POST("cici_news/api/v1/delete-news-liked/{client_id}/{news_id}")
    @FormUrlEncoded
    Observable<DataResult> deleteNewsLike(@Path("news_id") String news_id,
                                          @Path("client_id") String client_id,
                                          @Field("other") String other,
                                          @Field("access_token") String access_token);
    /**
     * 获取相关资讯
     *
     * @param news_id   资讯id
     * @param news_type 资讯类型
     * @param num       数量
     * @return Observable
     */
    @Headers("Domain-Name: Node")
    @GET("api/v1/news/{id}/related")
    Observable<DataResult<MetaData<NewsInfoBean>>> getRelationAlbumList(@Path("id") String news_id,
                                                                        @Query("news_type") String news_type,
                                                                        @Query("category_id") String category_id,
                                                                        @Query("num") String num);

    /**
     * 获取热词数据
     *
     * @return Observable
     */
    @Headers("Domain-Name: Api")
    @GET("v5/search/hot_words")
    Observable<DataResult<MetaData<String>>> getSearchHotWordData();

    /**
     * 获取综合搜索数据
     *
     * @return Observable
     */
    @Headers("Domain-Name: Api")
    @GET("v5/search")
    Observable<DataResult<SearchAllBean>> getSearchInfoData(@Query("kwd") String kwd,
                                                            @Query("page") String page);

    /**
     * 文章转发成功后统计接口
     *
     * @param news_id
     * @param client_id
     * @param access_token
     * @return Observable
     */
    @Headers("Domain-Name: Node")
    @POST("api/v1/news/{id}/share")
    @FormUrlEncoded
    Observable<DataResult<NewShareEventBean>> postNewsShareEvent(@Path("id") String news_id,
                                                                 @Field("client_id") String client_id,
                                                                 @Field("access_token") String access_token);


}
