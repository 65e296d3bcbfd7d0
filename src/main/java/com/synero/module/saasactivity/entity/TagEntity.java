package com.synero.module.saasactivity.entity;

/**
 * One filter value (a state, an area or a tag); the id "" stands for no filter.
 */
public class TagEntity {
    private String id = "";
    private String name = "";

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
