/*
 * Endpoints of the server stand-in for more of the older version's screens (com.raltetix.news.shuqianrb):
 * events, comments (main site and districts), the district article page, favourites, image news and
 * subjects. Like OldVersionRoutes, every old host is served at the News host, and the answers are the
 * old servers' own {"errorCode", ...} objects (raw routes). The main site's "Json" endpoint and each
 * district's "<region>/Json" name the call in "method"; a method that isn't one of these passes on.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class OldNewsRoutes {

    static final String HOST = OldVersionRoutes.HOST;

    static void register(StandInServer s) {
        s.rawRoute(HOST, "GET", "Json", r -> json(s, r, ""));
        s.rawRoute(HOST, "POST", "Json", r -> json(s, r, ""));
        s.rawRoute(HOST, "GET", "{region}/Json", r -> json(s, r, r.get("region")));
        s.rawRoute(HOST, "POST", "{region}/Json", r -> json(s, r, r.get("region")));
        events(s);
        page(s);
    }

    /** One call of the old news service; the region is "" for the main site. */
    static Object json(StandInServer s, StandInServer.Req r, String region) throws Exception {
        if ("jingfang".equals(region)) {
            region = "";
        }
        String method = r.get("method", "");
        switch (method) {
            case "GetNewsComment":
                return comments(s, r, region);
            case "SaveComent":
                return saveComment(s, r, region);
            case "GetComentCount":
                return commentCount(s, r, region);
            case "GetSubjectList":
                return subjects(s, r, region);
            case "GetNewsListBySubjectId":
                return subjectNews(s, r, region);
            default:
                break;
        }
        if (region.isEmpty()) {
            switch (method) {
                case "collectnews":
                case "deletecollectednews":
                    return favourite(s, r, method.equals("collectnews"));
                case "GetImageNewsList":
                    return imageNews(s, r);
                case "GetImageNewsDetail":
                    return imageSet(s, r);
                default:
                    break;
            }
        }
        throw new StandInServer.NotMine();
    }

    // ---- comments

    static String article(String region, String type, String relateId) {
        return region + "|" + type + "|" + relateId;
    }

    static List<JsonObject> commentsOf(StandInServer s, String article, String parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : OldVersionRoutes.array(s, "oldnews_comments")) {
            if (Routes.str(e, "article").equals(article) && Routes.str(e, "parent").equals(parent)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonObject row(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("orderid", Routes.str(c, "orderid"));
        o.addProperty("userName", Routes.str(c, "userName"));
        o.addProperty("comment", Routes.str(c, "comment"));
        o.addProperty("createdDate", Routes.str(c, "createdDate"));
        return o;
    }

    /** A page of an article's comments, newest first, each with its replies in the order given. */
    static JsonObject comments(StandInServer s, StandInServer.Req r, String region) {
        String article = article(region, r.get("typeid", "1"), r.require("newsid"));
        int page = Math.max(1, r.getInt("page", 1));
        int size = Math.max(1, r.getInt("pagesize", 10));
        List<JsonObject> top = commentsOf(s, article, "");
        java.util.Collections.reverse(top);
        JsonArray list = new JsonArray();
        int from = (page - 1) * size;
        for (int i = from; i < Math.min(top.size(), from + size); i++) {
            JsonObject item = row(top.get(i));
            JsonArray child = new JsonArray();
            for (JsonObject reply : commentsOf(s, article, Routes.str(top.get(i), "orderid"))) {
                child.add(row(reply));
            }
            item.add("child", child);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isend", from + size >= top.size() ? 1 : 0);
        data.add("list", list);
        JsonObject o = OldVersionRoutes.ok();
        o.add("data", data);
        return o;
    }

    /** A comment of a signed-in user, or a reply to one of the article's comments (relatedOrder). */
    static JsonObject saveComment(StandInServer s, StandInServer.Req r, String region) {
        JsonObject user = AccountRoutes.user(s, "uid", r.get("userId", ""));
        if (user == null) {
            return OldVersionRoutes.error("1", "请先登录");
        }
        String text = r.get("comment", "").trim();
        if (text.isEmpty()) {
            return OldVersionRoutes.error("2", "评论内容不能为空");
        }
        String article = article(region, r.get("type", "1"), r.require("relateId"));
        String parent = r.get("relatedOrder", "");
        if (!parent.isEmpty()) {
            boolean found = false;
            for (JsonObject c : commentsOf(s, article, "")) {
                found |= Routes.str(c, "orderid").equals(parent);
            }
            if (!found) {
                return OldVersionRoutes.error("3", "回复的评论不存在");
            }
        }
        int count = 0;
        for (JsonElement e : OldVersionRoutes.array(s, "oldnews_comments")) {
            if (Routes.str(e, "article").equals(article)) {
                count++;
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("article", article);
        c.addProperty("orderid", String.valueOf(count + 1));
        c.addProperty("parent", parent);
        c.addProperty("userId", Routes.str(user, "uid"));
        String name = r.get("username", "");
        c.addProperty("userName", name.isEmpty() ? Routes.str(user, "nick_name") : name);
        c.addProperty("comment", text);
        c.addProperty("createdDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        OldVersionRoutes.array(s, "oldnews_comments").add(c);
        return OldVersionRoutes.ok();
    }

    static JsonObject commentCount(StandInServer s, StandInServer.Req r, String region) {
        String article = article(region, r.get("type", "1"), r.require("relateId"));
        int count = 0;
        for (JsonElement e : OldVersionRoutes.array(s, "oldnews_comments")) {
            if (Routes.str(e, "article").equals(article)) {
                count++;
            }
        }
        JsonObject o = OldVersionRoutes.ok();
        o.addProperty("str", String.valueOf(count));
        return o;
    }

    // ---- favourites of a signed-in user

    static JsonObject favourite(StandInServer s, StandInServer.Req r, boolean add) throws Exception {
        String uid = r.require("uid");
        String newsId = r.require("newsid");
        String type = r.require("newstype");
        OldVersionRoutes.checkSign(r, uid + newsId + type);
        if (AccountRoutes.user(s, "uid", uid) == null) {
            return OldVersionRoutes.error("1", "请先登录");
        }
        JsonArray store = OldVersionRoutes.array(s, "oldnews_favourites");
        for (int i = store.size() - 1; i >= 0; i--) {
            JsonElement e = store.get(i);
            if (Routes.str(e, "uid").equals(uid) && Routes.str(e, "newsid").equals(newsId)
                    && Routes.str(e, "newstype").equals(type)) {
                store.remove(i);
            }
        }
        if (add) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("newsid", newsId);
            row.addProperty("newstype", type);
            store.add(row);
        }
        return OldVersionRoutes.ok();
    }

    // ---- lists

    /** Rows [from, from+size) of the list, and whether there were any. */
    static JsonArray slice(List<JsonObject> all, StandInServer.Req r, int defaultSize) {
        int page = Math.max(1, r.getInt("requiredPage", 1));
        int size = Math.max(1, r.getInt("numPerPage", defaultSize));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static JsonObject imageNews(StandInServer s, StandInServer.Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : OldVersionRoutes.array(s, "oldnews_image_news")) {
            JsonObject row = new JsonObject();
            row.addProperty("newsId", Routes.str(e, "newsId"));
            row.addProperty("title", Routes.str(e, "title"));
            // the old server sends the image as JSON text
            row.addProperty("image", imageText(Routes.str(e, "image")));
            all.add(row);
        }
        JsonObject o = OldVersionRoutes.ok();
        o.addProperty("errorCode", 0);
        o.add("list", slice(all, r, 20));
        return o;
    }

    /** The images of an image set, each with its thumbnail and description. */
    static JsonObject imageSet(StandInServer s, StandInServer.Req r) {
        String id = r.require("newsId");
        for (JsonElement e : OldVersionRoutes.array(s, "oldnews_image_news")) {
            if (Routes.str(e, "newsId").equals(id) && e.getAsJsonObject().has("images")) {
                JsonObject o = OldVersionRoutes.ok();
                o.add("list", e.getAsJsonObject().get("images"));
                return o;
            }
        }
        return OldVersionRoutes.error("1", "没有该组图");
    }

    static String imageText(String src) {
        if (src.isEmpty()) {
            return "";
        }
        JsonObject image = new JsonObject();
        image.addProperty("src", src);
        return image.toString();
    }

    static JsonObject subjects(StandInServer s, StandInServer.Req r, String region) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : OldVersionRoutes.array(s, "oldnews_subjects")) {
            if (Routes.str(e, "region").equals(region)) {
                JsonObject row = new JsonObject();
                row.addProperty("subjectId", Routes.str(e, "subjectId"));
                row.addProperty("title", Routes.str(e, "title"));
                row.addProperty("image", imageText(Routes.str(e, "image")));
                all.add(row);
            }
        }
        JsonObject o = OldVersionRoutes.ok();
        o.addProperty("errorCode", 0);
        o.add("list", slice(all, r, 10));
        return o;
    }

    static JsonObject subjectNews(StandInServer s, StandInServer.Req r, String region) {
        String id = r.require("subjectId");
        JsonObject subject = null;
        for (JsonElement e : OldVersionRoutes.array(s, "oldnews_subjects")) {
            if (Routes.str(e, "region").equals(region) && Routes.str(e, "subjectId").equals(id)) {
                subject = e.getAsJsonObject();
            }
        }
        if (subject == null) {
            return OldVersionRoutes.error("1", "专题不存在");
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : subject.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("newsId", Routes.str(n, "newsId"));
            row.addProperty("snId", Routes.str(n, "newsId"));
            row.addProperty("title", Routes.str(n, "title"));
            row.addProperty("content", Routes.str(n, "content"));
            row.addProperty("date", Routes.str(n, "date"));
            row.addProperty("videoAndriodURL", "");
            JsonObject image = new JsonObject();
            if (!Routes.str(n, "image").isEmpty()) {
                image.addProperty("src", Routes.str(n, "image"));
            }
            row.add("image", image);
            all.add(row);
        }
        JsonObject o = OldVersionRoutes.ok();
        o.addProperty("errorCode", 0);
        o.addProperty("subjectImage", Routes.str(subject, "image"));
        o.add("list", slice(all, r, 10));
        return o;
    }

    /** The events (activities) list, ten to a page, newest first as stored. */
    static void events(StandInServer s) {
        s.rawRoute(HOST, "GET", "serviceapi/ad/events", r -> {
            List<JsonElement> all = new ArrayList<>();
            OldVersionRoutes.array(s, "oldnews_events").forEach(all::add);
            JsonObject data = new JsonObject();
            data.add("list", s.page(all, Math.max(1, r.getInt("page", 1)), 10).get("list"));
            JsonObject o = OldVersionRoutes.ok();
            o.addProperty("errorCode", 0);
            o.add("data", data);
            return o;
        });
    }

    /** A district article's page (the article reader's web view). */
    static void page(StandInServer s) {
        s.rawRoute(HOST, "GET", "{region}/news/Clientview/{page}", r -> {
            String id = r.get("page").replace(".html", "");
            for (JsonElement e : OldVersionRoutes.array(s, "oldnews_region_news")) {
                if (Routes.str(e, "region").equals(r.get("region")) && Routes.str(e, "id").equals(id)) {
                    return "<html><body><h1>" + Routes.str(e, "title") + "</h1><div id=\"contid\" class=\"news16px\">"
                            + Routes.str(e, "body") + "</div></body></html>";
                }
            }
            throw new StandInServer.NotMine();
        });
    }
}
