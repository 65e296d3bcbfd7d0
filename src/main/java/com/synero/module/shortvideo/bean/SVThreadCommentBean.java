/*
 * Read-only holder for one comment. liked is an int flag, while liked_text and liked_ct are
 * strings. Like every nested type here it is Serializable, so a whole comment can go into a Bundle
 * or Intent.
 */
package com.synero.module.shortvideo.bean;

import java.io.Serializable;

/**
 * One comment of a feed (api/v4/paike/feeds/{id}/comments); quote is the comment it answers.
 */
public class SVThreadCommentBean implements Serializable {

    private String id;
    private String avatar;
    private String nickname;
    private String time;
    private int liked;
    private String liked_text;
    private String liked_ct;
    private String content;
    private Quote quote;

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTime() {
        return time;
    }

    public int getLiked() {
        return liked;
    }

    /**
     * This is the only setter; changing liked leaves liked_text and liked_ct as they were
     * received.
     */
    public void setLiked(int liked) {
        this.liked = liked;
    }

    public String getLiked_text() {
        return liked_text;
    }

    public String getLiked_ct() {
        return liked_ct;
    }

    public String getContent() {
        return content;
    }

    public Quote getQuote() {
        return quote;
    }

    /**
     * Keeps only the text, author and time of the quoted comment.
     */
    public static class Quote implements Serializable {

        private String content;
        private String nickname;
        private String time;

        public String getContent() {
            return content;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTime() {
            return time;
        }
    }
}
