/*
 * Reads the News and Weather base URLs from the "map" entry of the host configuration, once, when
 * the class first loads.
 */
package com.synero.module.news.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class ReadingHostConstant {

    public static String News_Host = ((Map)AppCenter.INSTANCE.hostConfig().get("map")).get("News").toString();

    //获取天气
    public static String Weather_Host =((Map)AppCenter.INSTANCE.hostConfig().get("map")).get("Weather").toString();

}
