/*
 * Holds a channel's title, id and type as strings; being Serializable it can travel in an intent
 * extra, and MvChannelCache stores these three fields as one table row.
 */
package com.raltetix.news.shuqianrb.news.model;

import java.io.Serializable;

public class ChannelImpl implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    private String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
