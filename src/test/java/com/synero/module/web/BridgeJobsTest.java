/*
 * Robolectric tests that open pages from the local test server in the app's web screen, let each
 * page's script call the JS bridge, and check what the native side does: screens and apps started,
 * dialogs, window flags, stored files, broadcasts, the video player and dispatcher routes. Each
 * test opens a page with WebPages.open, finds its WebView through page(), and runs it; run returns
 * the page's answers, which the tests look up by bridge call or callback name. Started intents are
 * collected in the shared seen list so that started() can match them in any order. record() swaps
 * a recording listener into the Dispatcher's static route table for routes that have no handler.
 */
package com.synero.module.web;

import static com.synero.module.web.WebPages.engine;
import static com.synero.module.web.WebPages.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.synero.module.AppDriver;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.personal.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** Pages of the server stand-in calling the JS bridge groups. */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {

    /**
     * Robolectric's application; its shadow queues started activities and broadcasts and takes the
     * permission grants used below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Later calls to AppDriver.server() return the server whose client secret key and
        // token-to-user map the session test reads.
        AppDriver.server();
    }

    private static WebView page(Activity web) {
        // The page's WebView is found under the screen's decor view.
        return engine(web.getWindow().getDecorView());
    }

    /** The first screen or app started since the last look whose intent has this action or screen. */
    private final List<Intent> seen = new ArrayList<>();

    /**
     * Matches an intent by action or by component class name, so a dial and the login screen can
     * be checked in either order. The matched intent is removed, so a second call for the same
     * action gets the next one.
     */
    private Intent started(String actionOrClass) {
        // getNextStartedActivity pops one intent per call, so the whole queue is moved into seen
        // before any match is looked for.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            seen.add(i);
        }
        for (Intent i : seen) {
            if (actionOrClass.equals(i.getAction())
                    || (i.getComponent() != null && actionOrClass.equals(i.getComponent().getClassName()))) {
                // The loop returns at once after the removal, so the for-each never advances over
                // the changed list.
                seen.remove(i);
                return i;
            }
        }
        // The failure message lists the intents still unmatched, which shows what was started
        // instead.
        throw new AssertionError("not started: " + actionOrClass + " among " + seen);
    }

    /** Route URLs that reach a route name without a handler, seen by a recorder put in its place. */
    @SuppressWarnings("unchecked")
    private static List<String> record(String name) {
        List<String> seen = new ArrayList<>();
        // Reads Dispatcher's private static moduleMap by reflection, because routes are looked up
        // by name there.
        HashMap<String, Dispatcher.OnDispatchListener> routes = ReflectionHelpers.getStaticField(Dispatcher.class, "moduleMap");
        // Fails if the route already has a handler, so the test only claims the route is unhandled
        // when it really is.
        assertNull("no handler is registered for " + name, routes.get(name));
        // The params are copied into a TreeMap so keys print in sorted order, e.g. {act=click,
        // pos_id=9001}. The listener never calls its callback, so the page gets no answer.
        routes.put(name, (params, context, l) -> seen.add(new java.util.TreeMap<>(params).toString()));
        return seen;
    }

    /** The page's behavior routes dial, and log in with the answer going back to the page. */
    @Test
    public void pageBehaviorRoutesDialAndLogIn() throws Exception {
        Activity web = WebPages.open("h5/behavior.html");
        WebView engine = page(web);
        run(engine);
        assertEquals("tel://05278888888", started(Intent.ACTION_VIEW).getDataString());
        Intent login = started(LoginActivity.class.getName());
        assertNotNull(login);

        // the login screen answers through the callback it was given
        HashMap<String, Object> reply = new HashMap<>();
        reply.put("code", "1");
        reply.put("response", "1");
        // The login intent carries the callBackId under which the bridge registered the page's
        // callback; answering it with code 1 stands in for the login screen's reply.
        Dispatcher.getCallBack(login.getStringExtra("callBackId")).onBack(reply, web);
        // The answer to the page is posted to the main looper, so it has to run before lastAnswer
        // can see it.
        ShadowLooper.idleMainLooper();
        assertEquals("logincb", WebPages.lastAnswer(engine, null));
    }

    /** Session, user and device data for the page; the token is refreshed on the server. */
    @Test
    public void pageGetsSessionUserDeviceAndFreshToken() throws Exception {
        AppDriver.login("7");
        // the user's stored refresh token
        AppCenter.INSTANCE.appConfig().setRefreshToken("rt-web-7");
        String oldToken = AppCenter.INSTANCE.appConfig().getAccessToken();
        Activity web = WebPages.open("h5/session.html");
        // tokencb is named because the refresh answer is read below.
        Map<String, String> a = run(page(web), "tokencb");

        assertTrue(a.get("getUserInfo"), a.get("getUserInfo").contains("\"7\""));
        assertEquals(oldToken, a.get("access_token"));
        // Device info must be a JSON object with content: it starts with "{" and is longer than
        // the empty "{}".
        assertTrue(a.get("getDeviceInfo"), a.get("getDeviceInfo").startsWith("{") && a.get("getDeviceInfo").length() > 2);
        assertEquals("1.4", a.get("nativeVersion"));
        assertEquals("0", a.get("isMobileNet"));
        StandInServer s = AppDriver.server();
        // The expected signature is the SHA-256 of the client secret key followed by the page's
        // parameters in name order, page=2 then uid=7, joined with "&".
        assertEquals(StandInServer.sha256("client_secret_key=" + s.clientSecretKey + "&page=2&uid=7"), a.get("signcb"));

        String fresh = a.get("tokencb");
        // The refreshed token must be new, be stored in the app config, and be mapped to user 7 on
        // the server.
        assertNotEquals(oldToken, fresh);
        assertEquals(fresh, AppCenter.INSTANCE.appConfig().getAccessToken());
        assertEquals("7", s.tokenUsers.get(fresh));
    }

    /** A refresh token the server does not know signs the user out and opens the login. */
    @Test
    public void unknownRefreshTokenSignsOut() throws Exception {
        // No refresh token is stored here, so the server does not know the one sent.
        AppDriver.login("7");
        Activity web = WebPages.open("h5/notice.html");
        // Calls the bridge method directly, without a page script.
        WebPages.call(WebPages.bridge(page(web)), "refreshToken", Collections.singletonList("tokencb"));
        ShadowLooper.idleMainLooper();
        assertFalse(UserUtils.INSTANCE.isLogin());
        assertNotNull(started(LoginActivity.class.getName()));
    }

    /** Dial, open the browser, hide the status bar, and a shake of the phone answers the page. */
    @Test
    public void pageDialsBrowsesAndHearsShakes() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the page opens so that a sensor exists when the page
        // registers for shakes.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Activity web = WebPages.open("h5/device.html");
        WebView engine = page(web);
        Map<String, String> a = run(engine);
        assertEquals("tel:05278888888", started(Intent.ACTION_DIAL).getDataString());
        assertEquals("https://127.0.0.1:18080/h5/notice.html", started(Intent.ACTION_VIEW).getDataString());
        // the status bar is hidden: the window goes full screen and the bar's spacer goes
        assertEquals("1", a.get("barcb"));
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(android.view.View.GONE, web.findViewById(R.id.rlStatusBar).getVisibility());

        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // Magnitude sqrt(25² + 5² + 9.8²) = sqrt(746.04) ≈ 27.3 m/s², close to three times
        // gravity, sent as one reading.
        SensorEvent jolt = SensorEventBuilder.newBuilder(accelerometer, new float[]{25f, 5f, 9.8f}).build();
        shadowOf(sensors).sendSensorEventToListeners(jolt);
        ShadowLooper.idleMainLooper();
        assertEquals("shakecb", WebPages.lastAnswer(engine, null));
    }

    /** The page gets the device position; navigation without the map app says so. */
    @Test
    public void pageGetsLocationAndNavigation() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The position the page should receive; it is cleared in finally so later tests in the
        // same JVM do not see it.
        System.setProperty("stub.location", "33.9630,118.2750");
        try {
            Activity web = WebPages.open("h5/location.html");
            Map<String, String> a = run(page(web), "loccb");
            // The page gets the numbers without trailing zeros: 33.9630 is expected as 33.963.
            assertTrue(a.get("loccb"), a.get("loccb").contains("\"latitude\":33.963"));
            assertTrue(a.get("loccb"), a.get("loccb").contains("\"longitude\":118.275"));
            // With no map client installed, the navigation call ends in a dialog with this text.
            assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains("未检测到百度地图客户端，请安装后重试。"));
        } finally {
            System.clearProperty("stub.location");
        }
    }

    /** Key-values, preferences, font size, and files downloaded, listed and deleted. */
    @Test
    public void pageStoresValuesAndFiles() throws Exception {
        Activity web = WebPages.open("h5/storage.html");
        Map<String, String> a = run(page(web), "dlcb");
        assertEquals("草稿一", a.get("valueForKey"));
        assertEquals("dark", a.get("preferencesForKey"));
        assertEquals("2", a.get("getFontSize"));
        assertEquals("1", a.get("dlcb"));
        // Whitespace is stripped so that only the JSON content is compared; fileList#2 is the
        // page's second fileList answer, after the delete.
        assertEquals("[\"guide.png\"]", a.get("fileList").replaceAll("\\s", ""));
        assertEquals("true", a.get("fileDelete"));
        assertEquals("[]", a.get("fileList#2").replaceAll("\\s", ""));
        // The file must be gone from disk as well, not just from the list.
        File dir = new File(Environment.getExternalStorageDirectory(), AppCenter.INSTANCE.appConfig().getDownloadDir() + "/docs");
        assertFalse(new File(dir, "guide.png").exists());
    }

    /** File calls stay inside the download folder. */
    @Test
    public void fileCallsStayInTheDownloadFolder() throws Exception {
        Activity web = WebPages.open("h5/notice.html");
        Object bridge = WebPages.bridge(page(web));
        // Paths that climb out of the download folder must neither delete nor list: the delete
        // answers false and the list is empty.
        assertEquals(false, WebPages.call(bridge, "fileDelete", java.util.Arrays.asList("../..", "config.json")));
        assertEquals("[]", ((String) WebPages.call(bridge, "fileList", Collections.singletonList("../../.."))).replaceAll("\\s", ""));
    }

    /** A page event reaches the page's listener; a broadcast carries the page's data. */
    @Test
    public void pageEventsAndBroadcasts() throws Exception {
        Activity web = WebPages.open("h5/events.html");
        Map<String, String> a = run(page(web));
        assertTrue(a.containsKey("refreshcb"));
        Intent sent = null;
        // Keeps the last broadcast with the page-event action, in case several were sent.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.raltetix.news.shuqianrb.PAGE_EVENT".equals(i.getAction())) {
                sent = i;
            }
        }
        assertNotNull(sent);
        // The page's id travels as a serializable extra with the string value "9".
        assertEquals("9", sent.getSerializableExtra("id"));
    }

    /** The page plays a video over itself, across the screen when it asks, and closes it; it hears pause and resume. */
    @Test
    public void pageVideoPlaysClosesAndHearsPauseResume() throws Exception {
        Activity web = WebPages.open("h5/video.html");
        WebView engine = page(web);
        run(engine);
        Jzvd player = Jzvd.CURRENT_JZVD;
        assertTrue(String.valueOf(player), player instanceof JzvdStd);
        assertEquals(WebPages.APP + "static/clip.mp4", player.jzDataSource.getCurrentUrl());
        // The first video is attached over the page content view, not over the whole window.
        assertEquals(web.findViewById(R.id.webContentView), player.getParent());
        assertEquals(Jzvd.STATE_PREPARING, player.state);

        Object bridge = WebPages.bridge(engine);
        WebPages.call(bridge, "closeVideo", Collections.emptyList());
        ShadowLooper.idleMainLooper();
        // closeVideo clears the current player and detaches it from its parent.
        assertNull(Jzvd.CURRENT_JZVD);
        assertNull(player.getParent());
        // The second argument "true" asks for full screen, so the player is placed on the decor
        // view.
        WebPages.call(bridge, "playLiveStyle", java.util.Arrays.asList(WebPages.APP + "static/live.m3u8", "true"));
        ShadowLooper.idleMainLooper();
        assertEquals(WebPages.APP + "static/live.m3u8", Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl());
        assertEquals(Jzvd.SCREEN_FULLSCREEN, Jzvd.CURRENT_JZVD.screen);
        assertEquals(web.getWindow().getDecorView(), Jzvd.CURRENT_JZVD.getParent());

        // Pausing and resuming the activity must each reach the page as its own callback.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(web);
        ShadowLooper.idleMainLooper();
        assertEquals("pausecb", WebPages.lastAnswer(engine, null));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(web);
        ShadowLooper.idleMainLooper();
        assertEquals("resumecb", WebPages.lastAnswer(engine, null));
    }

    /** Page statistics become native://gstat events, a route with no handler in the code. */
    @Test
    public void pageStatisticsGoToTheUnhandledGstatRoute() throws Exception {
        Activity web = WebPages.open("h5/stats.html");
        // The recorder is installed before run, so both events the page sends on load are
        // captured.
        List<String> gstat = record("gstat");
        run(page(web));
        ShadowLooper.idleMainLooper();
        assertEquals(2, gstat.size());
        // The first event carries the page percent 80 inside its parameters; the second is the
        // click.
        assertTrue(gstat.get(0), gstat.get(0).contains("act=onResume") && gstat.get(0).contains("eventId=APS0010")
                && gstat.get(0).contains("\"EventPagePercent\":80"));
        assertTrue(gstat.get(1), gstat.get(1).contains("act=click") && gstat.get(1).contains("eventId=C1"));
        // a percent that is not a number is left out of the event
        Object bridge = WebPages.bridge(page(web));
        // "80%" is not a plain number, so the next loadFinish event is sent without a percent.
        WebPages.call(bridge, "pagePercent", Collections.singletonList("80%"));
        WebPages.call(bridge, "loadFinish", Collections.singletonList("{\"EventCode\":\"P1\"}"));
        ShadowLooper.idleMainLooper();
        assertEquals(3, gstat.size());
        assertFalse(gstat.get(2), gstat.get(2).contains("EventPagePercent"));
    }

    /** The page's ad requests go to native://cdsp, which has no handler, so no ad comes back. */
    @Test
    public void pageAdRequestsGetNoAnswer() throws Exception {
        Activity web = WebPages.open("h5/ad.html");
        // cdsp has no handler, so the recorder sees both requests and nothing answers the page.
        List<String> cdsp = record("cdsp");
        Map<String, String> a = run(page(web));
        ShadowLooper.idleMainLooper();
        // Exactly two requests, an api request with the ad size and a click, both for position
        // 9001.
        assertEquals("[{act=api, height=120, pos_id=9001, width=375}, {act=click, pos_id=9001}]", cdsp.toString());
        assertFalse(a.containsKey("adcb"));
    }
}
