package com.synero.module.ad.bean;

import java.util.List;

/**
 * One ad of an ad position, as the ads API returns it (Gson field names).
 */
public class AdBean {

    public String adinfo_id;
    public String title;
    /** "0" hides the title over the image. */
    public String show_title;
    public int is_show_title;
    /** Route or URL opened on a tap (Dispatcher). */
    public String dispatch;
    public String modified_at;
    /** Seconds this ad stays on screen in a carousel; 0 means the position's default. */
    public int duration;
    public List<AdImage> images;

    public static class AdImage {
        public String url;
    }
}
