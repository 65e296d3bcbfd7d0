package com.synero.module.saasactivity.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity (event) as the activity lists send it.
 */
public class ActivityItemEntity {
    /** Address a tap dispatches. */
    private String url;
    private String name;
    private String image_url;
    private String list_big_image;
    private String started_at;
    private String area_txt;
    private String state_txt;
    /** "#RRGGBB". */
    private String state_color;
    /** 3 means finished. */
    private int state_code;
    private Tags tags;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getList_big_image() {
        return list_big_image;
    }

    public String getStarted_at() {
        return started_at;
    }

    public String getArea_txt() {
        return area_txt;
    }

    public String getState_txt() {
        return state_txt;
    }

    public String getState_color() {
        return state_color;
    }

    public int getState_code() {
        return state_code;
    }

    /** Never null, so the rows can read the tag texts directly. */
    public Tags getTags() {
        if (tags == null) {
            tags = new Tags();
        }
        return tags;
    }

    /** The activity's tags: their texts. */
    public static class Tags {
        private List<String> txt;

        public List<String> getTxt() {
            if (txt == null) {
                txt = new ArrayList<>();
            }
            return txt;
        }
    }
}
