package com.synero.module.pay.constant;

import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

/**
 * Host of the pay requests: hostconfig map key "Pay", or the Api host when the config has no
 * such key.
 */
public class PayHostConstant {

    public static String Pay_Host = host("Pay");

    private static String host(String key) {
        Object value = ((Map) AppCenter.INSTANCE.hostConfig().get("map")).get(key);
        if (value == null) {
            return HostConstant.Api_Host;
        }
        String host = value.toString();
        return host.endsWith("/") ? host : host + "/";
    }
}
