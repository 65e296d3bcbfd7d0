/*
 * Endpoints of the server stand-in for more of the older version's screens (com.raltetix.news.shuqianrb):
 * the district and young-reporter sections (news, videos, polls) and the video detail (its comments are kept by OldNewsRoutes).
 * It also gives the channel lists the old splash asks for (main site, electricity and water sites).
 * Like OldVersionRoutes, every old host is reached at the News host and the answers are raw
 * {"errorCode", "errorMessage", ...} objects. A district's (or "xiaojizhe"'s) news service is
 * "<region>/Json", dispatching on its "method" parameter like the main site's "Json".
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class OldRegionRoutes {

    static final String HOST = OldVersionRoutes.HOST;

    static void register(StandInServer s) {
        StandInServer.Handler json = r -> answer(s, r, r.get("region", ""));
        s.rawRoute(HOST, "GET", "{region}/Json", json);
        s.rawRoute(HOST, "POST", "{region}/Json", json);
        s.rawRoute(HOST, "GET", "Json", json);
        s.rawRoute(HOST, "POST", "Json", json);
        polls(s);
    }

    static JsonArray array(StandInServer s, String key) {
        return OldVersionRoutes.array(s, key);
    }

    /** The rows of the array whose "region" is the given one. */
    static List<JsonElement> of(StandInServer s, String key, String region) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : array(s, key)) {
            if (Routes.str(e, "region").equals(region)) {
                out.add(e);
            }
        }
        return out;
    }

    static JsonObject video(StandInServer s, String region, String id) {
        for (JsonElement e : of(s, "oldregion_videos", region)) {
            if (Routes.str(e, "newsId").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A video as the lists give it. */
    static JsonObject row(JsonObject v) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"newsId", "title", "summary", "vedioTimeSP", "date", "imageIphoneHorizontal", "ImageRecIphone"}) {
            o.add(k, v.get(k));
        }
        return o;
    }

    static Object answer(StandInServer s, StandInServer.Req r, String region) throws Exception {
        String method = r.get("method", "");
        if (method.equals("GetNewsChannelList") || (method.equals("GetVideoNewsChannelList") && region.isEmpty())) {
            // a site's channels: the main site's news (type 1), video (type 2) and video news lists,
            // the electricity and water sites' lists
            String list = method.equals("GetNewsChannelList") ? r.get("type", "") : "video";
            JsonArray found = new JsonArray();
            for (JsonElement e : of(s, "oldregion_channels", region)) {
                if (Routes.str(e, "list").equals(list)) {
                    JsonObject row = new JsonObject();
                    row.add("channelId", e.getAsJsonObject().get("channelId"));
                    row.add("title", e.getAsJsonObject().get("title"));
                    found.add(row);
                }
            }
            if (found.size() == 0) {
                throw new StandInServer.NotMine();
            }
            JsonObject o = OldVersionRoutes.ok();
            o.add("list", found);
            return o;
        }
        if (method.equals("GetVideoNewsChannelList")) {
            JsonObject channels = OldVersionRoutes.object(s, "oldregion_video_channels");
            if (!channels.has(region)) {
                throw new StandInServer.NotMine();
            }
            JsonObject o = OldVersionRoutes.ok();
            o.add("list", channels.get(region));
            return o;
        }
        if (method.equals("GetVideoNewsListByChannelId")) {
            // page 1 also carries up to recNum recommended videos of the channel
            String channel = r.require("channelId");
            int page = r.getInt("requiredPage", 1);
            int per = r.getInt("numPerPage", 20);
            JsonArray rec = new JsonArray();
            List<JsonElement> all = new ArrayList<>();
            for (JsonElement e : of(s, "oldregion_videos", region)) {
                if (!Routes.str(e, "channelId").equals(channel)) {
                    continue;
                }
                all.add(row(e.getAsJsonObject()));
                if (page == 1 && e.getAsJsonObject().has("recommend") && rec.size() < r.getInt("recNum", 0)) {
                    rec.add(row(e.getAsJsonObject()));
                }
            }
            JsonObject o = OldVersionRoutes.ok();
            o.add("list", rec);
            o.add("list2", s.page(all, page, per).get("list"));
            return o;
        }
        if (method.equals("SearchVideoNews")) {
            String key = r.require("key");
            JsonArray found = new JsonArray();
            for (JsonElement e : of(s, "oldregion_videos", region)) {
                if (Routes.str(e, "title").contains(key) || Routes.str(e, "summary").contains(key)) {
                    found.add(row(e.getAsJsonObject()));
                }
            }
            JsonObject o = OldVersionRoutes.ok();
            o.add("list", found);
            return o;
        }
        if (method.equals("getVedioNewsByNewsId")) {
            JsonObject v = video(s, region, r.require("newsId"));
            JsonObject o = OldVersionRoutes.ok();
            if (v == null) {
                return o; // no "news": the video was deleted
            }
            JsonObject news = v.deepCopy();
            JsonArray related = new JsonArray();
            for (JsonElement id : v.getAsJsonArray("related")) {
                JsonObject other = video(s, region, id.getAsString());
                if (other != null) {
                    JsonObject item = new JsonObject();
                    item.add("title", other.get("title"));
                    item.add("videoAndroidURL", other.get("videoAndroidURL"));
                    related.add(item);
                }
            }
            news.add("relationVedio", related);
            o.add("news", news);
            return o;
        }
        if (method.equals("GetNewsList")) {
            List<JsonElement> all = of(s, "oldregion_news", region);
            if (all.isEmpty()) {
                throw new StandInServer.NotMine();
            }
            JsonObject o = OldVersionRoutes.ok();
            o.add("list", s.page(all, r.getInt("requiredPage", 1), r.getInt("numPerPage", 20)).get("list"));
            return o;
        }
        // a signed-in user's video favourites (newstype 2), kept per user
        if ((method.equals("collectnews") || method.equals("deletecollectednews")) && "2".equals(r.get("newstype"))) {
            String uid = r.require("uid");
            String id = r.require("newsid");
            OldVersionRoutes.checkSign(r, uid + id + "2");
            JsonArray store = array(s, "oldregion_collected_videos");
            for (int i = store.size() - 1; i >= 0; i--) {
                if (Routes.str(store.get(i), "uid").equals(uid) && Routes.str(store.get(i), "newsid").equals(id)) {
                    store.remove(i);
                }
            }
            if (method.equals("collectnews")) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", uid);
                row.addProperty("newsid", id);
                store.add(row);
            }
            return OldVersionRoutes.ok();
        }
        throw new StandInServer.NotMine();
    }

    static JsonObject poll(StandInServer s, String region, String id) {
        for (JsonElement e : of(s, "oldregion_polls", region)) {
            if (Routes.str(e, "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The polls of a district or of the young reporters: the id list, one poll's question and counts; a vote. */
    static void polls(StandInServer s) {
        s.rawRoute(HOST, "GET", "{region}/newsinfo/poll/getpolllist", r -> {
            String region = r.get("region");
            List<JsonElement> all = of(s, "oldregion_polls", region);
            JsonObject p = all.isEmpty() ? null : all.get(0).getAsJsonObject();
            JsonArray ids = new JsonArray();
            if (r.get("voteid", "").isEmpty()) {
                for (JsonElement e : all) {
                    ids.add(Routes.str(e, "id"));
                }
            } else {
                p = poll(s, region, r.get("voteid"));
                if (p == null) {
                    return OldVersionRoutes.error("1", "没有该投票");
                }
                ids.add(r.get("voteid"));
            }
            JsonObject o = OldVersionRoutes.ok();
            o.add("voteidlist", ids);
            if (p != null) {
                for (String k : new String[]{"state", "question", "digest", "date", "imgsrc", "voteitem"}) {
                    o.add(k, p.get(k));
                }
            }
            return o;
        });
        // a vote for one option: counted; an ended poll (state 3) or an unknown option is refused
        s.rawRoute(HOST, "GET", "{region}/newsinfo/poll/vote1", r -> {
            JsonObject p = poll(s, r.get("region"), r.require("pid"));
            if (p == null) {
                return OldVersionRoutes.error("1", "没有该投票");
            }
            if (p.get("state").getAsInt() == 3) {
                return OldVersionRoutes.error("2", "投票已结束");
            }
            for (JsonElement item : p.getAsJsonArray("voteitem")) {
                JsonObject o = item.getAsJsonObject();
                if (Routes.str(o, "id").equals(r.require("oid"))) {
                    o.addProperty("num", String.valueOf(Integer.parseInt(Routes.str(o, "num")) + 1));
                    JsonObject vote = new JsonObject();
                    vote.addProperty("region", r.get("region"));
                    vote.addProperty("pid", r.get("pid"));
                    vote.addProperty("oid", r.get("oid"));
                    array(s, "oldregion_votes").add(vote);
                    return OldVersionRoutes.ok();
                }
            }
            return OldVersionRoutes.error("3", "没有该选项");
        });
    }
}
