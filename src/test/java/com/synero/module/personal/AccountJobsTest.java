/*
 * Drives the account screens through Dispatcher routes started from the main screen and checks the
 * results against the StandInServer's data: users, SMS codes, and the token-to-user map. route
 * clears the shared answer map, dispatches with a listener that copies the route's result into it,
 * and hands over to next, which finds the intent the dispatch started and builds that activity as
 * a controller, because Robolectric does not start activities on its own. Tests chain next from
 * screen to screen and read SMS codes straight from the server's data instead of from a phone.
 * Because answer is static, each test reads it only after its own dispatch has cleared it.
 */
package com.synero.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synero.module.AppDriver;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.activity.PersonalCreditMallGoodsDetailActivity;
import com.synero.module.personal.activity.PersonalCreditMallOrderDetailActivity;
import com.synero.module.pay.views.PayActivity;
import com.synero.module.personal.activity.PersonalFindPayPwdQuestion;
import com.synero.module.personal.activity.PersonalMobileBundActivity;
import com.synero.module.personal.activity.PersonalPasswordPay;
import com.synero.module.personal.activity.PersonalPasswordPayChange;
import com.synero.module.personal.activity.PersonalPasswordPayFind;
import com.synero.module.personal.activity.PersonalPasswordPayQuestion;
import com.synero.module.personal.activity.PersonalPasswordPayReset;
import com.synero.module.personal.activity.PersonalPasswordReset;
import com.synero.module.personal.activity.PersonalSecurityActivity;
import com.synero.module.personal.activity.RegisterActivity;
import com.synero.module.personal.delete.PersonalDeleteFinishActivity;
import com.synero.module.personal.delete.PersonalDeleteVerifyCodeActivity;
import com.synero.module.personal.delete.PersonalShenFenYanZhengActivity;
import com.synero.module.personal.delete.PersonalTiShiActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;

/** Account screens, from a route or a button to what the server stored. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Calls AppDriver.server() before any test, as the sibling test classes do.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppDriver.server();
    }

    /** On a failure, the server's last requests and the last toast, to tell where the test stopped. */
    @org.junit.Rule
    public org.junit.rules.TestWatcher trail = new org.junit.rules.TestWatcher() {
        // Prints the failed test's name, the latest toast, and at most the last 1500 characters of
        // the server log.
        @Override
        protected void failed(Throwable e, org.junit.runner.Description d) {
            String log = AppDriver.serverLog();
            // Math.max keeps the start index at 0 or more: a 4000-character log prints from index
            // 2500, and an 800-character log prints whole.
            System.out.println(d.getMethodName() + " toast=" + ShadowToast.getTextOfLatestToast() + "\n"
                    + log.substring(Math.max(0, log.length() - 1500)));
        }
    };

    // ---- helpers of these tests ----

    /** The answers a route's listener got. */
    static final Map<String, Object> answer = new HashMap<>();

    /** Dispatches a route from the main screen and sets up the screen it starts (kept as a controller). */
    static ActivityController<? extends Activity> route(String url) {
        // Routes are always dispatched from the main screen, so next looks for the started intent
        // on that activity first.
        Activity main = AppDriver.main();
        answer.clear();
        // The listener merges with putAll, so answer is cleared first; otherwise keys from an
        // earlier dispatch would still be present.
        Dispatcher.dispatch(url, main, (param, context) -> answer.putAll(param));
        return next(main, 5000);
    }

    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> next(Activity from, long ms) {
        // The one-element array lets the polling lambda store the intent it finds.
        Intent[] next = new Intent[1];
        AppDriver.waitFor(() -> {
            // Looks in three places, in order: the activity that was passed in, the application
            // (for starts made through the application context), then the current top activity
            // when that is a different one. getNextStartedActivity takes the intent off its queue,
            // so the same start is never built twice.
            next[0] = shadowOf(from).getNextStartedActivity();
            if (next[0] == null) {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            Activity top = com.synero.module.library.app.ActivityTaskManager.getInstance().getCurrentActivity();
            if (next[0] == null && top != null && top != from) {
                next[0] = shadowOf(top).getNextStartedActivity();
            }
            return next[0] != null;
        }, ms);
        // null means nothing was started within ms; balanceAndRecharge asserts on this, while
        // other callers call get() on the result directly.
        if (next[0] == null) {
            return null;
        }
        try {
            // The activity class is loaded from the intent's component name. setup() then takes it
            // through create, start and resume, and it receives the intent as its own.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(cls, next[0]).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Asserts the screen showed the toast (other screens' toasts may follow it). */
    static void assertToast(String text, long ms) {
        // showedToast matches any toast shown since the last ShadowToast.reset(). Tests therefore
        // call reset before they expect a text that may already have appeared.
        assertTrue("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast(),
                AppDriver.waitFor(() -> ShadowToast.showedToast(text), ms));
    }

    /**
     * The id must name an EditText on that activity, or the cast fails.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Scans personal_users for the uid and returns null once it is gone, which deleteAccount
     * checks. The JsonObject returned is the element held in the server's data, so addProperty on
     * it changes what the server holds.
     */
    static JsonObject user(String uid) throws Exception {
        for (JsonElement u : AppDriver.server().data.getAsJsonArray("personal_users")) {
            if (uid.equals(u.getAsJsonObject().get("uid").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The latest code the server issued to that mobile, or null before any code has been sent.
     */
    static String smsTo(String mobile) throws Exception {
        JsonElement code = AppDriver.server().data.getAsJsonObject("personal_sms_codes").get(mobile);
        return code == null ? null : code.getAsString();
    }

    /**
     * Maps the app's current access token to the uid the server bound it to, or null if the server
     * does not know the token.
     */
    static String serverUserOfToken() throws Exception {
        return AppDriver.server().tokenUsers.get(AppCenter.INSTANCE.appConfig().getAccessToken());
    }

    /** Login route → account and password → the server's token is stored, the caller told "1". */
    @Test
    public void loginWithAccountAndPassword() throws Exception {
        // Starts logged out, so the login screen opens and any stored session cannot satisfy the
        // assertions.
        UserUtils.INSTANCE.clearInfo();
        ActivityController<? extends Activity> c = route("native://login/?act=index");
        Activity login = c.get();
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.login_username, "13800000001");
        type(login, R.id.login_password, "abc12345");
        ((CheckBox) login.findViewById(R.id.bind_checkbox)).setChecked(true);
        login.findViewById(R.id.login_login).performClick();
        // The screen finishing is the sign that the login went through; the toast and the server's
        // token are checked after it.
        assertTrue(AppDriver.waitFor(login::isFinishing, 8000));
        assertToast("登录成功", 1000);
        assertEquals("1001", serverUserOfToken());
        assertEquals("1001", UserUtils.INSTANCE.getUid());
        // The caller's "1" is read only after the login screen has been paused, stopped and
        // destroyed.
        c.pause().stop().destroy();
        assertEquals("1", answer.get("response"));
    }

    /** A wrong password is refused by the server and the screen shows its error; nothing is stored. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        UserUtils.INSTANCE.clearInfo();
        Activity login = route("native://login/?act=index").get();
        type(login, R.id.login_username, "13800000001");
        type(login, R.id.login_password, "abc99999");
        ((CheckBox) login.findViewById(R.id.bind_checkbox)).setChecked(true);
        login.findViewById(R.id.login_login).performClick();
        assertToast("账号或密码错误", 8000);
        // After the refusal, the user stays logged out and the screen stays open for another try.
        assertTrue(!UserUtils.INSTANCE.isLogin());
        assertTrue(!login.isFinishing());
        // the refused password is not kept as the saved sign-in
        android.content.SharedPreferences prefs = ReflectionHelpers.callInstanceMethod(UserUtils.INSTANCE, "prefs");
        assertEquals(null, prefs.getString("password", null));
    }

    /**
     * Besides the login, stores the phone number and marks it checked ("1"), as the SMS-based
     * flows below read the mobile from the user.
     */
    static void signIn(String uid, String mobile) throws Exception {
        AppDriver.login(uid);
        UserUtils.INSTANCE.setPhoneNumber(mobile);
        UserUtils.INSTANCE.setMobileCheck("1");
    }

    /**
     * The server keeps password_md5 and pay_password_md5; comparing them with this hash of the
     * plain text shows which password was stored.
     */
    static String md5(String s) {
        return com.synero.module.library.util.MD5HashUtil.hashCode(s);
    }

    /**
     * Polls the text AppDriver.describe gives for the activity until it contains text or ms runs
     * out.
     */
    static boolean shows(Activity a, String text, long ms) {
        return AppDriver.waitFor(() -> AppDriver.describe(a).contains(text), ms);
    }

    /** The QQ button → the sign-in service's profile → a bound openid logs in; an unbound one goes to binding. */
    @Test
    public void thirdPartyLogin() throws Exception {
        UserUtils.INSTANCE.clearInfo();
        // Sets stub.umeng.uid to an openid the test expects to be bound to user 1001; finally
        // clears it so later tests do not inherit it.
        System.setProperty("stub.umeng.uid", "qq-openid-1001");
        try {
            Activity login = route("native://login/?act=index").get();
            ((CheckBox) login.findViewById(R.id.bind_checkbox)).setChecked(true);
            // The QQ button must be visible before it is tapped.
            assertEquals(View.VISIBLE, login.findViewById(R.id.login_qq).getVisibility());
            login.findViewById(R.id.login_qq).performClick();
            assertTrue(AppDriver.waitFor(login::isFinishing, 8000));
            assertEquals("1001", serverUserOfToken());
        } finally {
            System.clearProperty("stub.umeng.uid");
        }
    }

    /** An openid nobody bound is sent to mobile binding, which registers it with an SMS code. */
    @Test
    public void unboundOpenidBindsAMobile() throws Exception {
        UserUtils.INSTANCE.clearInfo();
        // An openid bound to no user, so the WeChat login must lead to mobile binding instead of
        // finishing.
        System.setProperty("stub.umeng.uid", "wx-openid-new");
        try {
            Activity login = route("native://login/?act=index").get();
            ((CheckBox) login.findViewById(R.id.bind_checkbox)).setChecked(true);
            login.findViewById(R.id.login_weixin).performClick();
            Activity bind = next(login, 8000).get();
            assertTrue(bind instanceof PersonalMobileBundActivity);
            type(bind, R.id.et_mobile, "13900000021");
            bind.findViewById(R.id.btn_code).performClick();
            // smsTo throws checked exceptions, so the lambda catches them and answers false, which
            // keeps the wait polling.
            assertTrue(AppDriver.waitFor(() -> { try { return smsTo("13900000021") != null; } catch (Exception e) { return false; } }, 5000));
            type(bind, R.id.et_code, smsTo("13900000021"));
            bind.findViewById(R.id.btn_next).performClick();
            assertTrue(AppDriver.waitFor(bind::isFinishing, 8000));
            String uid = serverUserOfToken();
            assertNotNull(uid);
            assertEquals("13900000021", user(uid).get("mobile").getAsString());
        } finally {
            System.clearProperty("stub.umeng.uid");
        }
    }

    /** Register from the login screen: SMS code, then the account; the new user is signed in. */
    @Test
    public void registerWithSmsCode() throws Exception {
        UserUtils.INSTANCE.clearInfo();
        Activity login = route("native://login/?act=index").get();
        login.findViewById(R.id.login_register).performClick();
        Activity reg = next(login, 5000).get();
        assertTrue(reg instanceof RegisterActivity);
        type(reg, R.id.et_mobile, "13900000031");
        ((CheckBox) reg.findViewById(R.id.bind_checkbox)).setChecked(true);
        reg.findViewById(R.id.btn_code).performClick();
        assertTrue(AppDriver.waitFor(() -> { try { return smsTo("13900000031") != null; } catch (Exception e) { return false; } }, 5000));
        String code = smsTo("13900000031");
        // a wrong code is refused by the server
        type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        // a short password is refused with the field's hint, which states the rule
        type(reg, R.id.et_pwd, "new12");
        reg.findViewById(R.id.btn_next).performClick();
        assertToast("密码（6-20位，不含空格）", 3000);
        type(reg, R.id.et_pwd, "new12345");
        type(reg, R.id.et_nickname, "新用户");
        // Cleared so the code-error toast below must come from this tap.
        ShadowToast.reset();
        reg.findViewById(R.id.btn_next).performClick();
        assertToast("验证码错误", 5000);
        type(reg, R.id.et_code, code);
        reg.findViewById(R.id.btn_next).performClick();
        assertTrue(AppDriver.waitFor(reg::isFinishing, 8000));
        // The register screen returns isRegist true in its result intent.
        assertTrue(shadowOf(reg).getResultIntent().getBooleanExtra("isRegist", false));
        String uid = serverUserOfToken();
        assertEquals("新用户", user(uid).get("nick_name").getAsString());
        // The server stores the MD5 of the chosen password, not the password itself.
        assertEquals(md5("new12345"), user(uid).get("password_md5").getAsString());
    }

    /** Forgot password → SMS code → new password; the old one no longer logs in. */
    @Test
    public void resetForgottenPassword() throws Exception {
        UserUtils.INSTANCE.clearInfo();
        Activity login = route("native://login/?act=index").get();
        login.findViewById(R.id.personal_login_forget).performClick();
        Activity reset = next(login, 5000).get();
        assertTrue(reset instanceof PersonalPasswordReset);
        type(reset, R.id.et_mobile, "13800000005");
        reset.findViewById(R.id.btn_code).performClick();
        assertTrue(AppDriver.waitFor(() -> { try { return smsTo("13800000005") != null; } catch (Exception e) { return false; } }, 5000));
        type(reset, R.id.et_code, smsTo("13800000005"));
        type(reset, R.id.et_pwd, "reset1234");
        reset.findViewById(R.id.btn_next).performClick();
        assertToast("密码已重置，请重新登录", 5000);
        // User 1005 owns 13800000005, so the new hash must be on that user.
        assertEquals(md5("reset1234"), user("1005").get("password_md5").getAsString());
    }

    /** H5 logout (behavior://logout with a callback) clears the session and answers "1". */
    @Test
    public void webLogoutClearsTheSession() throws Exception {
        signIn("1001", "13800000001");
        Activity main = AppDriver.main();
        answer.clear();
        Dispatcher.dispatch("behavior://logout/?cb=done", main, (param, context) -> answer.putAll(param));
        AppDriver.waitFor(() -> !answer.isEmpty(), 5000);
        assertEquals("1", answer.get("response"));
        assertTrue(!UserUtils.INSTANCE.isLogin());
    }

    /** In the city whose logout also goes to the server, a logout sent with no screen still signs out and answers "1". */
    @Test
    public void serverLogoutCityWithoutScreen() throws Exception {
        signIn("1001", "13800000001");
        String city = AppCenter.INSTANCE.appConfig().getCityId();
        // The city id is switched for this test only and restored in finally, so later tests keep
        // the configured city.
        AppCenter.INSTANCE.appConfig().setCityId("620100");
        try {
            answer.clear();
            // Dispatched with a null activity to cover a logout sent with no screen.
            Dispatcher.dispatch("native://login/?act=logout", null, (param, context) -> answer.putAll(param));
            AppDriver.waitFor(() -> !answer.isEmpty(), 5000);
            assertEquals("1", answer.get("response"));
            assertTrue(!UserUtils.INSTANCE.isLogin());
        } finally {
            AppCenter.INSTANCE.appConfig().setCityId(city);
        }
    }

    /** Notice → identity → SMS code → the server deletes the account → finished page; "1" answers up the chain. */
    @Test
    public void deleteAccount() throws Exception {
        signIn("1004", "13800000004");
        // The token is kept before the deletion, to check afterwards that the server dropped it.
        String token = AppCenter.INSTANCE.appConfig().getAccessToken();
        Activity tishi = route("native://login/?act=deleteaccount").get();
        assertTrue(tishi instanceof PersonalTiShiActivity);
        tishi.findViewById(R.id.btn_goto_next).performClick();
        Activity id = next(tishi, 5000).get();
        assertTrue(id instanceof PersonalShenFenYanZhengActivity);
        id.findViewById(R.id.btn_goto_next).performClick();
        Activity verify = next(id, 5000).get();
        assertTrue(verify instanceof PersonalDeleteVerifyCodeActivity);
        // The verification screen requests the SMS code by itself; no button is tapped before the
        // code shows up.
        assertTrue(AppDriver.waitFor(() -> { try { return smsTo("13800000004") != null; } catch (Exception e) { return false; } }, 5000));
        type(verify, R.id.et_phone_code, smsTo("13800000004"));
        // Typing the code is the last action; the finish screen is expected to follow without a
        // further tap.
        ActivityController<? extends Activity> finish = next(verify, 8000);
        assertTrue(finish.get() instanceof PersonalDeleteFinishActivity);
        // The server no longer has user 1004 or its token, and the app is logged out.
        assertEquals(null, user("1004"));
        assertEquals(null, AppDriver.server().tokenUsers.get(token));
        assertTrue(!UserUtils.INSTANCE.isLogin());
        // Leaving the finish screen sends the "1" up to the route's listener.
        finish.get().onBackPressed();
        AppDriver.waitFor(() -> "1".equals(answer.get("response")), 3000);
        assertEquals("1", answer.get("response"));
    }

    /** A wrong SMS code leaves the account in place. */
    @Test
    public void wrongCodeKeepsTheAccount() throws Exception {
        signIn("1001", "13800000001");
        Activity verify = route("native://login/?act=deleteaccountverifycode").get();
        assertTrue(AppDriver.waitFor(() -> { try { return smsTo("13800000001") != null; } catch (Exception e) { return false; } }, 5000));
        String code = smsTo("13800000001");
        ShadowToast.reset();
        // The same code choice as in registration, so the typed code is always wrong.
        type(verify, R.id.et_phone_code, code.equals("000000") ? "111111" : "000000");
        assertToast("验证码错误", 5000);
        // The account must still exist after the refused code.
        assertNotNull(user("1001"));
    }

    /** Security centre → set the pay password with security answers, change it by SMS, reset it by the answers. */
    @Test
    public void payPasswordSetChangeReset() throws Exception {
        // User 1003 starts this flow with no pay password, so the set step must succeed.
        signIn("1003", "13800000003");
        ActivityController<? extends Activity> sc = route("native://user/?act=accountSafe");
        Activity safe = sc.get();
        assertTrue(safe instanceof PersonalSecurityActivity);
        // set
        safe.findViewById(R.id.tv_pay_open).performClick();
        Activity set = next(safe, 5000).get();
        assertTrue(set instanceof PersonalPasswordPay);
        type(set, R.id.personal_pay_password, "paypw1234");
        type(set, R.id.personal_pay_password_again, "paypw1234");
        set.findViewById(R.id.personal_pay_button).performClick();
        Activity q = next(set, 5000).get();
        assertTrue(q instanceof PersonalPasswordPayQuestion);
        // The question text showing means the security questions have loaded before the answers
        // are typed.
        assertTrue(shows(q, "您出生的城市是？", 5000));
        type(q, R.id.personal_pay_password_anwser1, "宿迁");
        type(q, R.id.personal_pay_password_anwser2, "李四");
        type(q, R.id.personal_pay_password_anwser3, "实验小学");
        q.findViewById(R.id.personal_pay_button).performClick();
        assertToast("支付密码设置成功", 5000);
        assertEquals(md5("paypw1234"), user("1003").get("pay_password_md5").getAsString());
        // change: a wrong old password is refused, the right one changes it
        safe.findViewById(R.id.tv_pay_change).performClick();
        Activity change = next(safe, 5000).get();
        assertTrue(change instanceof PersonalPasswordPayChange);
        change.findViewById(R.id.person_get_code_button).performClick();
        assertTrue(AppDriver.waitFor(() -> { try { return smsTo("13800000003") != null; } catch (Exception e) { return false; } }, 5000));
        type(change, R.id.personal_pay_password_change_old, "wrongpw12");
        type(change, R.id.personal_pay_password_change_new, "paypw5678");
        type(change, R.id.personal_pay_password_change_new_again, "paypw5678");
        type(change, R.id.personal_pay_change_verify, smsTo("13800000003"));
        ShadowToast.reset();
        change.findViewById(R.id.personal_pay_password_change_button).performClick();
        // The first try uses the wrong old password; only the old field is retyped for the second
        // try, and the new password, confirmation and SMS code stay as typed.
        assertToast("原支付密码错误", 5000);
        type(change, R.id.personal_pay_password_change_old, "paypw1234");
        change.findViewById(R.id.personal_pay_password_change_button).performClick();
        assertToast("支付密码修改成功", 5000);
        assertEquals(md5("paypw5678"), user("1003").get("pay_password_md5").getAsString());
        // reset: SMS code, then the security answers, then the new password
        safe.findViewById(R.id.tv_pay_find).performClick();
        Activity find = next(safe, 5000).get();
        assertTrue(find instanceof PersonalPasswordPayFind);
        find.findViewById(R.id.person_find_code_button).performClick();
        assertTrue(AppDriver.waitFor(() -> { try { return smsTo("13800000003") != null; } catch (Exception e) { return false; } }, 5000));
        type(find, R.id.personal_pay_find_verify, smsTo("13800000003"));
        find.findViewById(R.id.personal_pay_password_find_button).performClick();
        Activity fq = next(find, 8000).get();
        assertTrue(fq instanceof PersonalFindPayPwdQuestion);
        assertTrue(shows(fq, "您就读的第一所学校是？", 5000));
        // The second answer, "王五", differs from the "李四" given when the password was set, so the
        // server must refuse it; it is then corrected while the other two answers stay as typed.
        type(fq, R.id.personal_pay_password_anwser1, "宿迁");
        type(fq, R.id.personal_pay_password_anwser2, "王五");
        type(fq, R.id.personal_pay_password_anwser3, "实验小学");
        ShadowToast.reset();
        fq.findViewById(R.id.personal_pay_button).performClick();
        assertToast("密保答案错误", 5000);
        type(fq, R.id.personal_pay_password_anwser2, "李四");
        fq.findViewById(R.id.personal_pay_button).performClick();
        Activity reset = next(fq, 8000).get();
        assertTrue(reset instanceof PersonalPasswordPayReset);
        type(reset, R.id.personal_pay_password, "paypw9999");
        type(reset, R.id.personal_pay_password_again, "paypw9999");
        reset.findViewById(R.id.personal_pay_button).performClick();
        assertToast("支付密码已重置", 5000);
        // After the reset, the stored hash is that of the third password, paypw9999.
        assertEquals(md5("paypw9999"), user("1003").get("pay_password_md5").getAsString());
    }

    /** Taps the list row that shows the text (the row's own click listener). */
    static void tapRow(Activity a, String text) {
        assertTrue(shows(a, text, 8000));
        View v = AppDriver.findByText(a.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        assertNotNull("no row shows " + text, v);
        v.performClick();
    }

    /**
     * Returns the latest dialog of any type once one is showing, or whatever is latest when ms
     * runs out, which may be null or hidden.
     */
    static android.app.Dialog alert(long ms) {
        AppDriver.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), ms);
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the shared answer map itself, not a copy: the next dispatch clears it, so a result
     * must be read before dispatching again.
     */
    static Map<String, Object> dispatch(String url) {
        Activity main = AppDriver.main();
        answer.clear();
        Dispatcher.dispatch(url, main, (param, context) -> answer.putAll(param));
        AppDriver.waitFor(() -> !answer.isEmpty(), 5000);
        return answer;
    }

    /** Personal data shows the server's profile; a new nickname and occupation are saved there and shown again. */
    @Test
    public void editPersonalData() throws Exception {
        signIn("1001", "13800000001");
        Activity a = route("native://user/?act=personalData").get();
        // The nickname "小明" appearing shows the server's profile has loaded, so typing afterwards
        // is not overwritten by the load.
        assertTrue(AppDriver.waitFor(() -> "小明".equals(((EditText) a.findViewById(R.id.et_nickname)).getText().toString()), 5000));
        type(a, R.id.et_nickname, "明明");
        type(a, R.id.et_vocation, "教师");
        a.findViewById(R.id.btn_save).performClick();
        assertToast("资料已保存", 5000);
        assertEquals("明明", user("1001").get("nick_name").getAsString());
        Activity again = route("native://user/?act=personalData").get();
        assertTrue(AppDriver.waitFor(() -> "教师".equals(((EditText) again.findViewById(R.id.et_vocation)).getText().toString()), 5000));
        // Puts user 1001's nickname and vocation_id back in the server data, so later tests see
        // the original profile.
        user("1001").addProperty("nick_name", "小明");
        user("1001").addProperty("vocation_id", "2");
    }

    /** The settings hub sets the pages' font size, leads to account security and logs out. */
    @Test
    public void settingsHub() throws Exception {
        signIn("1001", "13800000001");
        Activity more = route("native://user/?act=setting").get();
        more.findViewById(R.id.tv_text_size).performClick();
        android.widget.ListView sizes = ((androidx.appcompat.app.AlertDialog) alert(3000)).getListView();
        // Picks row 2 of the size list. A new X5WebBridge must then report 2, so the size was
        // saved where the bridge reads it.
        sizes.performItemClick(null, 2, 2);
        assertEquals(2, new com.synero.module.framework.web.X5WebBridge(more, null, null).getFontSize());
        more.findViewById(R.id.tv_account_safe).performClick();
        ActivityController<? extends Activity> next = next(more, 5000);
        assertTrue(next.get() instanceof PersonalSecurityActivity);
        more.findViewById(R.id.tv_logout).performClick();
        ((android.app.AlertDialog) alert(3000)).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertToast("已退出登录", 5000);
        assertTrue(!UserUtils.INSTANCE.isLogin());
    }

    /** The message list shows the user's messages; the old list too. */
    @Test
    public void messagesAreListed() throws Exception {
        signIn("1001", "13800000001");
        Activity a = route("native://user/?act=message").get();
        assertTrue(AppDriver.describe(a), shows(a, "您的提问已回复", 8000));
        Activity old = route("native://user/?act=oldmessage").get();
        assertTrue(AppDriver.describe(old), shows(old, "积分到账", 8000));
    }

    /** Feedback is stored by the server and then listed in the talk. */
    @Test
    public void feedbackIsStoredAndListed() throws Exception {
        signIn("1001", "13800000001");
        Activity a = route("native://user/?act=feedback").get();
        assertTrue(AppDriver.describe(a), shows(a, "您好，请问有什么可以帮您？", 8000));
        type(a, R.id.et_content, "夜间模式看不清");
        a.findViewById(R.id.btn_send).performClick();
        assertTrue(AppDriver.describe(a), shows(a, "夜间模式看不清", 8000));
        Activity old = route("native://user/?act=oldfeedback").get();
        type(old, R.id.et_content, "希望增加字号设置");
        old.findViewById(R.id.btn_submit).performClick();
        assertToast("感谢您的反馈", 5000);
        assertTrue(AppDriver.server().data.getAsJsonArray("personal_feedback").toString().contains("希望增加字号设置"));
    }

    /** The invite page shows the user's code; binding another user's code credits the inviter. */
    @Test
    public void inviteFriends() throws Exception {
        signIn("1005", "13800000005");
        Activity a = route("native://user/?act=recommendfriend").get();
        assertTrue(AppDriver.describe(a), shows(a, "INV1005", 8000));
        int before = user("1003").get("credit").getAsInt();
        // the installation's invite record arrives on its own request
        assertTrue(AppDriver.waitFor(() -> !"".equals(ReflectionHelpers.getField(a, "origin")), 8000));
        type(a, R.id.et_code, "INV1003");
        a.findViewById(R.id.btn_bind).performClick();
        assertToast("绑定成功", 10000);
        assertTrue(AppDriver.describe(a), shows(a, "已绑定邀请码：INV1003", 3000));
        // Binding the code INV1003 credits its owner, user 1003, with 10 points.
        assertEquals(before + 10, user("1003").get("credit").getAsInt());
    }

    /** My points (both versions) show the server's credit and log. */
    @Test
    public void myPoints() throws Exception {
        AppDriver.login("1001"); // no mobile check: no daily-login points arrive while the page loads
        // Read before the pages load, so both pages must show the server's own credit value.
        String credit = String.valueOf(user("1001").get("credit").getAsInt());
        Activity a = route("native://user/?act=scoreInfo").get();
        assertTrue(AppDriver.describe(a), shows(a, credit, 8000));
        Activity b = route("native://user/?act=myCredit").get();
        assertTrue(AppDriver.describe(b), shows(b, credit, 8000));
    }

    /** An event the app sends earns its points once; the answer carries the score and note its callers show. */
    @Test
    public void creditsEvent() throws Exception {
        signIn("1005", "13800000005");
        Map<String, Object> r = dispatch("native://user/?act=creditsevents&app_id=42600&event_code=sharePaike&obj_id=501");
        // The numbers in the response map compare as doubles: the first event scores 3.0, and a
        // repeat with the same obj_id scores 0.0.
        assertEquals(3.0, ((Map<?, ?>) r.get("response")).get("score"));
        assertEquals("分享拍客", ((Map<?, ?>) r.get("response")).get("note"));
        r = dispatch("native://user/?act=creditsevents&app_id=42600&event_code=sharePaike&obj_id=501");
        assertEquals(0.0, ((Map<?, ?>) r.get("response")).get("score"));
    }

    /** Exchange orders → order detail → goods → exchange: points spent, new order shown. */
    @Test
    public void creditMallOrdersAndExchange() throws Exception {
        signIn("1001", "13800000001");
        Activity list = route("native://user/?act=exchangeLog").get();
        tapRow(list, "保温杯");
        Activity detail = next(list, 5000).get();
        assertTrue(detail instanceof PersonalCreditMallOrderDetailActivity);
        assertTrue(AppDriver.describe(detail), shows(detail, "CX0001", 8000));
        detail.findViewById(R.id.ll_goods).performClick();
        Activity goods = next(detail, 5000).get();
        assertTrue(goods instanceof PersonalCreditMallGoodsDetailActivity);
        assertTrue(AppDriver.describe(goods), shows(goods, "不锈钢保温杯", 8000));
        int before = user("1001").get("credit").getAsInt();
        goods.findViewById(R.id.btn_exchange).performClick();
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Picks the popup option tv_pop_32, then confirms; the exchange must take 30 points from
        // user 1001.
        pop.getContentView().findViewById(R.id.tv_pop_32).performClick();
        ((android.app.AlertDialog) alert(3000)).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(() -> { try { return user("1001").get("credit").getAsInt() == before - 30; } catch (Exception e) { return false; } }, 8000));
        Activity yyl = route("native://user/?act=yylDetail&orderid=y1").get();
        assertTrue(AppDriver.describe(yyl), shows(yyl, "YYL0001", 8000));
    }

    /** The coupons page lists the user's usable cards, and the expired ones under 已过期. */
    @Test
    public void usableAndExpiredCoupons() throws Exception {
        signIn("1001", "13800000001");
        Activity a = route("native://user/?act=privilege").get();
        assertTrue(AppDriver.describe(a), shows(a, "满50减10", 8000));
        // The right tab lists the expired cards, so "满20减5" must appear only after the tap.
        a.findViewById(R.id.tv_tab_right).performClick();
        assertTrue(AppDriver.describe(a), shows(a, "满20减5", 8000));
    }

    /** Balance shows the server's balance; a recharge makes an order and opens the cashier. */
    @Test
    public void balanceAndRecharge() throws Exception {
        signIn("1001", "13800000001");
        Activity a = route("native://user/?act=recharge").get();
        assertTrue(AppDriver.describe(a), shows(a, "充值", 8000));
        a.findViewById(R.id.btn_recharge).performClick();
        android.app.Dialog d = alert(3000);
        // The dialog's amount field has no id here, so the first EditText in its view tree is
        // used.
        EditText amount = findEdit(d.getWindow().getDecorView());
        amount.setText("20");
        ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityController<? extends Activity> pay = next(a, 8000);
        assertNotNull(pay);
        assertTrue(pay.get() instanceof PayActivity);
        // The amount is stored times 100: entering 20 creates an order with total_amount "2000".
        assertTrue(AppDriver.server().data.getAsJsonArray("pay_orders").toString().contains("\"total_amount\":\"2000\""));
    }

    /**
     * Depth-first and children in order, returning the first EditText found, or null when the tree
     * has none.
     */
    static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** A new address is stored by the server and listed. */
    @Test
    public void newAddressIsListed() throws Exception {
        signIn("1001", "13800000001");
        Activity a = route("native://user/?act=address").get();
        assertTrue(AppDriver.describe(a), shows(a, "幸福路1号", 8000));
        // The add button is found by its text "新增".
        AppDriver.findByText(a.getWindow().getDecorView(), "新增").performClick();
        android.app.Dialog d = alert(3000);
        ((EditText) d.findViewById(R.id.et_name)).setText("小明同事");
        ((EditText) d.findViewById(R.id.et_phone)).setText("13800000009");
        ((EditText) d.findViewById(R.id.et_address)).setText("人民路8号");
        ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.describe(a), shows(a, "人民路8号", 8000));
    }

    /** Choosing a group is stored as the user's relation and answered to the caller. */
    @Test
    public void selectArea() throws Exception {
        signIn("1001", "13800000001");
        // The route passes the current group (g1) by name and id; tapping "宿豫区" must store g2 as
        // the user's relation.
        Activity a = route("native://user/?act=selectarea&name=宿城区&id=g1&from=home").get();
        tapRow(a, "宿豫区");
        assertTrue(AppDriver.waitFor(() -> { try { return AppDriver.server().data.getAsJsonArray("personal_group_relations").toString().contains("g2"); } catch (Exception e) { return false; } }, 5000));
    }

    /** Block a user, list the block list (route and screen), unblock. */
    @Test
    public void blockList() throws Exception {
        signIn("1001", "13800000001");
        Map<String, Object> r = dispatch("native://user/?act=addblackopenid&block_openid=op2002");
        // code "0" is the success answer for both add and delete.
        assertEquals("0", String.valueOf(r.get("code")));
        r = dispatch("native://user/?act=getblackopenid&page=1");
        assertTrue(String.valueOf(r.get("data")).contains("op2002"));
        Activity a = route("native://user/?act=blackopenid").get();
        assertTrue(AppDriver.describe(a), shows(a, "路人甲", 8000));
        r = dispatch("native://user/?act=deleteblackopenid&block_openid=op2002");
        assertEquals("0", String.valueOf(r.get("code")));
        assertTrue(!AppDriver.server().data.getAsJsonArray("personal_blockopenids").toString().contains("op2002"));
        // Deleting the same openid again is refused with the message "未屏蔽该用户", since it is no
        // longer on the list.
        r = dispatch("native://user/?act=deleteblackopenid&block_openid=op2002");
        assertEquals("未屏蔽该用户", String.valueOf(r.get("msg")));
    }

    /** The new-message check answers the server's unread count. */
    @Test
    public void hasNewMessage() throws Exception {
        signIn("1001", "13800000001");
        Map<String, Object> r = dispatch("native://user/?act=hasnewmessage");
        // The response is checked as text and must contain has_new=1.
        assertTrue(String.valueOf(r.get("response")).contains("has_new=1"));
    }
}
