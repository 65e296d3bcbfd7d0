/*
 * Endpoints of the server stand-in (see StandInServer), grouped by the app's jobs. Each answer is
 * built from the data the server keeps, never canned per request.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Routes {

    static void register(StandInServer s) {
        start(s);
        news(s);
        HomeNewsRoutes.register(s);
        CountyRoutes.register(s);
        AccountRoutes.register(s);
        PayRoutes.register(s);
        ForumRoutes.register(s);
        VideoShareRoutes.register(s);
        WebRoutes.register(s);
        ServicesRoutes.register(s);
        OldVersionRoutes.register(s);
        OldHomeRoutes.register(s);
        OldGameRoutes.register(s);
        OldNewsRoutes.register(s);
        OldRegionRoutes.register(s);
    }

    static List<JsonElement> list(StandInServer s, String name) {
        List<JsonElement> out = new ArrayList<>();
        JsonArray a = s.data.getAsJsonArray(name);
        if (a != null) {
            a.forEach(out::add);
        }
        return out;
    }

    static String str(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The start chain: app config, ads by position, placeholder art served by the App host. */
    static void start(StandInServer s) {
        s.route("Api", "GET", "v4/config", r -> s.data.get("config"));
        s.route("Api", "GET", "v4/config/cache", r -> s.data.get("config"));
        // ads of the positions named in "batch" (comma separated)
        s.route("Api", "GET", "v4/ads", r -> {
            List<String> batch = Arrays.asList(r.require("batch").split(","));
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement c : list(s, "ads")) {
                if (batch.contains(str(c, "position"))) {
                    found.add(c);
                }
            }
            return s.page(found, r.getInt("page", 1), r.getInt("per_page", 20));
        });
        s.rawRoute("App", "GET", "static/{name}", r -> Png.solid(r.get("name")));
    }

    /** Tab 1: news columns, the news flow and a column's list. */
    static void news(StandInServer s) {
        s.route("Node", "GET", "api/v1/categorys", r -> {
            String pid = r.require("pid");
            JsonArray items = new JsonArray();
            for (JsonElement c : list(s, "categories")) {
                if (pid.equals(str(c, "pid"))) {
                    items.add(c);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("title", "");
            o.add("items", items);
            return o;
        });
        s.route("Node", "GET", "api/v1/news_flow", r -> {
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement n : list(s, "news")) {
                if (n.getAsJsonObject().get("flow").getAsBoolean()) {
                    found.add(n);
                }
            }
            return s.page(found, r.getInt("current_page", 1), r.getInt("per_page", 10));
        });
        s.route("Node", "GET", "api/v1/news", r -> {
            String category = r.require("category_id");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement n : list(s, "news")) {
                if (category.equals(str(n, "category_id"))) {
                    found.add(n);
                }
            }
            return s.page(found, r.getInt("current_page", 1), r.getInt("per_page", 10));
        });
    }
}
