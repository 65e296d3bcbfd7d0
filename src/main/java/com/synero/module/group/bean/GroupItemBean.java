/*
 * One cell of a 区县 row. Gson fills dispatch from the JSON "url" key. GroupAdapter shows app_name
 * and app_icon and dispatches dispatch on tap.
 */
package com.synero.module.group.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 区县子单元item bean
 */
public class GroupItemBean implements Serializable {

    @SerializedName("url")
    public String dispatch;
    public String app_icon;
    public String app_name;
    public String is_show_header;
    public String category_id;
    public String app_extra;
    public int id;
    public String client_id;
    public String platform;
    public String min_client_ver;
    public String max_client_ver;
    public String name;
}
