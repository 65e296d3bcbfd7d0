/*
 * Sends a form POST through HttpCore with timeouts the caller picks, and returns the response
 * text, or null on any I/O failure or non-200 status.
 */
package com.raltetix.news.shuqianrb.util;

import java.io.IOException;
import java.util.HashMap;

public class HttpClientPost {
    public static String executePost(String url, HashMap<String, String> params, int connectTimeout, int readTimeout) {
        try {
            return HttpCore.request(url, params, true, connectTimeout, readTimeout);
        } catch (IOException e) {
            return null;
        }
    }
}
