/*
 * Holds one comment floor of a thread: its id and thread id, author, nickname and avatar, release
 * time, text and like count, all as strings, plus the replies under it. Its values are read only
 * through getters.
 */
package com.synero.module.shaibar.bean;

import java.util.List;

/**
 * One comment (floor) of a thread's detail, with the replies under it in "others".
 */
public class ShaiBarDetailListItemBean {
    private String id;
    private String thread_id;
    private String author;
    private String nickname;
    private String avatar;
    private String released_at;
    private String content;
    /**
     * The like count is a string, so anything that adds to it must parse it first.
     */
    private String like_ct;
    /**
     * This is left null unless it is set, so a floor with no replies can return null here rather
     * than an empty list.
     */
    private List<ShaiBarPostsDataBean> others;

    public String getId() {
        return id;
    }

    public String getThread_id() {
        return thread_id;
    }

    public String getAuthor() {
        return author;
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

    public String getLike_ct() {
        return like_ct;
    }

    public List<ShaiBarPostsDataBean> getOthers() {
        return others;
    }
}
