package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * One feedback message; type "1" is the service side, anything else the user.
 */
public class FeedbackTalkBean implements Serializable {

    private String type;
    private String created_at;
    private String avatar;
    private String content;

    public String getType() {
        return type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }
}
