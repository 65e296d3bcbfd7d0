package com.synero.module.information.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of api/v1/categorys: an optional title for the parent column and its channels.
 */
public class CategoryListBean implements Serializable {

    public String title;
    public List<CategoryBean> items;

    public String getTitle() {
        return title;
    }

    public List<CategoryBean> getItems() {
        return items;
    }
}
