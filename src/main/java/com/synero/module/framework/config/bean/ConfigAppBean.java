package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * "app" section of the server config: the app's display name and its download address.
 */
public class ConfigAppBean implements Serializable {

    private String name;
    private String download_url;

    public String getName() {
        return name;
    }

    public String getDownload_url() {
        return download_url;
    }
}
