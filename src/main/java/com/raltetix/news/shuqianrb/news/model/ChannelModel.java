/*
 * Holds a channel's id and title as plain strings, set and read through accessors with no checks,
 * and is not Serializable, unlike NewsModel.
 */
package com.raltetix.news.shuqianrb.news.model;

/**
 * 栏目 model
 */
public class ChannelModel {
    // 栏目id
    private String channelIdString;
    // 标题
    private String titleString;

    public String getChannelIdString() {
        return channelIdString;
    }

    public void setChannelIdString(String channelIdString) {
        this.channelIdString = channelIdString;
    }

    public String getTitleString() {
        return titleString;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }
}
