package com.synero.module.citycenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Services of the city-service tab (v4/client/apps/cityservice): the hot group and the custom
 * groups.
 */
public class AppListBean implements Serializable {

    private HotServiceBean hot;
    private CustomGroups custom;

    public HotServiceBean getHot() {
        return hot;
    }

    public CustomGroups getCustom() {
        return custom;
    }

    public static class CustomGroups implements Serializable {

        private List<CustomServiceBean> items;

        public List<CustomServiceBean> getItems() {
            return items;
        }
    }
}
