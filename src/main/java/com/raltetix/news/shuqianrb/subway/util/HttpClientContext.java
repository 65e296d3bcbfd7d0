/*
 * Two entry points into HttpCore.request that differ in the boolean flag and in who sets the
 * timeouts. Both turn an IOException into null, so callers check for null rather than catch.
 */
package com.raltetix.news.shuqianrb.subway.util;

import com.raltetix.news.shuqianrb.util.HttpCore;

import java.io.IOException;
import java.util.HashMap;

public class HttpClientContext {
    public static String executeGet(String url, HashMap<String, String> params) {
        try {
            // Timeouts are fixed here, while executePost takes them from the caller.
            return HttpCore.request(url, params, false, 15000, 20000);
        } catch (IOException e) {
            return null;
        }
    }

    public static String executePost(String url, HashMap<String, String> params, int connectTimeout, int readTimeout) {
        try {
            return HttpCore.request(url, params, true, connectTimeout, readTimeout);
        } catch (IOException e) {
            return null;
        }
    }
}
