package com.synero.module.share.bean;

import java.io.Serializable;

/**
 * What a poster card shows: the big picture, the title and the link its QR code points to.
 */
public class SharePosterBean implements Serializable {

    private String big_pic_url;
    private String poster_title;
    private String poster_share_url;

    public SharePosterBean(String big_pic_url, String poster_title, String poster_share_url) {
        this.big_pic_url = big_pic_url;
        this.poster_title = poster_title;
        this.poster_share_url = poster_share_url;
    }

    public String getBig_pic_url() {
        return big_pic_url;
    }

    public String getPoster_title() {
        return poster_title;
    }

    public String getPoster_share_url() {
        return poster_share_url;
    }
}
