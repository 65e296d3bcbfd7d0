/*
 * One skin entry: pid, name and image, all strings and null until set, as a plain Serializable
 * bean.
 */
package com.raltetix.news.shuqianrb.mainPage;

import java.io.Serializable;

public class SkinImpl implements Serializable {
    private String pid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
