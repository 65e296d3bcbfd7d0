/* Endpoints of the server stand-in for the home tab and news. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Tab 1 (news flow's app rows and 24-hour flash, search, album, like/collect/comment/share,
 * favourites), the news host's comment lists and live-news channels, and the me tab's bills. The
 * users are the account routes' ("personal_users"). Seed data: stubs/server/data/homenews.json and homenews-comment-ads.json ("homenews_*"); what users do (comments,
 * favourites, likes, shares, search counts) is kept in memory under "homenews_state_*".
 */
class HomeNewsRoutes {

    static void register(StandInServer s) {
        for (String k : new String[]{"homenews_state_comments", "homenews_state_collections", "homenews_state_likes", "homenews_state_shares"}) {
            if (!s.data.has(k)) {
                s.data.add(k, new JsonArray());
            }
        }
        // the comment centre's banner (position 1151) joins the ads the v4/ads endpoint serves
        s.data.getAsJsonArray("ads").addAll(s.data.getAsJsonArray("homenews_comment_ads"));
        feed(s);
        search(s);
        album(s);
        comments(s);
        liveNews(s);
        me(s);
    }

    private static List<JsonElement> list(StandInServer s, String name) {
        return Routes.list(s, name);
    }

    private static String str(JsonElement e, String key) {
        return Routes.str(e, key);
    }

    private static JsonObject news(StandInServer s, String id) {
        for (JsonElement n : list(s, "news")) {
            if (id.equals(str(n, "id"))) {
                return n.getAsJsonObject();
            }
        }
        throw new StandInServer.ApiError(404, "资讯不存在");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** The news flow's other calls: app rows by category id and the 24-hour flash. */
    static void feed(StandInServer s) {
        s.route("Api", "GET", "v4/client/apps", r -> {
            String category = r.require("categoryid");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement a : list(s, "homenews_apps")) {
                if (category.equals(str(a, "categoryid"))) {
                    found.add(a);
                }
            }
            if (found.isEmpty()) {
                throw new StandInServer.NotMine(); // the county's and city services' categories
            }
            return s.page(found, r.getInt("page", 1), r.getInt("per_page", 40));
        });
        // flash items of the last 24 hours, newest first
        s.route("Api", "GET", "v4/news/flash", r -> {
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement f : list(s, "homenews_flash")) {
                if (f.getAsJsonObject().get("hours_ago").getAsInt() < 24) {
                    found.add(f);
                }
            }
            found.sort((a, b) -> a.getAsJsonObject().get("hours_ago").getAsInt() - b.getAsJsonObject().get("hours_ago").getAsInt());
            JsonArray out = new JsonArray();
            found.forEach(out::add);
            return out;
        });
    }

    /** Search: hot words by how often they were searched; a search over apps, columns and news. */
    static void search(StandInServer s) {
        s.route("Api", "GET", "v5/search/hot_words", r -> {
            List<JsonElement> words;
            synchronized (s) {
                words = list(s, "homenews_hot_words");
            }
            words.sort((a, b) -> b.getAsJsonObject().get("count").getAsInt() - a.getAsJsonObject().get("count").getAsInt());
            List<JsonElement> titles = new ArrayList<>();
            for (JsonElement w : words) {
                titles.add(w.getAsJsonObject().get("title"));
            }
            return s.page(titles, 1, 10);
        });
        s.route("Api", "GET", "v5/search", r -> {
            String kwd = r.require("kwd").trim();
            int page = r.getInt("page", 1);
            synchronized (s) {
                boolean known = false;
                for (JsonElement w : list(s, "homenews_hot_words")) {
                    if (kwd.equals(str(w, "title"))) {
                        JsonObject o = w.getAsJsonObject();
                        o.addProperty("count", o.get("count").getAsInt() + 1);
                        known = true;
                    }
                }
                if (!known) {
                    JsonObject w = new JsonObject();
                    w.addProperty("title", kwd);
                    w.addProperty("count", 1);
                    s.data.getAsJsonArray("homenews_hot_words").add(w);
                }
            }
            JsonObject out = new JsonObject();
            JsonArray apps = new JsonArray();
            JsonArray columns = new JsonArray();
            if (page == 1) {
                for (JsonElement a : list(s, "homenews_apps")) {
                    if (str(a, "name").contains(kwd)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("title", str(a, "name"));
                        item.addProperty("info", str(a, "text_corner"));
                        item.addProperty("pic", str(a, "icon_url"));
                        item.addProperty("dispatch", str(a, "url"));
                        apps.add(item);
                    }
                }
                for (JsonElement c : list(s, "categories")) {
                    if (str(c, "title").contains(kwd)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("title", str(c, "title"));
                        item.addProperty("info", "栏目");
                        item.addProperty("pic", "");
                        item.addProperty("dispatch", "native://news/?act=column&id=" + str(c, "id"));
                        columns.add(item);
                    }
                }
            }
            List<JsonElement> news = new ArrayList<>();
            for (JsonElement n : list(s, "news")) {
                if (str(n, "title").contains(kwd)) {
                    news.add(n);
                }
            }
            JsonObject p = s.page(news, page, 10);
            out.add("application", apps);
            out.add("category", columns);
            out.add("subject_news", new JsonArray());
            out.add("other_news", p.get("items"));
            out.add("_meta", p.get("_meta"));
            return out;
        });
    }

    /** Album detail and related albums; like, favourite and share of a news item. */
    static void album(StandInServer s) {
        s.route("Node", "GET", "api/v1/news/{id}", r -> {
            JsonObject n = news(s, r.get("id"));
            JsonObject d = new JsonObject();
            d.addProperty("id", str(n, "id"));
            d.addProperty("title", str(n, "title"));
            d.addProperty("release_time", str(n, "foot_right"));
            d.addProperty("can_reply", "1");
            d.addProperty("comment_num", "" + comments(s, str(n, "id")).size());
            d.addProperty("sharelink", "http://127.0.0.1:18082/wap/news/" + str(n, "id"));
            JsonArray images = n.getAsJsonArray("images");
            d.addProperty("shareimg", images != null && images.size() > 0 ? images.get(0).getAsString() : "");
            JsonElement content = s.data.getAsJsonObject("homenews_album_photos").get(str(n, "id"));
            d.add("content", content != null ? content : new JsonArray());
            return d;
        });
        // other albums of the same column
        s.route("Node", "GET", "api/v1/news/{id}/related", r -> {
            JsonObject n = news(s, r.get("id"));
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement o : list(s, "news")) {
                if (!str(o, "id").equals(str(n, "id")) && str(o, "category_id").equals(str(n, "category_id"))
                        && s.data.getAsJsonObject("homenews_album_photos").has(str(o, "id"))) {
                    found.add(o);
                }
            }
            return s.page(found, 1, r.getInt("num", 4));
        });
        s.route("Node", "GET", "api/v1/news/{id}/collections", r -> {
            String uid = user(s, r);
            return find(s, "homenews_state_collections", uid, r.get("id")) != null ? "1" : "0";
        });
        s.route("Node", "POST", "api/v1/news/{id}/collections", r -> {
            String uid = user(s, r);
            news(s, r.get("id"));
            synchronized (s) {
                if (find(s, "homenews_state_collections", uid, r.get("id")) != null) {
                    throw new StandInServer.ApiError(409, "已收藏");
                }
                JsonObject c = new JsonObject();
                c.addProperty("uid", uid);
                c.addProperty("news_id", r.get("id"));
                s.data.getAsJsonArray("homenews_state_collections").add(c);
            }
            return null;
        });
        s.route("Node", "DELETE", "api/v1/news/{id}/collections", r -> {
            String uid = user(s, r);
            synchronized (s) {
                JsonElement c = find(s, "homenews_state_collections", uid, r.get("id"));
                if (c == null) {
                    throw new StandInServer.ApiError(404, "未收藏");
                }
                s.data.getAsJsonArray("homenews_state_collections").remove(c);
            }
            return null;
        });
        // the user's favourites, newest first
        s.route("Node", "GET", "api/v1/news_collections", r -> {
            String uid = user(s, r);
            List<JsonElement> found = new ArrayList<>();
            synchronized (s) {
                for (JsonElement c : list(s, "homenews_state_collections")) {
                    if (uid.equals(str(c, "uid"))) {
                        found.add(0, news(s, str(c, "news_id")));
                    }
                }
            }
            return s.page(found, r.getInt("current_page", 1), r.getInt("per_page", 20));
        });
        s.route("Node", "GET", "cici_news/api/v1/check-news-liked/{client_id}/{news_id}", r -> {
            String uid = user(s, r);
            JsonObject o = new JsonObject();
            o.addProperty("is_liked", find(s, "homenews_state_likes", uid, r.get("news_id")) != null ? "1" : "0");
            return o;
        });
        s.route("Node", "POST", "cici_news/api/v1/news-liked/{client_id}/{news_id}", r -> {
            String uid = user(s, r);
            news(s, r.get("news_id"));
            synchronized (s) {
                if (find(s, "homenews_state_likes", uid, r.get("news_id")) != null) {
                    throw new StandInServer.ApiError(409, "已点赞");
                }
                JsonObject c = new JsonObject();
                c.addProperty("uid", uid);
                c.addProperty("news_id", r.get("news_id"));
                s.data.getAsJsonArray("homenews_state_likes").add(c);
            }
            return null;
        });
        s.route("Node", "POST", "cici_news/api/v1/delete-news-liked/{client_id}/{news_id}", r -> {
            String uid = user(s, r);
            synchronized (s) {
                JsonElement c = find(s, "homenews_state_likes", uid, r.get("news_id"));
                if (c == null) {
                    throw new StandInServer.ApiError(404, "未点赞");
                }
                s.data.getAsJsonArray("homenews_state_likes").remove(c);
            }
            return null;
        });
        // a share is counted once per user and news item
        s.route("Node", "POST", "api/v1/news/{id}/share", r -> {
            String uid = user(s, r);
            news(s, r.get("id"));
            int count = 0;
            synchronized (s) {
                if (find(s, "homenews_state_shares", uid, r.get("id")) == null) {
                    JsonObject c = new JsonObject();
                    c.addProperty("uid", uid);
                    c.addProperty("news_id", r.get("id"));
                    s.data.getAsJsonArray("homenews_state_shares").add(c);
                }
                for (JsonElement c : list(s, "homenews_state_shares")) {
                    if (r.get("id").equals(str(c, "news_id"))) {
                        count++;
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("share_num", count);
            return o;
        });
    }

    private static JsonElement find(StandInServer s, String name, String uid, String newsId) {
        for (JsonElement c : list(s, name)) {
            if (uid.equals(str(c, "uid")) && newsId.equals(str(c, "news_id"))) {
                return c;
            }
        }
        return null;
    }

    private static List<JsonElement> comments(StandInServer s, String newsId) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement c : list(s, "homenews_state_comments")) {
            if (newsId.equals(str(c, "news_id"))) {
                found.add(c);
            }
        }
        return found;
    }

    private static String nick(StandInServer s, String uid) {
        JsonElement u = AccountRoutes.user(s, "uid", uid);
        return u == null ? "用户" + uid : str(u, "nick_name");
    }

    /**
     * Comments: posted on a news item (Node), listed as mine / received (Node and the News host).
     * A reply (pid of another comment) is "received" by the author of that comment.
     */
    static void comments(StandInServer s) {
        s.route("Node", "POST", "api/v1/news/{id}/comments", r -> {
            String uid = user(s, r);
            JsonObject n = news(s, r.get("id"));
            String content = r.require("content").trim();
            if (content.isEmpty()) {
                throw new StandInServer.ApiError(400, "评论内容不能为空");
            }
            synchronized (s) {
                JsonArray all = s.data.getAsJsonArray("homenews_state_comments");
                String pid = r.get("pid", "0");
                JsonObject c = new JsonObject();
                c.addProperty("id", "" + (all.size() + 1));
                c.addProperty("pid", pid);
                c.addProperty("uid", uid);
                c.addProperty("news_id", str(n, "id"));
                c.addProperty("news_title", str(n, "title"));
                c.addProperty("content", content);
                c.addProperty("addtime_str", now());
                c.addProperty("dispatch", "native://news/?act=album&id=" + str(n, "id"));
                for (JsonElement p : all) {
                    if (pid.equals(str(p, "id"))) {
                        c.addProperty("to_uid", str(p, "uid"));
                        c.addProperty("y_comment", str(p, "content"));
                    }
                }
                all.add(c);
                return c;
            }
        });
        s.route("Node", "GET", "api/v1/my/my_comment_list", r -> myComments(s, user(s, r), r, false));
        s.route("Node", "GET", "api/v1/my/my_receive_comment_list", r -> myComments(s, user(s, r), r, true));
        // The news host's POSTAuthCode requests carry no token: the device's user is the one of
        // the latest signed request to these routes.
        s.route("News", "POST", "api_v1/comment/my_comment", r -> myComments(s, deviceUser(s), r, false));
        s.route("News", "POST", "api_v1/comment/receive_comment", r -> myComments(s, deviceUser(s), r, true));
    }

    /** The request's user (refused without a valid token), remembered as the device's user. */
    private static String user(StandInServer s, StandInServer.Req r) {
        String uid = s.requireUser(r);
        synchronized (s) {
            s.data.addProperty("homenews_state_device_user", uid);
        }
        return uid;
    }

    private static String deviceUser(StandInServer s) {
        synchronized (s) {
            JsonElement uid = s.data.get("homenews_state_device_user");
            if (uid == null) {
                throw new StandInServer.ApiError(21020, "请重新登录");
            }
            return uid.getAsString();
        }
    }

    private static JsonObject myComments(StandInServer s, String uid, StandInServer.Req r, boolean received) {
        List<JsonElement> found = new ArrayList<>();
        synchronized (s) {
            for (JsonElement c : list(s, "homenews_state_comments")) {
                boolean mine = uid.equals(str(c, "uid"));
                if (received ? uid.equals(str(c, "to_uid")) && !mine : mine) {
                    JsonObject o = c.getAsJsonObject().deepCopy();
                    o.addProperty("nick_name", nick(s, str(c, "uid")));
                    o.addProperty("header", "http://127.0.0.1:18080/static/avatar_" + str(c, "uid") + ".png");
                    found.add(0, o);
                }
            }
        }
        int page = r.getInt(r.get("current_page") != null ? "current_page" : "page", 1);
        return s.page(found, page, r.getInt("per_page", 20));
    }

    /** Live news (News host): channels of a parent id, a channel's items paged. */
    static void liveNews(StandInServer s) {
        s.route("News", "POST", "api_v1/category/index", r -> {
            String pid = r.get("pid", "1");
            JsonArray channels = new JsonArray();
            for (JsonElement c : list(s, "homenews_live_channels")) {
                if (pid.equals(str(c, "pid"))) {
                    channels.add(c);
                }
            }
            if (channels.size() == 0) {
                throw new StandInServer.ApiError(404, "没有栏目");
            }
            JsonObject o = new JsonObject();
            o.addProperty("mtitle", "直播");
            o.add("list", channels);
            return o;
        });
        s.route("News", "POST", "api_v1/news/newslist", r -> {
            String cid = r.require("cid");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement c : list(s, "homenews_live_items")) {
                if (cid.equals(str(c, "cid"))) {
                    found.add(c);
                }
            }
            return s.page(found, r.getInt("page", 1), r.getInt("page_size", 18));
        });
    }

    /** The me tab's bills of the signed-in user (its profile and phone status are the account routes'). */
    static void me(StandInServer s) {
        // the profile the me tab asks for marks the device's user (see deviceUser); the account routes answer it
        s.route("Api", "GET", "v4/users/profile", r -> {
            user(s, r);
            throw new StandInServer.NotMine();
        });
        // the user's orders of one pay status, newest first
        s.route("Api", "GET", "v4/pay/order/getorderlist", r -> {
            String uid = user(s, r);
            boolean billed = false;
            for (JsonElement b : list(s, "homenews_bills")) {
                billed |= uid.equals(str(b, "uid"));
            }
            if (!billed) {
                throw new StandInServer.NotMine(); // the pay routes' orders
            }
            String status = r.get("pay_status", "");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement b : list(s, "homenews_bills")) {
                if (uid.equals(str(b, "uid")) && (status.isEmpty() || status.equals(str(b, "pay_status")))) {
                    found.add(b);
                }
            }
            found.sort((a, b) -> Long.compare(Long.parseLong(str(b, "created_at")), Long.parseLong(str(a, "created_at"))));
            return s.page(found, r.getInt("page", 1), r.getInt("per_page", 20));
        });
    }
}
