/*
 * Reads the shared device id from Constant and builds a WebView user agent. It appends version,
 * app id, area and sign tokens to the WebView's default string.
 */
package com.raltetix.news.shuqianrb.util;

import android.webkit.WebView;

public class AgentUtil {
    public static String getDeviceId() {
        return Constant.deviceId;
    }

    public static String getAgentString(WebView webView, int appId, String areaCode, String sign, String version) {
        return webView.getSettings().getUserAgentString() + " sztv/" + version + " appid/" + appId + " area/" + areaCode
                + " sign/" + sign;
    }
}
