package com.synero.module.update.model;

import java.io.Serializable;

/**
 * The app's update configuration: need_update 1 offers an update, forced_update 1 makes it
 * mandatory; url is the APK (or a page) and description the text shown.
 */
public class UpdateResult implements Serializable {

    private int need_update;
    private int forced_update;
    private String url;
    private String description;

    public int getNeed_update() {
        return need_update;
    }

    public int getForced_update() {
        return forced_update;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }
}
