/*
 * Serializable holder for one video item, passed whole to the detail screen as an intent extra;
 * VideoNewsActivity fills id, title, content, length, time and imgSrc from the server's fields.
 */
package com.raltetix.news.shuqianrb.news.video;

import java.io.Serializable;

public class VideoNewsModel implements Serializable {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    private String imgSrc;

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
    /**
     * VideoNewsActivity sets neither recImgSrc nor region, so both stay null for the items it
     * loads.
     */
    private String recImgSrc;

    public String getRecImgSrc() {
        return recImgSrc;
    }

    public void setRecImgSrc(String recImgSrc) {
        this.recImgSrc = recImgSrc;
    }
    private String region;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
    /**
     * Filled from the server's vedioTimeSP field as an int, and 0 when never set.
     */
    private int length;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
