/*
 * Keeps the news API endpoint URLs, each built from the configured News host, and wraps two POST
 * requests: the channel list under a parent id, and one page of articles for a channel. Each
 * request fills MyParams, posts through NetworkUtils.POSTAuthCode and gets back a
 * ReadingDataResult envelope. Code 0 with non-null data is unwrapped and passed to the caller's
 * CallBack.onSuccess. Server errors, exceptions while handing off, parse failures and network
 * failures become CallBack.onFailure with an ErrorMsg.
 */
package com.synero.module.livenews.http;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.library.base.MyParams;
import com.synero.module.livenews.constant.ReadingHostConstant;
import com.synero.module.livenews.model.Channel;
import com.synero.module.livenews.model.ChannelData;
import com.synero.module.livenews.model.ChannelItem;

public class HttpService {

    /**
     * Every endpoint below is this host plus a path with no leading slash, so the host value
     * itself must end with the separator.
     */
    public final static String READING_IP = ReadingHostConstant.News_Host;
    private final static String CATEGORY_INDEX = READING_IP + "api_v1/category/index";//获取频道列表
    private final static String NEWSLIST = READING_IP + "api_v1/news/newslist";//根据频道获取文章列表
    private final static String NEWSDETAIL = READING_IP + "api_v1/news/newsdetail";//文章详情
    private final static String GETRELATION_NEWSBYID = READING_IP + "api_v1/news/getrelationnewsbyid";//get相关文章列表
    private final static String COMMENT = READING_IP + "api_v1/Comment/onadd";//评论
    private final static String ADDVIEWS = READING_IP + "api_v1/news/addviews";//添加浏览数
    private final static String HOT_SEARCH_TAG = READING_IP + "api_v1/search/hot_search_tag";//获取热搜标签
    private final static String ADD_SCORE = READING_IP + "api_v1/news/add_share_event";//分享增加积分
    private final static String ADD_COLLECT = READING_IP + "api_v1/favs/onadd";//收藏 添加文章


    private final static String CANCLE_COLLECT = READING_IP + "api_v1/favs/ondel";//收藏 取消收藏

    private final static String GET_COLLECT_LIST = READING_IP + "api_v1/favs/myfavs";//获取收藏列表
    private final static String CHECK_COLLECT = READING_IP + "api_v1/favs/oncheck";//文章详情中查看是否收藏
    private final static String RECEIVED_COMMENTCT = READING_IP + "api_v1/comment/receive_comment";//用户收到的评论列表
    private final static String MY_COMMENTCT = READING_IP + "api_v1/comment/my_comment";//用户发出的评论列表

    /**
     * Unlike the other endpoints, this path has no api_v1 prefix.
     */
    private final static String NEWS_SEARCH = READING_IP + "v4/search";//新闻搜索


    /**
     * 获取频道列表
     */
    public static void getChannelList(String TAG, String pid, final CallBack<ChannelData<Channel>> callBack) {
        MyParams params = new MyParams();
        params.put("pid", pid);
        NetworkUtils.POSTAuthCode(TAG, CATEGORY_INDEX, params, new PalauCallback<ReadingDataResult<ChannelData<Channel>>>() {
            @Override
            public void onSuccess(ReadingDataResult<ChannelData<Channel>> response) {
                try {
                    // Success needs a non-null envelope, code 0 and non-null data; only then is
                    // the unwrapped data handed on.
                    if (null != response && response.getCode() == 0 && response.getData() != null) {
                        callBack.onSuccess(response.getData());
                    } else {
                        // Otherwise the server's numeric code is passed on as a string with its
                        // message; for example, code 401 becomes ErrorMsg("401", message).
                        callBack.onFailure(new ErrorMsg(response.getCode() + "", response.getMessage()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in the branch above, including one thrown by the caller's own
                    // onSuccess, ends here as code -1 with the generic data error text.
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                // Transport-level failure: a JSON parse exception reports the parse error text,
                // and anything else reports the network error text, both with code -1.
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * 根据栏目频道获取文章列表
     */
    public static void getNewsList(String TAG, String cid, String page, final CallBack<ReadingListData<ChannelItem>> callBack) {
        MyParams params = new MyParams();
        params.put("cid", cid);
        params.put("page", page);
        // The page size is fixed at 18 and page is sent as given, so the caller owns page
        // numbering.
        params.put("page_size", "18");

        // Same envelope and error mapping as getChannelList, with a page of channel items as the
        // data.
        NetworkUtils.POSTAuthCode(TAG, NEWSLIST, params, new PalauCallback<ReadingDataResult<ReadingListData<ChannelItem>>>() {
            @Override
            public void onSuccess(ReadingDataResult<ReadingListData<ChannelItem>> response) {
                try {
                    if (null != response && response.getCode() == 0 && response.getData() != null) {
                        callBack.onSuccess(response.getData());
                    } else {
                        callBack.onFailure(new ErrorMsg(response.getCode() + "", response.getMessage()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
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

}
