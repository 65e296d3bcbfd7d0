/*
 * GET and form-POST helpers with fixed 15 s connect and 20 s read timeouts over HttpCore. The
 * first two pass I/O errors to the caller; the gzip one returns null instead.
 */
package com.raltetix.news.shuqianrb.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HttpClientUtil {
    public static String executeGet(String url, Map<String, String> params) throws IOException {
        return HttpCore.request(url, params, false, 15000, 20000);
    }

    public static String executePost(String url, Map<String, String> params) throws IOException {
        return HttpCore.request(url, params, true, 15000, 20000);
    }

    /** A POST whose answer may come gzip-compressed. */
    public static String executeGzipPost(String url, HashMap<String, String> params) {
        try {
            // HttpCore already unzips gzip replies, so this is an ordinary POST.
            return HttpCore.request(url, params, true, 15000, 20000);
        } catch (IOException e) {
            return null;
        }
    }
}
