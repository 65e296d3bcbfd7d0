/*
 * Robolectric tests that drive the app's older screens end to end, mostly through AppDriver
 * helpers, against a local server whose JSON data the tests read and edit directly. Before each
 * test, setUp waits once per JVM for that server's ports, then starts it, and resets the static
 * Constant fields so every test begins signed out. State carries between steps through static
 * Constant fields, shared preferences, the SQLite tables behind DatabaseHelper, and the server's
 * data object. The channel tests call splashChannels first, because the splash is what fills the
 * news channel table that the channel editor and the offline download then read.
 */
package com.raltetix.news.shuqianrb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.raltetix.news.shuqianrb.news.ChangeChannelActivity;
import com.raltetix.news.shuqianrb.news.ChannelCache;
import com.raltetix.news.shuqianrb.news.model.ChannelImpl;
import com.synero.module.AppDriver;
import com.synero.module.mainapp.mainPage.MainTabActivity;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.raltetix.news.shuqianrb.bus.BusActivity;
import com.raltetix.news.shuqianrb.bus.BusDetailActivity;
import com.raltetix.news.shuqianrb.bus.BusRouteDetailActivity;
import com.raltetix.news.shuqianrb.news.NewsContentActivity;
import com.raltetix.news.shuqianrb.personInfo.PersonInfoEmailActivity;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.DatabaseHelper;
import com.raltetix.news.shuqianrb.util.widget.pulltorefresh.PullToRefreshListView;

import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.raltetix.news.shuqianrb.personal.activity.RegisterActivity;
import com.raltetix.news.shuqianrb.util.StaticMethod;

import com.raltetix.news.shuqianrb.mainPage.SplashActivity;

import com.raltetix.news.shuqianrb.bianmin.BmfwActivity;
import com.raltetix.news.shuqianrb.personInfo.PersonNickNameChangeActivity;
import com.raltetix.news.shuqianrb.personal.activity.PersonalSecurityActivity;

import com.raltetix.news.shuqianrb.mainPage.RichPushDetailActivity;
import com.raltetix.news.shuqianrb.personal.activity.PersonalMoreActivity;
import com.raltetix.news.shuqianrb.setting.SettingPushActivity;

import com.raltetix.news.shuqianrb.news.CancelOffLineActivity;
import com.raltetix.news.shuqianrb.news.service.OffLineDataService;
import com.raltetix.news.shuqianrb.setting.SettingFlowControlActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The older version's screens. The application is the old one, which extends the current one, as
 * the manifest names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.raltetix.news.shuqianrb.util.widget.MyApplication.class)
public class OldVersionJobsTest {

    /**
     * Builds a ChannelImpl with only its title and channel id set.
     */
    static ChannelImpl channel(String title, String id) {
        ChannelImpl c = new ChannelImpl();
        c.setTitle(title);
        c.setChannelId(id);
        return c;
    }

    /**
     * Keeps list order, because the tests compare the toString of the result, for example "[要闻,
     * 体育, 本地]", so a reordering shows up as a different string.
     */
    static List<String> titles(List<ChannelImpl> list) {
        List<String> out = new ArrayList<>();
        for (ChannelImpl c : list) {
            out.add(c.getTitle());
        }
        return out;
    }

    /**
     * Runs the old splash, which fills the news channel table from the server, until it has gone on
     * (the screens it started are dropped); the channels' titles.
     */
    static List<String> splashChannels() {
        // The splash fills the channel table asynchronously, so nothing is read until the wait
        // below passes.
        Activity splash = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Bound to the splash's context; it reads the same table the splash writes.
        ChannelCache cache = new ChannelCache(splash);
        // Both conditions must hold before the titles are read: rows in the "news" region and the
        // splash finishing. If they do not hold within 15000 ms, the assertion fails the test.
        assertTrue(AppDriver.waitFor(() -> cache.queryAll("news").size() > 0 && splash.isFinishing(), 15000));
        // Pops every pending started-activity intent, so that a later getNextStartedActivity in
        // the same test sees only what the next screen starts and not the splash's own hand-off.
        while (shadowOf(splash).getNextStartedActivity() != null) {
            continue;
        }
        // Queried again after draining, so the titles come back in the stored order.
        return titles(cache.queryAll("news"));
    }

    /** The editor shows the channels the splash stored; a long press picks one up, a tap drops it; Back saves the order and opens the main tabs. */
    @Test
    public void changeChannelOrderIsSavedAndMainTabsOpen() {
        AppDriver.wifi();
        // The reorder assertions below depend on exactly these three channels in this order.
        assertEquals("[要闻, 体育, 本地]", splashChannels().toString());
        // A second cache on the application context reads the table after the editor has saved it.
        ChannelCache cache = new ChannelCache(RuntimeEnvironment.getApplication());
        // The "region" extra is the same "news" key that the cache queries use.
        Activity a = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ChangeChannelActivity.class)
                .putExtra("region", "news"));
        GridView grid = a.findViewById(R.id.pagedragdropgridview);
        // One grid cell for each stored channel.
        assertEquals(3, grid.getAdapter().getCount());
        // Picks up position 0, the first channel.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        // Drops it at position 2, the last slot: [要闻, 体育, 本地] becomes [体育, 本地, 要闻], as checked
        // after Back.
        grid.getOnItemClickListener().onItemClick(grid, null, 2, 2);
        // Calls onKeyDown directly. The save happens inside this call, because the next line reads
        // the table without waiting.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[体育, 本地, 要闻]", titles(cache.queryAll("news")).toString());
        // The MainTabActivity intent found here comes from the editor, since the splash's intents
        // were drained in splashChannels.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * Static, so the port wait runs only on the first startServer call in this JVM, although setUp
     * calls startServer before every test.
     */
    private static boolean started;

    /** Other test runs on this machine may hold the stand-in's ports for a while: wait for them. */
    static synchronized void startServer() throws Exception {
        if (!started) {
            // The deadline is 240000 ms, four minutes, and ports are polled once a second.
            long end = System.currentTimeMillis() + 240000;
            // The loop ends when the ports are free or the deadline passes; either way started is
            // set and the server is started below.
            while (System.currentTimeMillis() < end && !portsFree()) {
                Thread.sleep(1000);
            }
            started = true;
        }
        // Runs on every call, not only the first; tests also call AppDriver.server() to reach the
        // server's data.
        AppDriver.server();
    }

    /**
     * Tries to bind each of the 11 ports from 18080 to 18090 on loopback. Try-with-resources
     * closes each socket at once, and the first bind that fails returns false.
     */
    static boolean portsFree() {
        for (int port = 18080; port <= 18090; port++) {
            try (java.net.ServerSocket socket = new java.net.ServerSocket(port, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
                socket.setReuseAddress(true);
            } catch (java.io.IOException e) {
                return false;
            }
        }
        return true;
    }

    @Before
    public void setUp() throws Exception {
        // The server must be up before any screen makes a request.
        startServer();
        AppDriver.wifi();
        // Constant fields are static and survive from test to test in the same JVM, so they are
        // reset here.
        Constant.needRoadSettingTip = false;
        // A userId of 0 starts each test signed out; the hub and security tests rely on the login
        // screen opening first.
        Constant.userId = 0;
    }

    /**
     * Builds a fresh row for each adapter position by passing a null convertView, so it reads
     * every item and not only the rows on screen. It casts each row to TextView, so it suits only
     * adapters whose rows are single TextViews.
     */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(String.valueOf(((android.widget.TextView) row).getText()));
        }
        return out;
    }

    /**
     * Only types and clicks; results arrive asynchronously, so callers wait on the list's adapter.
     */
    static void search(Activity bus, String text) {
        ((EditText) bus.findViewById(R.id.bus_search_edit)).setText(text);
        bus.findViewById(R.id.bus_do_search).performClick();
    }

    /** A station search lists the matching stations; a row opens the lines through it; the star stores it. */
    @Test
    public void busStationSearchOpensDetailAndStoresFavourite() {
        Activity bus = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), BusActivity.class));
        search(bus, "火车站");
        ListView results = bus.findViewById(R.id.bus_search_result_list_layout);
        // The adapter stays null until the first result arrives, hence the null check before
        // counting two stations.
        assertTrue(AppDriver.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2, 5000));
        assertEquals("[火车站  健康西路 东, 火车站北广场  北京路 西]", rows(results).toString());
        // Position 1 is the second station, 火车站北广场, which is what the stored favourite title below
        // shows.
        results.performItemClick(null, 1, 1);
        // AppDriver.follow is used here to get the screen the click started.
        Activity detail = AppDriver.follow(bus, 2000);
        assertTrue(detail instanceof BusDetailActivity);
        // The detail list is a PullToRefreshListView; the inner ListView returned by
        // getRefreshableView holds the adapter with the lines.
        ListView lines = ((PullToRefreshListView) detail.findViewById(R.id.bus_detail_list_layout)).getRefreshableView();
        assertTrue(AppDriver.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0, 5000));
        assertEquals("[11  0]", rows(lines).toString());
        // The favourite is written synchronously: the query that follows does not wait.
        detail.findViewById(R.id.bus_detail_favourite).performClick();
        Cursor c = new DatabaseHelper(detail).getReadableDatabase()
                .rawQuery("select title, keyword from BUS_STORE", null);
        assertTrue(c.moveToFirst());
        // Title and keyword are joined with "/" so that one comparison checks both columns of the
        // first stored row.
        assertEquals("火车站北广场/S4", c.getString(0) + "/" + c.getString(1));
        c.close();
    }

    /** The place the bus screen's place dialog (after the given one) offers first, picked. */
    static android.app.Dialog pickPlace(android.app.Dialog after) {
        // A one-element array lets the lambda store the dialog it found, because lambdas can only
        // capture effectively final locals.
        android.app.Dialog[] d = new android.app.Dialog[1];
        // Waits for the newest dialog to differ from `after`, to be a RouteSearchPoiDialog and to
        // be showing. With after null, any such dialog qualifies.
        assertTrue(AppDriver.waitFor(() -> (d[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != after
                && d[0] instanceof com.raltetix.news.shuqianrb.bus.view.RouteSearchPoiDialog && d[0].isShowing(), 5000));
        // Clicks item 0 of the first list in the dialog's view tree, found with OldHomeJobsTest's
        // findList helper.
        OldHomeJobsTest.findList(d[0].getWindow().getDecorView()).performItemClick(null, 0, 0);
        // Returned so that the next call can wait for a newer dialog.
        return d[0];
    }

    /** The 线路 tab's search shows each direction of the matching lines; the 换乘 tab finds the plans between two places, fewest lines first, and a plan opens its detail. */
    @Test
    public void busLineSearchListsBothDirections() {
        Activity bus = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), BusActivity.class));
        View screen = bus.getWindow().getDecorView();
        // The tab is switched before searching, so "11" is searched as a line and not as a
        // station.
        AppDriver.findByText(screen, "线路").performClick();
        search(bus, "11");
        ListView results = bus.findViewById(R.id.bus_search_result_list_layout);
        assertTrue(AppDriver.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2, 5000));
        assertEquals("[11  0, 11  1]", rows(results).toString());
        assertTrue(AppDriver.waitFor(() -> results.getChildCount() > 0, 2000)); // the list has height: its rows are on the screen

        AppDriver.findByText(screen, "换乘").performClick();
        type(bus, R.id.bus_start_edit, "宿迁站");
        type(bus, R.id.bus_target_edit, "项王故里");
        // The search asks for the start place and then the target. pickPlace(pickPlace(null))
        // picks the first offer in the start dialog, then waits for a different dialog and picks
        // its first offer.
        bus.findViewById(R.id.bus_switch_search).performClick();
        pickPlace(pickPlace(null));
        ListView routes = bus.findViewById(R.id.route_listview);
        assertTrue(AppDriver.waitFor(() -> routes.getAdapter().getCount() == 2, 5000));
        // Two plans: the single-line plan comes first, then the one with a change.
        assertEquals("[11路  共2站，步行505米, 1路 → 11路  共2站，步行214米]", rows(routes).toString());
        // The count text matches the two rows listed.
        assertEquals("共找到2种方案", ((android.widget.TextView) bus.findViewById(R.id.bus_switch_count_text)).getText().toString());
        assertTrue(AppDriver.waitFor(() -> routes.getChildCount() > 0, 2000)); // the list has height: its rows are on the screen
        // Position 0 is the direct 11路 plan, whose summary the detail screen must show.
        routes.performItemClick(null, 0, 0);
        Activity detail = AppDriver.follow(bus, 2000);
        assertTrue(detail instanceof BusRouteDetailActivity);
        // The message argument is the detail screen's full text list, printed if the check fails.
        assertTrue(AppDriver.texts(detail.getWindow().getDecorView()).toString(),
                AppDriver.texts(detail.getWindow().getDecorView()).contains("11路  共2站，步行505米"));
    }

    /**
     * Only sets the text; unlike search, it clicks nothing.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The SMS code is asked for the number; a wrong code is refused, the right one registers into the one user store and signs in. */
    @Test
    public void registerNeedsTheTextedCode() throws Exception {
        Activity a = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(a, R.id.register_account, "13900000002");
        // Asks the server for a code, which it records under "oldversion_sms_codes" keyed by the
        // phone number.
        a.findViewById(R.id.register_code_bt).performClick();
        // The server's live data object, so the wait below sees the code as soon as it is stored.
        com.google.gson.JsonObject data = AppDriver.server().data;
        assertTrue(AppDriver.waitFor(() -> data.has("oldversion_sms_codes")
                && data.getAsJsonObject("oldversion_sms_codes").has("13900000002"), 5000));
        String code = data.getAsJsonObject("oldversion_sms_codes").get("13900000002").getAsString();
        type(a, R.id.register_password, "secret1");
        type(a, R.id.register_sure_password, "secret1");
        type(a, R.id.register_nickname, "lisi");
        ((CheckBox) a.findViewById(R.id.bind_checkbox)).setChecked(true);
        // Chooses a code that cannot match the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(a, R.id.register_code_et, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.register_button).performClick();
        // A refused code shows this toast and leaves the screen open, which the next line checks.
        assertTrue(AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(!a.isFinishing());
        type(a, R.id.register_code_et, code);
        a.findViewById(R.id.register_button).performClick();
        // Success closes the screen; the preferences and the server record are checked only after
        // that.
        assertTrue(AppDriver.waitFor(a::isFinishing, 5000));
        SharedPreferences prefs = StaticMethod.getSharedPreferences(a);
        assertEquals("13900000002", prefs.getString("userPhoneNum", ""));
        assertEquals("lisi", prefs.getString("nickname", ""));
        // Registration sets Constant.userId; the server record is looked up by that id as a
        // string.
        com.google.gson.JsonObject user = personalUser(String.valueOf(Constant.userId));
        assertEquals("13900000002", user.get("mobile").getAsString());
        // The password kept in preferences is the same string the server keeps as password_md5.
        assertEquals(StaticMethod.getSharedPreferences(a).getString("password", ""), user.get("password_md5").getAsString());
    }

    /** The old splash, started by its Intent, prepares the app, stores the server's channel lists and goes on to the main tabs. */
    @Test
    public void oldSplashGoesOnToMainTabs() {
        Activity a = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // A holder for the intent, because the lambda assigns it.
        Intent[] next = new Intent[1];
        // Each poll pops one started intent. Intents with no component, or for another class, are
        // consumed and skipped until MainTabActivity appears or 15000 ms pass.
        assertTrue(AppDriver.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null
                && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(MainTabActivity.class.getName()), 15000));
        assertTrue(a.isFinishing());
        SharedPreferences prefs = StaticMethod.getSharedPreferences(a);
        // The five lists may be written after the tabs start, so they are awaited separately, for
        // up to 5000 ms.
        assertTrue(AppDriver.waitFor(() -> prefs.contains("CHANNEL_LIST") && prefs.contains("MVCHANNEL_LIST")
                && prefs.contains("video_channel_list") && prefs.contains("electricity_channel_list")
                && prefs.contains("water_channel_list"), 5000));
        assertEquals("[要闻, 体育, 本地]", titles(new ChannelCache(a).queryAll("news")).toString());
        assertEquals("[微电影, 宿迁影讯]", titles(new com.raltetix.news.shuqianrb.movie.MvChannelCache(a).queryAll()).toString());
        assertTrue(prefs.getString("video_channel_list", "").contains("宿迁新闻联播"));
        assertTrue(prefs.getString("electricity_channel_list", "").contains("停电公告"));
        assertTrue(prefs.getString("water_channel_list", "").contains("水务公告"));
    }

    /** The splash caches the skin list once: on the next start the cache is found and no copy is added. */
    @Test
    public void skinListIsCachedOnce() {
        // Built on the application context; no splash runs in this test.
        com.raltetix.news.shuqianrb.mainPage.SkinListCache cache = new com.raltetix.news.shuqianrb.mainPage.SkinListCache(RuntimeEnvironment.getApplication());
        List<com.raltetix.news.shuqianrb.mainPage.SkinImpl> skins = new ArrayList<>();
        for (String id : new String[]{"1", "2"}) {
            com.raltetix.news.shuqianrb.mainPage.SkinImpl skin = new com.raltetix.news.shuqianrb.mainPage.SkinImpl();
            skin.setPid(id);
            skin.setName("皮肤" + id);
            skins.add(skin);
        }
        // Two passes stand for two starts. The first finds isCache() at 0 or less and inserts two
        // skins; the second finds them and skips, so the count stays 2, not 4.
        for (int start = 0; start < 2; start++) {
            if (cache.isCache() <= 0) {
                cache.insterSkin(skins);
            }
        }
        assertEquals(2, cache.queryAll().size());
    }

    /** The one Application runs the current start-up and the old one: image cache, device position, old prefs. */
    @Test
    public void oldAppInitRunsWithTheCurrentOne() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The application is an instance of both MyApplication classes, so both start-ups run on
        // the one object.
        assertTrue(app instanceof com.synero.module.mainapp.util.MyApplication);
        assertTrue(app instanceof com.raltetix.news.shuqianrb.util.widget.MyApplication);
        assertNotNull(Constant.IMAGE_CACHE_DIR);
        // The position is set asynchronously, so latitude is awaited inside the range from 33.9 to
        // 34.0. Longitude is then compared exactly, within 1e-6.
        assertTrue(AppDriver.waitFor(() -> Constant.lat > 33.9 && Constant.lat < 34.0, 5000));
        assertEquals(118.284892, Constant.lng, 1e-6);
    }

    /** The convenience-services menu opens the weather screen (the current one) from its named tile. */
    @Test
    public void convenienceMenuOpensWeather() {
        Activity a = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), BmfwActivity.class));
        // The weather image must share a parent with the "天气预报" label; row returns that label's
        // parent view.
        assertEquals(row(a, "天气预报"), a.findViewById(R.id.img_weather).getParent());
        a.findViewById(R.id.img_weather).performClick();
        // Read without waiting, so the click starts the weather screen synchronously.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(com.synero.module.weather.WeatherActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Signed out, the data hub's nickname row opens the login; the seeded phone signs in there, and the nickname change needs that user's password. */
    @Test
    public void nicknameChangeNeedsPassword() throws Exception {
        Activity hub = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), com.raltetix.news.shuqianrb.setting.SettingPersonalDataActivity.class));
        // Signed out after setUp, so this row opens the login screen instead of the nickname
        // change.
        hub.findViewById(R.id.setting_changename).performClick();
        // The seeded account signs in; the server's record gives it uid 100.
        logIn(AppDriver.follow(hub, 2000), "13800000000", "sq123456");
        assertEquals(100, Constant.userId);
        // Now signed in, the same row opens the nickname change.
        hub.findViewById(R.id.setting_changename).performClick();
        Activity a = AppDriver.follow(hub, 2000);
        assertTrue(a instanceof PersonNickNameChangeActivity);
        assertTrue(AppDriver.texts(a.getWindow().getDecorView()).contains("你好，13800000000，为安全起见请先验证密码"));
        // The screen reuses the login layout's ids: login_username takes the password to check,
        // and login_password takes the new nickname.
        type(a, R.id.login_username, "wrong");
        type(a, R.id.login_password, "小张");
        a.findViewById(R.id.login_login).performClick();
        // A wrong password gives this toast, and the nickname typed before stays in place.
        assertTrue(AppDriver.waitFor(() -> "修改失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Only the password is retyped; the nickname field keeps the earlier value.
        type(a, R.id.login_username, "sq123456");
        a.findViewById(R.id.login_login).performClick();
        assertTrue(AppDriver.waitFor(a::isFinishing, 5000));
        assertEquals("小张", StaticMethod.getSharedPreferences(a).getString("nickname", ""));
        // The change reaches both the local preferences and the server's user record.
        assertEquals("小张", personalUser("100").get("nick_name").getAsString());
    }

    /**
     * Scans the server's "personal_users" array in order and returns the first entry whose uid
     * string matches. If none matches, it throws AssertionError, so the test fails with the uid
     * named.
     */
    static com.google.gson.JsonObject personalUser(String uid) throws Exception {
        for (com.google.gson.JsonElement u : AppDriver.server().data.getAsJsonArray("personal_users")) {
            if (uid.equals(u.getAsJsonObject().get("uid").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + uid);
    }

    /** Signs in on the (current) login screen; it closes once the account is signed in. */
    static void logIn(Activity login, String account, String password) {
        // The ids below come from the personal module's R, because this login screen belongs to
        // that module.
        assertTrue(login instanceof com.synero.module.personal.activity.LoginActivity);
        type(login, com.synero.module.personal.R.id.login_username, account);
        type(login, com.synero.module.personal.R.id.login_password, password);
        ((CheckBox) login.findViewById(com.synero.module.personal.R.id.bind_checkbox)).setChecked(true);
        login.findViewById(com.synero.module.personal.R.id.login_login).performClick();
        // Signing in closes the screen; the wait allows up to 8000 ms for the server round trip.
        assertTrue(AppDriver.waitFor(login::isFinishing, 8000));
    }

    /**
     * Signed out, the security centre's login row opens the (current) login, whose
     * registration signs the older screens in too; the centre then asks the server whether the
     * new user's pay password is set, and its rows open, change and find it. The current logout
     * signs the older screens out again.
     */
    @Test
    public void securityCentreShowsPayPasswordState() throws Exception {
        // One intent is reused for each visit; every start creates a new centre activity.
        Intent centre = new Intent(RuntimeEnvironment.getApplication(), PersonalSecurityActivity.class);
        Activity signedOut = AppDriver.start(centre);
        // Signed out, the password row leads to login.
        row(signedOut, "登录密码").performClick();
        Activity login = AppDriver.follow(signedOut, 2000);
        assertTrue(login instanceof com.synero.module.personal.activity.LoginActivity);
        login.findViewById(com.synero.module.personal.R.id.login_register).performClick();
        Activity reg = AppDriver.follow(login, 2000);
        type(reg, com.synero.module.personal.R.id.et_mobile, "13900000027");
        ((CheckBox) reg.findViewById(com.synero.module.personal.R.id.bind_checkbox)).setChecked(true);
        // The code request makes the server store a code under "personal_sms_codes" for this
        // number.
        reg.findViewById(com.synero.module.personal.R.id.btn_code).performClick();
        // The live object: the later remove and has calls act on the server's own state.
        com.google.gson.JsonObject codes = AppDriver.server().data.getAsJsonObject("personal_sms_codes");
        assertTrue(AppDriver.waitFor(() -> codes.has("13900000027"), 5000));
        type(reg, com.synero.module.personal.R.id.et_code, codes.get("13900000027").getAsString());
        type(reg, com.synero.module.personal.R.id.et_pwd, "new12345");
        type(reg, com.synero.module.personal.R.id.et_nickname, "小安");
        reg.findViewById(com.synero.module.personal.R.id.btn_next).performClick();
        // Registration also sets Constant.userId; the next two checks show the older screens see
        // the new user.
        assertTrue(AppDriver.waitFor(reg::isFinishing, 8000));
        assertEquals("小安", personalUser(String.valueOf(Constant.userId)).get("nick_name").getAsString());
        assertEquals(Constant.userId, StaticMethod.getSharedPreferences(reg).getInt("userId", 0));
        Activity a = AppDriver.start(centre);
        // A visible push-control row stands for a pay password not yet set; once it is set, the
        // row is GONE, as checked further down.
        assertTrue(AppDriver.waitFor(() -> a.findViewById(R.id.security_push_control).getVisibility() == View.VISIBLE, 5000));
        // open: the pay password, then the three security answers
        row(a, "开启支付密码").performClick();
        Activity set = AppDriver.follow(a, 2000);
        type(set, com.synero.module.personal.R.id.personal_pay_password, "paypw1234");
        type(set, com.synero.module.personal.R.id.personal_pay_password_again, "paypw1234");
        set.findViewById(com.synero.module.personal.R.id.personal_pay_button).performClick();
        // Waits up to 5000 ms because the question screen follows the server's reply.
        Activity q = AppDriver.follow(set, 5000);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(q.getWindow().getDecorView()).contains("您出生的城市是？"), 5000));
        type(q, com.synero.module.personal.R.id.personal_pay_password_anwser1, "宿迁");
        type(q, com.synero.module.personal.R.id.personal_pay_password_anwser2, "李四");
        type(q, com.synero.module.personal.R.id.personal_pay_password_anwser3, "实验小学");
        q.findViewById(com.synero.module.personal.R.id.personal_pay_button).performClick();
        assertTrue(AppDriver.waitFor(() -> "支付密码设置成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A fresh centre instance, so the state is queried from the server again.
        Activity opened = AppDriver.start(centre);
        assertTrue(AppDriver.waitFor(() -> opened.findViewById(R.id.security_find_password).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, opened.findViewById(R.id.security_push_control).getVisibility());
        // change: the SMS code to the new user's number and the old pay password
        row(opened, "修改支付密码").performClick();
        Activity change = AppDriver.follow(opened, 2000);
        assertTrue(change instanceof com.synero.module.personal.activity.PersonalPasswordPayChange);
        // The earlier code is removed so that the wait below passes only when a new code arrives
        // for this request.
        codes.remove("13900000027");
        change.findViewById(com.synero.module.personal.R.id.person_get_code_button).performClick();
        assertTrue(AppDriver.waitFor(() -> codes.has("13900000027"), 5000));
        type(change, com.synero.module.personal.R.id.personal_pay_password_change_old, "paypw1234");
        type(change, com.synero.module.personal.R.id.personal_pay_password_change_new, "paypw5678");
        type(change, com.synero.module.personal.R.id.personal_pay_password_change_new_again, "paypw5678");
        // The new code is entered, together with the old and new pay passwords.
        type(change, com.synero.module.personal.R.id.personal_pay_change_verify, codes.get("13900000027").getAsString());
        change.findViewById(com.synero.module.personal.R.id.personal_pay_password_change_button).performClick();
        assertTrue(AppDriver.waitFor(() -> "支付密码修改成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // find: its code goes to the new user's number
        row(opened, "重置支付密码").performClick();
        Activity find = AppDriver.follow(opened, 2000);
        assertTrue(find instanceof com.synero.module.personal.activity.PersonalPasswordPayFind);
        // Cleared again, for the same reason as before the change request.
        codes.remove("13900000027");
        find.findViewById(com.synero.module.personal.R.id.person_find_code_button).performClick();
        assertTrue(AppDriver.waitFor(() -> codes.has("13900000027"), 5000));
        // Logs out through the current module's dispatcher URL; the older screens' sign-in must
        // follow it.
        com.synero.module.framework.dispatcher.Dispatcher.dispatch("native://login/?act=logout", find);
        // The sign-out happens asynchronously, so userId is awaited for up to 3000 ms.
        assertTrue(AppDriver.waitFor(() -> Constant.userId == 0, 3000));
        // After logout, login_type holds -1.
        assertEquals(-1, StaticMethod.getSharedPreferences(find).getInt("login_type", 0));
    }

    /** The hub names its rows; its mail and feedback rows open the inbox and the feedback form; its logout unbinds push on the server and clears both sign-ins. */
    @Test
    public void moreHubLogoutClearsSignIn() throws Exception {
        logIn(AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), com.synero.module.personal.activity.LoginActivity.class)), "13800000001", "abc12345");
        // The seeded account 1001 signs in through the current login.
        assertEquals(1001, Constant.userId);
        StaticMethod.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userPhoneNum", "13800000001").commit();
        AppDriver.server().data.add("oldversion_push_binds", new com.google.gson.JsonObject());
        // Seeds a push binding for user 1001, so the logout's unbind has something on the server
        // to remove.
        AppDriver.server().data.getAsJsonObject("oldversion_push_binds").addProperty("1001", "ch1");
        Activity a = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), PersonalMoreActivity.class));
        // containsAll ignores order; only the presence of each row label is checked.
        assertTrue(AppDriver.texts(a.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "流量监控", "帮助", "常见问题", "意见反馈", "推荐阅读", "推荐给好友", "版本升级", "关于", "换肤")));
        a.findViewById(R.id.setting_change_view_mail).performClick();
        // The mail row starts the inbox directly; its intent is read without following it.
        assertEquals(PersonInfoEmailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.setting_feedback).performClick();
        Activity feedback = AppDriver.follow(a, 2000);
        assertTrue(feedback instanceof com.synero.module.personal.setting.SettingFeedbackActivity);
        assertTrue(AppDriver.texts(feedback.getWindow().getDecorView()).contains("意见反馈"));
        AppDriver.findByText(a.getWindow().getDecorView(), "退出登录").performClick();
        // Cleared synchronously by the click, with no wait.
        assertEquals(0, Constant.userId);
        assertEquals("", StaticMethod.getSharedPreferences(a).getString("userPhoneNum", "x"));
        assertTrue(!com.synero.module.framework.utils.UserUtils.INSTANCE.isLogin());
        // Signed out, the credit route must not open the score screen; either no intent or another
        // screen is accepted.
        com.synero.module.framework.dispatcher.Dispatcher.dispatch("native://user/?act=myCredit", a);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue(next == null || !next.getComponent().getClassName().endsWith("PersonalMyScoreActivity"));
        com.google.gson.JsonObject binds = AppDriver.server().data.getAsJsonObject("oldversion_push_binds");
        // The server unbinds asynchronously, so the binding's removal is awaited.
        assertTrue(AppDriver.waitFor(() -> !binds.has("1001"), 5000));
    }

    /** The hub's push-list row opens the pushed articles; a row opens the article page. */
    @Test
    public void pushedArticlesListOpensArticle() {
        Activity more = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), PersonalMoreActivity.class));
        // This row opens the list of pushed articles.
        more.findViewById(R.id.setting_morning_post).performClick();
        Activity list = AppDriver.follow(more, 2000);
        assertTrue(list instanceof SettingPushActivity);
        ListView lv = list.findViewById(R.id.setting_push_list);
        // The server's list holds two articles; position 1 is the second.
        assertTrue(AppDriver.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2, 5000));
        lv.performItemClick(null, 1, 1);
        Activity page = AppDriver.follow(list, 2000);
        assertTrue(page instanceof RichPushDetailActivity);
        android.webkit.WebView web = page.findViewById(R.id.news_rich_push_detail_webview);
        // The page's web view must have loaded the article page for id 502.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("news/Clientview/502.html"));
        // the page's link to another article opens the article screen on it
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                Constant.IP + "news/viewRichMedia?aciton=Phone&id=701&type=1&title=%E5%B8%82%E6%94%BF%E5%BA%9C");
        Activity article = AppDriver.follow(page, 2000);
        assertTrue(article instanceof NewsContentActivity);
        // The article URL is built from Constant.IP, the id 701, the app version and the font size
        // constant.
        assertEquals(Constant.IP + "news/Clientview/701.html?appVersion=" + Constant.appVersion + "&fontSize=" + Constant.NEWS_CONTENT_FONT_SIZE,
                shadowOf((android.webkit.WebView) article.findViewById(R.id.base_ad_web_view)).getLastLoadedUrl());
    }

    /** The row (the view the code binds) that shows the label. */
    static View row(Activity a, String label) {
        // Looks up the label's text view anywhere in the window's view tree.
        View text = AppDriver.findByText(a.getWindow().getDecorView(), label);
        // Passing the label as the message means a failure names the missing label.
        assertNotNull(label, text);
        // The parent is the row the code binds; it must be a View for the cast to hold.
        return (View) text.getParent();
    }

    /** The hub's flow row opens the settings, whose "download now" row starts the service; each channel the splash stored gets its list, and the progress screen shows completion. */
    @Test
    public void offlineDownloadStoresChannelsAndReportsProgress() {
        // The service downloads one list for each stored channel, so the channels must exist
        // first.
        splashChannels();
        // Started before the download so that it is already showing when the service reports its
        // progress.
        Activity progress = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CancelOffLineActivity.class));
        Activity more = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), PersonalMoreActivity.class));
        row(more, "流量监控").performClick();
        Activity settings = AppDriver.follow(more, 2000);
        assertTrue(settings instanceof SettingFlowControlActivity);
        row(settings, "立即下载离线新闻").performClick();
        // The click only queues the service intent; Robolectric does not run services by itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OffLineDataService.class.getName(), service.getComponent().getClassName());
        // Creates the service and delivers the queued intent with flags 0 and startId 1.
        Robolectric.buildService(OffLineDataService.class, service).create().startCommand(0, 1);
        // Completion text is awaited for up to 8000 ms.
        assertTrue(AppDriver.waitFor(() -> "成功下载离线新闻".equals(
                ((android.widget.TextView) progress.findViewById(R.id.progress_text)).getText().toString()), 8000));
        Cursor c = new DatabaseHelper(progress).getReadableDatabase()
                .rawQuery("select channel_id, news_title from news_title_sztv where offline=1 order by channel_id", null);
        // Three offline rows, as many as the channels the splash stored.
        assertEquals(3, c.getCount());
        c.moveToFirst();
        // Only the first row by channel_id is checked for its title.
        assertTrue(c.getString(1).contains("老城区改造启动"));
        c.close();
    }
}
