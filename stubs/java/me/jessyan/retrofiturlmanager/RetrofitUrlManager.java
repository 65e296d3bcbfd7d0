// Stand-in for the RetrofitUrlManager library (me.jessyan.retrofiturlmanager; not served by any
// registry): only the members this app calls.
package me.jessyan.retrofiturlmanager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Lets one Retrofit client talk to several hosts. A request that carries the header
 * "Domain-Name: name" (as the app's Retrofit interfaces declare with @Headers) is sent to the URL
 * registered under that name with {@link #putDomain}: its scheme, host and port are replaced, the
 * registered URL's path is put in front of the request path, and the header is removed.
 * Requests without the header, or naming an unregistered domain, go out unchanged.
 */
public final class RetrofitUrlManager {

    private static final String DOMAIN_NAME_HEADER = "Domain-Name";

    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<>();

    private final Interceptor interceptor = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            return chain.proceed(rewrite(chain.request()));
        }
    };

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(interceptor);
    }

    public void putDomain(String domainName, String domainUrl) {
        if (domainName == null || domainUrl == null) {
            throw new IllegalArgumentException("domainName and domainUrl must not be null");
        }
        HttpUrl url = HttpUrl.parse(domainUrl);
        if (url == null) {
            throw new IllegalArgumentException("Not an http(s) URL: " + domainUrl);
        }
        domains.put(domainName.trim(), url);
    }

    private Request rewrite(Request request) {
        String name = request.header(DOMAIN_NAME_HEADER);
        if (name == null) {
            return request;
        }
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_NAME_HEADER);
        HttpUrl domain = domains.get(name.trim());
        if (domain == null) {
            return builder.build();
        }

        HttpUrl original = request.url();
        List<String> segments = new ArrayList<>();
        for (String segment : domain.encodedPathSegments()) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        segments.addAll(original.encodedPathSegments());

        HttpUrl.Builder url = original.newBuilder()
                .scheme(domain.scheme())
                .host(domain.host())
                .port(domain.port())
                .encodedPath("/");
        for (String segment : segments) {
            url.addEncodedPathSegment(segment);
        }
        return builder.url(url.build()).build();
    }
}
