/*
 * Stand-in for the app's own servers (App, Api, Node, CityCenter, News, Weather and the other hosts
 * of src/main/assets/hostconfig.json), which can't be had here. One small HTTP server on loopback:
 * every host of the asset's "map" is a port on 127.0.0.1, and each host key has its routes. Data is
 * kept in memory, seeded from the files of stubs/server/data; requests the app signs are checked the way the
 * app signs them (HttpSignUtil: SHA-256 of the sorted parameters plus the client secret key of
 * src/main/assets/config.json). Answers use the app's envelope {"code","message","data"}.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** A refused request: the code and message go into the envelope. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Thrown by a handler whose module keeps no data for the request (e.g. an unknown user or
     * category), so that the next module serving the same path answers it.
     */
    public static class NotMine extends RuntimeException {
    }

    /** One request as a handler sees it. */
    public static class Req {
        public final String host;
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> pathVars = new HashMap<>();
        public final Map<String, List<String>> headers;
        /** the raw request body (multipart uploads) */
        public byte[] body;

        Req(String host, String method, String path, Map<String, String> params, Map<String, List<String>> headers) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        public String get(String name) {
            String v = pathVars.get(name);
            return v != null ? v : params.get(name);
        }

        public String get(String name, String def) {
            String v = get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int getInt(String name, int def) {
            try {
                return (int) Double.parseDouble(get(name, "" + def));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "bad " + name);
            }
        }

        public String require(String name) {
            String v = get(name);
            if (v == null || v.isEmpty()) {
                throw new ApiError(400, "missing " + name);
            }
            return v;
        }
    }

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static class Route {
        final String host;
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;
        final boolean raw;

        Route(String host, String method, String path, Handler handler, boolean raw) {
            this.host = host;
            this.method = method;
            this.names = new ArrayList<>();
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(sb, "([^/]+)");
            }
            m.appendTail(sb);
            this.pattern = Pattern.compile("/?" + sb.toString().replaceAll("^/", "") + "/?");
            this.handler = handler;
            this.raw = raw;
        }
    }

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    public final JsonObject data;
    public final String clientSecretKey;
    /** access_token → access_token_secret of the tokens this server issued */
    public final Map<String, String> tokenSecrets = new HashMap<>();
    /** access_token → the uid it was issued to */
    public final Map<String, String> tokenUsers = new HashMap<>();
    private final Map<String, String> hosts = new LinkedHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();
    /** every request seen, as "HOST METHOD path", for the runner's log */
    public final List<String> log = new ArrayList<>();

    public StandInServer(File baseDir) throws IOException {
        File assets = new File(baseDir, "src/main/assets");
        JsonObject hostConfig = parse(new File(assets, "hostconfig.json")).getAsJsonObject();
        JsonObject map = hostConfig.getAsJsonObject("map");
        for (Map.Entry<String, JsonElement> e : map.entrySet()) {
            String value = e.getValue().getAsString();
            if (!value.startsWith("http") && hostConfig.has(value)) {
                value = hostConfig.get(value).getAsString();
            }
            if (value.startsWith("http")) {
                hosts.put(e.getKey(), value);
            }
        }
        clientSecretKey = parse(new File(assets, "config.json")).getAsJsonObject().get("ClientSecretKey").getAsString();
        // every file of stubs/server/data adds its top-level entries to the data
        data = new JsonObject();
        File[] files = new File(baseDir, "stubs/server/data").listFiles((dir, name) -> name.endsWith(".json"));
        java.util.Arrays.sort(files);
        for (File f : files) {
            for (Map.Entry<String, JsonElement> e : parse(f).getAsJsonObject().entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
        }
        Routes.register(this);
    }

    private static JsonElement parse(File f) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    /** Registers a handler whose result becomes the envelope's "data". */
    public void route(String host, String method, String path, Handler handler) {
        routes.add(new Route(host, method, path, handler, false));
    }

    /** Registers a handler whose result (a String or a JsonElement) is the whole answer. */
    public void rawRoute(String host, String method, String path, Handler handler) {
        routes.add(new Route(host, method, path, handler, true));
    }

    public void start() throws IOException {
        Map<Integer, List<String>> byPort = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : hosts.entrySet()) {
            URI u = URI.create(e.getValue());
            if (!"127.0.0.1".equals(u.getHost()) && !"localhost".equals(u.getHost())) {
                continue;
            }
            byPort.computeIfAbsent(u.getPort(), p -> new ArrayList<>()).add(e.getKey());
        }
        for (Map.Entry<Integer, List<String>> e : byPort.entrySet()) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", e.getKey()), 0);
            List<String> keys = e.getValue();
            server.createContext("/", ex -> serve(keys, ex));
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            servers.add(server);
        }
    }

    public void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
        servers.clear();
    }

    private void serve(List<String> hostKeys, HttpExchange ex) throws IOException {
        String answer;
        byte[] bytes = null;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> params = new TreeMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            } else if (contentType != null && contentType.startsWith("application/json") && body.length > 0) {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            }
            String path = ex.getRequestURI().getPath();
            synchronized (log) {
                log.add(hostKeys + " " + ex.getRequestMethod() + " " + path);
            }
            Route route = null;
            Object result = null;
            boolean checked = false;
            for (Route r : routes) {
                if (!hostKeys.contains(r.host) || !r.method.equalsIgnoreCase(ex.getRequestMethod())) {
                    continue;
                }
                Matcher m = r.pattern.matcher(path);
                if (!m.matches()) {
                    continue;
                }
                if (!checked && !"Stats".equals(r.host)) { // the statistics sign their own way (ServicesRoutes)
                    checkSignature(params);
                }
                checked = true;
                Req req = new Req(r.host, ex.getRequestMethod(), path, params, ex.getRequestHeaders());
                req.body = body;
                for (int i = 0; i < r.names.size(); i++) {
                    req.pathVars.put(r.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                }
                try {
                    result = r.handler.handle(req);
                } catch (NotMine e) {
                    continue; // the next route of the same path answers
                }
                route = r;
                break;
            }
            if (route == null) {
                status = 404;
                answer = envelope(404, "no such endpoint: " + path, null);
            } else if (route.raw && result instanceof byte[]) {
                answer = "";
                bytes = (byte[]) result;
                type = "image/png";
            } else if (route.raw) {
                answer = result instanceof String ? (String) result : gson.toJson(result);
                if (result instanceof String && !((String) result).trim().startsWith("{")) {
                    type = "text/html; charset=utf-8";
                }
            } else {
                answer = envelope(0, "ok", result);
            }
        } catch (ApiError e) {
            answer = envelope(e.code, e.getMessage(), null);
        } catch (Exception e) {
            status = 500;
            answer = envelope(500, String.valueOf(e), null);
        }
        byte[] out = bytes != null ? bytes : answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String envelope(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? null : gson.toJsonTree(data));
        return gson.toJson(o);
    }

    /** Issues a new access token for the user: {access_token, access_token_secret, refresh_token}. */
    public synchronized JsonObject issueToken(String uid) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        String secret = java.util.UUID.randomUUID().toString().replace("-", "");
        tokenSecrets.put(token, secret);
        tokenUsers.put(token, uid);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("access_token_secret", secret);
        o.addProperty("refresh_token", java.util.UUID.randomUUID().toString().replace("-", ""));
        return o;
    }

    /** The uid of the request's access_token; a missing or unknown token is refused (21020, log in again). */
    public synchronized String requireUser(Req req) {
        String uid = tokenUsers.get(req.get("access_token", ""));
        if (uid == null) {
            throw new ApiError(21020, "请重新登录");
        }
        return uid;
    }

    /** A request that carries "signature" must carry the one the app's HttpSignUtil makes. */
    private void checkSignature(Map<String, String> params) {
        String signature = params.get("signature");
        if (signature == null) {
            return;
        }
        Map<String, String> signed = new TreeMap<>(params);
        signed.remove("signature");
        String token = signed.get("access_token");
        if (token != null && tokenSecrets.containsKey(token)) {
            signed.put("access_token_secret", tokenSecrets.get(token));
        } else {
            signed.put("client_secret_key", clientSecretKey);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (e.getKey().isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        if (!sha256(sb.toString()).equals(signature)) {
            throw new ApiError(40001, "签名错误");
        }
    }

    public static String sha256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** A page of a list, in both shapes the app parses: MetaData {"items", "_meta"} and ListData {"list", "cur_page", "total_page"}. */
    public JsonObject page(List<JsonElement> all, int page, int perPage) {
        int from = Math.max(0, (page - 1) * perPage);
        List<JsonElement> slice = from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + perPage));
        JsonObject o = new JsonObject();
        o.add("items", gson.toJsonTree(slice));
        JsonObject meta = new JsonObject();
        meta.addProperty("current_page", page);
        meta.addProperty("page_count", Math.max(1, (all.size() + perPage - 1) / perPage));
        meta.addProperty("total_count", all.size());
        meta.addProperty("per_page", perPage);
        o.add("_meta", meta);
        // the same page in the other list shape the app parses (ListData)
        o.add("list", gson.toJsonTree(slice));
        o.addProperty("cur_page", page);
        o.addProperty("total_page", meta.get("page_count").getAsInt());
        return o;
    }

    /** Runs the server alone until the process is stopped: java ... standin.server.StandInServer [basedir] */
    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(new File(args.length > 0 ? args[0] : "."));
        s.start();
        System.out.println("stand-in server on " + s.hosts);
        Thread.currentThread().join();
    }
}
