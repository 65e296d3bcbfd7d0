/*
 * Holds one feed card's data as public fields. The reading view holders read width and height as
 * an image aspect ratio, pics[0] as the cover, tag and tag_color for the badge, foot_left_v1 and
 * foot_right_v1 as HTML footers, and is_gift "1" as the cue to append an icon to the title.
 */
package com.synero.module.news.model;

import com.synero.module.ad.bean.AdCollection;

import java.io.Serializable;

public class NewsItem implements Serializable {

    public String id;
    public String title;
    public String[] pics;
    public int width;
    public int height;
    public int duration;
    public String tag;
    public String tag_color;
    public String is_gift;
    public String foot_left;
    public String foot_right;
    public String foot_left_v1;
    public String foot_right_v1;
    public String dispatch;
    public String is_district;
    public String cur_play;
    public String info;
    public String pic;
    public String play_url;
    public String show_type;

    public AdCollection ads;
    public AdCollection ads2;
    public AdCollection ads3;
    public AdCollection ads4;
    public AdCollection ads5;
    public AdCollection ads6;
    public AdCollection ads7;
    public AdCollection ads8;
    public int adPos;
    public boolean adViewPageRefresh = true;
    public boolean isSearchShow;

}
