/*
 * Carries one article's fields and its content list of path and miaoshu entries.
 */
package com.synero.module.news.model;

import java.io.Serializable;
import java.util.List;

public class NewsDetail implements Serializable {

    public String id;
    public String title;
    public String release_time;
    public String can_reply;
    public String comment_num;
    public String shareimg;
    public String sharelink;
    public String link;
    public List<Content> content;

    /**
     * As an inner, non-static class, each Content keeps a hidden reference to its enclosing
     * NewsDetail.
     */
    public class Content implements Serializable {
        public String path;
        public String miaoshu;
    }

}
