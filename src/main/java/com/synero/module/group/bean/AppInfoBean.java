/*
 * Serializable holder for one app entry shown in a group grid. GroupItemAdapter reads only name,
 * icon_url and url; the other fields are carried along with plain getters and setters. Fields are
 * public and can also be reached through the accessors, whose names follow the field names as they
 * stand.
 */
package com.synero.module.group.bean;

import java.io.Serializable;

/**
 * Every field is an int or a String, so default Java serialization covers the whole object.
 */
public class AppInfoBean implements Serializable {

    public int id;
    public int clinet_app_id;
    public String name;
    /**
     * Loaded into the grid cell's icon by GroupItemAdapter.
     */
    public String icon_url;
    /**
     * Passed to Dispatcher when the cell's icon is tapped.
     */
    public String url;
    public String min_ver;
    public String max_ver;
    public String platform;
    public String text_corner;
    public int tj;
    public int red_point;
    public int modified_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClinet_app_id() {
        return clinet_app_id;
    }

    public void setClinet_app_id(int clinet_app_id) {
        this.clinet_app_id = clinet_app_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMin_ver() {
        return min_ver;
    }

    public void setMin_ver(String min_ver) {
        this.min_ver = min_ver;
    }

    public String getMax_ver() {
        return max_ver;
    }

    public void setMax_ver(String max_ver) {
        this.max_ver = max_ver;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getText_corner() {
        return text_corner;
    }

    public void setText_corner(String text_corner) {
        this.text_corner = text_corner;
    }

    public int getTj() {
        return tj;
    }

    public void setTj(int tj) {
        this.tj = tj;
    }

    public int getRed_point() {
        return red_point;
    }

    public void setRed_point(int red_point) {
        this.red_point = red_point;
    }

    public int getModified_at() {
        return modified_at;
    }

    public void setModified_at(int modified_at) {
        this.modified_at = modified_at;
    }
}
