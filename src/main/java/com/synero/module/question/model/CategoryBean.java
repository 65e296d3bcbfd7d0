package com.synero.module.question.model;

import java.io.Serializable;

/**
 * A quick-ask category (forums/categorys). Serializable: it is a fragment argument.
 */
public class CategoryBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
