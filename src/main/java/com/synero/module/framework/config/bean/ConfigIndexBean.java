package com.synero.module.framework.config.bean;

import java.io.Serializable;
import java.util.List;

/**
 * "index_config" section of the server config: how the home screen and the bottom tab bar look.
 */
public class ConfigIndexBean implements Serializable {

    /** "1" shows the whole app in grey. */
    private String custom_filter;
    /** Icons and labels of the bottom tabs, in tab order. */
    private List<BottomIcon> index_bottom_icon_content;
    /** "2" asks for the white logo on the home top bar. */
    private String index_status_color;
    /** Image address of the home top bar background. */
    private String index_top_bg;

    public String getCustom_filter() {
        return custom_filter;
    }

    public List<BottomIcon> getIndex_bottom_icon_content() {
        return index_bottom_icon_content;
    }

    public String getIndex_status_color() {
        return index_status_color;
    }

    public String getIndex_top_bg() {
        return index_top_bg;
    }

    /**
     * One bottom tab: its label, the icon addresses for the normal and the selected state, and the
     * label colours ("#RRGGBB" or "#AARRGGBB") for both states. Empty values keep the tab's own.
     */
    public static class BottomIcon implements Serializable {

        private String title;
        private String icon;
        private String icon_selected;
        private String text_color;
        private String text_color_selected;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getIcon_selected() {
            return icon_selected;
        }

        public String getText_color() {
            return text_color;
        }

        public String getText_color_selected() {
            return text_color_selected;
        }
    }
}
