/*
 * Holds one reply the user received, as read-only strings for the replies list. It has getters
 * only, so each value comes from the response as sent, and any field the response omits stays
 * null.
 */
package com.synero.module.shaibar.bean;

/**
 * A reply the user received (baoliaos/threads/replies).
 */
public class ShaiBarRepliesBean {
    private String thread_content;
    private String nack_name;
    private String avatar;
    private String created_at;
    private String content;
    /** The user's comment that was answered, if any. */
    private String comment_content;

    public String getThread_content() {
        return thread_content;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getContent() {
        return content;
    }

    public String getComment_content() {
        return comment_content;
    }
}
