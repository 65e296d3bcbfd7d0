/*
 * Holds configuration values for the app and its sharing and login integrations. Most properties
 * are plain fields behind getters and setters. The third-party credential getters ignore their
 * fields and read Android manifest meta-data through MetaDataUtils. Token properties have no
 * fields at all: each getter or setter goes through getDataFormSharePre, which opens an MMKV store
 * named after the app key and first moves any legacy SharedPreferences data of the same name into
 * it.
 */
package com.synero.module.framework.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.MetaDataUtils;
import com.tencent.mmkv.MMKV;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.utils.AppCenter;

public class AppConfigBean extends BaseBean {

    private String AppKey;
    private String AppCode;
    private String URLScheme;

    /**
     * The Sina, WX, Ding and QQ fields below are written by their setters but never read by their
     * getters, which consult manifest meta-data instead.
     */
    private String SinaAppKey;
    private String SinaAppSecret;
    private String SinaRedirectUrl;

    private String WXAppId;
    private String WXAppSecret;

    private String DingAppId;
    private String DingAppSecret;

    private String QQAppId;
    private String QQAppKey;

    /**
     * CityId through AboutCopyright, WeatherId and the share_ and config_ strings are plain stored
     * values that stay null until their setters run.
     */
    private String CityId;
    private String AboutTel;
    private String AboutUrl;
    private String AboutCopyright;

    private String WeatherId;


    private String ClientSecretKey;
    private String DownloadDir;

    /**
     * lat and lng default to 0.0 until set.
     */
    private double lat;
    private double lng;

    private String WeatherCityName;
    private String BusCityName;

    //App信息
    private String config_app_name;
    private String config_app_download_url;
    private String share_app_name;
    private String share_app_name_weibo;
    private String share_app_title;
    private String share_app_desc;
    private String share_app_download_url;

    public String getAppKey() {
        return AppKey;
    }

    public void setAppKey(String appKey) {
        AppKey = appKey;
    }

    public String getAppCode() {
        return AppCode;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public String getURLScheme() {
        return URLScheme;
    }

    public void setURLScheme(String URLScheme) {
        this.URLScheme = URLScheme;
    }

    /**
     * Returns the manifest meta-data value under SINA_APP_KEY. Whatever setSinaAppKey stored is
     * not consulted, so calling that setter does not change this result.
     */
    public String getSinaAppKey() {
        return MetaDataUtils.getMetaDataInApp("SINA_APP_KEY");
    }

    public void setSinaAppKey(String sinaAppKey) {
        SinaAppKey = sinaAppKey;
    }

    /**
     * Same as getSinaAppKey but reads SINA_APP_SECRET; getSinaRedirectUrl likewise reads
     * SINA_REDIRECT_URL.
     */
    public String getSinaAppSecret() {
        return MetaDataUtils.getMetaDataInApp("SINA_APP_SECRET");
    }

    public void setSinaAppSecret(String sinaAppSecret) {
        SinaAppSecret = sinaAppSecret;
    }

    public String getSinaRedirectUrl() {
        return MetaDataUtils.getMetaDataInApp("SINA_REDIRECT_URL");
    }

    public void setSinaRedirectUrl(String sinaRedirectUrl) {
        SinaRedirectUrl = sinaRedirectUrl;
    }

    /**
     * Like the Sina getters, the WX, Ding and QQ getters return manifest meta-data under the fixed
     * keys shown; for example, getDingAppId reads DINGDING_APP_KEY.
     */
    public String getWXAppId() {
        return MetaDataUtils.getMetaDataInApp("WECHAT_APP_ID");
    }

    public void setWXAppId(String WXAppId) {
        this.WXAppId = WXAppId;
    }

    public String getWXAppSecret() {
        return MetaDataUtils.getMetaDataInApp("WECHAT_APP_SECRET");
    }

    public void setWXAppSecret(String WXAppSecret) {
        this.WXAppSecret = WXAppSecret;
    }

    public String getDingAppId() {
        return MetaDataUtils.getMetaDataInApp("DINGDING_APP_KEY");
    }

    public void setDingAppId(String dingAppId) {
        DingAppId = dingAppId;
    }

    public String getDingAppSecret() {
        return MetaDataUtils.getMetaDataInApp("DINGDING_APP_SECRET");
    }

    public void setDingAppSecret(String dingAppSecret) {
        DingAppSecret = dingAppSecret;
    }

    public String getQQAppId() {
        return MetaDataUtils.getMetaDataInApp("QQ_APP_ID");
    }

    public void setQQAppId(String QQAppId) {
        this.QQAppId = QQAppId;
    }

    public String getQQAppKey() {
        return MetaDataUtils.getMetaDataInApp("QQ_APP_KEY");
    }

    public void setQQAppKey(String QQAppKey) {
        this.QQAppKey = QQAppKey;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public String getAboutTel() {
        return AboutTel;
    }

    public void setAboutTel(String aboutTel) {
        AboutTel = aboutTel;
    }

    public String getAboutUrl() {
        return AboutUrl;
    }

    public void setAboutUrl(String aboutUrl) {
        AboutUrl = aboutUrl;
    }

    public String getAboutCopyright() {
        return AboutCopyright;
    }

    public void setAboutCopyright(String aboutCopyright) {
        AboutCopyright = aboutCopyright;
    }

    public String getWeatherId() {
        return WeatherId;
    }

    public void setWeatherId(String weatherId) {
        WeatherId = weatherId;
    }

    public String getWeatherCityName() {
        return WeatherCityName;
    }

    public void setWeatherCityName(String weatherCityName) {
        WeatherCityName = weatherCityName;
    }

    public String getBusCityName() {
        return BusCityName;
    }

    public void setBusCityName(String busCityName) {
        BusCityName = busCityName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getDownloadDir() {
        return DownloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        DownloadDir = downloadDir;
    }

    public String getClientSecretKey() {
        return ClientSecretKey;
    }

    public void setClientSecretKey(String clientSecretKey) {
        ClientSecretKey = clientSecretKey;
    }

    public String getConfig_app_name() {
        return config_app_name;
    }

    public void setConfig_app_name(String config_app_name) {
        this.config_app_name = config_app_name;
    }

    public String getConfig_app_download_url() {
        return config_app_download_url;
    }

    public void setConfig_app_download_url(String config_app_download_url) {
        this.config_app_download_url = config_app_download_url;
    }

    public String getShare_app_name() {
        return share_app_name;
    }

    public void setShare_app_name(String share_app_name) {
        this.share_app_name = share_app_name;
    }

    public String getShare_app_name_weibo() {
        return share_app_name_weibo;
    }

    public void setShare_app_name_weibo(String share_app_name_weibo) {
        this.share_app_name_weibo = share_app_name_weibo;
    }

    public String getShare_app_title() {
        return share_app_title;
    }

    public void setShare_app_title(String share_app_title) {
        this.share_app_title = share_app_title;
    }

    public String getShare_app_desc() {
        return share_app_desc;
    }

    public void setShare_app_desc(String share_app_desc) {
        this.share_app_desc = share_app_desc;
    }

    public String getShare_app_download_url() {
        return share_app_download_url;
    }

    public void setShare_app_download_url(String share_app_download_url) {
        this.share_app_download_url = share_app_download_url;
    }



    /**
     * Reads from the MMKV store returned by getDataFormSharePre and returns an empty string when
     * there is no access_token entry. Every call first repeats the migration check.
     */
    public String getAccessToken() {
        return getDataFormSharePre().getString("access_token", "");
    }

    /**
     * Uses the access_token key, the same key that getAccessToken and the migration check in
     * getDataFormSharePre read.
     */
    public void setAccessToken(String accessToken) {
        getDataFormSharePre().edit().putString("access_token", accessToken);
    }

    /**
     * access_token_secret and refresh_token follow the same pattern as access_token, each with an
     * empty-string default.
     */
    public String getAccessTokenSecret() {
        return getDataFormSharePre().getString("access_token_secret", "");
    }

    public void setAccessTokenSecret(String access_token_secret) {
        getDataFormSharePre().edit().putString("access_token_secret", access_token_secret);
    }

    public String getRefreshToken() {
        return getDataFormSharePre().getString("refresh_token", "");
    }

    public void setRefreshToken(String refreshToken) {
        getDataFormSharePre().edit().putString("refresh_token", refreshToken);
    }

    // Migrates tokens from the legacy SharedPreferences file into MMKV on first access
    public MMKV getDataFormSharePre(){
        // Both stores are named by appkey() plus "_token", so each app key gets its own MMKV
        // instance and its own legacy preferences file. This method runs on every token get and
        // set.
        MMKV mmkv = MMKV.mmkvWithID(AppCenter.INSTANCE.appkey() + "_token");
        SharedPreferences preferences = PalauApplication.getContext().getSharedPreferences(AppCenter.INSTANCE.appkey() + "_token", Context.MODE_PRIVATE);
        // Only a non-empty access_token triggers the import, so a legacy file holding just a
        // refresh_token or secret is left untouched.
        String token = preferences.getString("access_token",  "");
        if(!TextUtils.isEmpty(token)) {
            mmkv.importFromSharedPreferences(preferences);
            // Clearing with commit() after the import leaves the legacy file empty, so later calls
            // see an empty access_token and skip the import. Without the clear, every call would
            // import the legacy values again.
            preferences.edit().clear().commit();
        }
        return mmkv;
    }
}
