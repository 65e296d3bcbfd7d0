/*
 * Endpoints of the server stand-in for the older version's screens (com.raltetix.news.shuqianrb).
 * The old client reaches every old host (Constant.IP and the *.example literals) at the News host,
 * so all routes are there. The old servers answer {"errorCode","errorMsg"/"errorMessage",...}
 * themselves, so these are raw routes.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

class OldVersionRoutes {

    static final String HOST = "News";

    static void register(StandInServer s) {
        bus(s);
        user(s);
        weather(s);
        news(s);
    }

    /** The old news service: one "Json" endpoint whose "method" names the call. */
    static void news(StandInServer s) {
        StandInServer.Handler json = r -> {
            String method = r.get("method", "");
            if (method.equals("GetRichmediaPushList")) {
                JsonObject o = ok();
                JsonArray list = new JsonArray();
                for (JsonElement e : array(s, "oldversion_push_articles")) {
                    JsonObject row = new JsonObject();
                    row.addProperty("pId", Routes.str(e, "id"));
                    row.addProperty("title", Routes.str(e, "title"));
                    list.add(row);
                }
                o.addProperty("errorCode", 0);
                o.add("list", list);
                return o;
            }
            if (method.equals("GetNewsListByChannelId")) {
                JsonObject o = ok();
                JsonArray list = new JsonArray();
                for (JsonElement e : array(s, "oldversion_news")) {
                    if (Routes.str(e, "channelId").equals(r.get("channelId", ""))) {
                        list.add(e);
                    }
                }
                o.add("list", list);
                return o;
            }
            throw new StandInServer.NotMine(); // another route of this path answers it
        };
        s.rawRoute(HOST, "GET", "Json", json);
        s.rawRoute(HOST, "POST", "Json", json);
        // an article's page
        s.rawRoute(HOST, "GET", "news/Clientview/{page}", r -> {
            String id = r.pathVars.get("page").replace(".html", "");
            for (JsonElement e : articles(s)) {
                if (Routes.str(e, "id").equals(id) || Routes.str(e, "newsId").equals(id) || Routes.str(e, "detailid").equals(id)) {
                    String body = Routes.str(e, "body") + Routes.str(e, "content");
                    return "<html><body><h1>" + Routes.str(e, "title") + "</h1><p>" + body + "</p></body></html>";
                }
            }
            throw new StandInServer.ApiError(404, "no such article");
        });
    }

    /** The main site's articles the stored lists hold: pushed, channel, home banner, event and subject news. */
    static List<JsonElement> articles(StandInServer s) {
        List<JsonElement> out = new ArrayList<>();
        array(s, "oldversion_push_articles").forEach(out::add);
        array(s, "oldversion_news").forEach(out::add);
        for (JsonElement e : array(s, "oldhome_home_items")) {
            if (Routes.str(e, "type").equals("1")) {
                out.add(e);
            }
        }
        for (JsonElement e : array(s, "oldnews_events")) {
            if (Routes.str(e, "type").equals("1") && Routes.str(e, "module").equals("1")) {
                out.add(e);
            }
        }
        for (JsonElement e : array(s, "oldnews_subjects")) {
            if (Routes.str(e, "region").isEmpty()) {
                e.getAsJsonObject().getAsJsonArray("news").forEach(out::add);
            }
        }
        return out;
    }

    static void weather(StandInServer s) {
        // every city of the weather service, for the app's local city table
        s.rawRoute(HOST, "GET", "weather/city/getcity", r -> {
            JsonObject data = new JsonObject();
            data.add("list", array(s, "oldversion_weather_cities"));
            JsonObject o = ok();
            o.add("data", data);
            return o;
        });
        // the cities a device follows
        s.rawRoute(HOST, "GET", "weather/city/getcities", r -> {
            JsonArray list = new JsonArray();
            JsonObject follows = object(s, "oldversion_weather_follows");
            if (follows.has(r.get("deviceid", ""))) {
                for (JsonElement id : follows.getAsJsonArray(r.get("deviceid", ""))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("cityIdString", id.getAsString());
                    list.add(row);
                }
            }
            JsonObject o = ok();
            o.add("data", list);
            return o;
        });
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", "0");
        o.addProperty("errorMsg", "");
        o.addProperty("errorMessage", "");
        return o;
    }

    static JsonObject error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMsg", msg);
        o.addProperty("errorMessage", msg);
        return o;
    }

    static JsonArray array(StandInServer s, String key) {
        if (!s.data.has(key)) {
            s.data.add(key, new JsonArray());
        }
        return s.data.getAsJsonArray(key);
    }

    static JsonObject object(StandInServer s, String key) {
        if (!s.data.has(key)) {
            s.data.add(key, new JsonObject());
        }
        return s.data.getAsJsonObject(key);
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }

    /** The old client's request signature: MD5 of the signed text and its key. */
    static void checkSign(StandInServer.Req r, String text) throws Exception {
        if (!md5(text + "sztv").equals(r.get("sign", ""))) {
            throw new IllegalArgumentException("bad sign");
        }
    }

    static JsonObject station(StandInServer s, String guid) {
        for (JsonElement e : array(s, "oldversion_bus_stations")) {
            if (Routes.str(e, "NoteGuid").equals(guid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The line's station guids in riding order: direction "1" rides it backwards. */
    static List<String> stops(JsonElement line, String direction) {
        List<String> out = new ArrayList<>();
        line.getAsJsonObject().getAsJsonArray("stations").forEach(g -> out.add(g.getAsString()));
        if ("1".equals(direction)) {
            Collections.reverse(out);
        }
        return out;
    }

    /** How far a rider walks to a stop or from one, in km. */
    static final double WALK_KM = 1.0;

    /** The walk in km from a point ("lng,lat") to a station. */
    static double walk(StandInServer s, String point, String guid) {
        String[] p = point.split(",");
        JsonObject st = station(s, guid);
        return OldHomeRoutes.km(Double.parseDouble(p[1].trim()), Double.parseDouble(p[0].trim()),
                st.get("lat").getAsDouble(), st.get("lng").getAsDouble());
    }

    /** A transfer plan: its rides ({line, on, off}), stops and walk. */
    static JsonObject plan(StandInServer s, List<String[]> rides, int stops, double walk) {
        StringBuilder title = new StringBuilder();
        StringBuilder detail = new StringBuilder();
        for (String[] ride : rides) {
            title.append(title.length() > 0 ? " → " : "").append(ride[0]).append("路");
            detail.append(detail.length() > 0 ? "，换乘" : "乘").append(ride[0]).append("路从")
                    .append(Routes.str(station(s, ride[1]), "Name")).append("到")
                    .append(Routes.str(station(s, ride[2]), "Name"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("title", title + "  共" + stops + "站，步行" + Math.round(walk * 1000) + "米");
        o.addProperty("detail", detail.toString());
        o.addProperty("stops", stops);
        return o;
    }

    static void bus(StandInServer s) {
        // stations whose name holds the typed text
        s.rawRoute(HOST, "GET", "ebus/default/StationSearch", r -> {
            String q = r.get("standName", "").trim();
            JsonObject o = ok();
            JsonArray list = new JsonArray();
            for (JsonElement e : array(s, "oldversion_bus_stations")) {
                if (!q.isEmpty() && Routes.str(e, "Name").contains(q)) {
                    list.add(e);
                }
            }
            o.add("list", list);
            return o;
        });
        // lines whose name holds the typed text, one row per direction
        s.rawRoute(HOST, "GET", "ebus/default/SearchRoute", r -> {
            String q = r.get("lineName", "").trim();
            JsonObject o = ok();
            JsonArray list = new JsonArray();
            for (JsonElement e : array(s, "oldversion_bus_lines")) {
                if (q.isEmpty() || !Routes.str(e, "LName").contains(q)) {
                    continue;
                }
                for (String dir : new String[]{"0", "1"}) {
                    List<String> st = stops(e, dir);
                    JsonObject row = new JsonObject();
                    row.addProperty("Guid", Routes.str(e, "Guid"));
                    row.addProperty("LName", Routes.str(e, "LName"));
                    row.addProperty("LDirection", Routes.str(station(s, st.get(0)), "Name") + "→"
                            + Routes.str(station(s, st.get(st.size() - 1)), "Name"));
                    row.addProperty("direction", dir);
                    list.add(row);
                }
            }
            o.add("list", list);
            return o;
        });
        // the lines through a station, with the stops each bus still has to come
        s.rawRoute(HOST, "GET", "ebus/default/EndStartName", r -> {
            String guid = r.require("NoteGuid");
            JsonObject st = station(s, guid);
            if (st == null) {
                return error("1", "没有该站点");
            }
            JsonObject o = ok();
            JsonArray list = new JsonArray();
            for (JsonElement e : array(s, "oldversion_bus_lines")) {
                for (String dir : new String[]{"0", "1"}) {
                    List<String> order = stops(e, dir);
                    int at = order.indexOf(guid);
                    if (at < 0 || at == order.size() - 1) {
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("Guid", Routes.str(e, "Guid"));
                    row.addProperty("LName", Routes.str(e, "LName"));
                    row.addProperty("LDirection", "开往" + Routes.str(station(s, order.get(order.size() - 1)), "Name"));
                    row.addProperty("DBusCard", Routes.str(e, "BusCard"));
                    row.addProperty("Distince", at);
                    row.addProperty("InTim", Routes.str(e, "FirstTime"));
                    row.addProperty("SName", Routes.str(st, "Name"));
                    row.addProperty("direction", dir);
                    list.add(row);
                }
            }
            o.add("list", list);
            return o;
        });
        // a line's stations in riding order
        s.rawRoute(HOST, "GET", "ebus/default/RouteSearch", r -> {
            String guid = r.require("Guid");
            for (JsonElement e : array(s, "oldversion_bus_lines")) {
                if (!Routes.str(e, "Guid").equals(guid)) {
                    continue;
                }
                JsonArray info = new JsonArray();
                for (String g : stops(e, r.get("direction", "0"))) {
                    JsonObject st = station(s, g);
                    JsonObject row = new JsonObject();
                    row.addProperty("SGuid", g);
                    row.addProperty("SName", Routes.str(st, "Name"));
                    row.addProperty("SCode", g);
                    row.addProperty("BusInfo", "");
                    row.addProperty("InTime", Routes.str(e, "FirstTime"));
                    row.addProperty("OutTime", Routes.str(e, "LastTime"));
                    info.add(row);
                }
                JsonObject o = ok();
                JsonObject list = new JsonObject();
                list.add("StandInfo", info);
                o.add("list", list);
                return o;
            }
            return error("1", "没有该线路");
        });
        // transfer plans between two points: one line, or two with a change at a station they share,
        // from a station within a walk of the start to one within a walk of the end; fewest lines, then stops
        s.rawRoute(HOST, "POST", "api/map/map/getBusBigCity", r -> {
            String from = r.require("orig");
            String to = r.require("dest");
            List<JsonObject> plans = new ArrayList<>();
            for (JsonElement a : array(s, "oldversion_bus_lines")) {
                List<String> first = stops(a, "0");
                for (JsonElement b : array(s, "oldversion_bus_lines")) {
                    List<String> second = stops(b, "0");
                    for (String on : first) {
                        for (String off : second) {
                            if (on.equals(off) || walk(s, from, on) > WALK_KM || walk(s, to, off) > WALK_KM) {
                                continue;
                            }
                            double walk = walk(s, from, on) + walk(s, to, off);
                            if (a == b) {
                                plans.add(plan(s, Collections.singletonList(new String[]{Routes.str(a, "LName"), on, off}),
                                        Math.abs(first.indexOf(on) - first.indexOf(off)), walk));
                                continue;
                            }
                            for (String change : first) {
                                if (second.contains(change) && !change.equals(on) && !change.equals(off)) {
                                    plans.add(plan(s, java.util.Arrays.asList(new String[]{Routes.str(a, "LName"), on, change},
                                            new String[]{Routes.str(b, "LName"), change, off}),
                                            Math.abs(first.indexOf(on) - first.indexOf(change))
                                                    + Math.abs(second.indexOf(change) - second.indexOf(off)), walk));
                                }
                            }
                        }
                    }
                }
            }
            plans.sort(java.util.Comparator.comparingInt((JsonObject p) -> Routes.str(p, "title").split("→").length)
                    .thenComparingInt(p -> p.get("stops").getAsInt()));
            JsonArray result = new JsonArray();
            plans.forEach(result::add);
            JsonObject o = ok();
            o.add("result", result);
            return o;
        });
        // the bus screen's banner: the newest ad of the type
        s.rawRoute(HOST, "GET", "serviceapi/ad/getad", r -> {
            JsonObject o = ok();
            for (JsonElement e : array(s, "oldversion_ads")) {
                if (Routes.str(e, "type").equals(r.get("type", ""))) {
                    o.add("data", e);
                }
            }
            return o;
        });
        // a signed-in user's bus favourites, kept per user
        for (String op : new String[]{"createstation", "createline", "deletestation", "deleteline"}) {
            s.rawRoute(HOST, "POST", "ebus/store/" + op, r -> {
                String uid = r.require("uid");
                String kind = op.endsWith("station") ? "station" : "line";
                JsonArray store = array(s, "oldversion_bus_store");
                for (int i = store.size() - 1; i >= 0; i--) {
                    JsonElement e = store.get(i);
                    if (Routes.str(e, "uid").equals(uid) && Routes.str(e, "kind").equals(kind)
                            && Routes.str(e, "keyword").equals(r.get("keyword", ""))) {
                        store.remove(i);
                    }
                }
                if (op.startsWith("create")) {
                    JsonObject row = new JsonObject();
                    row.addProperty("uid", uid);
                    row.addProperty("kind", kind);
                    row.addProperty("title", r.get("title", ""));
                    row.addProperty("keyword", r.get("keyword", ""));
                    store.add(row);
                }
                return ok();
            });
        }
    }

    static void user(StandInServer s) {
        // an SMS code for the mobile number (kept by the server, which texts it)
        s.rawRoute(HOST, "POST", "ucenter/user/getmobilecode", r -> {
            String mobile = r.require("mobile");
            checkSign(r, mobile);
            if (!mobile.matches("1\\d{10}")) {
                return error("1", "手机号码格式不正确");
            }
            String code = String.format("%06d", new Random().nextInt(1000000));
            object(s, "oldversion_sms_codes").addProperty(mobile, code);
            return ok();
        });
        // register into the one user store: the code sent to the mobile, two equal passwords (MD5), a free name and number
        s.rawRoute(HOST, "POST", "ucenter/user/register", r -> {
            String mobile = r.require("mobile");
            String pwd1 = r.require("pwd1");
            String pwd2 = r.require("pwd2");
            checkSign(r, mobile + pwd1 + pwd2);
            JsonObject codes = object(s, "oldversion_sms_codes");
            if (!codes.has(mobile) || !codes.get(mobile).getAsString().equals(r.get("verifycode", ""))) {
                return error("2", "验证码错误");
            }
            if (!pwd1.equals(pwd2)) {
                return error("3", "两次密码不一致");
            }
            String uname = r.get("uname", "");
            if (AccountRoutes.user(s, "mobile", mobile) != null || AccountRoutes.user(s, "passport_name", mobile) != null
                    || AccountRoutes.user(s, "nick_name", uname) != null) {
                return error("4", "该用户已注册");
            }
            JsonObject u = AccountRoutes.newUser(s, mobile, uname, pwd1);
            codes.remove(mobile);
            JsonObject user = new JsonObject();
            user.addProperty("uid", Routes.str(u, "uid"));
            user.addProperty("uname", uname);
            user.addProperty("mobile", mobile);
            user.addProperty("nickname", uname);
            JsonObject o = ok();
            o.add("data", user);
            return o;
        });
        // change the nickname: the user's own password (its MD5) is required
        s.rawRoute(HOST, "POST", "ucenter/user/changenickname", r -> {
            String uid = r.require("uid");
            checkSign(r, uid);
            JsonObject u = AccountRoutes.user(s, "uid", uid);
            if (u == null) {
                return error("1", "用户不存在");
            }
            if (!AccountRoutes.secretMd5(u, "password").equals(r.get("pwd", ""))) {
                return error("2", "密码错误");
            }
            u.addProperty("nick_name", r.require("nickname"));
            return ok();
        });
        // the pay-password state of the user (one of the account routes' users, whose pay password the current screens set)
        s.rawRoute(HOST, "POST", "ucenter/paypassword/state", r -> {
            String uid = r.require("uid");
            checkSign(r, uid);
            for (JsonElement e : Routes.list(s, "personal_users")) {
                if (Routes.str(e, "uid").equals(uid)) {
                    JsonObject data = new JsonObject();
                    data.addProperty("mobile", Routes.str(e, "mobile"));
                    data.addProperty("isopen", AccountRoutes.secretMd5(e.getAsJsonObject(), "pay_password").isEmpty() ? 0 : 1);
                    JsonObject o = ok();
                    o.add("data", data);
                    return o;
                }
            }
            return error("1", "请先登录");
        });
        // the reading app's version, kept by the book service
        s.rawRoute(HOST, "GET", "book/index.php/bookApi/getBookVersion", r -> {
            JsonObject v = new JsonObject();
            v.add("version", s.data.get("oldversion_book_version"));
            JsonObject o = new JsonObject();
            o.addProperty("result", v.toString());
            return o;
        });
        // push channel bound to / unbound from a user
        s.rawRoute(HOST, "POST", "mcenter/push/bind", r -> {
            object(s, "oldversion_push_binds").addProperty(r.require("uid"), r.get("channelid", ""));
            return ok();
        });
        s.rawRoute(HOST, "POST", "mcenter/push/cancelbind", r -> {
            JsonObject binds = object(s, "oldversion_push_binds");
            String uid = r.get("uid", r.get("userId", ""));
            if (!binds.has(uid)) {
                return error("1", "未绑定");
            }
            binds.remove(uid);
            return ok();
        });
    }
}
