package com.raltetix.news.shuqianrb.violation.util;

import com.raltetix.news.shuqianrb.util.HttpCore;

import java.io.IOException;
import java.util.Map;

public class HttpClientPost {
    /** A form POST; method "GET" sends the parameters in the query instead. */
    public static String executePost(String url, Map<String, String> params, int connectTimeout, int readTimeout,
            String method) throws IOException {
        return HttpCore.request(url, params, !"GET".equalsIgnoreCase(method), connectTimeout, readTimeout);
    }
}
