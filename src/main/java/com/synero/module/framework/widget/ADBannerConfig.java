package com.synero.module.framework.widget;

/**
 * How ad banners draw their titles. Set before a banner binds its items.
 */
public class ADBannerConfig {

    /** Number of lines of a banner title. */
    public static int TEXT_LINE = 1;

    /** Title alignment: 1 left, 2 centre, 3 right. */
    public static int TEXT_GRAVITY = 1;
}
