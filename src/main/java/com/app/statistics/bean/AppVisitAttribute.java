/*
 * Plain data holder that adds a scroll rate, four feed fields and two free-form extension strings
 * to the inherited basic visit attributes, with only getters and setters. The feed fields start as
 * empty strings, while scollrate, ext_data1 and ext_data stay null until set.
 */
package com.app.statistics.bean;

/**
 * 用户访问行为附加属性
 */
public class AppVisitAttribute extends AppVisitBasicAttribute {

    /**
     * 滚动比例 0.1-1   100%
     */
    private String scollrate;

    /**
     * 课程ID 或课程代码
     */
    private String feed_id = "";

    /**
     * 课程标题
     */
    private String feed_title = "";

    /**
     * 课程类型
     */
    private String feed_type = "";

    /**
     * 课程链接
     */
    private String feed_url = "";

    /**
     * 扩展字段
     */
    private String ext_data1;

    /**
     * Second extension field, independent of ext_data1; both are stored exactly as given.
     */
    private String ext_data;


    /**
     * Keeps the field defaults, so feed fields read as empty strings until set.
     */
    public AppVisitAttribute() {

    }

    /**
     * @param feed_id    课程ID 或课程代码
     * @param feed_title 课程标题
     * @param feed_url   课程链接
     */
    @Deprecated
    public AppVisitAttribute(String feed_id, String feed_title, String feed_url) {
        // feed_type is not set here and stays empty; passing null for an argument replaces its
        // empty-string default with null.
        this.feed_id = feed_id;
        this.feed_title = feed_title;
        this.feed_url = feed_url;
    }

    public String getScollrate() {
        return scollrate;
    }

    public void setScollrate(String scollrate) {
        this.scollrate = scollrate;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getFeed_title() {
        return feed_title;
    }

    public void setFeed_title(String feed_title) {
        this.feed_title = feed_title;
    }

    public String getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(String feed_type) {
        this.feed_type = feed_type;
    }

    public String getFeed_url() {
        return feed_url;
    }

    public void setFeed_url(String feed_url) {
        this.feed_url = feed_url;
    }


    public String getExt_data1() {
        return ext_data1;
    }

    public void setExt_data1(String ext_data1) {
        this.ext_data1 = ext_data1;
    }

    public String getExt_data() {
        return ext_data;
    }

    public void setExt_data(String ext_data) {
        this.ext_data = ext_data;
    }
}
