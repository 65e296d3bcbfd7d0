package com.synero.module.ad.bean;

import java.util.List;

/**
 * The ads of one ad position with its display settings (Gson field names).
 */
public class AdCollection {

    /** Ad position id (batch), e.g. 1002. */
    public int position;
    public List<AdBean> ads;
    /** Display size of the position; the height/width ratio sizes the view. */
    public int width;
    public int height;
    public int img_width;
    public int img_height;
    public int is_show_title;
    /** Seconds each ad is shown. */
    public int show_time;

    /**
     * Seconds each ad of this position is shown (show_time).
     */
    public int getDuration() {
        return show_time;
    }
}
