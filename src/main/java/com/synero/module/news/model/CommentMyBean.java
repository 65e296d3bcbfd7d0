package com.synero.module.news.model;

import java.io.Serializable;

/**
 * One comment the user posted, as the my_comment list returns it.
 */
public class CommentMyBean implements Serializable {

    public String content;
    public String addtime_str;
    public String news_title;
    /**
     * Dispatch string opened when the row is tapped.
     */
    public String dispatch;

    public String getContent() {
        return content;
    }

    public String getAddtime_str() {
        return addtime_str;
    }

    public String getNews_title() {
        return news_title;
    }
}
