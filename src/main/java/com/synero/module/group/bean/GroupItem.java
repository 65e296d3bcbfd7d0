package com.synero.module.group.bean;

import java.util.List;

/**
 * One row of the county tab: the apps shown together in one grid.
 */
public class GroupItem {

    private List<AppInfoBean> list;

    public List<AppInfoBean> getList() {
        return list;
    }

    public void setList(List<AppInfoBean> list) {
        this.list = list;
    }
}
