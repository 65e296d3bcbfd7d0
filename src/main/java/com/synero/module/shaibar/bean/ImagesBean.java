package com.synero.module.shaibar.bean;

/**
 * One picture of a thread; also the JSON of the "images" field a new thread is posted with.
 */
public class ImagesBean {
    private String image;
    private String image_thumb;
    private int width;
    private int height;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
