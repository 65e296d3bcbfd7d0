/*
 * A plain article entry in a channel grid: title, id, dispatch string and an array of picture
 * strings.
 */
package com.synero.module.livenews.model;

public class ChannelItem {

    public String title;
    public String id;
    public String dispatch;
    public String[] pics;

}
