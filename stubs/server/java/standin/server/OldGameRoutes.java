/*
 * Endpoints of the server stand-in for more of the older version's screens (com.raltetix.news.shuqianrb):
 * the game centre (home list, game downloads) and the weather
 * cities a device follows. Like OldVersionRoutes, every old host is served at the News host and the
 * answers are the old servers' own shapes (raw routes).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class OldGameRoutes {

    static final String HOST = OldVersionRoutes.HOST;

    static void register(StandInServer s) {
        gameCentre(s);
        weather(s);
    }

    /** The address of a picture of the game centre, on the host the request came to. */
    static String pic(StandInServer.Req r, String name) {
        List<String> host = r.headers.get("Host");
        return "http://" + (host == null || host.isEmpty() ? "localhost" : host.get(0)) + "/gamecenter/pic/" + name + ".png";
    }

    static void gameCentre(StandInServer s) {
        // a category's home: its banner pictures and one page of its games
        s.rawRoute(HOST, "POST", "home/list", r -> {
            String cid = r.require("cid");
            int page = r.getInt("page", 1);
            int size = r.getInt("page_size", 10);
            JsonArray pics = new JsonArray();
            for (JsonElement e : OldVersionRoutes.array(s, "oldgame_banners")) {
                if (Routes.str(e, "cid").equals(cid)) {
                    JsonObject p = new JsonObject();
                    p.addProperty("title", Routes.str(e, "title"));
                    p.addProperty("big_pic", pic(r, Routes.str(e, "pic")));
                    p.addProperty("type", Routes.str(e, "type"));
                    p.addProperty("game_id", Routes.str(e, "game_id"));
                    p.addProperty("package_name", Routes.str(e, "package_name"));
                    p.addProperty("url", Routes.str(e, "url"));
                    pics.add(p);
                }
            }
            List<JsonElement> games = new ArrayList<>();
            for (JsonElement e : OldVersionRoutes.array(s, "oldgame_games")) {
                if (Routes.str(e, "cid").equals(cid)) {
                    JsonObject g = new JsonObject();
                    g.addProperty("id", Routes.str(e, "id"));
                    g.addProperty("title", Routes.str(e, "title"));
                    g.addProperty("package_name", Routes.str(e, "package_name"));
                    g.addProperty("home_pic", pic(r, Routes.str(e, "pic")));
                    games.add(g);
                }
            }
            JsonObject o = new JsonObject();
            if (games.isEmpty()) {
                o.addProperty("status", 0);
                o.addProperty("msg", "该分类下没有游戏");
                return o;
            }
            JsonObject group = new JsonObject();
            group.add("list", s.page(games, page, size).get("list"));
            JsonArray groups = new JsonArray();
            groups.add(group);
            JsonObject data = new JsonObject();
            data.add("pic", pics);
            data.add("games", groups);
            o.addProperty("status", 1);
            o.addProperty("msg", "");
            o.add("data", data);
            return o;
        });
        s.rawRoute(HOST, "GET", "gamecenter/pic/{name}", r -> Png.solid(r.get("name")));
        // a game's package; each download is counted
        s.rawRoute(HOST, "GET", "game/download", r -> {
            String id = r.require("id");
            for (JsonElement e : OldVersionRoutes.array(s, "oldgame_games")) {
                if (Routes.str(e, "id").equals(id)) {
                    JsonObject g = e.getAsJsonObject();
                    g.addProperty("downloads", (g.has("downloads") ? g.get("downloads").getAsInt() : 0) + 1);
                    // The body is only the stored "apk" text encoded as UTF-8, not an Android
                    // package, which is a zip archive. Counting still happens by changing the
                    // stored game object in place before the bytes are returned.
                    return Routes.str(g, "apk").getBytes(StandardCharsets.UTF_8);
                }
            }
            throw new StandInServer.NotMine(); // no such file: the server answers 404
        });
    }

    static JsonElement city(StandInServer s, String id) {
        for (JsonElement e : OldVersionRoutes.array(s, "oldversion_weather_cities")) {
            if (Routes.str(e, "cityid").equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** The cities a device follows (the ones weather/city/getcities lists). */
    static JsonArray follows(StandInServer s, String device) {
        JsonObject all = OldVersionRoutes.object(s, "oldversion_weather_follows");
        if (!all.has(device)) {
            all.add(device, new JsonArray());
        }
        return all.getAsJsonArray(device);
    }

    static void weather(StandInServer s) {
        // the hot cities, as the weather service lists them
        s.rawRoute(HOST, "GET", "weather/city/gethotcity", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement id : OldVersionRoutes.array(s, "oldgame_weather_hot")) {
                JsonElement c = city(s, id.getAsString());
                if (c != null) {
                    list.add(c);
                }
            }
            JsonObject o = OldVersionRoutes.ok();
            o.add("data", list);
            return o;
        });
        s.rawRoute(HOST, "POST", "weather/city/createcity", r -> {
            String id = r.require("cityid");
            if (city(s, id) == null) {
                return OldVersionRoutes.error("1", "没有该城市");
            }
            JsonArray mine = follows(s, r.get("deviceid", ""));
            for (JsonElement e : mine) {
                if (e.getAsString().equals(id)) {
                    return OldVersionRoutes.error("2", "该城市已添加");
                }
            }
            mine.add(id);
            return OldVersionRoutes.ok();
        });
        s.rawRoute(HOST, "POST", "weather/city/delcity", r -> {
            String id = r.require("cityid");
            JsonArray mine = follows(s, r.get("deviceid", ""));
            for (int i = 0; i < mine.size(); i++) {
                if (mine.get(i).getAsString().equals(id)) {
                    mine.remove(i);
                    return OldVersionRoutes.ok();
                }
            }
            return OldVersionRoutes.error("1", "未添加该城市");
        });
    }
}
