/*
 * Checks that the consent given at launch starts native statistics, the statistics SDK, UMeng
 * analytics and push, by reading what the StandInServer stored or what the SDK objects report.
 * records filters one server table (a JsonArray under the server's data) by its "kind" field, and
 * count wraps it for polling. Each storing test takes a count before it acts and then waits for
 * the count to grow, so records left by earlier tests in the same server cannot satisfy it.
 * startWithConsent drives the launcher to the main screen, which most tests need first.
 */
package com.synero.module.nativestat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synero.module.AppDriver;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.launch.AppDemoLaunchActivity;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.app.Constant;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.nativestat.constant.NativeStatConstants;
import com.synero.module.nativestat.retrofit.api.RetrofitFactory;
import com.synero.module.nativestat.util.StatisticsUtilsService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * Native statistics, the app statistics SDK, the UMeng click log and push:
 * all started by the consent at the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest {

    /**
     * Calls AppDriver.server() once before any test runs; records calls it again each time it
     * reads the data.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppDriver.server();
    }

    /**
     * Collects the table's records whose "kind" equals kind, in the array's own order, so callers
     * take the last element as the newest record. A table that does not exist gives an empty list
     * rather than an error.
     */
    static List<JsonObject> records(String table, String kind) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        StandInServer s = AppDriver.server();
        // Holds the lock on s.data for the whole scan, so a writer that locks the same object
        // cannot change the array mid-iteration.
        synchronized (s.data) {
            JsonArray a = s.data.getAsJsonArray(table);
            if (a != null) {
                for (JsonElement e : a) {
                    if (kind.equals(e.getAsJsonObject().get("kind").getAsString())) {
                        out.add(e.getAsJsonObject());
                    }
                }
            }
        }
        return out;
    }

    /**
     * Rewraps the checked exception from records as an IllegalStateException, so count can be
     * called inside the lambdas passed to AppDriver.waitFor.
     */
    static int count(String table, String kind) {
        try {
            return records(table, kind).size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Launches with consent given (launch(true)) and follows started activities for up to 15000
     * ms; the test fails unless the chain ends on MainTabActivity.
     */
    private static Activity startWithConsent() {
        Activity launcher = AppDriver.launch(true);
        Activity main = AppDriver.follow(launcher, 15000);
        assertTrue(main instanceof MainTabActivity);
        return main;
    }

    /** The consent starts the native statistics; the main screen's start-up record reaches the stats host. */
    @Test
    public void consentStartsNativeStatisticsAndStartupIsStored() throws Exception {
        // Counted before the app starts, so the wait below only passes on a start-up record made
        // by this run.
        int before = count("services_nativestat_records", "device_startup");
        startWithConsent();
        assertTrue(NativeStatConstants.statInited);
        // The host configured under the "Stats" key must be the first entry of
        // NativeStat_HOST_LIST, the list the native statistics send to.
        assertEquals(AppCenter.INSTANCE.getHostConfigWithKey("Stats"), NativeStatConstants.NativeStat_HOST_LIST.get(0));
        assertTrue("no start-up record stored", AppDriver.waitFor(() -> count("services_nativestat_records", "device_startup") > before, 10000));
        List<JsonObject> recs = records("services_nativestat_records", "device_startup");
        JsonObject rec = recs.get(recs.size() - 1);
        // The newest start-up record must carry start_type "1", the configured city id, and the
        // push device token as channel_id.
        assertEquals("1", rec.get("start_type").getAsString());
        assertEquals(AppCenter.INSTANCE.appConfig().getCityId(), rec.get("city_id").getAsString());
        assertEquals(Constant.deviceToken, rec.get("channel_id").getAsString());

        // an event and a visit sent the way the screens send them
        int events = count("services_nativestat_records", "event_log");
        // The detail JSON is URL-encoded so its quotes, braces and non-ASCII title survive as one
        // query parameter of the route.
        Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + java.net.URLEncoder.encode("{\"app_id\":\"41700\",\"pos_id\":\"111\",\"obj_title\":\"医院\"}", "UTF-8"));
        assertTrue(AppDriver.waitFor(() -> count("services_nativestat_records", "event_log") > events, 10000));
        List<JsonObject> ev = records("services_nativestat_records", "event_log");
        // The title arrives unchanged, so the encoding and the route's decoding match.
        assertEquals("医院", ev.get(ev.size() - 1).get("obj_title").getAsString());
    }

    /** A visit shorter than 2 s is dropped, a longer one is stored; a wrongly signed record is refused. */
    @Test
    public void shortVisitsAreDroppedAndWrongSignaturesRefused() throws Exception {
        startWithConsent();
        int visits = count("services_nativestat_records", "visit_log");
        // Two visits: stay_time 1 falls under the 2 s limit and must be dropped, while stay_time 5
        // must be stored.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + java.net.URLEncoder.encode("{\"unique_id\":\"u1\",\"stay_time\":\"1\",\"obj_title\":\"short\"}", "UTF-8"));
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + java.net.URLEncoder.encode("{\"unique_id\":\"u2\",\"stay_time\":\"5\",\"obj_title\":\"long\"}", "UTF-8"));
        assertTrue(AppDriver.waitFor(() -> count("services_nativestat_records", "visit_log") > visits, 10000));
        // The result is ignored: this only waits 500 ms, so a late record for the short visit
        // would still show up before the exact count below.
        AppDriver.waitFor(() -> false, 500);
        List<JsonObject> recs = records("services_nativestat_records", "visit_log");
        // Exactly one new record: with visits = 4 before, the list must hold 5, and the last one
        // is "long".
        assertEquals(visits + 1, recs.size());
        assertEquals("long", recs.get(recs.size() - 1).get("obj_title").getAsString());

        // The real key is kept and put back in finally, so later tests sign with it even when an
        // assertion here fails.
        String key = NativeStatConstants.NativeStat_client_secret_key;
        NativeStatConstants.NativeStat_client_secret_key = "wrong-key";
        try {
            Map<String, String> params = new HashMap<>();
            params.put("openid", "x");
            int regs = count("services_nativestat_records", "reg_log");
            // blockingFirst waits for the single response; the request is signed with the wrong
            // key set above.
            int code = RetrofitFactory.getRetrofitSignature(NativeStatConstants.NativeStat_HOST_LIST.get(0), StatisticsUtilsService.class, true)
                    .reg_log("321300", params).blockingFirst().getCode();
            // The server answers 40001 and stores no reg_log record, so the refusal happens before
            // storing.
            assertEquals(40001, code);
            assertEquals(regs, count("services_nativestat_records", "reg_log"));
        } finally {
            NativeStatConstants.NativeStat_client_secret_key = key;
        }
    }

    /** The statistics SDK records the start and the page visits, and leaving the app sends them, signed, to the stats host. */
    @Test
    public void appStatisticsSendsStartAndLeaveOnLeaving() throws Exception {
        int leaves = count("services_stat_records", "deviceStartUp");
        // the process start-up the manifest's androidx.startup provider runs on a device (Robolectric
        // runs no providers): the process lifecycle the statistics SDK listens to
        Robolectric.setupContentProvider(InitializationProvider.class, RuntimeEnvironment.getApplication().getPackageName() + ".androidx-startup");
        // the launcher and the main screen, kept as controllers so the user can leave the app
        AppDriver.wifi();
        // An intent shaped like a home-screen launch of AppDemoLaunchActivity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), AppDemoLaunchActivity.class.getName());
        ActivityController<AppDemoLaunchActivity> launcher = Robolectric.buildActivity(AppDemoLaunchActivity.class, intent).setup();
        // Waits for the consent dialog and taps its "同意" button by its text.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        AppDriver.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意").performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand out the intent the launcher started after the
        // consent.
        AppDriver.waitFor(() -> (next[0] = shadowOf(launcher.get()).getNextStartedActivity()) != null, 15000);
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, next[0]).setup();
        // The launcher is taken down before the main screen is left, so only the main screen's
        // stop sends the process to the background.
        launcher.pause().stop().destroy();
        AppDriver.waitFor(() -> false, 1500);
        // the user leaves the app: the process goes to the background
        main.pause().stop();
        AppDriver.waitFor(() -> false, 1500);        assertTrue("nothing reached mergeData: " + AppDriver.serverLog(), AppDriver.waitFor(() -> count("services_stat_records", "deviceStartUp") > leaves, 10000));
        // Every stored deviceStartUp record must carry client_id "newsapp", and at least one of
        // them must have a leave_time.
        boolean leave = false;
        for (JsonObject r : records("services_stat_records", "deviceStartUp")) {
            leave |= r.has("leave_time");
            assertEquals("newsapp", r.get("client_id").getAsString());
        }
        assertTrue("no leave record", leave);
        // the home tab's page is counted from the first resume, before its view is in the window
        boolean homeTab = false;
        // At least one visitBase record must name HomePageFragment and carry an in_time.
        for (JsonObject r : records("services_stat_records", "visitBase")) {
            homeTab |= r.has("in_time") && com.synero.module.mainapp.fragment.HomePageFragment.class.getName().equals(r.get("page_class_name").getAsString());
        }
        assertTrue("no home tab visit", homeTab);
    }

    /** A tap on a bottom tab is logged to UMeng analytics. */
    @Test
    public void bottomTabTapIsLoggedToUmeng() {
        Activity main = AppDriver.main();
        // Only entries added after this size are inspected, so events logged by earlier tests do
        // not count.
        int before = MobclickAgent.RECORDS.size();
        View tab = main.findViewById(com.raltetix.news.shuqianrb.R.id.rbtn_3);
        tab.performClick();
        AppDriver.waitFor(() -> MobclickAgent.RECORDS.size() > before, 3000);
        boolean found = false;
        for (String r : MobclickAgent.RECORDS.subList(before, MobclickAgent.RECORDS.size())) {
            // The trailing space keeps a longer event such as "homepage_click_30" from matching.
            found |= r.startsWith("event homepage_click_3 ");
        }
        assertTrue(MobclickAgent.RECORDS.toString(), found);
    }

    /** The consent registers the device for push; the push routes turn it off and on. */
    @Test
    public void consentRegistersPushAndRoutesSwitchIt() {
        startWithConsent();
        // A non-empty device token shows that push registration completed during the consent.
        assertFalse(Constant.deviceToken.isEmpty());
        PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        // close must disable the agent, open re-enable it, and index leave it started; each is
        // polled for up to 3000 ms.
        Dispatcher.dispatch("native://push/?act=close");
        assertTrue(AppDriver.waitFor(() -> !agent.isEnabled(), 3000));
        Dispatcher.dispatch("native://push/?act=open");
        assertTrue(AppDriver.waitFor(agent::isEnabled, 3000));
        Dispatcher.dispatch("native://push/?act=index");
        assertTrue(AppDriver.waitFor(agent::isStarted, 3000));
    }
}
