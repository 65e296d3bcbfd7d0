package com.synero.module.framework.config.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.config.bean.ConfigIndexBean;
import com.synero.module.framework.config.bean.ConfigMainBean;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;

/**
 * The server app config last saved by ConfigDataUtil (preference "AppConfigData"). The JSON is
 * parsed again whenever the saved text changes. Before any config was saved, or when the saved
 * text does not parse, an empty config is returned. Its index section is never null, so the tab
 * bar and home page can read it; other sections are null until the server sends them.
 */
public enum AppConfigCenter {
    INSTANCE;

    private static final String PREF_KEY = "AppConfigData";

    private String mJson;
    private ConfigMainBean mConfig;

    public synchronized ConfigMainBean getConfig() {
        Context context = PalauApplication.getContext();
        String json = PreferenceUtil.getString(context, PREF_KEY);
        if (mConfig == null || !TextUtils.equals(json, mJson)) {
            mJson = json;
            mConfig = parse(json);
        }
        return mConfig;
    }

    private static ConfigMainBean parse(String json) {
        ConfigMainBean config = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                config = JSONUtils.fromJson(json, ConfigMainBean.class);
            } catch (JsonParseException e) {
                LogUtils.e("AppConfigCenter", "saved app config does not parse: " + e.getMessage());
            }
        }
        if (config == null) {
            config = new ConfigMainBean();
        }
        if (config.getIndex_config() == null) {
            config.setIndex_config(new ConfigIndexBean());
        }
        return config;
    }
}
