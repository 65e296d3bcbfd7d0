package com.synero.module.shortvideo.bean;

import java.io.Serializable;

/**
 * One feed of a feed list (api/v4/paike/feeds, search). feed_type "1" is images, "2" is a video;
 * liked is 1 when the user has liked it.
 */
public class SVHomeThreadsBean implements Serializable {

    private String id;
    private int liked;
    private String liked_text;
    private String avatar;
    private String openid;
    private String nickname;
    private String content;
    private String feed_type;
    private SVImageBean image;

    public String getId() {
        return id;
    }

    public int getLiked() {
        return liked;
    }

    public String getLiked_text() {
        return liked_text;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getFeed_type() {
        return feed_type;
    }

    public SVImageBean getImage() {
        return image;
    }
}
