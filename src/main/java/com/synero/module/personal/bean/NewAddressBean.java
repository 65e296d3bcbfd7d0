/*
 * Read-only data of one address row. Each getter returns its field as stored.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * A shipping address. is_default 1 marks the default one; isTop "top" the pinned one.
 */
public class NewAddressBean implements Serializable {

    private String id;
    private String name;
    private String phone;
    private String address;
    /**
     * An int, unlike the string flags of the other beans, so it reads as 0 when the value was
     * absent; compare it with 1.
     */
    private int is_default;
    private String isTop;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public int getIs_default() {
        return is_default;
    }

    public String getIsTop() {
        return isTop;
    }
}
