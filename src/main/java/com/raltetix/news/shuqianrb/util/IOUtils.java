/*
 * Reads a URL's whole body into memory after the same host rewrite that HttpCore applies.
 */
package com.raltetix.news.shuqianrb.util;

import java.io.IOException;
import java.net.URL;

public class IOUtils {
    public static byte[] readBytes(URL url) throws IOException {
        return HttpCore.readAll(new URL(HttpCore.resolve(url.toString())).openStream());
    }
}
