/*
 * A serializable feed row that can carry article fields, a channel grid's items or ad lists; the
 * view holders read channelItems, ads, ads2, duration and isSearchShow.
 */
package com.synero.module.livenews.model;

import com.synero.module.ad.bean.AdBean;

import java.io.Serializable;
import java.util.List;

public class NewsItem implements Serializable {

    public String id;
    public String title;
    public String pic;
    public String tag;
    public String tag_color;
    public String is_district;//是否是城市列表
    public String foot_left;
    public String foot_right;
    public String show_type;
    public String[] pics;
    public String comment_num;
    public String release_time;
    public String info;
    public String views;
    public String is_gift;
    public String dispatch;
    public List<ChannelItem> channelItems;

    public List<AdBean> ads;
    public List<AdBean> ads2;
    /**
     * Starts true so the first bind builds the ad pager; LiveNewsAdViewHolder sets it to false
     * afterwards.
     */
    public boolean adViewPageRefresh = true;
    /**
     * Auto-scroll interval in seconds; the ad view holder multiplies it by 1000.
     */
    public int duration;
    public int adPos;

    public boolean isSearchShow;

}
