package com.synero.module.phonenumbermaster.model;

import java.io.Serializable;

/**
 * A row of the number directory: a category (id, name, icon) or a number (name, tel, detail_url).
 * type is set by the search screen: "0" category, "1" number.
 */
public class XSNumberMainModel implements Serializable {

    public String id;
    public String name;
    public String icon;
    public String tel;
    public String detail_url;
    public String type;

    public void setType(String type) {
        this.type = type;
    }

    public String getDetail_url() {
        return detail_url;
    }
}
