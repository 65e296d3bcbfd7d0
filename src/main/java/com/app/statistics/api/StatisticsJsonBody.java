package com.app.statistics.api;

import com.blankj.utilcode.util.GsonUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * JSON request body of the statistics server. The JSON text is taken when the body is built, so
 * later changes to the map do not reach a request in flight; toString() gives that text, which
 * SignUtil signs.
 */
public class StatisticsJsonBody extends RequestBody {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String json;
    private final byte[] bytes;

    public StatisticsJsonBody(Map<String, String> map) {
        json = GsonUtils.toJson(map);
        bytes = json.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public MediaType contentType() {
        return JSON;
    }

    @Override
    public long contentLength() {
        return bytes.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(bytes);
    }

    @Override
    public String toString() {
        return json;
    }
}
