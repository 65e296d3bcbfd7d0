package com.synero.module.information.model;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a news list (news flow, channel list, favourites, search). A row whose card_fixed is
 * not empty is a card: the card_* fields describe it and items holds its entries.
 */
public class NewsInfoBean implements Serializable {

    public String id;
    public String title;
    public String dispatch;
    public String foot_left;
    public String foot_right;
    public String tag;
    public String tag_color;
    public String show_type;
    public String play_url;
    public String[] images;
    public int is_gift;

    public String card_fixed;
    public String card_title;
    public String card_sub_style;
    public String card_sub_type;
    public String card_tag;
    public String card_url;
    public String card_type;
    public List<CardInfoBean> items;
}
