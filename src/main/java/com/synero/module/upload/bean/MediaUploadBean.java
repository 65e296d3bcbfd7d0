package com.synero.module.upload.bean;

import java.io.Serializable;

/**
 * An uploaded file as the upload server answers it (and as it is handed back to web pages):
 * its address, a video's thumbnail address, and an image's size.
 */
public class MediaUploadBean implements Serializable {

    private String url;
    private String thumb_url;
    private int image_width;
    private int image_height;

    public String getUrl() {
        return url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public int getImage_width() {
        return image_width;
    }

    public int getImage_height() {
        return image_height;
    }
}
