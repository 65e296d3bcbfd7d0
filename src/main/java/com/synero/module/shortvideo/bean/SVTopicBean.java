package com.synero.module.shortvideo.bean;

import java.io.Serializable;

/**
 * One short-video topic (api/v4/paike/topics). selected is local state of the push screen's topic
 * tags and is not sent by the server.
 */
public class SVTopicBean implements Serializable {

    private String id;
    private String title;
    private String cover;
    private String joined_text;
    private String desc;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getJoined_text() {
        return joined_text;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
