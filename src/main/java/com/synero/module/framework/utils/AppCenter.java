/*
 * Holds app-wide configuration as a singleton whose constructor reads package info and loads
 * config.json (both as a bean and as a raw map), the host config file and scaleconfig.json. Each
 * result is cached in its own field. Each loader parses its asset only while its field is null,
 * then substitutes an empty object for a null result, so later calls return the cached instance.
 * Loading the host config also resolves the entries of its "map" section to URLs and registers
 * each one with RetrofitUrlManager as a named domain. getHostConfigWithKey and getPrivacyUrl read
 * that resolved map.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.AppConfigBean;
import com.synero.module.framework.config.bean.FixedUrl;
import com.synero.module.library.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

/**
 * App 配置类
 *
 */
public enum AppCenter {
    INSTANCE;

    private static final String TAG = "AppCenter";
    private Context mContext;
    private AppConfigBean mConfig;
    private HashMap<String, Object> mConfigMap;
    private HashMap<String, Object> hostConfig;
    private HashMap<String, Object> hostConfigRn;
    private AppUtils.AppInfo info;
    private HashMap<String, Object> scaleConfig;

    /**
     * Runs once, when INSTANCE is first used. Because hostConfig() is called here, domains are
     * registered with RetrofitUrlManager as soon as any AppCenter member is touched.
     */
    AppCenter() {
        this.mContext = PalauApplication.getContext();
        info = AppUtils.getAppInfo();
        appConfig();
        hostConfig();
        appConfigMap();
        scaleConfig();
    }

    /**
     * The first call parses config.json if the constructor has not already done so.
     */
    public String appkey() {
        return appConfig().getAppKey();
    }

    /**
     * These app-info getters return an empty string or 0 when AppUtils gave no info.
     */
    public String appName() {
        return info != null ? info.getName() : "";
    }

    public String appVersionName() {
        return info != null ? info.getVersionName() : "";
    }

    public int appBuild() {
        return info != null ? info.getVersionCode() : 0;
    }

    public String packageName() {
        return mContext.getPackageName();
    }

    /**
     * If fromJson yields null, a default AppConfigBean is cached instead, so callers never get
     * null.
     */
    public AppConfigBean appConfig() {
        if (mConfig == null) {
            mConfig = JSONUtils.fromJson(FileUtils.readAssetFile("config.json"), AppConfigBean.class);
        }
        mConfig = mConfig == null ? new AppConfigBean() : mConfig;
        return mConfig;
    }

    public String runtimeVersion() {
        return "1.4";
    }

    /**
     * Treats each non-null value in the "map" section as the name of a top-level key and replaces
     * it with that key's value. For example, {"a":{...},"map":{"x":"a"}} gives map.x equal to the
     * object under "a". A value that names no top-level key becomes null.
     */
    public HashMap<String, Object> appConfigMap() {
        if (mConfigMap == null) {
            mConfigMap = new HashMap<>();
            mConfigMap = JSONUtils.fromJson(FileUtils.readAssetFile("config.json"), new TypeToken<HashMap<String, Object>>() {
            }.getType());
            if (mConfigMap.get("map") != null) {
                Map<String, Object> map = (Map) mConfigMap.get("map");
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    if (entry.getValue() != null)
                        entry.setValue(mConfigMap.get(entry.getValue()));
                }
                mConfigMap.put("map", map);
            }
        }
        mConfigMap = mConfigMap == null ? new HashMap<>() : mConfigMap;
        return mConfigMap;
    }

    public HashMap<String, Object> hostConfig() {
        if (hostConfig == null) {
            hostConfig = new HashMap<>();
            String metaValue = Util.getMetaValue(PalauApplication.getContext(), "hostconfig");
            String fileName = TextUtils.isEmpty(metaValue) ? "hostconfig.json" : metaValue;
            hostConfig = JSONUtils.fromJson(FileUtils.readAssetFile(fileName), new TypeToken<HashMap<String, Object>>() {
            }.getType());
            if (hostConfig.get("map") != null) {
                Map<String, Object> map = (Map) hostConfig.get("map");
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // Every "map" value is cast to String, so each must be a JSON string.
                    if (entry.getValue() != null && !((String) entry.getValue()).startsWith("http"))
                        entry.setValue(hostConfig.get(entry.getValue()));
                    // A failed registration, such as a null value after lookup whose toString
                    // throws, is printed and skipped so the remaining entries still register.
                    try {
                        RetrofitUrlManager.getInstance().putDomain(entry.getKey(), entry.getValue().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                hostConfig.put("map", map);
            }
        }
        hostConfig = hostConfig == null ? new HashMap<>() : hostConfig;
        return hostConfig;
    }

    /**
     * Parses the same host file separately and leaves "map" values exactly as written, registering
     * nothing with RetrofitUrlManager.
     */
    public HashMap<String, Object> hostConfigForRn() {
        if (hostConfigRn == null) {
            hostConfigRn = new HashMap<>();
            String metaValue = Util.getMetaValue(PalauApplication.getContext(), "hostconfig");
            String fileName = TextUtils.isEmpty(metaValue) ? "hostconfig.json" : metaValue;
            hostConfigRn = JSONUtils.fromJson(FileUtils.readAssetFile(fileName), new TypeToken<HashMap<String, Object>>() {
            }.getType());
        }
        hostConfigRn = hostConfigRn == null ? new HashMap<>() : hostConfigRn;
        return hostConfigRn;
    }

    public HashMap<String, Object> scaleConfig() {
        if (scaleConfig == null) {
            scaleConfig = new HashMap<>();
            String scaleConfigSrt = FileUtils.readAssetFile("scaleconfig.json");
            // When readAssetFile returns empty text, the empty map is kept and no parse is
            // attempted.
            if (!TextUtils.isEmpty(scaleConfigSrt)) {
                scaleConfig = JSONUtils.fromJson(scaleConfigSrt, new TypeToken<HashMap<String, Object>>() {
                }.getType());
            }
        }
        scaleConfig = scaleConfig == null ? new HashMap<>() : scaleConfig;
        return scaleConfig;
    }

    /**
     * Falls back to the "Api" entry and then to "". It reads the hostConfig field directly, so the
     * constructor must have loaded it first.
     */
    public String getHostConfigWithKey(String key) {
        if (((Map) hostConfig.get("map")).get(key) != null)
            return ((Map) hostConfig.get("map")).get(key).toString();
        else if (((Map) hostConfig.get("map")).get("Api") != null)
            return ((Map) hostConfig.get("map")).get("Api").toString();
        else
            return "";
    }

    public String getPrivacyUrl() {
        Object privacyUrl = ((Map) hostConfig.get("map")).get("privacyUrl");
        // An absent or empty privacyUrl is replaced by FixedUrl.PRIVACY_AGREEMENT.
        if (privacyUrl == null || TextUtils.isEmpty(privacyUrl.toString())) {
            privacyUrl = FixedUrl.PRIVACY_AGREEMENT;
        }
        return privacyUrl.toString();
    }
}
