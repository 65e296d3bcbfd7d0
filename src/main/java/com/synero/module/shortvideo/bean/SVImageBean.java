package com.synero.module.shortvideo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The image block of a feed: cover, the image addresses of an image feed, and the cover's size.
 */
public class SVImageBean implements Serializable {

    private String cover;
    private List<String> items;
    private int image_width;
    private int image_height;

    public String getCover() {
        return cover;
    }

    public List<String> getItems() {
        return items;
    }

    public int getImage_width() {
        return image_width;
    }

    public int getImage_height() {
        return image_height;
    }
}
