package com.synero.module.framework.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a list answer in the "items" plus "_meta" layout.
 */
public class MetaData<T> implements Serializable {

    public List<T> items;
    public Meta _meta;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public Meta get_meta() {
        return _meta;
    }

    public void set_meta(Meta meta) {
        this._meta = meta;
    }

    /**
     * Paging counters of the page: the page just returned and how many pages there are.
     */
    public static class Meta implements Serializable {

        public int current_page;
        public int page_count;

        public int getCurrent_page() {
            return current_page;
        }

        public int getPage_count() {
            return page_count;
        }
    }
}
