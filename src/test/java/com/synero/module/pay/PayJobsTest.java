package com.synero.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synero.module.AppDriver;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.pay.views.NewPayActivity;
import com.synero.module.pay.views.PayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** The cashier, direct SDK pay, and the Alipay / WeChat Pay hand-offs with their results. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    static final Map<String, Object> answer = new HashMap<>();

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.server();
    }

    static Activity route(String url) {
        Activity main = AppDriver.main();
        answer.clear();
        Dispatcher.dispatch(url, main, (param, context) -> answer.putAll(param));
        return AppDriver.follow(main, 5000);
    }

    static JsonObject order(String sn) throws Exception {
        for (JsonElement o : AppDriver.server().data.getAsJsonArray("pay_orders")) {
            if (sn.equals(o.getAsJsonObject().get("pay_sn").getAsString())) {
                return o.getAsJsonObject();
            }
        }
        return null;
    }

    static int balance(String uid) throws Exception {
        for (JsonElement u : AppDriver.server().data.getAsJsonArray("personal_users")) {
            if (uid.equals(u.getAsJsonObject().get("uid").getAsString())) {
                return u.getAsJsonObject().get("balance").getAsInt();
            }
        }
        return -1;
    }

    /** The cashier once its methods arrived, with the row of the given method picked. */
    static PayActivity cashier(String sn, int row) {
        Activity a = route("native://pay/?act=index&no=" + sn);
        assertTrue(a instanceof PayActivity);
        ListView list = a.findViewById(R.id.listview);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 3, 8000));
        list.getAdapter().getView(row, null, list).performClick();
        return (PayActivity) a;
    }

    /**
     * The manifest's WECHAT_APP_ID meta-data, which the WeChat hand-off reads (AppConfigBean.getWXAppId);
     * the manifest lacks it, so the test gives the installed package the entry a release carries.
     */
    static void wechatAppId() throws Exception {
        android.content.pm.PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new android.os.Bundle();
        }
        info.applicationInfo.metaData.putString("WECHAT_APP_ID", "wx0000000000000000");
    }

    static Dialog dialog(long ms) {
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), ms);
        return ShadowDialog.getLatestDialog();
    }

    /** The cashier pays by balance with the pay password: the server takes the balance, the order is paid, "1" goes back. */
    @Test
    public void cashierPaysByBalance() throws Exception {
        AppDriver.login("1001");
        PayActivity pay = cashier("PS20261201001", 2);
        assertTrue(AppDriver.describe(pay).contains("12.00"));
        int before = balance("1001");
        pay.findViewById(R.id.btn_pay).performClick();
        View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) box.findViewById(R.id.paypwd_edt)).setText("pay12345");
        box.findViewById(R.id.pay_btn).performClick();
        assertTrue(AppDriver.waitFor(pay::isFinishing, 5000));
        assertTrue(ShadowToast.showedToast("支付成功！"));
        assertEquals("1", String.valueOf(answer.get("response")));
        assertEquals("paid", order("PS20261201001").get("status").getAsString());
        assertEquals(before - 1200, balance("1001"));
        assertEquals("success", shadowOf(pay).getResultIntent().getStringExtra("pay_result"));
    }

    /** A wrong pay password is refused by the server: the cashier shows it, answers "0", the order stays unpaid. */
    @Test
    public void wrongPayPasswordIsRefused() throws Exception {
        AppDriver.login("1001");
        PayActivity pay = cashier("PS20261201002", 2);
        int before = balance("1001");
        pay.findViewById(R.id.btn_pay).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        View box = pop.getContentView();
        ((EditText) box.findViewById(R.id.paypwd_edt)).setText("wrong1234");
        box.findViewById(R.id.pay_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("支付密码错误"), 5000));
        assertEquals("0", String.valueOf(answer.get("response")));
        assertEquals("unpaid", order("PS20261201002").get("status").getAsString());
        assertEquals(before, balance("1001"));
    }

    /** A paid or unknown order is refused by the server, and the cashier shows why. */
    @Test
    public void paidOrderIsRefused() throws Exception {
        AppDriver.login("1001");
        Activity pay = route("native://pay/?act=index&no=PS20261201003");
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("订单已支付"), 5000));
        assertEquals(0, ((ListView) pay.findViewById(R.id.listview)).getAdapter().getCount());
    }

    /** The cashier hands the order to Alipay; the stand-in answers unpaid (6001), the dialog says so and "2" (cancel) goes back. */
    @Test
    public void alipayFromCashierAnswersUnpaid() throws Exception {
        AppDriver.login("1001");
        PayActivity pay = cashier("PS20261201002", 0);
        pay.findViewById(R.id.btn_pay).performClick();
        Dialog d = dialog(8000);
        assertTrue(d instanceof AlertDialog);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppDriver.waitFor(pay::isFinishing, 3000));
        assertEquals("2", String.valueOf(answer.get("response")));
        assertEquals("cancel", shadowOf(pay).getResultIntent().getStringExtra("pay_result"));
        assertEquals("unpaid", order("PS20261201002").get("status").getAsString());
    }

    /** The cashier hands the hex-encoded WeChat request on; WeChat is not there to pay, so the result broadcast says "fail". */
    @Test
    public void weixinFromCashierAnswersFail() throws Exception {
        AppDriver.login("1001");
        wechatAppId();
        PayActivity pay = cashier("PS20261201002", 1);
        pay.findViewById(R.id.btn_pay).performClick();
        assertTrue(AppDriver.waitFor(pay::isFinishing, 8000));
        assertEquals("0", String.valueOf(answer.get("response")));
        assertEquals("fail", shadowOf(pay).getResultIntent().getStringExtra("pay_result"));
        assertEquals("unpaid", order("PS20261201002").get("status").getAsString());
    }

    /** Direct Alipay pay with an order string full of & and =: the hand-off answers unpaid, the page closes with "2". */
    @Test
    public void directAlipayPay() throws Exception {
        String orderString = "app_id=2021&biz_content={\"out_trade_no\":\"X1\",\"total_amount\":\"1.00\"}&sign=a+b%2F";
        Activity pay = route("native://pay/?act=pay&type=alipay&params=" + URLEncoder.encode(orderString, "utf-8"));
        assertTrue(pay instanceof NewPayActivity);
        Dialog d = dialog(8000);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppDriver.waitFor(pay::isFinishing, 3000));
        assertEquals("2", String.valueOf(answer.get("response")));
    }
}
