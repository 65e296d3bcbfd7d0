package com.synero.module.shaibar.bean;

import java.io.Serializable;

/**
 * A circle (category) of the forum. Serializable: it is the intent extra "circle"; also stored as
 * JSON in the preference "shaibar_circle_categorys".
 */
public class ShaiBarCircleItemBean implements Serializable {
    private String id;
    private String name;
    private String image;
    /** "1" for the circle new threads go to by default. */
    private String default_choose;
    /** "1" while the circle is the chosen one in the composer's circle popup. */
    private String tag_cirlce;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDefault_choose() {
        return default_choose;
    }

    public String getTag_cirlce() {
        return tag_cirlce;
    }

    public void setTag_cirlce(String tag_cirlce) {
        this.tag_cirlce = tag_cirlce;
    }
}
