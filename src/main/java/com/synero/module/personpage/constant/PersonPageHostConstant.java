package com.synero.module.personpage.constant;

import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

/**
 * Hosts of the user centre. WenBa_Host is hostconfig map key "WenBa", or the App host when the
 * config has no such key.
 */
public class PersonPageHostConstant {

    public static String WenBa_Host = host("WenBa");

    private static String host(String key) {
        Object value = ((Map) AppCenter.INSTANCE.hostConfig().get("map")).get(key);
        if (value == null) {
            return HostConstant.App_Host;
        }
        String host = value.toString();
        return host.endsWith("/") ? host : host + "/";
    }
}
