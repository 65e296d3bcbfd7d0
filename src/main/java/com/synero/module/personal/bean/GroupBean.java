/*
 * Read-only id and name of one group, both kept as strings as parsed.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * A group the user follows.
 */
public class GroupBean implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
