/* Endpoints of the server stand-in for account: login, registration, user centre, points, messages, device binding. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.server.StandInServer.ApiError;
import standin.server.StandInServer.Req;

/**
 * Accounts ("personal_users", the one user store that every route reads), their passwords (checked as the app sends them: MD5 in "password",
 * AES of the clear text in "password_encode" when config.json has an "AESKey"), SMS codes (kept in
 * "personal_sms_codes", mobile → code, as the phone would receive them), tokens with refresh, points
 * and the user centre's lists. Each user-bound request is checked through s.requireUser.
 */
class AccountRoutes {

    /** refresh_token → uid of the tokens issued here */
    private static final Map<String, String> refreshTokens = new HashMap<>();
    /** access_token → when it was issued (ms), for "personal_token_ttl_seconds" */
    private static final Map<String, Long> issuedAt = new HashMap<>();
    private static final Random random = new Random();

    static void register(StandInServer s) {
        s.data.add("personal_sms_codes", new JsonObject());
        s.data.add("personal_device_binds", new JsonObject());
        login(s);
        register(s, true);
        passwords(s);
        profile(s);
        points(s);
        lists(s);
        creditMall(s);
        blockList(s);
    }

    // ---- helpers ----

    /** An endpoint answering {code 0, message "", data}: the app takes a non-empty message on code 0 as a refusal. */
    static void route(StandInServer s, String host, String method, String path, StandInServer.Handler handler) {
        s.rawRoute(host, method, path, r -> {
            Object data = handler.handle(r);
            // a request that only acts still answers data: the app takes code 0 without data as a failure
            return answer(s, data == null ? new JsonObject() : data);
        });
    }

    /** The installation a request comes from (its User-Agent), for the requests that carry no token. */
    static String device(Req r) {
        for (Map.Entry<String, List<String>> h : r.headers.entrySet()) {
            if ("user-agent".equalsIgnoreCase(h.getKey()) && !h.getValue().isEmpty()) {
                return h.getValue().get(0);
            }
        }
        throw new ApiError(400, "missing User-Agent");
    }

    /** The device's invite record {origin, code}: origin is the code allotted to the installation, code the one it bound. */
    static JsonObject deviceInvite(StandInServer s, Req r) {
        if (!s.data.has("personal_device_invites")) {
            s.data.add("personal_device_invites", new JsonObject());
        }
        JsonObject all = s.data.getAsJsonObject("personal_device_invites");
        String key = device(r);
        if (!all.has(key)) {
            JsonObject o = new JsonObject();
            o.addProperty("origin", "D" + StandInServer.sha256(key).substring(0, 8));
            o.addProperty("code", "");
            all.add(key, o);
        }
        return all.getAsJsonObject(key);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static JsonObject user(StandInServer s, String key, String value) {
        for (JsonElement u : Routes.list(s, "personal_users")) {
            if (!value.isEmpty() && value.equals(Routes.str(u, key))) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** The signed-in user of the request: unknown tokens 21020, tokens older than the configured life 20002. */
    static JsonObject me(StandInServer s, Req r) {
        String uid = s.requireUser(r);
        JsonElement ttl = s.data.get("personal_token_ttl_seconds");
        Long at = issuedAt.get(r.get("access_token"));
        if (ttl != null && at != null && System.currentTimeMillis() - at > ttl.getAsLong() * 1000) {
            throw new ApiError(20002, "access_token已过期");
        }
        JsonObject u = user(s, "uid", uid);
        if (u == null) {
            throw new ApiError(21020, "请重新登录");
        }
        return u;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's AESUtils in reverse: config.json AESKey, AESIv (or the key's first 16 bytes), CBC, Base64. */
    static String aesDecrypt(String data) {
        try {
            JsonObject config = JsonParser.parseString(new String(Files.readAllBytes(
                    new File("src/main/assets/config.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!config.has("AESKey") || config.get("AESKey").getAsString().isEmpty()) {
                return null;
            }
            byte[] key = config.get("AESKey").getAsString().getBytes(StandardCharsets.UTF_8);
            byte[] iv = config.has("AESIv") && !config.get("AESIv").getAsString().isEmpty()
                    ? config.get("AESIv").getAsString().getBytes(StandardCharsets.UTF_8)
                    : java.util.Arrays.copyOf(key, 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(data.trim())), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return null;
        } catch (Exception e) {
            throw new ApiError(21002, "密码格式错误");
        }
    }

    /** The MD5 of the user's secret (a clear "password"/"pay_password" from the seed, or the stored MD5). */
    static String secretMd5(JsonObject u, String name) {
        if (u.has(name + "_md5")) {
            return u.get(name + "_md5").getAsString();
        }
        String clear = Routes.str(u, name);
        return clear.isEmpty() ? "" : md5(clear);
    }

    /** A new password as the app sends it: the MD5, and when AES is configured the clear text that matches it. */
    static String newPasswordMd5(Req r, String md5Field, String aesField) {
        String md5 = r.require(md5Field);
        String encoded = r.get(aesField, "");
        String clear = aesDecrypt(encoded.isEmpty() ? "" : encoded);
        if (aesField != null && !encoded.isEmpty() && clear != null && !md5(clear).equals(md5)) {
            throw new ApiError(21002, "密码格式错误");
        }
        return md5;
    }

    static void checkPassword(JsonObject u, Req r) {
        String md5 = r.get("password", "");
        String encoded = r.get("password_encode", "");
        String clear = encoded.isEmpty() ? null : aesDecrypt(encoded);
        boolean ok = md5.equals(secretMd5(u, "password")) && (clear == null || md5(clear).equals(md5));
        if (!ok) {
            throw new ApiError(21003, "账号或密码错误");
        }
    }

    /** A code sent by v4/sendcode to the mobile; a wrong one is refused, a used one is spent. */
    static void checkCode(StandInServer s, String mobile, String code) {
        JsonObject codes = s.data.getAsJsonObject("personal_sms_codes");
        JsonElement sent = codes.get(mobile);
        if (sent == null || !sent.getAsString().equals(code)) {
            throw new ApiError(21004, "验证码错误");
        }
    }

    static void spendCode(StandInServer s, String mobile) {
        s.data.getAsJsonObject("personal_sms_codes").remove(mobile);
    }

    static JsonObject token(StandInServer s, String uid) {
        JsonObject t = s.issueToken(uid);
        synchronized (refreshTokens) {
            refreshTokens.put(t.get("refresh_token").getAsString(), uid);
            issuedAt.put(t.get("access_token").getAsString(), System.currentTimeMillis());
        }
        return t;
    }

    static JsonObject profileOf(JsonObject u) {
        JsonObject p = new JsonObject();
        for (String k : new String[]{"openid", "uid", "nick_name", "mobile", "avatar"}) {
            p.addProperty(k, Routes.str(u, k));
        }
        p.addProperty("mobilecheck", u.get("mobilecheck").getAsInt());
        p.addProperty("offiaccount_id", "");
        p.addProperty("offiaccount_tpe", "");
        return p;
    }

    /** LoginData: profile, extra, tokens, auth. */
    static JsonObject loginData(StandInServer s, JsonObject u) {
        JsonObject o = token(s, Routes.str(u, "uid"));
        o.add("profile", profileOf(u));
        o.add("extra", new JsonObject());
        JsonObject auth = new JsonObject();
        auth.addProperty("identity", Routes.str(u, "real_name").isEmpty() ? 0 : 1);
        o.add("auth", auth);
        return o;
    }

    /** The whole answer with an empty message: the login screens take a message as a refusal. */
    static JsonObject answer(StandInServer s, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "");
        o.add("data", data == null ? null : s.gson.toJsonTree(data));
        return o;
    }

    static List<JsonElement> mine(StandInServer s, String name, JsonObject u) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : Routes.list(s, name)) {
            if (Routes.str(u, "uid").equals(Routes.str(e, "uid"))) {
                out.add(e);
            }
        }
        return out;
    }

    static JsonElement remove(StandInServer s, String name, String key, String value, JsonObject u) {
        JsonArray a = s.data.getAsJsonArray(name);
        for (int i = 0; i < a.size(); i++) {
            JsonElement e = a.get(i);
            if (value.equals(Routes.str(e, key)) && (u == null || Routes.str(u, "uid").equals(Routes.str(e, "uid")))) {
                return a.remove(i);
            }
        }
        return null;
    }

    static void addCredit(JsonObject u, int scores, String note, StandInServer s) {
        u.addProperty("credit", u.get("credit").getAsInt() + scores);
        JsonObject log = new JsonObject();
        log.addProperty("uid", Routes.str(u, "uid"));
        log.addProperty("event_note", note);
        log.addProperty("create_at", now());
        log.addProperty("scores", (scores >= 0 ? "+" : "") + scores);
        log.addProperty("month", now().substring(0, 7));
        s.data.getAsJsonArray("personal_credit_logs").add(log);
    }

    // ---- login, tokens, third-party sign-in ----

    static void login(StandInServer s) {
        s.rawRoute("Api", "GET", "v4/oauth/token", r -> {
            JsonObject u = user(s, "passport_name", r.require("passport_name"));
            if (u == null) {
                u = user(s, "mobile", r.require("passport_name"));
            }
            if (u == null) {
                throw new ApiError(21001, "账号不存在");
            }
            checkPassword(u, r);
            return answer(s, loginData(s, u));
        });
        route(s, "Api", "DELETE", "v4/oauth/token", r -> {
            s.requireUser(r);
            synchronized (s) {
                s.tokenUsers.remove(r.get("access_token"));
                s.tokenSecrets.remove(r.get("access_token"));
            }
            return null;
        });
        route(s, "Api", "GET", "v4/oauth/refreshtoken", r -> {
            String uid;
            synchronized (refreshTokens) {
                uid = refreshTokens.remove(r.require("refresh_token"));
            }
            if (uid == null) {
                throw new StandInServer.NotMine(); // WebRoutes keeps the pages' refresh tokens and refuses the rest
            }
            return token(s, uid);
        });
        // third-party sign-in: a bound openid logs in; an unbound one is told to bind a mobile (21021)
        s.rawRoute("Api", "GET", "v4/oauth/thirdtoken", r -> {
            String type = r.require("passport_type");
            String openid = r.require("third_openid");
            r.require("third_access_token");
            for (JsonElement t : Routes.list(s, "personal_third")) {
                if (type.equals(Routes.str(t, "passport_type")) && openid.equals(Routes.str(t, "third_openid"))) {
                    return answer(s, loginData(s, user(s, "uid", Routes.str(t, "uid"))));
                }
            }
            throw new ApiError(21021, "请绑定手机号");
        });
        // third-party registration with a mobile and its code: binds the openid to that mobile's user or a new one
        s.rawRoute("Api", "POST", "v4/oauth/thirdtoken", r -> {
            String mobile = r.require("mobile");
            checkCode(s, mobile, r.require("verify_code"));
            JsonObject u = user(s, "mobile", mobile);
            if (u == null) {
                u = newUser(s, mobile, r.get("nick_name", mobile), null);
            }
            JsonObject t = new JsonObject();
            t.addProperty("passport_type", r.require("passport_type"));
            t.addProperty("third_openid", r.require("third_openid"));
            t.addProperty("uid", Routes.str(u, "uid"));
            s.data.getAsJsonArray("personal_third").add(t);
            spendCode(s, mobile);
            return answer(s, loginData(s, u));
        });
        // SMS: type "1" (new account / new mobile) needs a free mobile, the others a registered one
        route(s, "Api", "GET", "v4/sendcode", r -> {
            String mobile = r.require("mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new ApiError(21005, "手机号格式不正确");
            }
            boolean known = user(s, "mobile", mobile) != null;
            if ("1".equals(r.get("type")) && known) {
                throw new ApiError(21006, "该手机号已注册");
            }
            if (!"1".equals(r.get("type")) && !known) {
                throw new ApiError(21007, "该手机号未注册");
            }
            // No text message is sent. The code (0 to 999999, zero-padded to six digits) is only
            // stored under the mobile in personal_sms_codes, which is where checkCode reads it.
            String code = String.format("%06d", random.nextInt(1000000));
            s.data.getAsJsonObject("personal_sms_codes").addProperty(mobile, code);
            return null;
        });
        route(s, "Api", "GET", "v4/verifycode", r -> {
            checkCode(s, r.require("mobile"), r.require("verify_code"));
            String invite = r.get("invite_code", "");
            if (!invite.isEmpty() && user(s, "invite_code", invite) == null) {
                throw new ApiError(21008, "邀请码不存在");
            }
            return null;
        });
    }

    static JsonObject newUser(StandInServer s, String mobile, String nick, String passwordMd5) {
        JsonArray users = s.data.getAsJsonArray("personal_users");
        String uid = String.valueOf(1001 + users.size() + random.nextInt(1000) * 10);
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("openid", "op" + uid);
        u.addProperty("passport_name", mobile);
        u.addProperty("mobile", mobile);
        if (passwordMd5 != null) {
            u.addProperty("password_md5", passwordMd5);
        }
        u.addProperty("nick_name", nick);
        u.addProperty("avatar", "");
        u.addProperty("mobilecheck", 1);
        u.addProperty("invite_code", "INV" + uid);
        u.addProperty("from_invite_code", "");
        u.addProperty("credit", 0);
        u.addProperty("balance", 0);
        u.addProperty("pay_password", "");
        u.add("secret_qa", new JsonObject());
        users.add(u);
        return u;
    }

    // ---- registration, account deletion ----

    static void register(StandInServer s, boolean unused) {
        route(s, "Api", "GET", "v4/users/passport/check", r -> {
            if (user(s, "passport_name", r.require("passport_name")) != null) {
                throw new ApiError(21006, "该账号已被占用");
            }
            return null;
        });
        s.rawRoute("Api", "POST", "v4/users", r -> {
            String mobile = r.require("mobile");
            checkCode(s, mobile, r.require("verify_code"));
            if (user(s, "mobile", mobile) != null || user(s, "passport_name", r.require("passport_name")) != null) {
                throw new ApiError(21006, "该手机号已注册");
            }
            String md5 = newPasswordMd5(r, "password", "password_encode");
            if (!md5.equals(r.require("confirm_password"))) {
                throw new ApiError(21009, "两次密码不一致");
            }
            JsonObject u = newUser(s, mobile, r.get("nick_name", mobile), md5);
            JsonObject inviter = user(s, "invite_code", r.get("invite_code", ""));
            if (inviter != null) {
                u.addProperty("from_invite_code", r.get("invite_code"));
                addCredit(inviter, 10, "邀请好友", s);
            }
            spendCode(s, mobile);
            return answer(s, loginData(s, u));
        });
        route(s, "Api", "POST", "v4/users/deleteaccount", r -> {
            JsonObject u = me(s, r);
            String mobile = r.require("mobile");
            if (!mobile.equals(Routes.str(u, "mobile"))) {
                throw new ApiError(21010, "手机号与账号不符");
            }
            checkCode(s, mobile, r.require("verify_code"));
            spendCode(s, mobile);
            s.data.getAsJsonArray("personal_users").remove(u);
            synchronized (s) {
                s.tokenUsers.values().removeIf(v -> v.equals(Routes.str(u, "uid")));
            }
            return null;
        });
    }

    // ---- login and pay passwords ----

    static void passwords(StandInServer s) {
        route(s, "Api", "POST", "v4/users/changepassword", r -> {
            JsonObject u = me(s, r);
            if (!r.require("old_password").equals(secretMd5(u, "password"))) {
                throw new ApiError(21003, "原密码错误");
            }
            String md5 = newPasswordMd5(r, "new_password", "new_password_encode");
            if (!md5.equals(r.require("confirm_password"))) {
                throw new ApiError(21009, "两次密码不一致");
            }
            u.addProperty("password_md5", md5);
            return null;
        });
        // forgotten login password: mobile + SMS code, then the new password
        route(s, "Api", "POST", "v4/users/recoverypassword", r -> {
            String mobile = r.require("mobile");
            JsonObject u = user(s, "mobile", mobile);
            if (u == null) {
                throw new ApiError(21007, "该手机号未注册");
            }
            checkCode(s, mobile, r.require("verify_code"));
            String md5 = newPasswordMd5(r, "new_password", "password_encode");
            if (!md5.equals(r.require("confirm_password"))) {
                throw new ApiError(21009, "两次密码不一致");
            }
            u.addProperty("password_md5", md5);
            spendCode(s, mobile);
            return null;
        });
        route(s, "Api", "GET", "v4/users/secretqa", r -> {
            JsonObject o = new JsonObject();
            o.add("items", s.data.get("personal_secret_questions"));
            return o;
        });
        route(s, "Api", "POST", "v4/users/verifysecretqa", r -> {
            checkSecretQa(me(s, r), r);
            return null;
        });
        // first pay password, with its three security answers
        route(s, "Api", "POST", "v4/users/paypassword", r -> {
            JsonObject u = me(s, r);
            if (!secretMd5(u, "pay_password").isEmpty()) {
                throw new ApiError(21011, "已设置支付密码");
            }
            String md5 = r.require("paypassword");
            if (!md5.equals(r.require("confirm_paypassword"))) {
                throw new ApiError(21009, "两次密码不一致");
            }
            JsonObject qa = new JsonObject();
            for (int i = 1; i <= 3; i++) {
                String a = r.require("a" + i);
                if (a.isEmpty()) {
                    throw new ApiError(21012, "请填写密保答案");
                }
                qa.addProperty(r.require("q" + i), a);
            }
            u.addProperty("pay_password_md5", md5);
            u.add("secret_qa", qa);
            return null;
        });
        route(s, "Api", "POST", "v4/users/changepaypassword", r -> {
            JsonObject u = me(s, r);
            checkCode(s, Routes.str(u, "mobile"), r.require("verify_code"));
            if (!r.require("old_paypassword").equals(secretMd5(u, "pay_password"))) {
                throw new ApiError(21013, "原支付密码错误");
            }
            if (!r.require("new_paypassword").equals(r.require("confirm_paypassword"))) {
                throw new ApiError(21009, "两次密码不一致");
            }
            u.addProperty("pay_password_md5", r.get("new_paypassword"));
            spendCode(s, Routes.str(u, "mobile"));
            return null;
        });
        route(s, "Api", "POST", "v4/users/resetpaypassword", r -> {
            JsonObject u = me(s, r);
            checkCode(s, Routes.str(u, "mobile"), r.require("verify_code"));
            checkSecretQa(u, r);
            if (!r.require("new_paypassword").equals(r.require("confirm_paypassword"))) {
                throw new ApiError(21009, "两次密码不一致");
            }
            u.addProperty("pay_password_md5", r.get("new_paypassword"));
            spendCode(s, Routes.str(u, "mobile"));
            return null;
        });
    }

    static void checkSecretQa(JsonObject u, Req r) {
        JsonObject qa = u.getAsJsonObject("secret_qa");
        for (int i = 1; i <= 3; i++) {
            JsonElement answer = qa.get(r.require("q" + i));
            if (answer == null || !answer.getAsString().equals(r.require("a" + i))) {
                throw new ApiError(21014, "密保答案错误");
            }
        }
    }

    // ---- profile, mobile, avatar ----

    static void profile(StandInServer s) {
        StandInServer.Handler profile = r -> {
            JsonObject u = me(s, r);
            JsonObject o = profileOf(u);
            for (String k : new String[]{"birthday", "gender", "vocation_id", "real_name", "idcard", "invite_code", "from_invite_code"}) {
                o.addProperty(k, Routes.str(u, k));
            }
            o.addProperty("credit", String.valueOf(u.get("credit").getAsInt()));
            o.addProperty("has_group", "0");
            o.add("groups", new JsonArray());
            return o;
        };
        route(s, "Api", "GET", "v4/users/profile", profile);
        route(s, "Api", "GET", "v4/users/status", r -> {
            JsonObject u = me(s, r);
            JsonObject o = new JsonObject();
            JsonObject mobile = new JsonObject();
            mobile.addProperty("ischeck", u.get("mobilecheck").getAsInt());
            mobile.addProperty("name", Routes.str(u, "mobile"));
            o.add("mobile", mobile);
            return o;
        });
        route(s, "Api", "POST", "v4/users/profile", r -> {
            JsonObject u = me(s, r);
            String nick = r.get("nick_name", "");
            if (!nick.isEmpty()) {
                u.addProperty("nick_name", nick);
            }
            u.addProperty("birthday", r.get("birthday", Routes.str(u, "birthday")));
            u.addProperty("vocation_id", r.get("vocation", Routes.str(u, "vocation_id")));
            String from = r.get("from_invite_code", "");
            if (!from.isEmpty()) {
                if (user(s, "invite_code", from) == null || from.equals(Routes.str(u, "invite_code"))) {
                    throw new ApiError(21008, "邀请码不存在");
                }
                u.addProperty("from_invite_code", from);
            }
            return null;
        });
        route(s, "Api", "POST", "v4/users/bindmobile", r -> {
            JsonObject u = me(s, r);
            String mobile = r.require("mobile");
            checkCode(s, mobile, r.require("verify_code"));
            if (user(s, "mobile", mobile) != null) {
                throw new ApiError(21006, "该手机号已注册");
            }
            u.addProperty("mobile", mobile);
            u.addProperty("mobilecheck", 1);
            spendCode(s, mobile);
            return null;
        });
        route(s, "Api", "POST", "v4/users/changemobile", r -> {
            JsonObject u = me(s, r);
            if (!r.require("old_mobile").equals(Routes.str(u, "mobile"))) {
                throw new ApiError(21010, "原手机号不正确");
            }
            String mobile = r.require("new_mobile");
            checkCode(s, mobile, r.require("verify_code"));
            u.addProperty("mobile", mobile);
            spendCode(s, mobile);
            return null;
        });
        route(s, "Api", "POST", "v4/users/avatar", r -> {
            JsonObject u = me(s, r);
            if (r.require("file").isEmpty()) {
                throw new ApiError(21015, "请选择图片");
            }
            // The uploaded file itself is not kept. Only this URL, built from the uid and the
            // current time, is recorded as the avatar and returned.
            String url = "http://127.0.0.1:18080/static/avatar_" + Routes.str(u, "uid") + "_" + System.currentTimeMillis() + ".png";
            u.addProperty("avatar", url);
            JsonObject o = new JsonObject();
            o.addProperty("url", url);
            return o;
        });
        route(s, "Api", "GET", "v4/users/invitation", r -> {
            JsonObject u = me(s, r);
            JsonObject o = s.data.getAsJsonObject("personal_invite").deepCopy();
            o.addProperty("invite_code", Routes.str(u, "invite_code"));
            return o;
        });
        // the device and its push channel, bound to the user of the token when there is one
        route(s, "Api", "POST", "v4/devices/bind", r -> {
            JsonObject b = new JsonObject();
            b.addProperty("channel_id", r.get("channel_id", ""));
            b.addProperty("type", r.get("type", ""));
            synchronized (s) {
                b.addProperty("uid", s.tokenUsers.getOrDefault(r.get("access_token", ""), ""));
            }
            s.data.getAsJsonObject("personal_device_binds").add(r.require("device_id"), b);
            return null;
        });
        // invite codes of the installation (these requests carry no token)
        route(s, "Api", "GET", "v4/invitecodes/sp/record", r -> deviceInvite(s, r));
        route(s, "Api", "POST", "v4/invitecodes/sp/bind", r -> {
            JsonObject rec = deviceInvite(s, r);
            String code = r.require("code");
            JsonObject inviter = user(s, "invite_code", code);
            if (inviter == null) {
                throw new ApiError(21008, "邀请码不存在");
            }
            if (!r.get("origin", "").equals(Routes.str(rec, "origin"))) {
                throw new ApiError(21017, "分配码不符");
            }
            if (!Routes.str(rec, "code").isEmpty()) {
                throw new ApiError(21016, "已绑定邀请码");
            }
            rec.addProperty("code", code);
            addCredit(inviter, 10, "邀请好友", s);
            return null;
        });
    }

    // ---- points ----

    static void points(StandInServer s) {
        route(s, "Api", "GET", "v4/credit/mine", r -> {
            JsonObject u = me(s, r);
            JsonObject o = new JsonObject();
            o.addProperty("credit", String.valueOf(u.get("credit").getAsInt()));
            o.add("rules", s.data.get("personal_credit_rules"));
            o.add("task_info", new JsonArray());
            return o;
        });
        // the user's credit log, newest first, with the months it spans
        route(s, "Api", "GET", "v4/credit/details/page", r -> {
            JsonObject u = me(s, r);
            List<JsonElement> logs = mine(s, "personal_credit_logs", u);
            java.util.Collections.reverse(logs);
            logs.sort((a, b) -> Routes.str(b, "create_at").compareTo(Routes.str(a, "create_at")));
            JsonObject page = s.page(logs, r.getInt("page", 1), 20);
            JsonArray list = new JsonArray();
            JsonArray months = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonElement e : page.getAsJsonArray("list")) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                JsonObject month = new JsonObject();
                month.addProperty("month", Routes.str(e, "month"));
                l.add("time_bean", month);
                list.add(l);
                if (!seen.contains(Routes.str(e, "month"))) {
                    seen.add(Routes.str(e, "month"));
                    months.add(month);
                }
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.add("months", months);
            o.add("cur_page", page.get("cur_page"));
            o.add("total_page", page.get("total_page"));
            return o;
        });
        // an event earns its rule's scores once a day per object; the answer's "score" and "note" are what the app shows
        route(s, "App", "POST", "api/v4/credits/events", r -> {
            JsonObject u = me(s, r);
            String code = r.require("event_code");
            JsonElement rule = null;
            for (JsonElement e : Routes.list(s, "personal_credit_rules")) {
                if (code.equals(Routes.str(e, "code"))) {
                    rule = e;
                }
            }
            if (rule == null) {
                throw new ApiError(22001, "无此积分事件");
            }
            String note = Routes.str(rule, "name");
            String key = Routes.str(u, "uid") + "|" + code + "|" + r.get("obj_id", "") + "|" + now().substring(0, 10);
            JsonArray done = s.data.has("personal_credit_events") ? s.data.getAsJsonArray("personal_credit_events") : new JsonArray();
            s.data.add("personal_credit_events", done);
            JsonObject o = new JsonObject();
            if (done.contains(new com.google.gson.JsonPrimitive(key))) {
                o.addProperty("score", 0);
            } else {
                done.add(key);
                int scores = Integer.parseInt(Routes.str(rule, "scores"));
                addCredit(u, scores, note, s);
                o.addProperty("score", scores);
            }
            o.addProperty("credit", u.get("credit").getAsInt());
            o.addProperty("note", note);
            return o;
        });
    }

    // ---- messages, feedback, FAQ, addresses, cards, groups, collections ----

    static void lists(StandInServer s) {
        route(s, "Api", "GET", "v4/users/messages", r -> {
            JsonObject u = me(s, r);
            String sys = r.get("sys_msg", "");
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement m : mine(s, "personal_messages", u)) {
                if (sys.isEmpty() || sys.equals(Routes.str(m, "sys_msg"))) {
                    out.add(m);
                }
            }
            return s.page(out, r.getInt("page", 1), 20);
        });
        route(s, "Api", "GET", "v4/users/readmessages", r -> {
            JsonObject u = me(s, r);
            for (JsonElement m : mine(s, "personal_messages", u)) {
                if (r.require("id").equals(Routes.str(m, "id"))) {
                    m.getAsJsonObject().addProperty("is_read", "1");
                    return Routes.str(m, "content");
                }
            }
            throw new ApiError(22002, "消息不存在");
        });
        route(s, "Api", "DELETE", "v4/users/messages", r -> {
            if (remove(s, "personal_messages", "id", r.require("id"), me(s, r)) == null) {
                throw new ApiError(22002, "消息不存在");
            }
            return null;
        });
        route(s, "App", "GET", "api/v4/users/messages/hasnew", r -> {
            JsonObject u = me(s, r);
            String app = r.get("app_id", "");
            int unread = 0;
            for (JsonElement m : mine(s, "personal_messages", u)) {
                if ("0".equals(Routes.str(m, "is_read")) && (app.isEmpty() || app.equals(Routes.str(m, "app_id")))) {
                    unread++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("has_new", unread > 0 ? "1" : "0");
            o.addProperty("count", unread);
            return o;
        });
        route(s, "Api", "POST", "v4/feedback", r -> {
            JsonObject u = me(s, r);
            String content = r.require("content");
            if (content.trim().isEmpty()) {
                throw new ApiError(22003, "请输入反馈内容");
            }
            JsonObject f = new JsonObject();
            f.addProperty("uid", Routes.str(u, "uid"));
            f.addProperty("type", "1");
            f.addProperty("created_at", now());
            f.addProperty("avatar", Routes.str(u, "avatar"));
            f.addProperty("content", content);
            f.addProperty("mobile", r.get("mobile", ""));
            s.data.getAsJsonArray("personal_feedback").add(f);
            return f;
        });
        route(s, "Api", "GET", "v4/feedback", r -> s.page(mine(s, "personal_feedback", me(s, r)), r.getInt("page", 1), 20));
        route(s, "Api", "GET", "v4/faq", r -> s.data.get("personal_faq"));
        route(s, "Api", "GET", "v4/users/address", r -> {
            List<JsonElement> out = mine(s, "personal_addresses", me(s, r));
            out.sort((a, b) -> b.getAsJsonObject().get("is_default").getAsInt() - a.getAsJsonObject().get("is_default").getAsInt());
            return s.page(out, r.getInt("page", 1), 20);
        });
        route(s, "Api", "GET", "v4/users/address/detail", r -> {
            for (JsonElement a : mine(s, "personal_addresses", me(s, r))) {
                if (r.require("id").equals(Routes.str(a, "id"))) {
                    return a;
                }
            }
            throw new ApiError(22004, "地址不存在");
        });
        StandInServer.Handler saveAddress = r -> {
            JsonObject u = me(s, r);
            if (r.require("name").isEmpty() || !r.require("phone").matches("1\\d{10}") || r.require("address").isEmpty()) {
                throw new ApiError(22005, "请填写完整的收货信息");
            }
            JsonObject a = null;
            if (r.get("id") != null) {
                for (JsonElement e : mine(s, "personal_addresses", u)) {
                    if (r.get("id").equals(Routes.str(e, "id"))) {
                        a = e.getAsJsonObject();
                    }
                }
                if (a == null) {
                    throw new ApiError(22004, "地址不存在");
                }
            } else {
                a = new JsonObject();
                a.addProperty("id", "a" + System.nanoTime());
                a.addProperty("uid", Routes.str(u, "uid"));
                s.data.getAsJsonArray("personal_addresses").add(a);
            }
            boolean isDefault = "1".equals(r.get("is_default"));
            if (isDefault) {
                for (JsonElement e : mine(s, "personal_addresses", u)) {
                    e.getAsJsonObject().addProperty("is_default", 0);
                }
            }
            for (String k : new String[]{"name", "phone", "zip", "province_id", "city_id", "country_id", "province_name", "city_name", "country_name"}) {
                a.addProperty(k, r.get(k, ""));
            }
            a.addProperty("address", r.get("province_name", "") + r.get("city_name", "") + r.get("country_name", "") + r.get("address"));
            a.addProperty("is_default", isDefault ? 1 : 0);
            return null;
        };
        route(s, "Api", "POST", "v4/users/address", saveAddress);
        route(s, "Api", "POST", "v4/users/address/detail", saveAddress);
        route(s, "Api", "DELETE", "v4/users/address/detail", r -> {
            if (remove(s, "personal_addresses", "id", r.require("id"), me(s, r)) == null) {
                throw new ApiError(22004, "地址不存在");
            }
            return null;
        });
        route(s, "Api", "GET", "v4/cards", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement c : mine(s, "personal_cards", me(s, r))) {
                if (r.get("type", "").isEmpty() || r.get("type").equals(Routes.str(c, "type"))) {
                    out.add(c);
                }
            }
            return s.page(out, r.getInt("page", 1), r.getInt("page_size", 20));
        });
        route(s, "Api", "GET", "v4/cards/users/detail", r -> {
            for (JsonElement c : mine(s, "personal_cards", me(s, r))) {
                if (r.require("id").equals(Routes.str(c, "id"))) {
                    return c;
                }
            }
            throw new ApiError(22006, "卡券不存在");
        });
        route(s, "Api", "GET", "v4/groups", r -> s.page(Routes.list(s, "personal_groups"), 1, 100));
        route(s, "Api", "GET", "v4/groups/relation", r -> {
            JsonObject u = me(s, r);
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement rel : mine(s, "personal_group_relations", u)) {
                for (JsonElement g : Routes.list(s, "personal_groups")) {
                    if (Routes.str(g, "id").equals(Routes.str(rel, "gid"))) {
                        out.add(g);
                    }
                }
            }
            return s.page(out, 1, 100);
        });
        // one group per user: choosing a group replaces the former one
        route(s, "Api", "POST", "v4/groups/relation", r -> {
            JsonObject u = me(s, r);
            String gid = r.require("gid");
            boolean known = false;
            for (JsonElement g : Routes.list(s, "personal_groups")) {
                known |= gid.equals(Routes.str(g, "id"));
            }
            if (!known) {
                throw new ApiError(22007, "分组不存在");
            }
            while (remove(s, "personal_group_relations", "uid", Routes.str(u, "uid"), null) != null) {
                // drop the former choice
            }
            JsonObject rel = new JsonObject();
            rel.addProperty("uid", Routes.str(u, "uid"));
            rel.addProperty("gid", gid);
            s.data.getAsJsonArray("personal_group_relations").add(rel);
            return null;
        });
        for (String kind : new String[]{"news", "videos"}) {
            route(s, "App", "GET", "api/v4/users/collections/" + kind, r -> {
                List<JsonElement> out = new ArrayList<>();
                for (JsonElement c : mine(s, "personal_collections", me(s, r))) {
                    if (kind.equals(Routes.str(c, "kind"))) {
                        out.add(c);
                    }
                }
                return s.page(out, r.getInt("page", 1), 20);
            });
        }
    }

    // ---- credit mall: goods, exchange (spends points, takes stock), orders ----

    static JsonObject goods(StandInServer s, String id) {
        for (JsonElement g : Routes.list(s, "personal_creditmall_goods")) {
            if (id.equals(Routes.str(g, "id"))) {
                return g.getAsJsonObject();
            }
        }
        throw new ApiError(23001, "商品不存在");
    }

    static JsonObject orderView(StandInServer s, JsonElement order) {
        JsonObject o = order.getAsJsonObject().deepCopy();
        JsonObject g = goods(s, Routes.str(order, "goods_id"));
        for (String k : new String[]{"goods_name", "goods_pic", "credit_price", "market_price"}) {
            o.addProperty(k, Routes.str(g, k));
        }
        JsonObject notes = s.data.getAsJsonObject("personal_creditmall_setting");
        o.addProperty("lingqu_note", Routes.str(notes, "lingqu_note"));
        o.addProperty("mianze_note", Routes.str(notes, "mianze_note"));
        return o;
    }

    static void creditMall(StandInServer s) {
        route(s, "App", "GET", "api/v4/creditmall/goods/{goods_id}", r -> goods(s, r.get("goods_id")));
        route(s, "App", "POST", "api/v4/creditmall/exchange", r -> {
            JsonObject u = me(s, r);
            JsonObject g = goods(s, r.require("goods_id"));
            int num = Integer.parseInt(r.require("goods_num"));
            int stock = Integer.parseInt(Routes.str(g, "stock"));
            int cost = num * Integer.parseInt(Routes.str(g, "credit_price"));
            if (num < 1 || num > stock) {
                throw new ApiError(23002, "库存不足");
            }
            if (u.get("credit").getAsInt() < cost) {
                throw new ApiError(23003, "积分不足");
            }
            g.addProperty("stock", String.valueOf(stock - num));
            addCredit(u, -cost, "兑换" + Routes.str(g, "goods_name"), s);
            JsonArray orders = s.data.getAsJsonArray("personal_creditmall_orders");
            JsonObject order = new JsonObject();
            String id = "o" + (orders.size() + 1) + "_" + random.nextInt(1000);
            order.addProperty("id", id);
            order.addProperty("uid", Routes.str(u, "uid"));
            order.addProperty("goods_id", Routes.str(g, "id"));
            order.addProperty("goods_num", String.valueOf(num));
            order.addProperty("created_at", now());
            order.addProperty("is_get", "0");
            order.addProperty("convert_code", String.format("CX%06d", random.nextInt(1000000)));
            order.addProperty("order_sn", "CM" + System.currentTimeMillis());
            orders.add(order);
            JsonObject o = new JsonObject();
            o.addProperty("order_id", id);
            return o;
        });
        // the user's orders, newest first
        route(s, "App", "GET", "api/v4/creditmall/orders", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement o : mine(s, "personal_creditmall_orders", me(s, r))) {
                out.add(0, orderView(s, o));
            }
            return s.page(out, r.getInt("page", 1), 10);
        });
        route(s, "App", "GET", "api/v4/creditmall/setting", r -> s.data.get("personal_creditmall_setting"));
        route(s, "App", "GET", "api/v4/creditmall/orders/{order_id}", r -> {
            JsonObject u = me(s, r);
            for (JsonElement o : mine(s, "personal_creditmall_orders", u)) {
                if (r.get("order_id").equals(Routes.str(o, "id"))) {
                    return orderView(s, o);
                }
            }
            for (JsonElement o : mine(s, "personal_yyl_orders", u)) {
                if (r.get("order_id").equals(Routes.str(o, "id"))) {
                    return o;
                }
            }
            throw new ApiError(23004, "订单不存在");
        });
    }

    // ---- block list ----

    static void blockList(StandInServer s) {
        route(s, "App", "GET", "api/v4/users/blockopenids", r ->
                s.page(mine(s, "personal_blockopenids", me(s, r)), r.getInt("page", 1), r.getInt("page_size", 50)));
        route(s, "App", "POST", "api/v4/users/blockopenids", r -> {
            JsonObject u = me(s, r);
            String id = r.require("block_openid");
            if (id.equals(Routes.str(u, "openid"))) {
                throw new ApiError(24001, "不能屏蔽自己");
            }
            for (JsonElement b : mine(s, "personal_blockopenids", u)) {
                if (id.equals(Routes.str(b, "block_openid"))) {
                    throw new ApiError(24002, "已屏蔽该用户");
                }
            }
            JsonObject b = new JsonObject();
            b.addProperty("uid", Routes.str(u, "uid"));
            b.addProperty("block_openid", id);
            b.addProperty("nick_name", "");
            b.addProperty("avatar", "");
            for (JsonElement p : Routes.list(s, "personal_profiles")) {
                if (id.equals(Routes.str(p, "openid"))) {
                    b.addProperty("nick_name", Routes.str(p, "nick_name"));
                    b.addProperty("avatar", Routes.str(p, "avatar"));
                }
            }
            s.data.getAsJsonArray("personal_blockopenids").add(b);
            return null;
        });
        route(s, "App", "DELETE", "api/v4/users/blockopenids", r -> {
            if (remove(s, "personal_blockopenids", "block_openid", r.require("block_openid"), me(s, r)) == null) {
                throw new ApiError(24003, "未屏蔽该用户");
            }
            return null;
        });
    }
}
