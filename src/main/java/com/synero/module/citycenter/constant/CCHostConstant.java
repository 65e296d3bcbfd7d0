/*
 * Reads the city-center host once, when the class loads, from the "map" entry of the shared host
 * config.
 */
package com.synero.module.citycenter.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class CCHostConstant {

    public static String CityCenter_Host=((Map) AppCenter.INSTANCE.hostConfig().get("map")).get("CityCenter").toString();

}
