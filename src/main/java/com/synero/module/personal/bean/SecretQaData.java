package com.synero.module.personal.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The security questions offered by the server, each an id and its text.
 */
public class SecretQaData implements Serializable {

    private List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    public static class Item implements Serializable {
        private String id;
        private String value;

        public String getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }
}
