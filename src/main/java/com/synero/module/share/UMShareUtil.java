/*
 * Shares a title, description, link and image to social platforms through the UMeng ShareAction
 * API, or shows one of three custom share boards when no single platform is named. The three
 * public share methods take the caller's values and fill in blanks from the app config. They write
 * the results into static fields, which performShare and performSharePoster read later, often
 * after a tap on a board. The board classes are not shown, so one of the share methods must have
 * run before either static perform method is called. Share results go back through an optional
 * Dispatcher.OnBackListener that is set on the singleton.
 */
package com.synero.module.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.util.Util;
import com.synero.module.share.widget.CustomShareBoard;
import com.synero.module.share.widget.CustomWebPosterShareBoard;
import com.synero.module.share.widget.CustomWebShareBoard;

import java.util.HashMap;
import java.util.Map;

public class UMShareUtil {

    private static Context mContext;
    /**
     * Image shared with the content: the thumbnail of a web card, or the media attached to a Weibo
     * text post. It is rebuilt on every share call.
     */
    private static UMImage UMimgUrl;
    /**
     * Result listener passed to every ShareAction. It is created once, by the singleton's
     * constructor.
     */
    private static UMShareListener mShareListener;
    /**
     * Receives share results from CustomShareListener.onResult and is handed to the web and poster
     * boards. It is null until setCallback is called.
     */
    private Dispatcher.OnBackListener callback;
    /**
     * Resolved share values. Each share method overwrites them, and the static perform methods
     * read them, so a later share call replaces what an open board will send.
     */
    private static String title;
    private static String description;
    private static String url;
    private static String poster_img_url;

    /**
     * Private so that getInstance is the only way in. The Activity passed to the listener is not
     * stored by it, so mContext does not need to be set yet.
     */
    private UMShareUtil() {
        mShareListener = new CustomShareListener((Activity) mContext);
    }

    /**
     * Resolves each blank argument from the app config, picks an image, then shares directly or
     * shows the generic board. For example, platform "qq" goes straight to performShare(QQ), while
     * null, "" or any unknown value such as "line" shows CustomShareBoard.
     */
    public void share(Context context, String platform, String titleStr, String urlStr, String descriptionStr, String imageUrl) {
        mContext = context;
        // Last-resort link, built from the package name, used only when the config has no download
        // URL.
        String downFixUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=" + AppCenter.INSTANCE.packageName();
        String down_url = (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_download_url())) ? AppCenter.INSTANCE.appConfig().getShare_app_download_url() : downFixUrl;
        // An empty configured title or description becomes a single space, so title and
        // description are never empty once a fallback is used.
        String share_app_title = (TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_title())) ? " " : AppCenter.INSTANCE.appConfig().getShare_app_title();
        String share_app_desc = (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_desc())) ? AppCenter.INSTANCE.appConfig().getShare_app_desc() : " ";

        title = TextUtils.isEmpty(titleStr) ? share_app_title : titleStr;
        description = TextUtils.isEmpty(descriptionStr) ? share_app_desc : descriptionStr;
        url = TextUtils.isEmpty(urlStr) ? down_url : urlStr;

        if (!TextUtils.isEmpty(imageUrl)) { //优先使用传入的图片
            UMimgUrl = new UMImage(mContext, imageUrl);
        } else { //没有传入，就用默认内置图
            // A config city id equal to this value gets a city-specific drawable as the default
            // image.
            if ("370200".equals(AppCenter.INSTANCE.appConfig().getCityId())) {//默认图
                UMimgUrl = new UMImage(mContext, mContext.getResources().getIdentifier("icon_aiqingdao", "drawable", mContext.getPackageName()));
            } else if (0 == mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName())) {
                UMimgUrl = new UMImage(mContext, mContext.getResources().getIdentifier("icon", "drawable", mContext.getPackageName()));
            } else {
                UMimgUrl = new UMImage(mContext, mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName()));
            }
        }

        // Switching on a null String throws NullPointerException, so a blank platform is mapped to
        // "all" first.
        if (TextUtils.isEmpty(platform)) platform = "all";
        switch (platform) {
            case "wxsession":// 微信
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case "wxtimeline": // 微信朋友圈
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case "qq":         // qq
                performShare(SHARE_MEDIA.QQ);
                break;
            case "sina":       // 微博
                performShare(SHARE_MEDIA.SINA);
                break;
            case "all":
                showCustomShareBoard();
                break;
            default:
                showCustomShareBoard();
                break;
        }
    }

    /**
     * Same defaulting as share, but the board fallback is CustomWebShareBoard, which also receives
     * the listener set through setCallback.
     */
    public void shareWeb(Context context, String platform, String titleStr, String urlStr, String descriptionStr, String imageUrl) {
        mContext = context;
        String downFixUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=" + AppCenter.INSTANCE.packageName();
        String down_url = (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_download_url())) ? AppCenter.INSTANCE.appConfig().getShare_app_download_url() : downFixUrl;
        String share_app_title = (TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_title())) ? " " : AppCenter.INSTANCE.appConfig().getShare_app_title();
        String share_app_desc = (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_desc())) ? AppCenter.INSTANCE.appConfig().getShare_app_desc() : " ";

        title = !TextUtils.isEmpty(titleStr) ? titleStr : share_app_title;
        description = TextUtils.isEmpty(descriptionStr) ? share_app_desc : descriptionStr;
        url = TextUtils.isEmpty(urlStr) ? down_url : urlStr;

        if (!TextUtils.isEmpty(imageUrl)) { //优先使用传入的图片
            UMimgUrl = new UMImage(mContext, imageUrl);
        } else { //没有传入，就用默认内置图
            if ("370200".equals(AppCenter.INSTANCE.appConfig().getCityId())) {//默认图
                UMimgUrl = new UMImage(mContext, mContext.getResources().getIdentifier("icon_aiqingdao", "drawable", mContext.getPackageName()));
            } else if (0 == mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName())) {
                UMimgUrl = new UMImage(mContext, mContext.getResources().getIdentifier("icon", "drawable", mContext.getPackageName()));
            } else {
                UMimgUrl = new UMImage(mContext, mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName()));
            }
        }

        if (TextUtils.isEmpty(platform)) platform = "all";
        switch (platform) {
            case "wxsession":// 微信
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case "wxtimeline": // 微信朋友圈
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case "qq":         // qq
                performShare(SHARE_MEDIA.QQ);
                break;
            case "sina":       // 微博
                performShare(SHARE_MEDIA.SINA);
                break;
            case "all":
                // isShowThird is true only when the caller passed a non-empty title. Falling back
                // to the configured title leaves it false.
                showCustomWebShareBoard(!TextUtils.isEmpty(titleStr), callback);
                break;
            default:
                showCustomWebShareBoard(!TextUtils.isEmpty(titleStr), callback);
                break;
        }
    }

    /**
     * Like shareWeb, but it also records bigImgUrl for the poster flow and accepts the extra
     * platform "poster". bigImgUrl is stored as given, with no fallback, even when null or empty.
     */
    public void shareBigPicWeb(Context context, String platform, String titleStr, String urlStr, String descriptionStr, String imageUrl, String bigImgUrl) {
        mContext = context;
        String downFixUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=" + AppCenter.INSTANCE.packageName();
        String down_url = (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_download_url())) ? AppCenter.INSTANCE.appConfig().getShare_app_download_url() : downFixUrl;
        String share_app_title = (TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_title())) ? " " : AppCenter.INSTANCE.appConfig().getShare_app_title();
        String share_app_desc = (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_desc())) ? AppCenter.INSTANCE.appConfig().getShare_app_desc() : " ";

        title = TextUtils.isEmpty(titleStr) ? share_app_title : titleStr;
        description = TextUtils.isEmpty(descriptionStr) ? share_app_desc : descriptionStr;
        poster_img_url = bigImgUrl;
        url = TextUtils.isEmpty(urlStr) ? down_url : urlStr;

        if (!TextUtils.isEmpty(imageUrl)) { //优先使用传入的图片
            UMimgUrl = new UMImage(mContext, imageUrl);
        } else { //没有传入，就用默认内置图
            if ("370200".equals(AppCenter.INSTANCE.appConfig().getCityId())) {//默认图
                UMimgUrl = new UMImage(mContext, mContext.getResources().getIdentifier("icon_aiqingdao", "drawable", mContext.getPackageName()));
            } else if (0 == mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName())) {
                UMimgUrl = new UMImage(mContext, mContext.getResources().getIdentifier("icon", "drawable", mContext.getPackageName()));
            } else {
                UMimgUrl = new UMImage(mContext, mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName()));
            }
        }

        if (TextUtils.isEmpty(platform)) platform = "all";
        switch (platform) {
            case "wxsession":// 微信
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case "wxtimeline": // 微信朋友圈
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case "qq":         // qq
                performShare(SHARE_MEDIA.QQ);
                break;
            case "sina":       // 微博
                performShare(SHARE_MEDIA.SINA);
                break;
            case "poster":       // 海报
                // Opens the poster page through the Dispatcher instead of a UMeng platform.
                performSharePoster(callback);
                break;
            case "all":
                showCustomWebPosterShareBoard(callback);
                break;
            default:
                showCustomWebPosterShareBoard(callback);
                break;
        }
    }

    /**
     * The Context stored by the last share call must be an Activity, because the board is anchored
     * to its window's decor view at the bottom. backgroundAlpha(0.6f) dims the area behind the
     * board.
     */
    public void showCustomShareBoard() {
        CustomShareBoard shareBoard = new CustomShareBoard(mContext);
        // The y part of the navigation bar size lifts the board above a bottom bar. It is 0 when
        // no bar is detected or the bar is on the side.
        int navigationBarHeight = getNavigationBarSize(mContext).y;
        shareBoard.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, navigationBarHeight);
        shareBoard.backgroundAlpha(0.6f);
    }

    public void showCustomWebShareBoard(boolean isShowThird, Dispatcher.OnBackListener callback) {
        CustomWebShareBoard shareBoard = new CustomWebShareBoard(mContext, isShowThird, callback);
        int navigationBarHeight = getNavigationBarSize(mContext).y;
        shareBoard.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, navigationBarHeight);
        shareBoard.backgroundAlpha(0.6f);
    }

    public void showCustomWebPosterShareBoard(Dispatcher.OnBackListener callback) {
        CustomWebPosterShareBoard customWebPosterShareBoard = new CustomWebPosterShareBoard(mContext, callback);
        int navigationBarHeight = getNavigationBarSize(mContext).y;
        customWebPosterShareBoard.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, navigationBarHeight);
        customWebPosterShareBoard.backgroundAlpha(0.6f);
    }

    /**
     * Static so that the boards can call it. It reads the static fields, so it shares whatever the
     * most recent share call resolved. Sina gets a text post with the image attached. Every other
     * platform gets a UMWeb card with title, description and thumbnail.
     */
    public static void performShare(SHARE_MEDIA share_media) {
        if (share_media == SHARE_MEDIA.SINA) {
            // The name after "@" is chosen in rising priority: app name, then the "Sina_WeiBo"
            // config map entry, then the separate Weibo share name. The last non-empty one wins.
            String appName = AppCenter.INSTANCE.appName();
            String weibo_at = AppCenter.INSTANCE.appConfigMap().get("Sina_WeiBo") == null ? "" : AppCenter.INSTANCE.appConfigMap().get("Sina_WeiBo").toString();
            if (!TextUtils.isEmpty(weibo_at)) {//配置中的微博账号
                appName = AppCenter.INSTANCE.appConfigMap().get("Sina_WeiBo").toString();
            }
            if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_name_weibo())) {//独立配置
                appName = AppCenter.INSTANCE.appConfig().getShare_app_name_weibo();
            }
            // With title "News", resolved name "City" and url "u", the text is "[ News ] @City u".
            String shareContent = "[ " + title + " ] @" + appName + " " + url;
            new ShareAction(((Activity) mContext))
                    .setPlatform(share_media)
                    .withText(shareContent)
                    .withMedia(UMimgUrl)
                    .setCallback(mShareListener)
                    .share();
        } else {
            // The link card opens url. The title and description appear as its text, and UMimgUrl
            // is its thumbnail.
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setDescription(description);
            web.setThumb(UMimgUrl);
            new ShareAction((Activity) mContext)
                    .setPlatform(share_media)
                    .withMedia(web)
                    .setCallback(mShareListener)
                    .share();
        }
    }

    public static void performSharePoster(Dispatcher.OnBackListener callback) {
        // The title is URL-encoded. The image and share URLs are passed through Util.strToHex
        // before being added.
        String uri = "native://sharePoster?act=index";
        // Uri.encode escapes reserved characters, so a title such as "A&B" cannot break the query.
        // It becomes "A%26B".
        uri += "&title=" + android.net.Uri.encode(title);
        uri += "&big_pic=" + Util.strToHex(poster_img_url);
        uri += "&share_url=" + Util.strToHex(url);
        Dispatcher.dispatch(uri, callback);
    }

    /**
     * Lazily created single instance. The static fields make all share state global anyway.
     */
    private static UMShareUtil mInstance;

    /**
     * Synchronized so that concurrent first calls cannot build two instances, and two listeners.
     */
    public static synchronized UMShareUtil getInstance() {
        if (mInstance == null) mInstance = new UMShareUtil();
        return mInstance;
    }

    /**
     * Must be called before a share call for shareWeb or shareBigPicWeb to pass the listener to
     * their boards. onResult reads the field when a share completes.
     */
    public void setCallback(Dispatcher.OnBackListener callback) {
        this.callback = callback;
    }

    /**
     * Inner class, so onResult reads the callback of the singleton that created it.
     */
    private class CustomShareListener implements UMShareListener {

        private CustomShareListener(Activity activity) {
        }

        /**
         * No action on start. A share that never completes produces no callback.
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        /**
         * Maps the platform back to the same string that the share methods accept. For example,
         * WEIXIN_CIRCLE reports "wxtimeline", and any other platform reports "". The response
         * always carries code "200", and no error object is passed.
         */
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            String res = "";
            switch (share_media) {
                case QQ:
                    res = "qq";
                    break;
                case SINA:
                    res = "sina";
                    break;
                case WEIXIN:
                    res = "wxsession";
                    break;
                case WEIXIN_CIRCLE:
                    res = "wxtimeline";
                    break;
            }

            HashMap<String, Object> rspMap = new HashMap<>();
            rspMap.put("platform", res);
            rspMap.put("code", "200");
            if (callback != null) {
                callback.onBack(rspMap, null);
            }
        }

        /**
         * Failures are never reported to the callback. They are only logged, and for the listed
         * platforms nothing at all happens.
         */
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (share_media == SHARE_MEDIA.MORE || share_media == SHARE_MEDIA.SMS || share_media == SHARE_MEDIA.EMAIL ||
                    share_media == SHARE_MEDIA.FLICKR || share_media == SHARE_MEDIA.FOURSQUARE || share_media == SHARE_MEDIA.TUMBLR ||
                    share_media == SHARE_MEDIA.POCKET || share_media == SHARE_MEDIA.PINTEREST || share_media == SHARE_MEDIA.INSTAGRAM ||
                    share_media == SHARE_MEDIA.GOOGLEPLUS || share_media == SHARE_MEDIA.YNOTE || share_media == SHARE_MEDIA.EVERNOTE) {
                return;
            }
            // The throwable may be null, so it is checked before reading its message.
            if (throwable != null) {
                LogUtils.d("throw", "throw:" + throwable.getMessage());
            }
        }

        /**
         * Cancellation is ignored, so the callback receives nothing in that case.
         */
        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    }

    /**
     * If the width is short, the bar is treated as on the side: x holds its width and y is 0. Otherwise a
     * short height means a bottom bar in y. For example, a real size of 1080x2340 and a usable
     * size of 1080x2214 give (1080, 126).
     */
    public static Point getNavigationBarSize(Context context) {
        // Usable size leaves out system decorations such as the navigation bar, and real size
        // includes them. The difference between the two is the bar.
        Point appUsableSize = getAppUsableScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);
        // navigation bar on the side
        if (appUsableSize.x < realScreenSize.x) {
            // A side bar is checked first. When a side bar is found, any height difference is
            // ignored and y stays 0.
            return new Point(realScreenSize.x - appUsableSize.x, 0);
        }
        // navigation bar at the bottom
        if (appUsableSize.y < realScreenSize.y) {
            // The bottom-bar case returns the usable width as x, not a bar width. Callers here
            // read only y.
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
        }
        // navigation bar is not present
        return new Point();
    }

    /**
     * Display.getSize reports the area left for the app once system bars are excluded.
     */
    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Display.getRealSize reports the full physical display, with the navigation bar included.
     */
    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }
}
