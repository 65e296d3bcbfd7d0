/*
 * The single HTTP path for this package. It rewrites placeholder hosts, form-encodes parameters as
 * UTF-8, and sends them as a GET query or a POST body. It returns the body decoded as UTF-8,
 * unzipping it when the server marks it gzip. Any status other than 200 throws an IOException
 * naming the status and the requested URL; the wrapper classes turn that into null or "".
 */
package com.raltetix.news.shuqianrb.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/** The older version's HTTP calls: a GET or a form POST over HttpURLConnection. */
public class HttpCore {

    /** The old servers' placeholder hosts (*.example) are served at Constant.HOST. */
    public static String resolve(String url) {
        return url.replaceFirst("^https?://[^/]*\\.example(:\\d+)?/", Constant.HOST);
    }

    public static String request(String url, Map<String, ?> params, boolean post, int connectTimeout, int readTimeout)
            throws IOException {
        // Encoding comes first because both GET and POST need the same query text.
        String query = encode(params);
        String target = resolve(url);
        if (!post && query.length() > 0) {
            target += (target.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        if (post) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // The body must be written before getResponseCode, which is what sends the request and
            // waits for the reply.
            OutputStream out = conn.getOutputStream();
            out.write(query.getBytes("UTF-8"));
            out.close();
        }
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // The message carries the URL as the caller gave it, before the host rewrite.
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream in = conn.getInputStream();
            // The body is unzipped only when the server labels it gzip; otherwise the bytes are
            // read as they are.
            if ("gzip".equals(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            return new String(readAll(in), "UTF-8");
        } finally {
            // Runs on success and on the status exception alike.
            conn.disconnect();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            // Reads 8 KB at a time until read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            // Closes the caller's stream even when reading fails, so callers must not reuse it.
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * Null params give "". A null value is sent empty, so {q=null} becomes q=. Pairs follow the
     * map's iteration order.
     */
    static String encode(Map<String, ?> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
