/*
 * Carries the asking block's title and link plus its entries, each a top picture with its own
 * link. All fields are read-only strings, and items stays null when the response omits it.
 */
package com.synero.module.shaibar.bean;

import java.util.List;

/**
 * The asking (Q&A) block of the "bbs" home variant.
 */
public class bbsAskingBean {
    private String title;
    private String url;
    private List<ItemsBean> items;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String top_pic;
        private String url;

        public String getTop_pic() {
            return top_pic;
        }

        public String getUrl() {
            return url;
        }
    }
}
