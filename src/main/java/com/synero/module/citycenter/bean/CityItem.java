/*
 * Serializable row model for a list screen: type picks the row kind, and the ad collections and
 * service beans are filled in per row as responses arrive.
 */
package com.synero.module.citycenter.bean;

import com.synero.module.ad.bean.AdCollection;

import java.io.Serializable;

public class CityItem implements Serializable{

    /**
     * Row kind; the list screen in this module sets 1301, 2 or 1.
     */
    public int type;
    public boolean adViewPageRefresh=true;//adViewpager 是否刷新
    public int duration;//滚动轮播时间
    public AdCollection ads_1301;//滚动轮播
    public AdCollection ads_1307;

    public HotServiceBean hot;
    public CustomServiceBean custom;

    public AdCollection ads_1302;
    public AdCollection ads_1303;
    public AdCollection ads_1304;
    public AdCollection ads_1305;
    public AdCollection ads_1306;
    public AdCollection ads_1308;


}
