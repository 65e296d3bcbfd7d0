/*
 * Read-only holder for a full feed, with getters and no setters. It is Serializable, and so is its
 * nested SVImageBean, so the whole feed can be put into an Intent or Bundle. Counts come as
 * display strings (liked_text, feed_ct, comment_ct_text), apart from the liked flag.
 */
package com.synero.module.shortvideo.bean;

import java.io.Serializable;

/**
 * One feed in full (api/v4/paike/feeds/{id}).
 */
public class SVThreadDetailBean implements Serializable {

    private int liked;
    private String liked_text;
    private String avatar;
    private String openid;
    private String nickname;
    private String feed_ct;
    private String content;
    private String comment_ct_text;
    private String share_url;
    private String feed_type;
    private String video_url;
    private SVImageBean image;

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

    public String getFeed_ct() {
        return feed_ct;
    }

    public String getContent() {
        return content;
    }

    public String getComment_ct_text() {
        return comment_ct_text;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getFeed_type() {
        return feed_type;
    }

    public String getVideo_url() {
        return video_url;
    }

    public SVImageBean getImage() {
        return image;
    }
}
