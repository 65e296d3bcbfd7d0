/*
 * A serializable model that carries one disclose id string with its getter and setter.
 */
package com.raltetix.news.shuqianrb.disclosure.model;

import java.io.Serializable;

public class DisclosureModel implements Serializable {
    private String disclose_id;

    public String getDisclose_id() {
        return disclose_id;
    }

    public void setDisclose_id(String disclose_id) {
        this.disclose_id = disclose_id;
    }
}
