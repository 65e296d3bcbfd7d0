package com.synero.module.question.model;

/**
 * One uploaded picture; the list is posted as the JSON field "images".
 */
public class ImagesBean {
    private String image;
    private int width;
    private int height;

    public void setImage(String image) {
        this.image = image;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
