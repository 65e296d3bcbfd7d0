/*
 * Serializable holder of three strings: an image URL for Android, a link target and a time. Each
 * sits behind a getter and setter that store and return the value as given.
 */
package com.raltetix.news.shuqianrb.subway.entity;

import java.io.Serializable;

public class LogImage implements Serializable {
    private String android_img_url;

    public String getAndroid_img_url() {
        return android_img_url;
    }

    public void setAndroid_img_url(String android_img_url) {
        this.android_img_url = android_img_url;
    }
    private String href;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
