package com.synero.module.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.PalauApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The signed-in user's profile, kept as one JSON object in a preferences file of its own. The
 * login tokens live in AppConfigBean; a user counts as logged in while an access token is stored.
 * <p>
 * JSON keys: uid, openid, nickName, mobile, avatar, mobilecheck, invite_code, extra, identity,
 * offiaccount_id, offiaccount_tpe. updateInfo merges the keys of the given object into the stored
 * one, so a partial profile keeps the values it does not carry.
 */
public enum UserUtils {
    INSTANCE;

    /** Broadcast action sent when the user logs in. */
    public static final String USER_LOGIN_STATUS_CHANGED = "com.synero.module.USER_LOGIN_STATUS_CHANGED";

    private static final String FILE_NAME = "user_info";
    private static final String KEY_INFO = "user_info";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";

    private static final String UID = "uid";
    private static final String OPENID = "openid";
    private static final String NICK_NAME = "nickName";
    private static final String MOBILE = "mobile";
    private static final String AVATAR = "avatar";
    private static final String MOBILE_CHECK = "mobilecheck";
    private static final String INVITE_CODE = "invite_code";
    private static final String EXTRA = "extra";
    private static final String IDENTITY = "identity";
    private static final String OFFIACCOUNT_ID = "offiaccount_id";
    private static final String OFFIACCOUNT_TPE = "offiaccount_tpe";

    private final Gson gson = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
            .create();

    private SharedPreferences prefs() {
        return PalauApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private synchronized Map<String, Object> read() {
        String json = prefs().getString(KEY_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                Map<String, Object> map = gson.fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {
                }.getType());
                if (map != null) {
                    return map;
                }
            } catch (JsonParseException e) {
                LogUtils.e("UserUtils", "stored user info is not valid JSON: " + e.getMessage());
            }
        }
        return new LinkedHashMap<>();
    }

    private synchronized void write(Map<String, Object> map) {
        prefs().edit().putString(KEY_INFO, gson.toJson(map)).apply();
    }

    private synchronized void set(String key, Object value) {
        Map<String, Object> map = read();
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
        write(map);
    }

    private String get(String key) {
        Object value = read().get(key);
        if (value == null) {
            return "";
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return gson.toJson(value);
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getAccessToken());
    }

    /**
     * Forgets the user: the profile, the tokens and the older screens' sign-in. A remembered
     * account name stays.
     */
    public synchronized void clearInfo() {
        prefs().edit().remove(KEY_INFO).remove(KEY_PASSWORD).apply();
        com.raltetix.news.shuqianrb.util.Constant.signIn(PalauApplication.getContext(), null, "", -1);
        AppCenter.INSTANCE.appConfig().setAccessToken("");
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret("");
        AppCenter.INSTANCE.appConfig().setRefreshToken("");
    }

    /**
     * Merges the keys of a JSON object into the stored profile.
     */
    public synchronized void updateInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Map<String, Object> update = gson.fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {
        }.getType());
        if (update == null) {
            return;
        }
        Map<String, Object> map = read();
        map.putAll(update);
        write(map);
    }

    /**
     * The whole stored profile, keys as listed above. Empty when no one is logged in.
     */
    public Map<String, Object> getUserInfo() {
        return read();
    }

    public synchronized void saveAccountAndPwd(String account, String password) {
        prefs().edit().putString(KEY_ACCOUNT, account).putString(KEY_PASSWORD, password).apply();
    }

    public String getUid() {
        return get(UID);
    }

    public void setUid(String uid) {
        set(UID, uid);
    }

    public String getOpenid() {
        return get(OPENID);
    }

    public void setOpenid(String openid) {
        set(OPENID, openid);
    }

    public String getNickName() {
        return get(NICK_NAME);
    }

    public void setNickName(String nickName) {
        set(NICK_NAME, nickName);
    }

    public String getPhoneNumber() {
        return get(MOBILE);
    }

    public void setPhoneNumber(String mobile) {
        set(MOBILE, mobile);
    }

    public String getAvatar() {
        return get(AVATAR);
    }

    public void setAvatar(String avatar) {
        set(AVATAR, avatar);
    }

    public String getMobileCheck() {
        return get(MOBILE_CHECK);
    }

    public void setMobileCheck(String mobileCheck) {
        set(MOBILE_CHECK, mobileCheck);
    }

    public String getInviteCode() {
        return get(INVITE_CODE);
    }

    /** Stores the login's extra data as it came from the server (any JSON value). */
    public void setExtra(Object extra) {
        set(EXTRA, extra);
    }

    public void setIdentity(Object identity) {
        set(IDENTITY, identity);
    }

    public void setOffiaccount_id(Object offiaccountId) {
        set(OFFIACCOUNT_ID, offiaccountId);
    }

    public void setOffiaccount_tpe(Object offiaccountType) {
        set(OFFIACCOUNT_TPE, offiaccountType);
    }
}
