package com.app.statistics.bean;

/**
 * Settings given to StatisticsUtil.init.
 */
public class StatisticsConfig {

    /**
     * Client id, sent as header appId.
     */
    public static String appId = "";

    /**
     * Base URL of the statistics server.
     */
    public static String domain = "";

    /**
     * Key that ends the signed text.
     */
    public static String secretKey = "";
}
