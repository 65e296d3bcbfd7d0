/*
 * Serializable entry inside a card. Only a few fields have accessors, so the others are read and
 * written directly as public fields.
 */
package com.synero.module.information.model;

import java.io.Serializable;

/**
 * One entry of a card. width and height are numbers sent as text; the view holders parse them.
 */
public class CardInfoBean implements Serializable {

    public String title;
    public String dispatch;
    public String show_type;
    public String width;
    public String height;
    public String foot_left;
    public String foot_right;
    public String tag;
    public String tag_color;
    public String play_url;
    /**
     * getImages returns this same array object, not a copy, and it may be null when no images are
     * sent.
     */
    public String[] images;
    public int is_gift;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDispatch() {
        return dispatch;
    }

    public void setDispatch(String dispatch) {
        this.dispatch = dispatch;
    }

    public String[] getImages() {
        return images;
    }

    public String getFoot_left() {
        return foot_left;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }
}
