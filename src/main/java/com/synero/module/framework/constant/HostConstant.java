package com.synero.module.framework.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

/**
 * Server hosts of the framework, read once from the "map" of the host config asset. Each ends
 * with "/" so paths can be appended. Keys: "Api", "App", "Upload" and "Ads"; Upload and Ads fall
 * back to the Api host when the map has no entry of their own. A missing "Api" or "App" entry
 * throws when this class loads.
 */
public class HostConstant {

    public static String Api_Host = host("Api", null);

    public static String App_Host = host("App", null);

    public static String Upload_Host = host("Upload", "Api");

    public static String Ads_Host = host("Ads", "Api");

    private static String host(String key, String fallbackKey) {
        Map map = (Map) AppCenter.INSTANCE.hostConfig().get("map");
        Object value = map.get(key);
        if (value == null && fallbackKey != null) {
            value = map.get(fallbackKey);
        }
        String host = value.toString();
        return host.endsWith("/") ? host : host + "/";
    }
}
