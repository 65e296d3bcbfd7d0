package com.synero.module.shaibar.bean;

/**
 * One row of ShaiBarListAdapter. show_type "3" is a thread of the user's lists, "4" the thread on
 * top of its detail screen (both in shaiBarListItemBean), "5" a comment floor
 * (shaiBarDetailListItemBean).
 */
public class ShaiBarItem {
    public String show_type;
    /** "1" when the row belongs to one of the user's own lists. */
    public String isFromPerson;
    public ShaiBarListItemBean shaiBarListItemBean;
    public ShaiBarDetailListItemBean shaiBarDetailListItemBean;
}
