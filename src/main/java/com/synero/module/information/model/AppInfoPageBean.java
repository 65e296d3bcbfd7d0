package com.synero.module.information.model;

import com.synero.module.group.bean.AppInfoBean;

import java.util.List;

/**
 * One page of the home app row when the apps are shown in pages.
 */
public class AppInfoPageBean {

    public List<AppInfoBean> list;

    public AppInfoPageBean() {
    }
}
