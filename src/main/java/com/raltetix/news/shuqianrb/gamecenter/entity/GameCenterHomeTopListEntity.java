/*
 * One home game entry: picture, id, title and package name, all strings and null until set. The
 * snake_case field names match the keys a name-based JSON reader such as Gson maps onto them, so
 * renaming a field changes which key fills it.
 */
package com.raltetix.news.shuqianrb.gamecenter.entity;

import java.io.Serializable;

public class GameCenterHomeTopListEntity implements Serializable {
    private String home_pic;

    public String getHome_pic() {
        return home_pic;
    }

    public void setHome_pic(String home_pic) {
        this.home_pic = home_pic;
    }
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    private String package_name;

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }
}
