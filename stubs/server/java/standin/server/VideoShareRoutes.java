/* Endpoints of the server stand-in for short video, sharing and QR codes. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Short video ("paike", App host api/v4/paike/...): categories, topics, feeds with their likes and
 * comments, search and posting; article pages that share (public/share/...). Data: shortvideo_* of stubs/server/data/shortvideo-share.json. A like is kept
 * per device (the app's like and unlike requests carry only the device id); posting a feed or a
 * comment needs a signed-in user.
 */
class VideoShareRoutes {

    private static final String P = "api/v4/paike/";

    static void register(StandInServer s) {
        sharePages(s);
        s.route("App", "GET", P + "categories", r -> {
            JsonObject o = new JsonObject();
            o.add("items", s.data.get("shortvideo_categories"));
            return o;
        });
        s.route("App", "GET", P + "topics", r -> {
            List<JsonElement> all = new ArrayList<>();
            for (JsonElement t : Routes.list(s, "shortvideo_topics")) {
                all.add(topic(s, t));
            }
            return s.page(all, r.getInt("page", 1), r.getInt("pagesize", 20));
        });
        s.route("App", "GET", P + "topics/{id}", r -> topic(s, find(s, "shortvideo_topics", r.pathVars.get("id"), "话题不存在")));
        // search before feeds/{id}, which would take "search" for an id
        s.route("App", "GET", P + "feeds/search", r -> {
            String keyword = r.require("keyword");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement f : feeds(s)) {
                if (Routes.str(f, "content").contains(keyword) || nickname(s, Routes.str(f, "openid")).contains(keyword)) {
                    found.add(card(s, f, device(r)));
                }
            }
            return s.page(found, r.getInt("page", 1), r.getInt("pagesize", 20));
        });
        // topic_id "0" or "" = any topic, category_id "0" or "" = any category
        s.route("App", "GET", P + "feeds", r -> {
            String topic = r.get("topic_id", "0");
            String category = r.get("category_id", "0");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement f : feeds(s)) {
                JsonObject o = f.getAsJsonObject();
                boolean topicOk = topic.isEmpty() || "0".equals(topic) || o.getAsJsonArray("topic_ids").contains(new com.google.gson.JsonPrimitive(topic));
                boolean categoryOk = category.isEmpty() || "0".equals(category) || category.equals(Routes.str(f, "category_id"));
                if (topicOk && categoryOk) {
                    found.add(card(s, f, device(r)));
                }
            }
            return s.page(found, r.getInt("page", 1), r.getInt("pagesize", 20));
        });
        s.route("App", "GET", P + "feeds/{id}", r -> detail(s, feed(s, r.pathVars.get("id")), device(r)));
        s.route("App", "POST", P + "feeds", r -> postFeed(s, r));
        s.route("App", "POST", P + "feeds/{id}/liked", r -> like(feed(s, r.pathVars.get("id")), device(r), true));
        s.route("App", "DELETE", P + "feeds/{id}/liked", r -> like(feed(s, r.pathVars.get("id")), device(r), false));
        s.route("App", "POST", P + "feeds/comments/{cid}/liked", r -> like(find(s, "shortvideo_comments", r.pathVars.get("cid"), "评论不存在"), device(r), true));
        s.route("App", "DELETE", P + "feeds/comments/{cid}/liked", r -> like(find(s, "shortvideo_comments", r.pathVars.get("cid"), "评论不存在"), device(r), false));
        s.route("App", "GET", P + "feeds/{id}/comments", r -> {
            String id = Routes.str(feed(s, r.pathVars.get("id")), "id");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement c : Routes.list(s, "shortvideo_comments")) {
                if (id.equals(Routes.str(c, "feed_id"))) {
                    found.add(comment(s, c, device(r)));
                }
            }
            Collections.reverse(found); // newest first
            return s.page(found, r.getInt("page", 1), r.getInt("pagesize", 10));
        });
        s.route("App", "POST", P + "feeds/{id}/comments", r -> {
            String uid = s.requireUser(r);
            String id = Routes.str(feed(s, r.pathVars.get("id")), "id");
            String content = r.get("content", "").trim();
            if (content.isEmpty()) {
                throw new StandInServer.ApiError(422, "评论内容不能为空");
            }
            String quote = r.get("quote_comment_id", "0");
            if (!quote.isEmpty() && !"0".equals(quote)) {
                find(s, "shortvideo_comments", quote, "回复的评论不存在");
            }
            synchronized (s) {
                JsonObject c = new JsonObject();
                c.addProperty("id", String.valueOf(nextId(s, "shortvideo_comments", 800)));
                c.addProperty("feed_id", id);
                c.addProperty("openid", uid);
                c.addProperty("content", content);
                c.addProperty("quote_comment_id", quote.isEmpty() ? "0" : quote);
                c.addProperty("time", new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
                c.add("likes", new JsonArray());
                s.data.getAsJsonArray("shortvideo_comments").add(c);
                return comment(s, c, device(r));
            }
        });
    }

    /**
     * Article pages of the App host whose script offers the share board v3, and the page
     * that draws an article's long picture: stored in share_pages, rendered as HTML.
     */
    private static void sharePages(StandInServer s) {
        s.rawRoute("App", "GET", "public/share/{name}", r -> {
            for (JsonElement p : Routes.list(s, "share_pages")) {
                if (r.pathVars.get("name").equals(Routes.str(p, "name"))) {
                    String title = Routes.str(p, "title");
                    return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                            + "<body><h1>" + title + "</h1><p>" + Routes.str(p, "text") + "</p>\n"
                            + "<script>\n" + Routes.str(p, "script") + "\n</script>\n</body></html>\n";
                }
            }
            throw new StandInServer.ApiError(404, "no such page");
        });
    }

    /** The device a like belongs to: the app's like requests carry no user, only the device id. */
    private static String device(StandInServer.Req r) {
        return r.get("device_id", r.get("deviceId", ""));
    }

    private static List<JsonElement> feeds(StandInServer s) {
        List<JsonElement> all = Routes.list(s, "shortvideo_feeds");
        Collections.reverse(all); // newest first
        return all;
    }

    private static JsonElement feed(StandInServer s, String id) {
        return find(s, "shortvideo_feeds", id, "内容不存在");
    }

    private static JsonElement find(StandInServer s, String list, String id, String notFound) {
        for (JsonElement e : Routes.list(s, list)) {
            if (id.equals(Routes.str(e, "id"))) {
                return e;
            }
        }
        throw new StandInServer.ApiError(404, notFound);
    }

    private static int nextId(StandInServer s, String list, int base) {
        int max = base;
        for (JsonElement e : Routes.list(s, list)) {
            max = Math.max(max, Integer.parseInt(Routes.str(e, "id")));
        }
        return max + 1;
    }

    private static JsonObject user(StandInServer s, String openid) {
        JsonObject users = s.data.getAsJsonObject("shortvideo_users");
        return users != null && users.has(openid) ? users.getAsJsonObject(openid) : null;
    }

    private static String nickname(StandInServer s, String openid) {
        JsonObject u = user(s, openid);
        return u == null ? openid : u.get("nickname").getAsString();
    }

    private static String avatar(StandInServer s, String openid) {
        JsonObject u = user(s, openid);
        return u == null ? "" : u.get("avatar").getAsString();
    }

    /** Adds or removes the device's like; answers the new count as liked_text. */
    private static JsonObject like(JsonElement target, String device, boolean on) {
        synchronized (target) {
            JsonArray likes = target.getAsJsonObject().getAsJsonArray("likes");
            com.google.gson.JsonPrimitive d = new com.google.gson.JsonPrimitive(device);
            if (on && !likes.contains(d)) {
                likes.add(d);
            } else if (!on) {
                likes.remove(d);
            }
            JsonObject o = new JsonObject();
            o.addProperty("liked", likes.contains(d) ? 1 : 0);
            o.addProperty("liked_text", String.valueOf(likes.size()));
            return o;
        }
    }

    private static JsonObject topic(StandInServer s, JsonElement t) {
        JsonObject o = t.getAsJsonObject().deepCopy();
        int joined = 0;
        for (JsonElement f : Routes.list(s, "shortvideo_feeds")) {
            if (f.getAsJsonObject().getAsJsonArray("topic_ids").contains(t.getAsJsonObject().get("id"))) {
                joined++;
            }
        }
        o.addProperty("joined_text", joined + "人参与");
        return o;
    }

    /** A feed as a list card (SVHomeThreadsBean). */
    private static JsonObject card(StandInServer s, JsonElement f, String device) {
        JsonObject src = f.getAsJsonObject();
        JsonObject o = new JsonObject();
        String openid = Routes.str(f, "openid");
        JsonArray likes = src.getAsJsonArray("likes");
        o.addProperty("id", Routes.str(f, "id"));
        o.addProperty("liked", likes.contains(new com.google.gson.JsonPrimitive(device)) ? 1 : 0);
        o.addProperty("liked_text", String.valueOf(likes.size()));
        o.addProperty("openid", openid);
        o.addProperty("nickname", nickname(s, openid));
        o.addProperty("avatar", avatar(s, openid));
        o.addProperty("content", Routes.str(f, "content"));
        o.addProperty("feed_type", Routes.str(f, "feed_type"));
        JsonObject image = new JsonObject();
        image.addProperty("cover", Routes.str(f, "cover"));
        image.add("items", src.get("images"));
        image.addProperty("image_width", 300);
        image.addProperty("image_height", 400);
        o.add("image", image);
        return o;
    }

    /** A feed in full (SVThreadDetailBean). */
    private static JsonObject detail(StandInServer s, JsonElement f, String device) {
        JsonObject o = card(s, f, device);
        String openid = Routes.str(f, "openid");
        int works = 0;
        for (JsonElement e : Routes.list(s, "shortvideo_feeds")) {
            if (openid.equals(Routes.str(e, "openid"))) {
                works++;
            }
        }
        int comments = 0;
        for (JsonElement c : Routes.list(s, "shortvideo_comments")) {
            if (Routes.str(f, "id").equals(Routes.str(c, "feed_id"))) {
                comments++;
            }
        }
        o.addProperty("feed_ct", String.valueOf(works));
        o.addProperty("comment_ct_text", String.valueOf(comments));
        o.addProperty("video_url", Routes.str(f, "video_url"));
        o.addProperty("share_url", "http://127.0.0.1:18080/public/paike/detail.html?id=" + Routes.str(f, "id"));
        return o;
    }

    /** A comment (SVThreadCommentBean) with the comment it answers as quote. */
    private static JsonObject comment(StandInServer s, JsonElement c, String device) {
        JsonObject o = new JsonObject();
        String openid = Routes.str(c, "openid");
        JsonArray likes = c.getAsJsonObject().getAsJsonArray("likes");
        o.addProperty("id", Routes.str(c, "id"));
        o.addProperty("nickname", nickname(s, openid));
        o.addProperty("avatar", avatar(s, openid));
        o.addProperty("time", Routes.str(c, "time"));
        o.addProperty("content", Routes.str(c, "content"));
        o.addProperty("liked", likes.contains(new com.google.gson.JsonPrimitive(device)) ? 1 : 0);
        o.addProperty("liked_ct", String.valueOf(likes.size()));
        o.addProperty("liked_text", String.valueOf(likes.size()));
        String quote = Routes.str(c, "quote_comment_id");
        if (!quote.isEmpty() && !"0".equals(quote)) {
            JsonElement q = find(s, "shortvideo_comments", quote, "回复的评论不存在");
            JsonObject qo = new JsonObject();
            qo.addProperty("nickname", nickname(s, Routes.str(q, "openid")));
            qo.addProperty("content", Routes.str(q, "content"));
            qo.addProperty("time", Routes.str(q, "time"));
            o.add("quote", qo);
        }
        return o;
    }

    /**
     * A new feed of the signed-in user: images is the JSON list of the uploads ({url, thumb_url});
     * with a video_url it is a video feed whose cover is the uploaded thumbnail.
     */
    private static JsonObject postFeed(StandInServer s, StandInServer.Req r) {
        String uid = s.requireUser(r);
        String content = r.get("content", "").trim();
        String video = r.get("video_url", "");
        JsonArray images = new JsonArray();
        String imagesJson = r.get("images", "");
        if (!imagesJson.isEmpty() && !"null".equals(imagesJson)) {
            for (JsonElement e : JsonParser.parseString(imagesJson).getAsJsonArray()) {
                images.add(e.isJsonObject() ? Routes.str(e, "url") : e.getAsString());
            }
        }
        if (images.size() == 0 && video.isEmpty()) {
            throw new StandInServer.ApiError(422, "请添加图片或视频");
        }
        String category = r.get("category_id", "");
        find(s, "shortvideo_categories", category, "分类不存在");
        JsonArray topics = new JsonArray();
        for (String t : r.get("topic_ids", "").split(",")) {
            if (!t.trim().isEmpty()) {
                find(s, "shortvideo_topics", t.trim(), "话题不存在");
                topics.add(t.trim());
            }
        }
        synchronized (s) {
            JsonObject f = new JsonObject();
            f.addProperty("id", String.valueOf(nextId(s, "shortvideo_feeds", 500)));
            f.addProperty("openid", uid);
            f.addProperty("category_id", Integer.parseInt(category));
            f.add("topic_ids", topics);
            f.addProperty("feed_type", video.isEmpty() ? "1" : "2");
            f.addProperty("content", content);
            f.addProperty("video_url", video);
            f.add("images", video.isEmpty() ? images : new JsonArray());
            f.addProperty("cover", images.size() > 0 ? images.get(0).getAsString() : "");
            f.add("likes", new JsonArray());
            s.data.getAsJsonArray("shortvideo_feeds").add(f);
            JsonObject o = new JsonObject();
            o.addProperty("id", Routes.str(f, "id"));
            return o;
        }
    }
}
