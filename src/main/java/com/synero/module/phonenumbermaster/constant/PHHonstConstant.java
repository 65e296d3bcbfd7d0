/*
 * Reads the module's API host once, at class load, from the app host config's "map" entry under
 * the key "PhoneNumber".
 */
package com.synero.module.phonenumbermaster.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

/**
 * 常量配置文件
 */

public class PHHonstConstant {

    public static  String PhoneNumber_Host= ((Map)AppCenter.INSTANCE.hostConfig().get("map")).get("PhoneNumber").toString();

}
