package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * The app config the server hands out. It is stored as JSON under the preference
 * "AppConfigData", so the field names are the JSON keys.
 */
public class ConfigMainBean implements Serializable {

    private ConfigIndexBean index_config;
    private ConfigAppBean app;
    private ConfigShareBean share;
    /** 1 turns the card feature on. */
    private int is_open_card;
    private KapianConfig kapian_config;
    private CategoryConfig category_config;
    private ZhuboxiuConfig zhuboxiu_config;

    public ConfigIndexBean getIndex_config() {
        return index_config;
    }

    public void setIndex_config(ConfigIndexBean index_config) {
        this.index_config = index_config;
    }

    public ConfigAppBean getApp() {
        return app;
    }

    public ConfigShareBean getShare() {
        return share;
    }

    public int getIs_open_card() {
        return is_open_card;
    }

    public KapianConfig getKapian_config() {
        return kapian_config;
    }

    public CategoryConfig getCategory_config() {
        return category_config;
    }

    public ZhuboxiuConfig getZhuboxiu_config() {
        return zhuboxiu_config;
    }

    /**
     * How news cards are drawn: whether tags show ("1"), where they go, and whether the card
     * title shows ("1").
     */
    public static class KapianConfig implements Serializable {

        private String show_tags;
        private String tag_position;
        private String show_title;

        public String getShow_tags() {
            return show_tags;
        }

        public String getTag_position() {
            return tag_position;
        }

        public String getShow_title() {
            return show_title;
        }
    }

    /**
     * Which news category tree the home channels come from.
     */
    public static class CategoryConfig implements Serializable {

        private String default_category;

        public String getDefault_category() {
            return default_category;
        }
    }

    /**
     * Address of the live show server.
     */
    public static class ZhuboxiuConfig implements Serializable {

        private String zhuboxiu_host;
        private String zhuboxiu_port;

        public String getZhuboxiu_host() {
            return zhuboxiu_host;
        }

        public String getZhuboxiu_port() {
            return zhuboxiu_port;
        }
    }
}
