/*
 * Gson-mapped wrapper for the category list reply: the JSON "items" array fills list, which
 * SVHomePageFragment reads to build its tabs.
 */
package com.synero.module.shortvideo.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SVCategoryListBean implements Serializable {

    @SerializedName("items")
    public List<SVCategoryBean> list;

    public List<SVCategoryBean> getList() {
        return list;
    }

    public void setList(List<SVCategoryBean> list) {
        this.list = list;
    }

}
