/*
 * Holds the News host string, read once at class load from the "map" section of AppCenter's host
 * config.
 */
package com.synero.module.livenews.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class ReadingHostConstant {

    public static String News_Host = ((Map)AppCenter.INSTANCE.hostConfig().get("map")).get("News").toString();

}
