/* Endpoints of the server stand-in for county tab, weather, city services and reports. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CountyRoutes {

    /** uid → the weather cities the user follows (ids, in the order added) */
    static final Map<String, Set<String>> favorites = new HashMap<>();
    /** every report received: {uid, appid, object_entity_id, object_name, tag_id, content} */
    static final List<JsonObject> reports = new ArrayList<>();

    static void register(StandInServer s) {
        // the ad positions of the county tab (8001) and the city services (1301-1308, 1411-1413)
        // join the ads the v4/ads endpoint serves
        s.data.getAsJsonArray("ads").addAll(s.data.getAsJsonArray("group_ads"));
        group(s);
        weather(s);
        cityCenter(s);
        report(s);
    }

    /** Apps of a category; the county groups, optionally of one parent (pid). */
    static void group(StandInServer s) {
        s.route("Api", "GET", "v4/client/apps", r -> {
            String category = r.require("categoryid");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement a : Routes.list(s, "group_apps")) {
                if (category.equals(Routes.str(a, "categoryid"))) {
                    found.add(a);
                }
            }
            return s.page(found, r.getInt("page", 1), r.getInt("per_page", 50));
        });
        s.route("区县", "GET", "v4/client/apps/counties", r -> {
            JsonObject counties = s.data.getAsJsonObject("group_counties");
            String pid = r.get("pid", "");
            JsonArray groups = new JsonArray();
            String title = counties.get("mtitle").getAsString();
            for (JsonElement g : counties.getAsJsonArray("groups")) {
                if (pid.equals(Routes.str(g, "pid"))) {
                    List<JsonElement> items = new ArrayList<>();
                    g.getAsJsonObject().getAsJsonArray("items").forEach(items::add);
                    groups.add(s.page(items, 1, Math.max(1, items.size())));
                    if (!pid.isEmpty()) {
                        title = Routes.str(g, "title");
                    }
                }
            }
            if (groups.size() == 0) {
                throw new StandInServer.ApiError(404, "没有该区县");
            }
            JsonObject o = new JsonObject();
            o.addProperty("mtitle", title);
            o.add("list", groups);
            return o;
        });
    }

    /** Cities, weather by ids and a user's followed cities; lists go AES-encrypted in "items". */
    static void weather(StandInServer s) {
        s.route("Weather", "GET", "api/v4/weathers/citys", r -> encrypted(s, s.data.getAsJsonArray("weather_cities")));
        s.route("Weather", "GET", "api/v4/weathers", r -> {
            JsonObject all = s.data.getAsJsonObject("weather_data");
            JsonArray found = new JsonArray();
            for (String id : new LinkedHashSet<>(Arrays.asList(r.require("cityids").split(",")))) {
                if (all.has(id.trim())) {
                    found.add(all.get(id.trim()));
                }
            }
            return encrypted(s, found);
        });
        s.route("Weather", "GET", "api/v4/weathers/favorites", r -> {
            JsonArray out = new JsonArray();
            for (String id : followed(s, s.requireUser(r))) {
                JsonObject o = new JsonObject();
                o.addProperty("city_code", id);
                o.addProperty("city_name", cityName(s, id));
                out.add(o);
            }
            return encrypted(s, out);
        });
        s.route("Weather", "POST", "api/v4/weathers/favorites", r -> {
            Set<String> mine = followed(s, s.requireUser(r));
            String id = r.require("city_code");
            if (cityName(s, id) == null) {
                throw new StandInServer.ApiError(404, "没有该城市");
            }
            synchronized (favorites) {
                if (!mine.add(id)) {
                    throw new StandInServer.ApiError(409, "该城市已存在");
                }
            }
            return null;
        });
        s.route("Weather", "DELETE", "api/v4/weathers/favorites", r -> {
            Set<String> mine = followed(s, s.requireUser(r));
            synchronized (favorites) {
                if (!mine.remove(r.require("city_code"))) {
                    throw new StandInServer.ApiError(404, "未关注该城市");
                }
            }
            return null;
        });
    }

    static Set<String> followed(StandInServer s, String uid) {
        synchronized (favorites) {
            return favorites.computeIfAbsent(uid, u -> {
                Set<String> ids = new LinkedHashSet<>();
                JsonObject seeded = s.data.getAsJsonObject("weather_favorites");
                if (seeded.has(u)) {
                    seeded.getAsJsonArray(u).forEach(e -> ids.add(e.getAsString()));
                }
                return ids;
            });
        }
    }

    static String cityName(StandInServer s, String id) {
        for (JsonElement c : Routes.list(s, "weather_cities")) {
            if (id.equals(Routes.str(c, "cityid"))) {
                return Routes.str(c, "cityname");
            }
        }
        return null;
    }

    /** {"items": AES of the list's JSON}, in the app's scheme (AESUtils: config.json AESKey/AESIv, CBC, PKCS5, Base64). */
    static JsonObject encrypted(StandInServer s, JsonArray list) throws Exception {
        JsonObject config = JsonParser.parseString(new String(Files.readAllBytes(
                new File("src/main/assets/config.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] key = config.get("AESKey").getAsString().getBytes(StandardCharsets.UTF_8);
        byte[] iv = config.has("AESIv") ? config.get("AESIv").getAsString().getBytes(StandardCharsets.UTF_8) : Arrays.copyOf(key, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        JsonObject o = new JsonObject();
        o.addProperty("items", Base64.getEncoder().encodeToString(cipher.doFinal(s.gson.toJson(list).getBytes(StandardCharsets.UTF_8))));
        return o;
    }

    /** The hot and custom service groups. */
    static void cityCenter(StandInServer s) {
        s.route("CityCenter", "GET", "v4/client/apps/cityservice", r -> s.data.get("citycenter_services"));
    }

    /** A signed-in user reports an object for one of the reasons of the app's reason.json. */
    static void report(StandInServer s) {
        s.route("Api", "POST", "v4/reports", r -> {
            String uid = s.requireUser(r);
            String tag = r.require("tag_id");
            boolean known = false;
            JsonObject reasons = JsonParser.parseString(new String(Files.readAllBytes(
                    new File("src/main/assets/reason.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : reasons.getAsJsonArray("items")) {
                known |= tag.equals(Routes.str(e, "id"));
            }
            if (!known) {
                throw new StandInServer.ApiError(400, "举报理由不存在");
            }
            JsonObject report = new JsonObject();
            report.addProperty("uid", uid);
            for (String k : new String[]{"appid", "object_entity_id", "object_name"}) {
                report.addProperty(k, r.require(k));
            }
            report.addProperty("tag_id", tag);
            report.addProperty("content", r.get("content", ""));
            synchronized (reports) {
                reports.add(report);
            }
            return report;
        });
    }
}
