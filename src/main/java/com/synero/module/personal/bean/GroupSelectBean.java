package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * An area/group to choose; isSeclect marks the current choice.
 */
public class GroupSelectBean implements Serializable {

    private String id;
    private String name;
    public boolean isSeclect;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
