/*
 * Pairs a title with a zero-based pos; HistoryViewHolder shows pos+1 as the rank.
 */
package com.synero.module.news.model;

import java.io.Serializable;

public class HotWordBean implements Serializable {

    public String title;
    public int pos;

}
