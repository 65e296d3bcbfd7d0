/* Endpoints of the server stand-in for payment: cashier, orders, balance. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.ApiError;

/**
 * Orders ("pay_orders", amounts in cents), the pay methods ("pay_banks"), the users' balances (cents,
 * on "personal_users") with their log, and the pay password. Paying by balance checks the pay
 * password and the balance and marks the order paid; Alipay and WeChat Pay are handed the order
 * data their SDKs take, and only those services could mark it paid.
 */
class PayRoutes {

    /** pay_sn → when the cashier first opened it (ms): the order's time left counts from there */
    private static final Map<String, Long> opened = new HashMap<>();

    static void register(StandInServer s) {
        AccountRoutes.route(s, "Api", "GET", "v4/pay/order/getbanks", r -> {
            JsonObject order = payable(s, r.require("pay_sn"));
            JsonObject info = new JsonObject();
            info.addProperty("pay_sn", Routes.str(order, "pay_sn"));
            info.addProperty("total_amount", Routes.str(order, "total_amount"));
            info.addProperty("title", Routes.str(order, "title"));
            info.addProperty("time_left", timeLeft(order));
            JsonObject o = new JsonObject();
            o.add("order_info", info);
            o.add("pay_list", s.data.get("pay_banks"));
            return o;
        });
        // the SDK hand-off: Alipay gets its order string, WeChat Pay its request fields
        AccountRoutes.route(s, "Api", "POST", "v4/pay/order/purchase", r -> {
            JsonObject order = payable(s, r.require("pay_sn"));
            String source = r.require("pay_source");
            JsonElement bank = null;
            for (JsonElement b : Routes.list(s, "pay_banks")) {
                if (source.equals(Routes.str(b, "id"))) {
                    bank = b;
                }
            }
            if (bank == null || "99".equals(source)) {
                throw new ApiError(31001, "不支持的支付方式");
            }
            String yuan = new BigDecimal(Routes.str(order, "total_amount")).movePointLeft(2).toPlainString();
            String code = source.length() > 6 ? source.substring(6).replaceFirst("^0+", "") : source;
            JsonObject o = new JsonObject();
            o.addProperty("open_type", "sdk");
            o.addProperty("pay_source", source);
            if ("2".equals(code) || "3".equals(code)) {
                // The order string has a fixed app_id, and its sign is a plain SHA-256 hex digest
                // of the pay_sn and amount, with no sign_type. Alipay instead checks an RSA
                // signature made with the merchant's private key over all the parameters, so
                // Alipay would reject this string.
                o.addProperty("created_data", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8"
                        + "&biz_content={\"out_trade_no\":\"" + Routes.str(order, "pay_sn") + "\",\"total_amount\":\"" + yuan
                        + "\",\"subject\":\"" + Routes.str(order, "title") + "\"}&sign=" + StandInServer.sha256(Routes.str(order, "pay_sn") + yuan));
            } else {
                JsonObject wx = new JsonObject();
                wx.addProperty("appid", "wx0000000000000000");
                wx.addProperty("partnerid", "1900000000");
                wx.addProperty("prepayid", "wx" + Routes.str(order, "pay_sn"));
                wx.addProperty("package", "Sign=WXPay");
                wx.addProperty("noncestr", Long.toHexString(System.nanoTime()));
                wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The appid and partnerid are fixed, the prepayid is made here from the pay_sn,
                // and the sign is cut from a SHA-256 digest of the pay_sn and amount. WeChat Pay
                // issues the prepayid itself and signs the sorted request fields with the
                // merchant's key, so its SDK would not accept these fields.
                wx.addProperty("sign", StandInServer.sha256(Routes.str(order, "pay_sn") + yuan).substring(0, 32).toUpperCase());
                o.add("wx_data", wx);
            }
            order.addProperty("pay_source", source);
            return o;
        });
        // paying by balance: the pay password, then the balance, then the order is paid
        AccountRoutes.route(s, "Api", "POST", "v4/balance/consume", r -> {
            JsonObject u = AccountRoutes.me(s, r);
            JsonObject order = payable(s, r.require("pay_sn"));
            if (!Routes.str(order, "uid").equals(Routes.str(u, "uid"))) {
                throw new ApiError(31002, "订单不存在");
            }
            String pwd = AccountRoutes.secretMd5(u, "pay_password");
            if (pwd.isEmpty()) {
                throw new ApiError(31003, "请先设置支付密码");
            }
            if (!pwd.equals(r.require("pay_pwd"))) {
                throw new ApiError(31004, "支付密码错误");
            }
            int amount = Integer.parseInt(Routes.str(order, "total_amount"));
            int balance = u.get("balance").getAsInt();
            if (balance < amount) {
                throw new ApiError(31005, "余额不足");
            }
            u.addProperty("balance", balance - amount);
            order.addProperty("status", "paid");
            order.addProperty("pay_source", "99");
            order.addProperty("paid_at", AccountRoutes.now());
            log(s, u, Routes.str(order, "title"), 2, amount);
            JsonObject o = new JsonObject();
            o.addProperty("open_type", "balance");
            o.addProperty("pay_source", "99");
            return o;
        });
        AccountRoutes.route(s, "Api", "GET", "v4/balance/user_balance", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("balance", yuan(AccountRoutes.me(s, r).get("balance").getAsInt()));
            return o;
        });
        AccountRoutes.route(s, "Api", "GET", "v4/balance/log", r -> {
            List<JsonElement> logs = AccountRoutes.mine(s, "pay_balance_logs", AccountRoutes.me(s, r));
            java.util.Collections.reverse(logs);
            return s.page(logs, r.getInt("page", 1), 20);
        });
        // a recharge is an order of the user's own, paid at the cashier; it is credited once paid
        AccountRoutes.route(s, "Api", "POST", "v4/balance/recharge", r -> {
            JsonObject u = AccountRoutes.me(s, r);
            // the amount comes in fen, as the cashier counts it
            long fen;
            try {
                fen = Long.parseLong(r.require("amount"));
            } catch (NumberFormatException e) {
                throw new ApiError(31006, "请输入正确的金额");
            }
            if (fen <= 0) {
                throw new ApiError(31006, "请输入正确的金额");
            }
            JsonArray orders = s.data.getAsJsonArray("pay_orders");
            JsonObject order = new JsonObject();
            String sn = "PS" + System.currentTimeMillis() + orders.size();
            order.addProperty("pay_sn", sn);
            order.addProperty("uid", Routes.str(u, "uid"));
            order.addProperty("title", "余额充值");
            order.addProperty("total_amount", String.valueOf(fen));
            order.addProperty("status", "unpaid");
            order.addProperty("expire_seconds", 900);
            orders.add(order);
            JsonObject o = new JsonObject();
            o.addProperty("pay_sn", sn);
            return o;
        });
        // the user's orders, newest first
        AccountRoutes.route(s, "Api", "GET", "v4/pay/order/getorderlist", r -> {
            JsonObject u = AccountRoutes.me(s, r);
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement o : AccountRoutes.mine(s, "pay_orders", u)) {
                JsonObject b = new JsonObject();
                b.addProperty("com_ico", "");
                b.addProperty("order_title", Routes.str(o, "title"));
                b.addProperty("status_txt", "paid".equals(Routes.str(o, "status")) ? "已支付" : "待支付");
                b.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000));
                b.addProperty("total_amount", yuan(Integer.parseInt(Routes.str(o, "total_amount"))));
                out.add(0, b);
            }
            return s.page(out, r.getInt("page", 1), 20);
        });
    }

    static String yuan(int cents) {
        return new BigDecimal(cents).movePointLeft(2).toPlainString();
    }

    static void log(StandInServer s, JsonObject u, String title, int type, int cents) {
        JsonObject l = new JsonObject();
        l.addProperty("uid", Routes.str(u, "uid"));
        l.addProperty("title", title);
        l.addProperty("date", AccountRoutes.now());
        l.addProperty("change_type", type);
        l.addProperty("change_amount", yuan(cents));
        l.addProperty("total_amount", yuan(u.get("balance").getAsInt()));
        s.data.getAsJsonArray("pay_balance_logs").add(l);
    }

    static long timeLeft(JsonObject order) {
        long at;
        synchronized (opened) {
            at = opened.computeIfAbsent(Routes.str(order, "pay_sn"), k -> System.currentTimeMillis());
        }
        return Math.max(0, order.get("expire_seconds").getAsLong() - (System.currentTimeMillis() - at) / 1000);
    }

    /** An order that can still be paid: known, unpaid and not expired. */
    static JsonObject payable(StandInServer s, String sn) {
        for (JsonElement o : Routes.list(s, "pay_orders")) {
            if (sn.equals(Routes.str(o, "pay_sn"))) {
                JsonObject order = o.getAsJsonObject();
                if ("paid".equals(Routes.str(order, "status"))) {
                    throw new ApiError(31007, "订单已支付");
                }
                if (timeLeft(order) <= 0) {
                    throw new ApiError(31008, "订单已过期");
                }
                return order;
            }
        }
        throw new ApiError(31002, "订单不存在");
    }
}
