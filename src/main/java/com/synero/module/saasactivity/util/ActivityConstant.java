package com.synero.module.saasactivity.util;

/**
 * Settings of the activity module.
 */
public class ActivityConstant {
    /**
     * Layout of the activity list: 1 shows two activity cards per row, any other value one.
     */
    public static int Style_Activity_Show = 1;
}
