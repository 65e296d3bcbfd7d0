/*
 * Plain holder for one category from the response, read-only since it has getters and no setters.
 */
package com.synero.module.shortvideo.bean;

import java.io.Serializable;

/**
 * One feed category (api/v4/paike/categories, items).
 */
public class SVCategoryBean implements Serializable {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
