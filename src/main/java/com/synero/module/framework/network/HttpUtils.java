/*
 * Static factory methods hand out a RequestBuilder fixed to one Kind. Its setters only record
 * values, and build() does the work: it checks the address, filters the params, routes them to the
 * query or the body, and wraps a finished Request in a RequestCall. Each RequestCall sends through
 * the client of the lazily created singleton, either blocking or enqueued, and the enqueued paths
 * hand their results back through runOnMain. The download path also streams the body to disk in
 * save and reports progress as it goes. url() must be set before build(), which throws otherwise.
 */
package com.synero.module.framework.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.network.callback.StringCallback;
import com.synero.module.framework.utils.JSONUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Small request client in the okhttputils style, on one shared OkHttpClient:
 * <pre>
 * HttpUtils.post().tag(tag).url(url).headers(h).params(p).build().execute(callback);
 * </pre>
 * How params travel: GET and DELETE put them in the query. POST and postAuthCode send them as a
 * form, or as multipart parts when files were added. postJson sends them as a JSON object. PUT
 * sends them as a form. When a requestBody is given it is the body, and the params go in the
 * query. Callbacks run on the main thread; a tag lets isRunningTag find the call.
 */
public class HttpUtils {

    /**
     * Used for connect, read and write alike, so each of these phases may take up to 30 seconds on
     * its own.
     */
    private static final long TIMEOUT_SECONDS = 30;
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile HttpUtils sInstance;

    /**
     * One client serves every request, so all calls share its connection pool and its dispatcher,
     * which isRunningTag inspects.
     */
    private final OkHttpClient mClient;
    private final Handler mMainHandler;

    private HttpUtils() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        // Bound to the main looper rather than the current thread's, so the instance can be
        // created on any thread and still deliver callbacks on the main one.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Created on first use. The outer null check skips locking once the instance exists; the inner
     * one stops two threads that both saw null from each building a client.
     */
    public static HttpUtils getInstance() {
        if (sInstance == null) {
            synchronized (HttpUtils.class) {
                if (sInstance == null) {
                    sInstance = new HttpUtils();
                }
            }
        }
        return sInstance;
    }

    public static RequestBuilder get() {
        return new RequestBuilder(Kind.GET);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(Kind.POST);
    }

    /**
     * Builds exactly the same request as post(); nothing tells the two apart after this point.
     */
    public static RequestBuilder postAuthCode() {
        return new RequestBuilder(Kind.POST);
    }

    public static RequestBuilder postJson() {
        return new RequestBuilder(Kind.POST_JSON);
    }

    public static RequestBuilder put() {
        return new RequestBuilder(Kind.PUT);
    }

    public static RequestBuilder delete() {
        return new RequestBuilder(Kind.DELETE);
    }

    /**
     * Whether a call with this tag is queued or running.
     */
    public boolean isRunningTag(String tag) {
        // A null tag never matches, not even calls that were built without a tag.
        if (tag == null) {
            return false;
        }
        // Both the queued and the running lists are checked. Matching uses the given String's
        // equals, so only a request tagged with an equal String is found.
        for (Call call : mClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                return true;
            }
        }
        for (Call call : mClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                return true;
            }
        }
        return false;
    }

    private void runOnMain(Runnable r) {
        // Already on the main thread the runnable runs inline and synchronously. Calls from
        // OkHttp's callback threads take the posting branch instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }

    private enum Kind {
        GET, POST, POST_JSON, PUT, DELETE
    }

    /**
     * One file to upload as a multipart part: the form field name, the filename sent to the server
     * (which may be empty) and the file to send.
     */
    private static final class FilePart {
        final String name;
        final String filename;
        final File file;

        FilePart(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }

    public static class RequestBuilder {

        private final Kind kind;
        private Object tag;
        private String url;
        private Map<String, String> headers;
        private Map<String, String> params;
        /**
         * Only formOrMultipart reads this list, so files are sent only by POST and PUT when no
         * requestBody is set.
         */
        private final List<FilePart> files = new ArrayList<>();
        /**
         * When set, it is the body for every kind but GET, where it is ignored, and the params
         * move into the query.
         */
        private RequestBody requestBody;

        RequestBuilder(Kind kind) {
            this.kind = kind;
        }

        public RequestBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder addFile(String name, String filename, File file) {
            files.add(new FilePart(name, filename, file));
            return this;
        }

        public RequestBuilder requestBody(RequestBody requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public RequestCall build() {
            // HttpUrl.parse returns null for anything that is not an http or https address, so an
            // empty, relative or ftp address ends in the exception below.
            HttpUrl parsed = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
            if (parsed == null) {
                throw new IllegalArgumentException("not an http(s) address: " + url);
            }
            // LinkedHashMap keeps the caller's iteration order, so query parameters and form
            // fields go out in the order params() gave them. Entries with a null key or value are
            // dropped, not sent as empty.
            Map<String, String> values = new LinkedHashMap<>();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        values.put(e.getKey(), e.getValue());
                    }
                }
            }
            // Example: post() with a requestBody and params {a=1} sends the given body to url?a=1.
            // Without a requestBody the same params become the form body, and the address is left
            // as given.
            boolean paramsInQuery = kind == Kind.GET || kind == Kind.DELETE || requestBody != null;
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            if (paramsInQuery) {
                for (Map.Entry<String, String> e : values.entrySet()) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
            }

            // Query parameters are appended to any query already in the address, not merged, so a
            // key present in both is sent twice.
            Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    // header() replaces any earlier value of that name, and null names or values
                    // are skipped.
                    if (e.getKey() != null && e.getValue() != null) {
                        builder.header(e.getKey(), e.getValue());
                    }
                }
            }

            switch (kind) {
                case GET:
                    builder.get();
                    break;
                case DELETE:
                    if (requestBody != null) {
                        builder.delete(requestBody);
                    } else {
                        builder.delete();
                    }
                    break;
                case POST:
                    // The body is a form or a multipart body, depending on whether addFile was
                    // called.
                    builder.post(requestBody != null ? requestBody : formOrMultipart(values));
                    break;
                case POST_JSON:
                    // The filtered params, serialised, are the whole body. Any added files are not
                    // sent, and the params reach the query only when a requestBody was given.
                    builder.post(requestBody != null ? requestBody : RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"), JSONUtils.toJson(values)));
                    break;
                case PUT:
                    builder.put(requestBody != null ? requestBody : formOrMultipart(values));
                    break;
                default:
                    throw new IllegalStateException();
            }
            return new RequestCall(builder.build());
        }

        private RequestBody formOrMultipart(Map<String, String> values) {
            // With no files the body is a plain url-encoded form. An empty params map gives an
            // empty form body rather than no body.
            if (files.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : values.entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
                return form.build();
            }
            // With files, each string param becomes its own form-data part, in map order, ahead of
            // the file parts.
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : values.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (FilePart part : files) {
                // An empty filename falls back to the file's own name. For example,
                // addFile("avatar", "", new File("/x/me.png")) sends the filename me.png.
                String filename = TextUtils.isEmpty(part.filename) ? part.file.getName() : part.filename;
                // The type is guessed from the extension alone: me.png gives image/png, while a
                // name the JDK table does not know gives null and so application/octet-stream.
                String mime = URLConnection.guessContentTypeFromName(filename);
                MediaType type = MediaType.parse(mime != null ? mime : "application/octet-stream");
                multipart.addFormDataPart(part.name, filename, RequestBody.create(type, part.file));
            }
            return multipart.build();
        }
    }

    /**
     * A built request, ready to be sent once.
     */
    public static class RequestCall {

        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * Sends the request on the calling thread and returns the response, whatever its status.
         */
        public Response execute() throws IOException {
            return getInstance().mClient.newCall(request).execute();
        }

        /**
         * Enqueues on OkHttp's dispatcher and returns at once; one of the callback's two methods
         * runs later, on the main thread.
         */
        public void execute(final StringCallback callback) {
            final HttpUtils http = getInstance();
            http.mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    http.runOnMain(() -> callback.onError(call, e));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        // A status outside 2xx is reported as an IOException carrying the code,
                        // e.g. "request failed, response code 404", and the body is not read.
                        if (!response.isSuccessful()) {
                            final IOException e = new IOException("request failed, response code " + response.code());
                            http.runOnMain(() -> callback.onError(call, e));
                            return;
                        }
                        ResponseBody body = response.body();
                        // The whole body is read into a String here, on the OkHttp thread, before
                        // close() in the finally block releases it. A response without a body
                        // yields null.
                        final String text = body == null ? null : body.string();
                        http.runOnMain(() -> callback.onResponse(text));
                    } catch (final IOException e) {
                        http.runOnMain(() -> callback.onError(call, e));
                    } finally {
                        // The finally block also runs after the early return, so every response is
                        // closed.
                        response.close();
                    }
                }
            });
        }

        /**
         * Same flow as the string variant, except that save streams the body to disk on the OkHttp
         * thread and only the finished File is posted.
         */
        public void execute(final FileCallBack callback) {
            final HttpUtils http = getInstance();
            http.mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    http.runOnMain(() -> callback.onError(call, e));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        // A missing body counts as a failed status, so save never receives null.
                        if (!response.isSuccessful() || response.body() == null) {
                            final IOException e = new IOException("download failed, response code " + response.code());
                            http.runOnMain(() -> callback.onError(call, e));
                            return;
                        }
                        final File file = save(response.body(), call, callback, http);
                        http.runOnMain(() -> callback.onResponse(file));
                    } catch (final IOException e) {
                        http.runOnMain(() -> callback.onError(call, e));
                    } finally {
                        response.close();
                    }
                }
            });
        }

        /**
         * Example with no destFileName: an address ending in /files/report.pdf saves as
         * report.pdf, while one ending in a slash has an empty last segment and saves as download_
         * followed by the current milliseconds. A file already there with that name is
         * overwritten.
         */
        private File save(ResponseBody body, Call call, final FileCallBack callback, HttpUtils http) throws IOException {
            String fileName = callback.getDestFileName();
            if (TextUtils.isEmpty(fileName)) {
                List<String> segments = call.request().url().pathSegments();
                fileName = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
                if (TextUtils.isEmpty(fileName)) {
                    fileName = "download_" + System.currentTimeMillis();
                }
            }
            // The folder and any missing parents are created. If that fails, the download ends
            // with an IOException before anything is written.
            File dir = new File(callback.getDestFileDir());
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create folder " + dir);
            }
            File file = new File(dir, fileName);
            // -1 when the server sends no length, which turns off the per-chunk progress below.
            final long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Progress is posted only when the whole percent changes, so at most about
                        // 101 posts reach the main thread. Example: total 2,000,000 and done 8,192
                        // give 0 percent, posted once as 0.004096 because lastPercent starts at
                        // -1.
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            final float progress = done * 1.0f / total;
                            http.runOnMain(() -> callback.inProgress(progress));
                        }
                    }
                }
                out.flush();
            } catch (IOException e) {
                out.close();
                file.delete();
                throw e;
            } finally {
                in.close();
                out.close();
            }
            // With no known length, the only progress report is 1 after the last byte, so callers
            // still see completion.
            if (total <= 0) {
                http.runOnMain(() -> callback.inProgress(1f));
            }
            return file;
        }
    }
}
