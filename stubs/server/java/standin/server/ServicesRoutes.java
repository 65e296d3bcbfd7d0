/* Endpoints of the server stand-in for statistics, push, update, company bank, mobile editing, phone numbers, React Native. */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class ServicesRoutes {

    static void register(StandInServer s) {
        stats(s);
        update(s);
        companyBank(s);
        mobileEdit(s);
        phoneNumbers(s);
    }

    private static JsonArray array(StandInServer s, String name) {
        JsonArray a = s.data.getAsJsonArray(name);
        if (a == null) {
            a = new JsonArray();
            s.data.add(name, a);
        }
        return a;
    }

    private static String conf(StandInServer s, String section, String key) {
        return s.data.getAsJsonObject(section).get(key).getAsString();
    }

    private static String hex(byte[] hash, boolean upper) {
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            sb.append(String.format(upper ? "%02X" : "%02x", b));
        }
        return sb.toString();
    }

    private static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)), true);
    }

    private static String header(StandInServer.Req r, String name) {
        for (Map.Entry<String, List<String>> e : r.headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return "";
    }

    /**
     * Statistics. app.statistics posts mergeData (JSON body of record lists, MD5 signature in the
     * headers); nativestat posts one record a request, signed with its own secret key (SHA-256 of
     * the sorted form plus secret_key). Each accepted record is stored and the stored count answered.
     */
    static void stats(StandInServer s) {
        s.route("Stats", "POST", "mergeData", r -> {
            JsonObject conf = s.data.getAsJsonObject("services_stats");
            if (!conf.get("app_id").getAsString().equals(header(r, "appId"))) {
                throw new StandInServer.ApiError(40003, "unknown appId");
            }
            // the message signed is the JSON body as the app wrote it: a map of the record lists
            Map<String, String> body = new HashMap<>();
            for (String k : new String[]{"deviceStartUp", "visitBase", "visit", "event"}) {
                if (r.params.containsKey(k)) {
                    body.put(k, r.params.get(k));
                }
            }
            String head = "appId=" + header(r, "appId") + "&nonce=" + header(r, "nonce") + "&sequence="
                    + header(r, "sequence") + "&timestamp=" + header(r, "timestamp") + "&message=";
            String tail = "&" + conf.get("secret_key").getAsString();
            String sig = header(r, "signature");
            Gson escaping = new Gson();
            Gson plain = new GsonBuilder().disableHtmlEscaping().create();
            if (!sig.equalsIgnoreCase(md5(head + plain.toJson(body) + tail)) && !sig.equalsIgnoreCase(md5(head + escaping.toJson(body) + tail))) {
                throw new StandInServer.ApiError(40001, "签名错误");
            }
            JsonArray stored = array(s, "services_stat_records");
            int received = 0;
            for (Map.Entry<String, String> e : body.entrySet()) {
                for (JsonElement rec : JsonParser.parseString(e.getValue()).getAsJsonArray()) {
                    JsonObject o = rec.isJsonObject() ? rec.getAsJsonObject() : JsonParser.parseString(rec.getAsString()).getAsJsonObject();
                    o.addProperty("kind", e.getKey());
                    stored.add(o);
                    received++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("received", received);
            o.addProperty("total", stored.size());
            return o;
        });
        for (String kind : new String[]{"device_startup", "event_log", "visit_log", "reg_log"}) {
            s.route("Stats", "POST", kind, r -> {
                Map<String, String> signed = new TreeMap<>(r.params);
                String signature = signed.remove("signature");
                signed.put("secret_key", conf(s, "services_stats", "native_secret_key"));
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : signed.entrySet()) {
                    sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
                }
                if (signature == null || !StandInServer.sha256(sb.toString()).equals(signature)) {
                    throw new StandInServer.ApiError(40001, "签名错误");
                }
                r.require("city_id");
                JsonObject rec = s.gson.toJsonTree(new TreeMap<>(r.params)).getAsJsonObject();
                rec.remove("signature");
                rec.addProperty("kind", kind);
                JsonArray stored = array(s, "services_nativestat_records");
                stored.add(rec);
                JsonObject o = new JsonObject();
                o.addProperty("total", stored.size());
                return o;
            });
        }
    }

    private static int[] version(String v) {
        String[] parts = v.split("\\.");
        int[] out = new int[3];
        for (int i = 0; i < Math.min(3, parts.length); i++) {
            try {
                out[i] = Integer.parseInt(parts[i].replaceAll("\\D", ""));
            } catch (NumberFormatException e) {
                out[i] = 0;
            }
        }
        return out;
    }

    private static int compare(String a, String b) {
        int[] x = version(a);
        int[] y = version(b);
        for (int i = 0; i < 3; i++) {
            if (x[i] != y[i]) {
                return Integer.compare(x[i], y[i]);
            }
        }
        return 0;
    }

    /** The newest release of the platform asked for, offered when the client's version is older; its APK is served. */
    static void update(StandInServer s) {
        s.route("App", "GET", "api/v4/app/update", r -> {
            String clientVer = r.require("client_ver");
            String platform = r.get("platform", "2");
            JsonObject latest = null;
            for (JsonElement e : array(s, "services_releases")) {
                JsonObject rel = e.getAsJsonObject();
                if (platform.equals(rel.get("platform").getAsString())
                        && (latest == null || compare(rel.get("version").getAsString(), latest.get("version").getAsString()) > 0)) {
                    latest = rel;
                }
            }
            JsonObject o = new JsonObject();
            boolean newer = latest != null && compare(latest.get("version").getAsString(), clientVer) > 0;
            o.addProperty("need_update", newer ? 1 : 0);
            o.addProperty("forced_update", newer && compare(latest.get("min_version").getAsString(), clientVer) > 0 ? 1 : 0);
            o.addProperty("url", newer ? "http://" + header(r, "Host") + "/download/" + latest.get("apk").getAsString() : "");
            o.addProperty("description", newer ? latest.get("description").getAsString() : "");
            o.addProperty("version", latest == null ? clientVer : latest.get("version").getAsString());
            return o;
        });
        s.rawRoute("App", "GET", "download/{name}", r -> {
            for (JsonElement e : array(s, "services_releases")) {
                JsonObject rel = e.getAsJsonObject();
                if (rel.get("apk").getAsString().equals(r.get("name"))) {
                    // a zip (APK) header, then the release's name and version as its content
                    String content = "PK\u0003\u0004" + rel.get("apk").getAsString() + " " + rel.get("version").getAsString();
                    return content.getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            throw new StandInServer.ApiError(404, "no such file");
        });
    }

    /** Company bank: the signed-in user's trade page address, and that page. */
    static void companyBank(StandInServer s) {
        s.route("CCB", "GET", "trade", r -> {
            String uid = s.requireUser(r);
            JsonObject o = new JsonObject();
            o.addProperty("url", "http://" + header(r, "Host") + "/trade/page?uid=" + uid);
            return o;
        });
        s.rawRoute("CCB", "GET", "trade/page", r -> "<html><head><title>" + conf(s, "services_ccb", "title")
                + "</title></head><body>" + r.require("uid") + "</body></html>");
    }

    private static JsonObject article(StandInServer s, String id) {
        for (JsonElement e : array(s, "mobileedit_articles")) {
            if (id.equals(Routes.str(e, "id"))) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.ApiError(404, "稿件不存在");
    }

    private static JsonArray images(String list) {
        JsonArray a = new JsonArray();
        for (String p : list.split(",")) {
            if (!p.trim().isEmpty()) {
                a.add(p.trim());
            }
        }
        return a;
    }

    /** Mobile editing: uploaded articles (newest first), an article's detail, image upload, new and changed articles. */
    static void mobileEdit(StandInServer s) {
        s.route("MobileEditing", "POST", "api_v4/mobileedit/index", r -> {
            List<JsonElement> all = new ArrayList<>();
            for (JsonElement e : array(s, "mobileedit_articles")) {
                all.add(0, e);
            }
            return s.page(all, r.getInt("page", 1), 20);
        });
        s.route("MobileEditing", "POST", "api_v4/mobileedit/detail", r -> {
            JsonObject a = article(s, r.require("id"));
            JsonObject o = new JsonObject();
            o.add("info", a);
            o.add("images", a.get("images"));
            return o;
        });
        s.route("MobileEditing", "POST", "api_v4/mobileedit/uploadimage", r -> {
            if (!header(r, "Content-Type").startsWith("multipart/") || Integer.parseInt(header(r, "Content-Length").isEmpty() ? "0" : header(r, "Content-Length")) < 200) {
                throw new StandInServer.ApiError(400, "missing image");
            }
            JsonArray uploaded = array(s, "mobileedit_images");
            String url = "http://" + header(r, "Host") + "/static/me-" + (uploaded.size() + 1) + ".png";
            uploaded.add(url);
            return url;
        });
        s.route("MobileEditing", "POST", "api_v4/mobileedit/upload", r -> {
            JsonArray all = array(s, "mobileedit_articles");
            JsonObject a = new JsonObject();
            a.addProperty("id", "" + (1000 + all.size() + 1));
            a.addProperty("title", r.require("title"));
            a.addProperty("content", r.get("content", ""));
            a.addProperty("edittime", "" + System.currentTimeMillis() / 1000);
            a.addProperty("status", "0");
            a.add("images", images(r.get("images", "")));
            a.addProperty("pics", a.getAsJsonArray("images").size() > 0 ? a.getAsJsonArray("images").get(0).getAsString() : "");
            all.add(a);
            return a.get("id").getAsString();
        });
        s.route("MobileEditing", "POST", "api_v4/mobileedit/modify", r -> {
            JsonObject a = article(s, r.require("id"));
            if ("1".equals(Routes.str(a, "status"))) {
                throw new StandInServer.ApiError(403, "稿件已审核，不能修改");
            }
            a.addProperty("title", r.require("title"));
            a.addProperty("content", r.get("content", ""));
            a.add("images", images(r.get("images", "")));
            a.addProperty("edittime", "" + System.currentTimeMillis() / 1000);
            return null;
        });
    }

    private static boolean matches(JsonElement e, String keywords, String... keys) {
        for (String k : keys) {
            if (Routes.str(e, k).contains(keywords)) {
                return true;
            }
        }
        return false;
    }

    /** Phone-number directory: categories, the numbers of one category, and the search over both. */
    static void phoneNumbers(StandInServer s) {
        s.route("PhoneNumber", "GET", "api/v4/haomas/category", r ->
                s.page(Routes.list(s, "phonenumber_categories"), r.getInt("page", 1), r.getInt("per_page", 20)));
        s.route("PhoneNumber", "GET", "api/v4/haomas", r -> {
            String cate = r.require("cate_id");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement e : Routes.list(s, "phonenumber_numbers")) {
                if (cate.equals(Routes.str(e, "cate_id"))) {
                    found.add(e);
                }
            }
            return s.page(found, r.getInt("page", 1), r.getInt("per_page", 20));
        });
        s.route("PhoneNumber", "GET", "api/v4/haomas/search", r -> {
            String keywords = r.require("keywords").trim();
            int page = r.getInt("page", 1);
            JsonArray cate = new JsonArray();
            if (page == 1) {
                for (JsonElement e : Routes.list(s, "phonenumber_categories")) {
                    if (matches(e, keywords, "name")) {
                        cate.add(e);
                    }
                }
            }
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement e : Routes.list(s, "phonenumber_numbers")) {
                if (matches(e, keywords, "name", "tel")) {
                    found.add(e);
                }
            }
            JsonObject p = s.page(found, page, r.getInt("per_page", 20));
            JsonObject o = new JsonObject();
            o.add("cate", cate);
            o.add("items", p.get("items"));
            o.add("_meta", p.get("_meta"));
            return o;
        });
    }
}
