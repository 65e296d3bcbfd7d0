/*
 * Holds app-wide mutable settings as public static fields that any class reads and writes
 * directly: last known coordinates in two forms plus a separate native pair, preference key names
 * for location details, login type codes with the current type, cache and media directory paths,
 * push token and channel, and UI switches. Numeric fields start at zero and strings at empty until
 * some other code assigns them.
 */
package com.synero.module.library.app;

public class Constant {
    //定位地址
    public static Double lng = 0.0;//经度
    public static Double lat = 0.0;

    //定位地址 gc02
    public static Double lng_gcj02 = 0.0;//经度
    public static Double lat_gcj02 = 0.0;


    public static Double native_lng = 0.0;
    public static Double native_lat = 0.0;

    public static  String LOCATION_CITY_KEY = "location_city";
    /**
     * Differs from LOCATION_CITY_KEY in value as well as in case, so the two name separate stored
     * entries.
     */
    public static  String LOCATION_city_KEY = "LOCATION_city_KEY";
    public static  String LOCATION_CITY_KEY_CODE = "location_citycode";
    public static  String LOCATION_ADDRESS_KEY = "location_address";
    public static  String LOCATION_province_KEY = "LOCATION_province_KEY";
    public static  String LOCATION_district_KEY = "LOCATION_district_KEY";


    //登录类型
    public static final int LOGIN_TYPE_NO_HISTORY = -1; // 无登录记录
    public static final int LOGIN_TYPE_DEFAULT = 0;    // 默认登录方式
    public static final int LOGIN_TYPE_SINA = 1;
    public static final int LOGIN_TYPE_TENCENT = 2;
    public static final int LOGIN_TYPE_RENREN = 3;
    public static final int LOGIN_TYPE_WEIXIN = 6;
    public static final int LOGIN_TYPE_QQ = 7;

    public static final int LOGIN_TYPE_EMAIL = 11;
    /**
     * Starts as LOGIN_TYPE_DEFAULT, not LOGIN_TYPE_NO_HISTORY, until some code assigns a real
     * type.
     */
    public static int loginType = LOGIN_TYPE_DEFAULT;

    public static int is_open_card = 0;
    public static int ifNeedCache = 0;

    public static  String IMAGE_CACHE_DIR = "";

    public static  String DOWNLOAD_DIR = "";
    public static  String PLAYER_DIR = "";

    public static  String AUDIO_DIR = "";


    //设备Token
    public static  String deviceToken = "";
    public static  String push_channel = "";

    public static int Style_Information_Flow = 2;
    public static boolean can_ScreenShot = true;//是否允许截屏


    public static boolean show_Image_Gray = false;//是否开启置灰

    public static boolean ifNeedUploadId = false;

    /**
     * Read by BaseFragment.setContentView to choose dark or light status bar icons.
     */
    public static boolean StatusBarDark = true;//深色图标


}
