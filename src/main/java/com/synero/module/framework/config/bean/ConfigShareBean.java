package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * "share" section of the server config: the texts and link used when the app itself is shared.
 */
public class ConfigShareBean implements Serializable {

    private String app_name;
    private String app_title;
    private String app_name_weibo;
    private String app_desc;
    private String app_download_url;

    public String getApp_name() {
        return app_name;
    }

    public String getApp_title() {
        return app_title;
    }

    public String getApp_name_weibo() {
        return app_name_weibo;
    }

    public String getApp_desc() {
        return app_desc;
    }

    public String getApp_download_url() {
        return app_download_url;
    }
}
