package com.synero.module.question.model;

import java.util.List;

/**
 * One quick-ask thread (forums/threads/{cate_id}, forums/threads/me).
 */
public class QuestionItemBean {
    private String url;
    private String cate_id;
    private String nickname;
    private String avatar;
    private String title;
    /** "1" when pinned to the top. */
    private String is_top;
    /** "1" waiting for review, "2" and "3" published ("3" shows the dealt badge), "99" rejected. */
    private String status;
    private String views;
    private String replies;
    private String released_at;
    private List<String> images;
    /** "2" video, "3" audio, else text and pictures. */
    private String type;
    private String media_len;
    /** Name of the thread's own category; set by the "最新" tab. */
    private String categoryName;
    /** Name of the tab the thread is shown in; set by the "最新" tab. */
    private String category;

    public String getUrl() {
        return url;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getIs_top() {
        return is_top;
    }

    public String getStatus() {
        return status;
    }

    public String getViews() {
        return views;
    }

    public String getReplies() {
        return replies;
    }

    public String getReleased_at() {
        return released_at;
    }

    public List<String> getImages() {
        return images;
    }

    public String getType() {
        return type;
    }

    public String getMedia_len() {
        return media_len;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
