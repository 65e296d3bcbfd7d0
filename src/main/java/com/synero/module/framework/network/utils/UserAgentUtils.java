package com.synero.module.framework.network.utils;

import com.synero.module.framework.utils.AppCenter;

/**
 * User-Agent header of the app's own HTTP requests: the system's HTTP agent followed by
 * "&lt;app key&gt;/&lt;version name&gt; (&lt;version code&gt;)". HTTP headers only take printable ASCII, so
 * any other character is dropped.
 */
public class UserAgentUtils {

    private static String sUserAgent;

    public static String getUserAgent() {
        if (sUserAgent == null) {
            String system = System.getProperty("http.agent", "");
            String appKey = AppCenter.INSTANCE.appkey();
            String app = (appKey == null || appKey.isEmpty() ? "app" : appKey) + "/" + AppCenter.INSTANCE.appVersionName()
                    + " (" + AppCenter.INSTANCE.appBuild() + ")";
            sUserAgent = printableAscii((system == null ? "" : system + " ") + app).trim();
        }
        return sUserAgent;
    }

    private static String printableAscii(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0x20 && c < 0x7f) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
