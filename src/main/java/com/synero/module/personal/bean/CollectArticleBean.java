/*
 * Serializable data for one collected article, with two list-screen flags stored beside the server
 * fields. The two foot texts are read through getters that turn null into an empty string.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * A collected article. checkStat and isCheck are screen state (edit mode, ticked).
 */
public class CollectArticleBean implements Serializable {

    public String id;
    public String title;
    public String[] images;
    public String tag;
    public String tag_color;
    public String url;
    private String foot_left;
    private String foot_right;
    public boolean checkStat;
    public boolean isCheck;

    /**
     * Null becomes an empty string, so the result can be set as text directly.
     */
    public String getFoot_left() {
        return foot_left == null ? "" : foot_left;
    }

    public String getFoot_right() {
        return foot_right == null ? "" : foot_right;
    }
}
