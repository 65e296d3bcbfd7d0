/*
 * Builds parameter maps for the news comment and collection requests and posts them synchronously.
 * getCommentList picks an endpoint from the region, posts through HttpClientPost and parses the
 * JSON reply into a NewsCommentModel. The three collection methods post to Constant.URL with an
 * MD5 sign over the user id and their inputs, and return early while Constant.userId is 0. Every
 * method is static and catches IOException itself, so callers get null or no effect instead of an
 * exception.
 */
package com.raltetix.news.shuqianrb.news.service;

import android.text.TextUtils;

import com.raltetix.news.shuqianrb.common.model.BaseDataModel;
import com.raltetix.news.shuqianrb.news.model.NewsCommentModel;
import com.raltetix.news.shuqianrb.news.model.NewsServerModel;
import com.raltetix.news.shuqianrb.subway.util.JSONUtils;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpClientUtil;
import com.raltetix.news.shuqianrb.util.LogUtill;
import com.raltetix.news.shuqianrb.util.MD5HashUtil;
import com.raltetix.news.shuqianrb.violation.util.HttpClientPost;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 新闻相关的 Service
 */
public class NewsRestService {

    /** 连接时间最大值 */
    private static final int CONNECTIMEOUT = 20000;

    /** 读取时间最大值 */
    private static final int READTIMEOUT = 20000;

    /**
     * 获取评论信息
     *
     * @return
     */
    public static NewsCommentModel getCommentList(String newsId, String typeId, int page, String pageSize, String region) {
        // This stays null unless both the post and the parsing succeed, so null is the caller's
        // only sign of failure.
        NewsCommentModel result = null;
        try {
            Map<String, String> apiParams = new HashMap<String, String>();
            apiParams.put("method", "GetNewsComment");
            apiParams.put("newsid", newsId);
            apiParams.put("typeid", typeId);
            // Joining page onto "" never gives an empty string, so the value sent is always page
            // as decimal text: 3 gives "3" and 0 gives "0".
            apiParams.put("page", TextUtils.isEmpty("" + page) ? "1" : "" + page);
            // A null or empty pageSize becomes "10" before it goes into the map and the log line.
            if (TextUtils.isEmpty(pageSize)) {
                pageSize = "10";
            }
            apiParams.put("pagesize", pageSize);
            String url = Constant.URL;
            // A null or empty region keeps Constant.URL. "jingfang" maps to Constant.IP + "Json",
            // and any other region, e.g. "abc", maps to Constant.IP + "abc/Json".
            if (region != null && !"".equals(region)) {
                if (region.equals("jingfang")) {
                    url = Constant.IP + "Json";
                } else {
                    url = Constant.IP + region + "/Json";
                }
            }
            LogUtill.i("getCommentList url:" + url + "?method=GetNewsComment"
                    + "&newsid=" + newsId + "&typeid=" + typeId + "&page=" + page + "&pagesize=" + pageSize);
            String response = HttpClientPost.executePost(url, apiParams, CONNECTIMEOUT, READTIMEOUT, "2");
            // The anonymous TypeToken subclass carries the target type to the parser. Anything the
            // parser throws lands in the catch below and leaves result null.
            result = JSONUtils.fromJson(response, new TypeToken<NewsCommentModel>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 收藏新闻
     *
     * @param newsId
     * @param newsType 新闻分类
     */
    public static void collectNews(String newsId, String newsType) {
        // With a userId of 0, no request is sent at all.
        if (Constant.userId == 0) {
            return;
        }
        Map<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("method", "collectnews");
        apiParams.put("newsid", newsId);
        apiParams.put("newstype", newsType);
        apiParams.put("uid", Constant.userId + "");
        // The signed text is the user id, newsId and newsType joined as strings, so 42, "100" and
        // "1" give "421001". The three must stay in this order.
        apiParams.put("sign", MD5HashUtil.sign(Constant.userId + newsId + newsType));
        try {
            // The return value is not used, and a failure is only printed, so the caller cannot
            // tell whether the collection changed.
            HttpClientUtil.executePost(Constant.URL, apiParams);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除收藏的新闻
     *
     * @param newsId
     * @param newsType
     */
    public static void deleteCollectedNews(String newsId, String newsType) {
        if (Constant.userId == 0) {
            return;
        }
        Map<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("method", "deletecollectednews");
        apiParams.put("newsid", newsId);
        apiParams.put("newstype", newsType);
        apiParams.put("uid", Constant.userId + "");
        // The signing is the same as in collectNews; only the method parameter differs between the
        // two requests.
        apiParams.put("sign", MD5HashUtil.sign(Constant.userId + newsId + newsType));
        try {
            HttpClientUtil.executePost(Constant.URL, apiParams);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取收藏的新闻
     *
     * @param newsType
     * @return
     */
    public static BaseDataModel<ArrayList<NewsServerModel>> getCollectedNews(String newsType) {
        // With a userId of 0 it returns null without a request.
        if (Constant.userId == 0) {
            return null;
        }
        BaseDataModel<ArrayList<NewsServerModel>> data = null;
        Map<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("method", "getcollectednews");
        apiParams.put("newstype", newsType);
        apiParams.put("uid", Constant.userId + "");
        // Here the sign covers only the user id and newsType, so 42 and "1" give "421", because no
        // newsId is sent.
        apiParams.put("sign", MD5HashUtil.sign(Constant.userId + newsType));
        try {
            // 响应未被解析，始终返回 null
            HttpClientUtil.executePost(Constant.URL, apiParams);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }
}
