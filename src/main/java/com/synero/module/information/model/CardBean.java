/*
 * Serializable holder for one card row. IFRecycleViewFragment fills it through the setters from a
 * news item's card_* values. All fields are public, so they can also be read without getters.
 */
package com.synero.module.information.model;

import java.io.Serializable;
import java.util.List;

/**
 * A card row built from a news item's card_* fields (or from the 24-hour flash list).
 */
public class CardBean implements Serializable {

    public String title;
    public String sub_style;
    public String sub_type;
    public String tag;
    public String url;
    public String type;
    /**
     * Card entries. setItems stores the given list object as is, so the card and the news item it
     * came from share the same list.
     */
    public List<CardInfoBean> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_style() {
        return sub_style;
    }

    public void setSub_style(String sub_style) {
        this.sub_style = sub_style;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    /**
     * tag has a setter but no getter; it is read through the public field.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<CardInfoBean> getItems() {
        return items;
    }

    public void setItems(List<CardInfoBean> items) {
        this.items = items;
    }
}
