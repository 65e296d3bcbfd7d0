package com.synero.module.news.model;

import java.io.Serializable;

/**
 * One reply the user received, as the receive_comment list returns it: who replied (header,
 * nick_name), the reply (content), the user's own comment it answers (y_comment) and the article.
 */
public class CommentRecieveBean implements Serializable {

    public String header;
    public String nick_name;
    public String content;
    public String y_comment;
    public String news_title;
    public String addtime_str;
    /**
     * Dispatch string opened when the row is tapped.
     */
    public String dispatch;

    public String getHeader() {
        return header;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getContent() {
        return content;
    }

    public String getY_comment() {
        return y_comment;
    }

    public String getNews_title() {
        return news_title;
    }

    public String getAddtime_str() {
        return addtime_str;
    }
}
