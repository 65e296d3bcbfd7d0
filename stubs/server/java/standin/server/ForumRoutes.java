/* Endpoints of the server stand-in for forum, quick-ask and events. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.server.Routes.list;
import static standin.server.Routes.str;

class ForumRoutes {

    private static final int PER_PAGE = 10;
    /** uid → how many replies to that user it has seen (hints/ignore moves it up) */
    private static final Map<String, Integer> seenReplies = new HashMap<>();
    private static int nextId = 1000;

    static void register(StandInServer s) {
        shaibar(s);
        question(s);
        activities(s);
    }

    private static synchronized String newId() {
        return String.valueOf(++nextId);
    }

    private static String now() {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
    }

    private static JsonArray array(StandInServer s, String name) {
        JsonArray a = s.data.getAsJsonArray(name);
        if (a == null) {
            a = new JsonArray();
            s.data.add(name, a);
        }
        return a;
    }

    private static JsonObject byId(StandInServer s, String name, String id) {
        for (JsonElement e : list(s, name)) {
            if (id.equals(str(e, "id"))) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.ApiError(404, "不存在");
    }

    private static boolean exists(StandInServer s, String name, String id) {
        for (JsonElement e : list(s, name)) {
            if (id.equals(str(e, "id"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean has(JsonObject o, String key, String value) {
        return o.has(key) && o.getAsJsonArray(key).contains(new com.google.gson.JsonPrimitive(value));
    }

    private static void addTo(JsonObject o, String key, String value) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        if (!has(o, key, value)) {
            o.getAsJsonArray(key).add(value);
        }
    }

    private static String nickname(String uid) {
        return "用户" + uid;
    }

    // ------------------------------------------------------------------ forum (晒吧)

    /** A thread as the lists show it: its comment count and latest three comments. */
    private static JsonObject thread(StandInServer s, JsonObject t) {
        JsonObject o = t.deepCopy();
        List<JsonElement> comments = commentsOf(s, str(t, "id"));
        o.addProperty("comments_ct", String.valueOf(comments.size()));
        JsonArray latest = new JsonArray();
        for (int i = Math.max(0, comments.size() - 3); i < comments.size(); i++) {
            latest.add(comments.get(i));
        }
        o.add("comments", latest);
        o.addProperty("likes_ct", String.valueOf(o.has("liked_by") ? o.getAsJsonArray("liked_by").size() + intOf(t, "likes_ct") : intOf(t, "likes_ct")));
        o.remove("liked_by");
        o.remove("favs_by");
        return o;
    }

    private static int intOf(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<JsonElement> commentsOf(StandInServer s, String threadId) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement c : list(s, "shaibar_comments")) {
            if (threadId.equals(str(c, "thread_id"))) {
                out.add(c);
            }
        }
        return out;
    }

    /** Threads, newest first, that pass the filter, each in list shape. */
    private static List<JsonElement> threads(StandInServer s, java.util.function.Predicate<JsonObject> filter) {
        List<JsonElement> out = new ArrayList<>();
        List<JsonElement> all = list(s, "shaibar_threads");
        Collections.reverse(all);
        for (JsonElement t : all) {
            if (filter.test(t.getAsJsonObject())) {
                out.add(thread(s, t.getAsJsonObject()));
            }
        }
        return out;
    }

    /** Replies others wrote to the user: comments on the user's threads and answers to the user's comments. */
    private static List<JsonObject> repliesTo(StandInServer s, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(s, "shaibar_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (uid.equals(str(c, "uid"))) {
                continue;
            }
            JsonObject t = byId(s, "shaibar_threads", str(c, "thread_id"));
            String answered = "0".equals(str(c, "pid")) ? str(t, "uid") : str(byId(s, "shaibar_comments", str(c, "pid")), "uid");
            if (uid.equals(answered)) {
                JsonObject r = new JsonObject();
                r.addProperty("thread_content", str(t, "content"));
                r.addProperty("nack_name", str(c, "author"));
                r.addProperty("avatar", "");
                r.addProperty("created_at", str(c, "created_at"));
                r.addProperty("content", str(c, "content"));
                r.addProperty("comment_content", "0".equals(str(c, "pid")) ? "" : str(byId(s, "shaibar_comments", str(c, "pid")), "content"));
                out.add(r);
            }
        }
        return out;
    }

    static void shaibar(StandInServer s) {
        String b = "api/v4/baoliaos/";
        s.route("App", "GET", b + "conf", r -> s.data.get("shaibar_conf"));
        // home: circles, topics and the newest threads ("reply" order: latest comment first)
        s.route("App", "GET", b + "default", r -> {
            JsonObject o = new JsonObject();
            List<JsonElement> all = threads(s, t -> true);
            if ("reply".equals(r.get("order", ""))) {
                all.sort((x, y) -> Integer.compare(lastComment(s, y), lastComment(s, x)));
            }
            o.add("baoliao", s.page(all, r.getInt("page", 1), PER_PAGE));
            JsonObject circles = new JsonObject();
            circles.add("items", array(s, "shaibar_circles"));
            o.add("categorys", circles);
            JsonObject topics = new JsonObject();
            topics.addProperty("title", "热门话题");
            topics.add("items", array(s, "shaibar_topics"));
            o.add("topics", topics);
            o.addProperty("order", r.get("order", ""));
            return o;
        });
        s.route("App", "GET", b + "topics/{id}", r -> byId(s, "shaibar_topics", r.get("id")));
        s.route("App", "GET", b + "topics/{id}/threads", r -> {
            String id = r.get("id");
            JsonObject topic = byId(s, "shaibar_topics", id);
            JsonObject page = s.page(threads(s, t -> has(t, "topic_ids", id)), r.getInt("page", 1), PER_PAGE);
            page.add("topic", topic);
            return page;
        });
        s.route("App", "GET", b + "categorys/{id}/threads", r -> {
            String id = r.get("id");
            byId(s, "shaibar_circles", id);
            List<JsonElement> all = threads(s, t -> id.equals(str(t, "cate_id")));
            if ("reply".equals(r.get("order", ""))) {
                all.sort((x, y) -> Integer.compare(lastComment(s, y), lastComment(s, x)));
            }
            return s.page(all, r.getInt("page", 1), PER_PAGE);
        });
        // one thread and its comments (replies under the comment they answer)
        s.route("App", "GET", b + "posts/{id}", r -> {
            JsonObject t = byId(s, "shaibar_threads", r.get("id"));
            JsonObject o = new JsonObject();
            o.add("thread", thread(s, t));
            JsonArray items = new JsonArray();
            List<JsonElement> comments = commentsOf(s, str(t, "id"));
            for (JsonElement c : comments) {
                if ("0".equals(str(c, "pid"))) {
                    JsonObject item = c.getAsJsonObject().deepCopy();
                    item.addProperty("nickname", str(c, "author"));
                    item.addProperty("released_at", str(c, "created_at"));
                    JsonArray others = new JsonArray();
                    for (JsonElement reply : comments) {
                        if (str(c, "id").equals(str(reply, "top_pid")) && !"0".equals(str(reply, "pid"))) {
                            others.add(reply);
                        }
                    }
                    item.add("others", others);
                    items.add(item);
                }
            }
            o.add("items", items);
            return o;
        });
        // a new thread (cate_id, topic_ids, content, type, images/videos/media_len) or, with
        // thread_id, a comment (pid "0") or a reply to a comment (pid = its id)
        s.route("App", "POST", b + "threads", r -> {
            String uid = s.requireUser(r);
            String content = r.get("content", "").trim();
            if (content.isEmpty() && r.get("images", "").isEmpty() && r.get("videos", "").isEmpty()) {
                throw new StandInServer.ApiError(422, "内容不能为空");
            }
            if (r.get("thread_id") != null) {
                JsonObject t = byId(s, "shaibar_threads", r.get("thread_id"));
                String pid = r.get("pid", "0");
                JsonObject c = new JsonObject();
                c.addProperty("id", newId());
                c.addProperty("thread_id", str(t, "id"));
                c.addProperty("pid", pid);
                String topPid = "0";
                String toAuthor = "";
                if (!"0".equals(pid)) {
                    JsonObject answered = byId(s, "shaibar_comments", pid);
                    topPid = "0".equals(str(answered, "top_pid")) ? pid : str(answered, "top_pid");
                    toAuthor = str(answered, "author");
                }
                c.addProperty("top_pid", topPid);
                c.addProperty("uid", uid);
                c.addProperty("author", nickname(uid));
                c.addProperty("to_author", toAuthor);
                c.addProperty("content", content);
                c.addProperty("like_ct", "0");
                c.addProperty("created_at", now());
                array(s, "shaibar_comments").add(c);
                return c;
            }
            String cate = r.get("cate_id", "0");
            if (!"0".equals(cate)) {
                byId(s, "shaibar_circles", cate);
            }
            JsonObject t = new JsonObject();
            t.addProperty("id", newId());
            t.addProperty("uid", uid);
            t.addProperty("nickname", nickname(uid));
            t.addProperty("avatar", "");
            t.addProperty("released_at", now());
            t.addProperty("content", content);
            t.addProperty("type", r.get("type", "1"));
            String images = r.get("images", "");
            t.add("images", images.isEmpty() ? new JsonArray() : JsonParser.parseString(images));
            t.addProperty("videos", r.get("videos", ""));
            t.addProperty("media_len", r.get("media_len", "0"));
            t.addProperty("likes_ct", "0");
            t.addProperty("cate_id", cate);
            JsonArray topicIds = new JsonArray();
            for (String id : r.get("topic_ids", "").split(",")) {
                if (!id.trim().isEmpty() && !"null".equals(id.trim())) {
                    byId(s, "shaibar_topics", id.trim());
                    topicIds.add(id.trim());
                }
            }
            t.add("topic_ids", topicIds);
            array(s, "shaibar_threads").add(t);
            return thread(s, t);
        });
        s.route("App", "PUT", b + "threads/{id}/like", r -> {
            String uid = s.requireUser(r);
            JsonObject t = byId(s, "shaibar_threads", r.get("id"));
            if (has(t, "liked_by", uid)) {
                throw new StandInServer.ApiError(409, "已经赞过了");
            }
            addTo(t, "liked_by", uid);
            return thread(s, t);
        });
        s.route("App", "POST", b + "posts/{id}/like", r -> {
            String uid = s.requireUser(r);
            JsonObject c = byId(s, "shaibar_comments", r.get("id"));
            if (has(c, "liked_by", uid)) {
                throw new StandInServer.ApiError(409, "已经赞过了");
            }
            addTo(c, "liked_by", uid);
            c.addProperty("like_ct", String.valueOf(intOf(c, "like_ct") + 1));
            return null;
        });
        s.route("App", "POST", b + "threads/{id}/collect", r -> {
            String uid = s.requireUser(r);
            addTo(byId(s, "shaibar_threads", r.get("id")), "favs_by", uid);
            return null;
        });
        s.route("App", "GET", b + "threads/me", r -> {
            String uid = s.requireUser(r);
            return s.page(threads(s, t -> uid.equals(str(t, "uid"))), r.getInt("page", 1), PER_PAGE);
        });
        s.route("App", "DELETE", b + "threads/me/{id}", r -> {
            String uid = s.requireUser(r);
            JsonObject t = byId(s, "shaibar_threads", r.get("id"));
            if (!uid.equals(str(t, "uid"))) {
                throw new StandInServer.ApiError(403, "只能删除自己的帖子");
            }
            array(s, "shaibar_threads").remove(t);
            return null;
        });
        s.route("App", "GET", b + "threads/favs", r -> {
            String uid = s.requireUser(r);
            return s.page(threads(s, t -> has(t, "favs_by", uid)), r.getInt("page", 1), PER_PAGE);
        });
        s.route("App", "DELETE", b + "threads/{id}/unfav", r -> {
            String uid = s.requireUser(r);
            JsonObject t = byId(s, "shaibar_threads", r.get("id"));
            if (!has(t, "favs_by", uid)) {
                throw new StandInServer.ApiError(404, "未收藏");
            }
            t.getAsJsonArray("favs_by").remove(new com.google.gson.JsonPrimitive(uid));
            return null;
        });
        s.route("App", "GET", b + "threads/replies", r -> {
            String uid = s.requireUser(r);
            List<JsonElement> out = new ArrayList<>(repliesTo(s, uid));
            Collections.reverse(out);
            return s.page(out, r.getInt("page", 1), PER_PAGE);
        });
        s.route("App", "GET", b + "threads/comments", r -> {
            String uid = s.requireUser(r);
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement c : list(s, "shaibar_comments")) {
                if (uid.equals(str(c, "uid"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("thread_content", str(byId(s, "shaibar_threads", str(c, "thread_id")), "content"));
                    o.addProperty("created_at", str(c, "created_at"));
                    o.addProperty("content", str(c, "content"));
                    out.add(0, o);
                }
            }
            return s.page(out, r.getInt("page", 1), PER_PAGE);
        });
        // the number of replies to the user since the last "ignore"
        s.route("App", "GET", b + "hints", r -> {
            String uid = s.requireUser(r);
            JsonObject o = new JsonObject();
            synchronized (seenReplies) {
                o.addProperty("new_replies", String.valueOf(repliesTo(s, uid).size() - seenReplies.getOrDefault(uid, 0)));
            }
            return o;
        });
        s.route("App", "POST", b + "hints/ignore", r -> {
            String uid = s.requireUser(r);
            synchronized (seenReplies) {
                seenReplies.put(uid, repliesTo(s, uid).size());
            }
            return null;
        });
        // a report on a forum thread/comment or a quick-ask post (reason = ids of reason.json)
        s.route("App", "POST", b + "posts/{id}/report", r -> {
            String uid = s.requireUser(r);
            String reason = r.get("reason", "");
            if (reason.isEmpty()) {
                throw new StandInServer.ApiError(422, "请选择举报原因");
            }
            if (!exists(s, "shaibar_threads", r.get("id")) && !exists(s, "shaibar_comments", r.get("id"))
                    && !exists(s, "question_threads", r.get("id"))) {
                throw new StandInServer.ApiError(404, "内容不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("post_id", r.get("id"));
            o.addProperty("uid", uid);
            o.addProperty("reason", reason);
            array(s, "shaibar_reports").add(o);
            return null;
        });
    }

    private static int lastComment(StandInServer s, JsonElement thread) {
        int last = 0;
        for (JsonElement c : commentsOf(s, str(thread, "id"))) {
            try {
                last = Math.max(last, Integer.parseInt(str(c, "id")));
            } catch (NumberFormatException e) {
                // seeded ids are numbers
            }
        }
        return last;
    }

    // ------------------------------------------------------------------ quick-ask (问答/报料)

    private static JsonObject questionItem(StandInServer s, JsonElement q) {
        JsonObject o = q.getAsJsonObject().deepCopy();
        o.addProperty("url", "http://127.0.0.1:18080/page/forums/" + str(q, "id"));
        o.remove("uid");
        return o;
    }

    static void question(StandInServer s) {
        String f = "api/v4/forums/";
        s.route("App", "GET", f + "categorys", r -> s.page(list(s, "question_categories"), 1, 100));
        s.route("App", "GET", f + "threads/me", r -> {
            String uid = s.requireUser(r);
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement q : list(s, "question_threads")) {
                if (uid.equals(str(q, "uid"))) {
                    out.add(0, questionItem(s, q));
                }
            }
            return s.page(out, r.getInt("page", 1), PER_PAGE);
        });
        // published posts of a category, newest first, top posts first; category "0" = all
        s.route("App", "GET", f + "threads/{cate}", r -> {
            String cate = r.get("cate");
            if (!"0".equals(cate)) {
                byId(s, "question_categories", cate);
            }
            List<JsonElement> top = new ArrayList<>();
            List<JsonElement> rest = new ArrayList<>();
            for (JsonElement q : list(s, "question_threads")) {
                boolean published = "2".equals(str(q, "status")) || "3".equals(str(q, "status"));
                if (published && ("0".equals(cate) || cate.equals(str(q, "cate_id")))) {
                    ("1".equals(str(q, "is_top")) ? top : rest).add(0, questionItem(s, q));
                }
            }
            top.addAll(rest);
            return s.page(top, r.getInt("page", 1), PER_PAGE);
        });
        // a new post waits for review (status 1)
        s.route("App", "POST", f + "posts", r -> {
            String uid = s.requireUser(r);
            String cate = r.get("cate_id", "");
            byId(s, "question_categories", cate);
            if (r.get("title", "").trim().isEmpty() || r.get("content", "").trim().isEmpty()) {
                throw new StandInServer.ApiError(422, "标题和内容不能为空");
            }
            JsonObject q = new JsonObject();
            q.addProperty("id", "q" + newId());
            q.addProperty("uid", uid);
            q.addProperty("cate_id", cate);
            q.addProperty("nickname", nickname(uid));
            q.addProperty("avatar", "");
            q.addProperty("title", r.get("title").trim());
            q.addProperty("content", r.get("content").trim());
            q.addProperty("address", r.get("address", ""));
            q.addProperty("is_top", "0");
            q.addProperty("status", "1");
            q.addProperty("views", "0");
            q.addProperty("replies", "0");
            q.addProperty("released_at", now());
            JsonArray images = new JsonArray();
            String imagesJson = r.get("images", "");
            if (!imagesJson.isEmpty()) {
                for (JsonElement i : JsonParser.parseString(imagesJson).getAsJsonArray()) {
                    images.add(str(i, "image"));
                }
            }
            q.add("images", images);
            q.addProperty("type", r.get("type", "1"));
            q.addProperty("videos", r.get("videos", ""));
            q.addProperty("media_len", r.get("media_len", "0"));
            array(s, "question_threads").add(q);
            return questionItem(s, q);
        });
    }

    // ------------------------------------------------------------------ events (活动)

    private static JsonObject activity(StandInServer s, JsonElement e) {
        JsonObject o = e.getAsJsonObject().deepCopy();
        String[] txt = {"报名中", "进行中", "已结束"};
        String[] color = {"#4CAF50", "#FF9800", "#999999"};
        int state = Integer.parseInt(str(e, "state"));
        o.addProperty("state_code", state);
        o.addProperty("state_txt", txt[state - 1]);
        o.addProperty("state_color", color[state - 1]);
        o.addProperty("url", "http://127.0.0.1:18080/page/activity/" + str(e, "id"));
        o.addProperty("area_txt", nameOf(s, "areas", str(e, "area")));
        return o;
    }

    private static String nameOf(StandInServer s, String group, String id) {
        for (JsonElement t : s.data.getAsJsonObject("saasactivity_conditions").getAsJsonArray(group)) {
            if (id.equals(str(t, "id"))) {
                return str(t, "name");
            }
        }
        throw new StandInServer.ApiError(400, "bad filter " + id);
    }

    private static List<JsonElement> activitiesOf(StandInServer s, String key, String uid) {
        JsonObject byUser = s.data.getAsJsonObject(key);
        List<JsonElement> out = new ArrayList<>();
        if (byUser != null && byUser.has(uid)) {
            for (JsonElement id : byUser.getAsJsonArray(uid)) {
                out.add(activity(s, byId(s, "saasactivity_items", id.getAsString())));
            }
        }
        return out;
    }

    static void activities(StandInServer s) {
        String a = "api/v4/activities";
        s.route("App", "GET", a + "/conditions", r -> s.data.get("saasactivity_conditions"));
        s.route("App", "GET", a + "/me", r -> s.page(activitiesOf(s, "saasactivity_signups", s.requireUser(r)), r.getInt("page", 1), PER_PAGE));
        s.route("App", "GET", a + "/favs", r -> s.page(activitiesOf(s, "saasactivity_favs", s.requireUser(r)), r.getInt("page", 1), PER_PAGE));
        // the list filtered by state, area and tag (an empty id: any), newest first
        s.route("App", "GET", a, r -> {
            String state = r.get("state", "");
            String area = r.get("area", "");
            String tag = r.get("tag", "");
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : list(s, "saasactivity_items")) {
                if ((state.isEmpty() || state.equals(str(e, "state")))
                        && (area.isEmpty() || area.equals(str(e, "area")))
                        && (tag.isEmpty() || tag.equals(str(e, "tag")))) {
                    out.add(0, activity(s, e));
                }
            }
            return s.page(out, r.getInt("page", 1), PER_PAGE);
        });
    }
}
