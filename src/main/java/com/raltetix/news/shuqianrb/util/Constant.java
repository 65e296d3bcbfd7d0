package com.raltetix.news.shuqianrb.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Settings and state the older version's screens share (hosts, device, user, tips). */
public class Constant {
    /** Base of the older version's server (the server stand-in on this machine). */
    public static String HOST = "http://127.0.0.1:18084/";
    public static String IP = HOST;
    public static String URL = IP + "Json";
    public static String sztvURL = IP + "serviceapi/";
    public static String ELECTRICITY_NEWS_URL = IP + "electricity/Json";
    public static String WARTER_NEWS_URL = IP + "water/Json";
    public static String IMAGE_CACHE_DIR;
    public static String DOWNLOAD_DIR;

    public static String appVersion = "", deviceId = "", deviceModel = "", osVersion = "";
    public static String userName = "", password = "", nickname = "", userPhoneNum = "", groupid = "", unReadNum = "";
    public static String MOVIE_MUID = "", ELECTRICITY_USERID = "";
    public static String localCityIdString = "", cityIdString = "", myCityIdString = "";
    public static String sinaToken = "", sinaTokenSecret = "", sinaUserId = "", sinaUserName = "", sinaKey = "", sinaSecret = "";
    public static String qqToken = "", renrenToken = "", kaixinToken = "", kaixinTokenSecret = "", doubanToken = "", doubanTokenSecret = "";
    public static String baidu_appid = "", baidu_channelid = "", baidu_userid = "";
    public static double lat, lng;
    public static float density = 1f;
    public static int screenWidth, screenHeight, userId, loginType = -1, offlineDate;
    public static int NEWS_CONTENT_FONT_SIZE = 1, NEWS_LIST_SORT_ORDER = 3, NEWS_LIST_SORT_ORDER_POSITION;
    public static boolean networkConnection = true, needRoadSettingTip = true, needBusStoreTip = true, needRoadAddPointTip = true,
            needRoadAddLineTip = true, needNewsContentTip = true, needNPersonalBillTip = true, needPersonalCollectionTip = true,
            needNPersonalPAYTip = true, needWeatherDetailTip = true;
    public static boolean[] boundWeibo = new boolean[6];
    public static String[] FONT_SIZE = {"14px", "16px", "18px", "20px", "22px"};
    public static List<Activity> activityList = new ArrayList<Activity>();
    public static List<Activity> activityList01 = new ArrayList<Activity>();

    /**
     * The sign-in the older screens read (userId, loginType, userName, nickname and the prefs
     * MyApplication reads back at start), kept with the current one: its finished login and
     * registration set it, its logout (uid null) clears it.
     */
    public static void signIn(Context context, String uid, String name, int type) {
        userId = uid == null ? 0 : Integer.parseInt(uid);
        loginType = uid == null ? -1 : type;
        userName = uid == null ? "" : name;
        nickname = userName;
        StaticMethod.getSharedPreferences(context).edit().putInt("userId", userId)
                .putInt("login_type", loginType).putString("userName", userName).putString("nickname", nickname).apply();
    }

    /** Finishes every screen the older version registered. */
    public static void killApp() {
        for (Activity a : activityList) {
            a.finish();
        }
        activityList.clear();
    }

    public enum NetworkFeedback {
        SUCCESS("成功"), NETWORK_FAILED("网络连接失败"), DATA_ERROR("数据错误"), NO_DATA("暂无数据"), NO_MORE_DATA("没有更多数据");

        private final String value;

        NetworkFeedback(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
