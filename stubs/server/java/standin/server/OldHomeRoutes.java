/*
 * Endpoints of the server stand-in for more of the older version's screens (com.raltetix.news.shuqianrb):
 * the grid home (banner, head GIF, unread mail, click log), the update check and APK download, the
 * splash ad and its web pages, and the public bicycles (stations, nearby stops, place search).
 * The old client reaches every old host at the News host; the old servers answer their own JSON
 * shapes, so these are raw routes.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class OldHomeRoutes {

    static final String HOST = "News";

    static void register(StandInServer s) {
        json(s);
        home(s);
        update(s);
        pages(s);
        bicycles(s);
    }

    /** The old "Json" endpoint: the methods of the grid home; other methods go on to the next route. */
    static void json(StandInServer s) {
        StandInServer.Handler json = r -> {
            String method = r.get("method", "");
            if (method.equals("GetColumnWithAds")) {
                return columnWithAds(s, r);
            }
            if (method.equals("GetMyNotice")) {
                return myNotice(s, r);
            }
            throw new StandInServer.NotMine();
        };
        s.rawRoute(HOST, "GET", "Json", json);
        s.rawRoute(HOST, "POST", "Json", json);
    }

    /** The home banner: of each kind of item, the first as many as the client asks for. */
    static JsonObject columnWithAds(StandInServer s, StandInServer.Req r) {
        Map<Integer, Integer> wanted = new HashMap<>();
        wanted.put(1, r.getInt("nNum", 0));
        wanted.put(2, r.getInt("sNum", 0));
        wanted.put(3, r.getInt("adNum", 0));
        wanted.put(4, r.getInt("pNum", 0));
        wanted.put(5, r.getInt("inNum", 0));
        wanted.put(6, r.getInt("vnNum", 0));
        Map<Integer, Integer> taken = new HashMap<>();
        JsonArray list = new JsonArray();
        for (JsonElement e : OldVersionRoutes.array(s, "oldhome_home_items")) {
            int type = e.getAsJsonObject().get("type").getAsInt();
            int n = taken.getOrDefault(type, 0);
            if (n < wanted.getOrDefault(type, 0)) {
                taken.put(type, n + 1);
                list.add(e);
            }
        }
        JsonObject o = OldVersionRoutes.ok();
        o.add("list", list);
        return o;
    }

    /** A user's notices (status 0 unread, 1 read) and their counts: the unread ones, and all when the client asks for the total. */
    static JsonObject myNotice(StandInServer s, StandInServer.Req r) {
        String uid = r.get("userId", "");
        int total = 0;
        int unread = 0;
        JsonArray list = new JsonArray();
        for (JsonElement e : OldVersionRoutes.array(s, "oldhome_notices")) {
            if (Routes.str(e, "userId").equals(uid)) {
                total++;
                boolean read = e.getAsJsonObject().get("read").getAsBoolean();
                if (!read) {
                    unread++;
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", Routes.str(e, "id"));
                row.addProperty("title", Routes.str(e, "title"));
                row.addProperty("status", read ? 1 : 0);
                list.add(row);
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("noreadCount", unread);
        if ("1".equals(r.get("isRetrunTotalCount", ""))) {
            counts.addProperty("totalCount", total);
        }
        JsonObject o = OldVersionRoutes.ok();
        o.add("list", list);
        o.add("list2", counts);
        return o;
    }

    static void home(StandInServer s) {
        // the head GIF of the home page (at this server) and where it links to
        s.rawRoute(HOST, "POST", "main/headIcon/view", r -> {
            JsonObject icon = s.data.getAsJsonObject("oldhome_head_icon").deepCopy();
            icon.addProperty("img", "http://" + r.headers.get("Host").get(0) + "/" + Routes.str(icon, "img"));
            JsonObject o = OldVersionRoutes.ok();
            o.add("data", icon);
            return o;
        });
        // the splash ad: image, link and how long it shows (tenths of a second)
        s.rawRoute(HOST, "GET", "main/startupImage/getimage", r -> {
            JsonObject o = OldVersionRoutes.ok();
            o.add("data", s.data.get("oldhome_splash"));
            return o;
        });
        // the click log of the home tiles and the other old screens
        s.rawRoute(HOST, "POST", "serviceapi/writelog", r -> {
            JsonObject row = new JsonObject();
            row.addProperty("mid", r.require("mid"));
            row.addProperty("deviceId", r.get("deviceId", ""));
            row.addProperty("userId", r.get("userId", ""));
            row.addProperty("nid", r.get("nid", ""));
            row.addProperty("fid", r.get("fid", ""));
            synchronized (s.data) {
                OldVersionRoutes.array(s, "oldhome_click_log").add(row);
            }
            return OldVersionRoutes.ok();
        });
        s.rawRoute(HOST, "GET", "oldhome/img/{name}", r -> Png.solid(r.get("name")));
        s.rawRoute(HOST, "GET", "oldhome/gif/{name}", r -> gif(r.get("name")));
    }

    /** A small one-colour GIF, its colour taken from the name. */
    static byte[] gif(String name) throws Exception {
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(name.hashCode() & 0xffffff);
        for (int x = 0; x < 24; x++) {
            for (int y = 0; y < 24; y++) {
                image.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }

    /** 1.10 > 1.9: dotted versions compared part by part. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    static void update(StandInServer s) {
        // the newest version of the platform; an update is offered when the client's is older
        s.rawRoute(HOST, "GET", "serviceapi/version/check", r -> {
            String platform = r.get("platform", "android");
            String version = r.get("version", "0");
            JsonElement newest = null;
            for (JsonElement e : OldVersionRoutes.array(s, "oldhome_versions")) {
                if (Routes.str(e, "platform").equals(platform)
                        && (newest == null || compareVersions(Routes.str(e, "version"), Routes.str(newest, "version")) > 0)) {
                    newest = e;
                }
            }
            if (newest == null) {
                return OldVersionRoutes.error("1", "没有该平台的版本");
            }
            JsonObject o = OldVersionRoutes.ok();
            o.addProperty("version", Routes.str(newest, "version"));
            o.addProperty("intro", Routes.str(newest, "intro"));
            o.addProperty("update_level", Routes.str(newest, "update_level"));
            o.addProperty("need_update", compareVersions(Routes.str(newest, "version"), version) > 0 ? "1" : "0");
            o.addProperty("download_url", "http://" + r.headers.get("Host").get(0) + "/oldhome/apk/" + Routes.str(newest, "apk"));
            return o;
        });
        // the APK of a stored version: a zip holding its version and notes
        s.rawRoute(HOST, "GET", "oldhome/apk/{name}", r -> {
            for (JsonElement e : OldVersionRoutes.array(s, "oldhome_versions")) {
                if (Routes.str(e, "apk").equals(r.get("name"))) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // The archive holds only assets/version.txt, with the version and intro on two
                    // lines. Android installs a package only if it has at least an
                    // AndroidManifest.xml, compiled code and a signature, so a device will refuse
                    // this file even though it opens as a zip.
                    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                        zip.putNextEntry(new ZipEntry("assets/version.txt"));
                        zip.write((Routes.str(e, "version") + "\n" + Routes.str(e, "intro")).getBytes(StandardCharsets.UTF_8));
                        zip.closeEntry();
                    }
                    return bytes.toByteArray();
                }
            }
            throw new StandInServer.ApiError(404, "no such apk");
        });
    }

    static void pages(StandInServer s) {
        // an ad / activity page with its in-page links
        s.rawRoute(HOST, "GET", "oldhome/page/{id}", r -> {
            for (JsonElement e : OldVersionRoutes.array(s, "oldhome_pages")) {
                if (Routes.str(e, "id").equals(r.get("id"))) {
                    StringBuilder html = new StringBuilder("<html><head><title>" + Routes.str(e, "title")
                            + "</title></head><body><div id=\"contid\"><h1>" + Routes.str(e, "title") + "</h1><p>"
                            + Routes.str(e, "body") + "</p>");
                    for (JsonElement link : e.getAsJsonObject().getAsJsonArray("links")) {
                        html.append("<p><a href=\"").append(link.getAsString()).append("\">")
                                .append(link.getAsString()).append("</a></p>");
                    }
                    return html.append("</div></body></html>").toString();
                }
            }
            throw new StandInServer.ApiError(404, "no such page");
        });
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double num(StandInServer.Req r, String name) {
        try {
            return Double.parseDouble(r.require(name));
        } catch (NumberFormatException e) {
            throw new StandInServer.ApiError(400, "bad " + name);
        }
    }

    static void bicycles(StandInServer s) {
        // the stations within the distance (km) of the point, nearest first, rows startNumber..endNumber
        s.rawRoute(HOST, "POST", "api/bike/bike/selectPubicBicycleList", r -> {
            double lat = num(r, "Lat");
            double lng = num(r, "Lng");
            double within = num(r, "distance");
            List<JsonObject> near = new ArrayList<>();
            for (JsonElement e : OldVersionRoutes.array(s, "oldhome_bike_stations")) {
                JsonObject st = e.getAsJsonObject();
                double d = km(lat, lng, st.get("lat").getAsDouble(), st.get("lng").getAsDouble());
                if (d <= within) {
                    JsonObject row = new JsonObject();
                    row.addProperty("bicycleStationName", Routes.str(st, "name"));
                    row.addProperty("bicycleTote", st.get("total").getAsInt());
                    row.addProperty("residueNum", Routes.str(st, "residue"));
                    row.addProperty("Lat", st.get("lat").getAsDouble());
                    row.addProperty("Lng", st.get("lng").getAsDouble());
                    row.addProperty("distance", Math.round(d * 1000) / 1000.0);
                    near.add(row);
                }
            }
            near.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
            int from = Math.max(0, r.getInt("startNumber", 0));
            int to = Math.min(near.size(), r.getInt("endNumber", near.size()));
            JsonArray list = new JsonArray();
            for (int i = from; i < to; i++) {
                near.get(i).addProperty("isNear", i == 0 ? 1 : 0);
                list.add(near.get(i));
            }
            JsonObject o = OldVersionRoutes.ok();
            o.add("pubicBicycleList", list);
            return o;
        });
        // the nearest stop of the type ("0" bus, "1" train) to the point
        s.rawRoute(HOST, "POST", "api/bike/bike/findNearTraffic", r -> {
            double lat = num(r, "Lat");
            double lng = num(r, "Lng");
            String type = r.require("type");
            JsonObject best = null;
            double bestKm = Double.MAX_VALUE;
            for (JsonElement e : OldVersionRoutes.array(s, "oldhome_traffic_stops")) {
                JsonObject stop = e.getAsJsonObject();
                double d = km(lat, lng, stop.get("lat").getAsDouble(), stop.get("lng").getAsDouble());
                if (Routes.str(stop, "type").equals(type) && d < bestKm) {
                    best = stop;
                    bestKm = d;
                }
            }
            if (best == null) {
                return OldVersionRoutes.error("1", "附近没有站点");
            }
            JsonObject o = OldVersionRoutes.ok();
            o.addProperty("lat", best.get("lat").getAsDouble());
            o.addProperty("lng", best.get("lng").getAsDouble());
            o.addProperty("stationName", Routes.str(best, "stationName"));
            o.addProperty("line", Routes.str(best, "line"));
            return o;
        });
        // places whose name holds the keyword ("lng,lat", GCJ-02); none here → another module's
        s.rawRoute(HOST, "POST", "api/map/map/getPoiNameByKeyword", r -> {
            String keyword = r.require("keyword").trim();
            JsonArray result = new JsonArray();
            for (JsonElement e : OldVersionRoutes.array(s, "oldhome_places")) {
                if (!keyword.isEmpty() && Routes.str(e, "name").contains(keyword)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("name", Routes.str(e, "name"));
                    row.addProperty("strlatlon", Routes.str(e, "lng") + "," + Routes.str(e, "lat"));
                    result.add(row);
                }
            }
            if (result.size() == 0) {
                throw new StandInServer.NotMine();
            }
            JsonObject o = OldVersionRoutes.ok();
            o.add("result", result);
            return o;
        });
    }
}
