package com.synero.module.citycenter.bean;

import java.io.Serializable;

/**
 * One city service: its id, name, icon and the address its tap dispatches.
 */
public class CityModuleBean implements Serializable {

    public String id;
    public String name;
    public String url;
    public String icon_url;

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }
}
