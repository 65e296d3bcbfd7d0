package com.synero.module.share.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What the share board v3 shares: a link card (title, content, url, img), a poster (bigpic) and a
 * long picture rendered by the page at longPictureUrl. A page's JSON may name the content "ct", as
 * the other share calls do.
 */
public class ShareV3Bean implements Serializable {

    /**
     * The last long picture a capture page sent back, as base64 text.
     */
    public static String BASE64;

    private String title;
    @SerializedName(value = "content", alternate = {"ct"})
    private String content;
    private String url;
    private String img;
    private String bigpic;
    private String longPictureUrl;

    public ShareV3Bean(String title, String ct, String url, String img, String bigpic, String longPictureUrl) {
        this.title = title;
        this.content = ct;
        this.url = url;
        this.img = img;
        this.bigpic = bigpic;
        this.longPictureUrl = longPictureUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getBigpic() {
        return bigpic;
    }

    public String getLongPictureUrl() {
        return longPictureUrl;
    }
}
