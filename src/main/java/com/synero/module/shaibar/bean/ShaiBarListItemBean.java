package com.synero.module.shaibar.bean;

import java.util.List;

/**
 * One thread of the user's lists (my threads, favourites) and the thread on top of its detail
 * screen. Counts are integer strings.
 */
public class ShaiBarListItemBean {
    private String id;
    private String nickname;
    private String avatar;
    private String released_at;
    private String content;
    /** "1" text/images, "2" video, "3" audio. */
    private String type;
    private List<ImagesBean> images;
    /** Video or audio address. */
    private String videos;
    private String media_len;
    private String likes_ct;
    private String comments_ct;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getReleased_at() {
        return released_at;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public String getVideos() {
        return videos;
    }

    public String getMedia_len() {
        return media_len;
    }

    public String getLikes_ct() {
        return likes_ct;
    }

    public void setLikes_ct(String likes_ct) {
        this.likes_ct = likes_ct;
    }

    public String getComments_ct() {
        return comments_ct;
    }
}
