/*
 * Reads the 区县 channel host from the app host configuration when the class first loads.
 */
package com.synero.module.group.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class GroupHostConstant {
    //区县频道接口host
    public static String Group_Host = ((Map) AppCenter.INSTANCE.hostConfig().get("map")).get("区县").toString();
}
