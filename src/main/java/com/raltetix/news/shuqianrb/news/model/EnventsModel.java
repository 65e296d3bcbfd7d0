/*
 * Plain Serializable holder for one entry: detail id, link, title, image URL, type, module, a
 * numeric hdstatus and a status text. Each String field stays null until its setter runs.
 */
package com.raltetix.news.shuqianrb.news.model;

import java.io.Serializable;

public class EnventsModel implements Serializable {
    private String detailid;

    public String getDetailid() {
        return detailid;
    }

    public void setDetailid(String detailid) {
        this.detailid = detailid;
    }
    /**
     * href and imgurl are kept as given; nothing here checks or builds URLs.
     */
    private String href;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    private String module;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
    /**
     * An int rather than a String, so an unset value reads as 0, not null.
     */
    private int hdstatus;

    public int getHdstatus() {
        return hdstatus;
    }

    public void setHdstatus(int hdstatus) {
        this.hdstatus = hdstatus;
    }
    private String statusTxt;

    public String getStatusTxt() {
        return statusTxt;
    }

    public void setStatusTxt(String statusTxt) {
        this.statusTxt = statusTxt;
    }
}
