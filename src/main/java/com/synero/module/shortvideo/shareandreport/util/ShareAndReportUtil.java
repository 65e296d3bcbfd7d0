/*
 * Shows the share-and-report popup over an Activity through a lazily created singleton. Both
 * showPop overloads build a new ShareAndReportPop from the share, report and collect values,
 * center it over the Activity's decor view and pass 1 to its backgroundAlpha. They differ only in
 * taking the collect and report flags as strings with a Dispatcher back listener, or as booleans
 * with a ShareAndReportCallBack.
 */
package com.synero.module.shortvideo.shareandreport.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.shortvideo.shareandreport.widget.ShareAndReportPop;

/**
 * 分享功能
 */

public class ShareAndReportUtil {

    private static ShareAndReportUtil mInstance;
    /**
     * Holds the most recently shown popup, and each showPop call replaces it.
     */
    private ShareAndReportPop popWindow;
    private Dispatcher.OnBackListener callback;


    /**
     * synchronized makes the null check and the creation atomic, so concurrent first calls still
     * share one instance.
     */
    public static synchronized ShareAndReportUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ShareAndReportUtil();
        }
        return mInstance;
    }

    /**
     * mContext must be an Activity, since it is cast to reach the window whose decor view anchors
     * the popup.
     */
    public void showPop(Context mContext, String share_platform, String share_title, String share_content, String share_url, String share_img_url, String appId, String object_name, String object_entity_id, String isCollect,String isReport, Dispatcher.OnBackListener callback) {
        popWindow = new ShareAndReportPop(mContext
                , share_platform
                , share_title
                , share_content
                , share_url
                , share_img_url
                , appId
                , object_name
                , object_entity_id
                , isCollect
                , isReport
                , callback);
        //如果是立刻出现可以加这俩行代码
        popWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        popWindow.backgroundAlpha(1f);
    }

    /**
     * 收藏与取消收藏的返回
     * @param mContext
     * @param share_platform
     * @param share_title
     * @param share_content
     * @param share_url
     * @param share_img_url
     * @param appId         appId
     * @param object_name         object_name
     * @param object_entity_id    object_entity_id
     * @param isCollect  是否收藏
     * @param isReport   是否举报
     * @param callback
     */
    public void showPop(Context mContext, String share_platform, String share_title, String share_content, String share_url, String share_img_url, String appId, String object_name, String object_entity_id, boolean isCollect,boolean isReport, ShareAndReportCallBack callback) {
        popWindow = new ShareAndReportPop(mContext
                , share_platform
                , share_title
                , share_content
                , share_url
                , share_img_url
                , appId
                , object_name
                , object_entity_id
                , isCollect
                , isReport
                , callback);
        //如果是立刻出现可以加这俩行代码
        popWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        popWindow.backgroundAlpha(1f);
    }

    /**
     * Stores a back listener on the singleton, while the showPop overloads take their own listener
     * as an argument.
     */
    public void setCallback(Dispatcher.OnBackListener callback) {
        this.callback = callback;
    }


}
