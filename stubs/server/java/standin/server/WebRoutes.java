/* Endpoints of the server stand-in for web pages, JS bridge pages and uploads. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

class WebRoutes {

    /** Bytes of the stored uploads, by id (their records are in the data's "web_uploads"). */
    private static final Map<String, byte[]> FILES = new HashMap<>();

    static void register(StandInServer s) {
        pages(s);
        session(s);
        uploads(s);
    }

    private static JsonArray array(StandInServer s, String name) {
        if (!s.data.has(name)) {
            s.data.add(name, new JsonArray());
        }
        return s.data.getAsJsonArray(name);
    }

    /**
     * The App host's web pages (the web screen, embedded pages and the JS bridge groups): stored pages, each with a
     * title, a text and the script that calls the bridge (window.PalauBridge), rendered as HTML.
     */
    static void pages(StandInServer s) {
        StandInServer.Handler page = r -> {
            String path = r.path.replaceAll("^/+", "");
            for (JsonElement p : array(s, "web_pages")) {
                if (path.equals(Routes.str(p, "path"))) {
                    String title = Routes.str(p, "title");
                    return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                            + "<body><h1>" + title + "</h1><p>" + Routes.str(p, "text") + "</p>\n"
                            + "<script>\n" + Routes.str(p, "script") + "\n</script>\n</body></html>\n";
                }
            }
            throw new StandInServer.ApiError(404, "no such page: " + path);
        };
        s.rawRoute("App", "GET", "h5/{name}", page);
        s.rawRoute("App", "GET", "public/paike/{name}", page);
    }

    /**
     * Token refresh (Api v4/oauth/refreshtoken): a stored refresh token gives its user a
     * new session and is replaced by the new one; any other token is refused (21020, log in again).
     */
    static void session(StandInServer s) {
        s.route("Api", "GET", "v4/oauth/refreshtoken", r -> {
            String refresh = r.require("refresh_token");
            synchronized (s) {
                for (JsonElement e : array(s, "web_refresh_tokens")) {
                    JsonObject t = e.getAsJsonObject();
                    if (refresh.equals(Routes.str(t, "refresh_token"))) {
                        JsonObject issued = s.issueToken(Routes.str(t, "uid"));
                        t.addProperty("refresh_token", issued.get("refresh_token").getAsString());
                        return issued;
                    }
                }
            }
            throw new StandInServer.ApiError(21020, "请重新登录");
        });
    }

    /**
     * The upload host: an upload id, then signed multipart forms whose "content" file
     * is stored and answered with its id, address and, for an image, its size; base64 images come
     * as a signed form. Stored files are served back at uploads/{id}/{name}.
     */
    static void uploads(StandInServer s) {
        s.route("Upload", "POST", "v4/uploadid", r -> {
            JsonObject o = new JsonObject();
            String id = "up" + System.nanoTime();
            synchronized (s) {
                array(s, "web_upload_ids").add(id);
            }
            o.addProperty("upload_id", id);
            return o;
        });
        for (String kind : new String[]{"images", "videos", "audios", "files", "avatars"}) {
            s.route("Upload", "POST", "v4/" + kind, r -> {
                Map<String, String> fields = new TreeMap<>();
                Map<String, String> names = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                multipart(r, fields, names, files);
                checkUploadSignature(s, kind, fields);
                byte[] content = files.get("content");
                if (content == null || content.length == 0) {
                    throw new StandInServer.ApiError(400, "missing content");
                }
                return store(s, r, kind, fields, names.get("content"), content);
            });
        }
        s.route("Upload", "POST", "v4/images/base64", r -> {
            String b64 = r.require("base64");
            byte[] content = Base64.getMimeDecoder().decode(b64.substring(b64.indexOf(',') + 1));
            Map<String, String> fields = new TreeMap<>(r.params);
            return store(s, r, "images", fields, "base64.png", content);
        });
        s.rawRoute("Upload", "GET", "uploads/{id}/{name}", r -> {
            byte[] b = FILES.get(r.get("id"));
            if (b == null) {
                throw new StandInServer.ApiError(404, "no such file");
            }
            return b;
        });
    }

    /** Stores one upload and answers it as the app's MediaUploadBean (plus its id). */
    private static JsonObject store(StandInServer s, StandInServer.Req r, String kind, Map<String, String> fields,
                                    String fileName, byte[] content) {
        if ("1".equals(fields.get("is_check"))) {
            synchronized (s) {
                JsonArray ids = array(s, "web_upload_ids");
                JsonElement id = new com.google.gson.JsonPrimitive(fields.get("upload_id") == null ? "" : fields.get("upload_id"));
                if (!ids.remove(id)) {
                    throw new StandInServer.ApiError(400, "unknown upload_id");
                }
            }
        }
        String name = fileName == null || fileName.isEmpty() ? "file" : fileName.replaceAll("[^\\w.-]", "_");
        JsonObject rec = new JsonObject();
        synchronized (s) {
            JsonArray all = array(s, "web_uploads");
            String id = String.valueOf(all.size() + 1);
            String base = "http://" + r.headers.get("Host").get(0) + "/uploads/" + id + "/";
            rec.addProperty("id", id);
            rec.addProperty("kind", kind);
            rec.addProperty("appid", fields.getOrDefault("appid", ""));
            rec.addProperty("name", name);
            rec.addProperty("type", fields.getOrDefault("type", ""));
            rec.addProperty("size", content.length);
            rec.addProperty("is_private", "1".equals(fields.get("is_private")) ? 1 : 0);
            rec.addProperty("url", base + name);
            rec.addProperty("thumb_url", "1".equals(fields.get("thumb")) ? base + name + "?thumb=1" : "");
            int[] size = imageSize(content);
            rec.addProperty("image_width", size[0]);
            rec.addProperty("image_height", size[1]);
            all.add(rec);
            FILES.put(id, content);
        }
        return rec;
    }

    private static int[] imageSize(byte[] content) {
        try {
            java.awt.image.BufferedImage img = ImageIO.read(new ByteArrayInputStream(content));
            if (img != null) {
                return new int[]{img.getWidth(), img.getHeight()};
            }
        } catch (Exception ignored) {
            // not an image
        }
        return new int[]{0, 0};
    }

    /**
     * Uploads are signed over client_id, nonce and timestamp alone (HttpSignUtil.createUploadSignature,
     * no key); avatars over those with city_id and access_token, keyed with the token's secret
     * (HttpSignUtil.createSignature).
     */
    private static void checkUploadSignature(StandInServer s, String kind, Map<String, String> fields) {
        Map<String, String> signed = new TreeMap<>();
        for (String k : new String[]{"client_id", "nonce", "timestamp"}) {
            signed.put(k, fields.getOrDefault(k, ""));
        }
        if ("avatars".equals(kind)) {
            String token = fields.getOrDefault("access_token", "");
            String secret;
            synchronized (s) {
                secret = s.tokenSecrets.get(token);
            }
            if (secret == null) {
                throw new StandInServer.ApiError(21020, "请重新登录");
            }
            signed.put("city_id", fields.getOrDefault("city_id", ""));
            signed.put("access_token", token);
            signed.put("access_token_secret", secret);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        if (!StandInServer.sha256(sb.toString()).equals(fields.get("signature"))) {
            throw new StandInServer.ApiError(40001, "签名错误");
        }
    }

    /**
     * Splits a multipart/form-data body into its text fields and its files. The body is the
     * request's raw bytes, which the server hands on in the Req field "body" (read by name, so
     * this file builds whether or not the server has that field).
     */
    private static void multipart(StandInServer.Req r, Map<String, String> fields, Map<String, String> names,
                                  Map<String, byte[]> files) {
        byte[] body;
        try {
            body = (byte[]) StandInServer.Req.class.getField("body").get(r);
        } catch (ReflectiveOperationException e) {
            body = null;
        }
        if (body == null) {
            throw new StandInServer.ApiError(501, "the stand-in server hands on no request body");
        }
        List<String> type = r.headers.get("Content-Type");
        String ct = type == null || type.isEmpty() ? "" : type.get(0);
        int at = ct.indexOf("boundary=");
        if (!ct.startsWith("multipart/form-data") || at < 0) {
            throw new StandInServer.ApiError(400, "not a multipart form");
        }
        String boundary = "--" + ct.substring(at + 9).replace("\"", "").trim();
        // ISO-8859-1 keeps every byte as one char, so file bytes survive the split
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            Map<String, String> disposition = new LinkedHashMap<>();
            for (String line : part.substring(0, head).split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    for (String item : line.substring(line.indexOf(':') + 1).split(";")) {
                        int eq = item.indexOf('=');
                        if (eq > 0) {
                            disposition.put(item.substring(0, eq).trim(), item.substring(eq + 1).trim().replace("\"", ""));
                        }
                    }
                }
            }
            String name = disposition.get("name");
            if (name == null) {
                continue;
            }
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (disposition.containsKey("filename")) {
                names.put(name, disposition.get("filename"));
                files.put(name, bytes);
            } else {
                fields.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
