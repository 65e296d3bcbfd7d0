/*
 * Serializable holder for an id and a name, both strings that stay null until their setters run.
 */
package com.raltetix.news.shuqianrb.news.model;

import java.io.Serializable;

public class NewsServerModel implements Serializable {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
