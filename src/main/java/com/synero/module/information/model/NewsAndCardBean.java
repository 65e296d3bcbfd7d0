package com.synero.module.information.model;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.group.bean.AppInfoBean;

import java.util.List;

/**
 * One row of IFRecycleAdapter. newsOrcardOrAdType picks what the row holds: 1 news (newsBean),
 * 2 card (cardBean), 3 ad header (ads), 4 home header (ads, marquees, modules), 98/99 search
 * application/category (searchBean), 100 groups, 101 24-hour flash (cardBean).
 */
public class NewsAndCardBean {

    public int newsOrcardOrAdType;
    public NewsInfoBean newsBean;
    public CardBean cardBean;
    public SearchItemBean searchBean;

    public List<AppInfoBean> groups;
    public List<AppInfoBean> modules;
    public List<AppInfoPageBean> modulesPage;

    public AdCollection ads;
    public AdCollection adsTopApp;
    public AdCollection adsMarquee1;
    public AdCollection adsMarquee2;

    public NewsAndCardBean() {
    }
}
