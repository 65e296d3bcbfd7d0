package com.raltetix.news.shuqianrb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.raltetix.news.shuqianrb.bicycle.BicycleNavigation;
import com.raltetix.news.shuqianrb.bicycle.Bicyclemap;
import com.raltetix.news.shuqianrb.bus.BusActivity;
import com.raltetix.news.shuqianrb.business.BusinessActivity;
import com.raltetix.news.shuqianrb.common.BaseAdWeb;
import com.raltetix.news.shuqianrb.gamecenter.activity.GameCenter_detail_Activity;
import com.raltetix.news.shuqianrb.gamecenter.activity.GameCenter_home_Activity;
import com.raltetix.news.shuqianrb.mainPage.MainPageActivity;
import com.raltetix.news.shuqianrb.mainPage.ShowAdvWebAcitivity;
import com.raltetix.news.shuqianrb.mainPage.SplashActivity;
import com.raltetix.news.shuqianrb.news.NewsContentActivity;
import com.raltetix.news.shuqianrb.news.NewsSubjectDetailActivity;
import com.raltetix.news.shuqianrb.news.video.VideoNewsActivity;
import com.raltetix.news.shuqianrb.news.video.VideoNewsDetailsActivity;
import com.raltetix.news.shuqianrb.personal.activity.PersonalMoreActivity;
import com.raltetix.news.shuqianrb.news.service.OffLineDataService;
import com.raltetix.news.shuqianrb.subway.vote.ImageThreadLoader;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpCore;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.synero.module.AppDriver;
import com.synero.module.mainapp.mainPage.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * The older version's grid home, update check, ad page and bicycle screens. The application is the old one, which extends the current one, as the manifest names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.raltetix.news.shuqianrb.util.widget.MyApplication.class)
public class OldHomeJobsTest {

    /** On a failure, the requests the server saw. */
    @org.junit.Rule
    public org.junit.rules.TestWatcher log = new org.junit.rules.TestWatcher() {
        @Override
        protected void failed(Throwable e, org.junit.runner.Description d) {
            System.out.println(d.getMethodName() + " server log:\n" + AppDriver.serverLog());
        }
    };

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        OldVersionJobsTest.startServer();
        AppDriver.wifi();
        Constant.userId = 0;
        Constant.unReadNum = "";
        Constant.offlineDate = 0;
        Constant.networkConnection = true;
        Constant.appVersion = "2.1";
        // the version the grid home last ran: no help screen on the way
        StaticMethod.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("version_code", RuntimeEnvironment.getApplication().getString(R.string.app_version)).commit();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent intent(Class<?> cls) {
        return new Intent(app(), cls);
    }

    static JsonArray data(String key) throws Exception {
        return AppDriver.server().data.getAsJsonArray(key);
    }

    /** The activity the given one started last, or null. */
    static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String target(Intent i) {
        return i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    static View rightButton(Activity a) {
        return ((ViewGroup) a.findViewById(R.id.left_btn).getParent()).getChildAt(2);
    }

    static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    // ---- grid home -------------------------------------------------------------------

    /** The grid home, opened by its Intent, shows the server's banner and the 26 tiles; the bus tile opens the bus search. */
    @Test
    public void gridHomeShowsBannerAndTilesAndOpensBus() throws Exception {
        Activity home = AppDriver.start(intent(MainPageActivity.class));
        ViewGroup banner = home.findViewById(R.id.main_page_group);
        // 5 subjects, 3 ads, 5 news, 3 columns, 5 image sets, 5 videos asked: the server keeps 1, 2, 2, 1, 1, 1
        assertTrue(AppDriver.waitFor(() -> banner.getChildCount() == 8 && banner.getVisibility() == View.VISIBLE, 8000));
        com.synero.module.library.widget.GroupLocation dots = home.findViewById(R.id.main_page_location);
        assertEquals(8, dots.getChildCount());
        // a drag to the left shows the next page
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 50, 0));
        assertEquals(View.GONE, banner.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, banner.getChildAt(1).getVisibility());
        assertEquals(1, dots.getIndex());
        GridView grid = home.findViewById(R.id.gridview);
        assertEquals(26, grid.getAdapter().getCount());
        assertEquals("新闻", grid.getAdapter().getItem(0));
        assertEquals("玩游戏", grid.getAdapter().getItem(25));
        int bus = 10;
        assertEquals("公交", grid.getAdapter().getItem(bus));
        grid.performItemClick(null, bus, bus);
        assertEquals(BusActivity.class.getName(), target(next(home)));
        // the tap is logged with the tile's id
        assertTrue(AppDriver.waitFor(() -> {
            try {
                return data("oldhome_click_log") != null && data("oldhome_click_log").toString().contains("\"mid\":\"6\"");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    /** A confirmed app download is stored private to the app and handed to the installer through the FileProvider. */
    @Test
    public void appDownloadGoesToInstallerThroughFileProvider() {
        Activity home = AppDriver.start(intent(MainPageActivity.class));
        new com.raltetix.news.shuqianrb.mainPage.CheckVersionUpdateUtils(home, 0).getFile(com.synero.module.framework.constant.HostConstant.App_Host + "static/app.apk");
        Intent[] install = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> (install[0] = next(home)) != null && Intent.ACTION_VIEW.equals(install[0].getAction()), 8000));
        assertEquals("content", install[0].getData().getScheme());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(home.getFileStreamPath(com.raltetix.news.shuqianrb.mainPage.CheckVersionUpdateUtils.APK_NAME).length() > 0);
    }

    static View page(ViewGroup banner, String image) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (String.valueOf(banner.getChildAt(i).getTag()).endsWith(image)) {
                return banner.getChildAt(i);
            }
        }
        return null;
    }

    /** Banner pages open their items (a subject, an article the server gives); the head GIF shows and opens its link; the tiles reach their handlers; with the channels the splash stored, 新闻 opens the news tabs and 视频 the videos. */
    @Test
    public void gridHomeBannerGifAndTilesOpenTheirScreens() throws Exception {
        OldVersionJobsTest.splashChannels();
        Activity home = AppDriver.start(intent(MainPageActivity.class));
        ViewGroup banner = home.findViewById(R.id.main_page_group);
        assertTrue(AppDriver.waitFor(() -> banner.getChildCount() == 8, 8000));
        page(banner, "subject301.png").performClick();
        Intent open = next(home);
        assertEquals(NewsSubjectDetailActivity.class.getName(), target(open));
        assertEquals("301", open.getStringExtra("subjectId"));
        assertEquals("聚焦两会", open.getStringExtra("subjectTitle"));
        page(banner, "news7001.png").performClick();
        Activity article = AppDriver.follow(home, 2000);
        assertTrue(article instanceof NewsContentActivity);
        assertTrue(AppDriver.texts(article.getWindow().getDecorView()).contains("城区新开三条公交线路"));
        String url = shadowOf((WebView) article.findViewById(R.id.base_ad_web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Constant.IP + "news/Clientview/7001.html?appVersion=2.1"));
        assertTrue(HttpCore.request(url, null, false, 5000, 5000).contains("<h1>城区新开三条公交线路</h1>"));
        com.ant.liao.GifView gif = home.findViewById(R.id.main_right_image);
        assertTrue(AppDriver.waitFor(() -> gif.getLayerType() == View.LAYER_TYPE_SOFTWARE || gif.getDrawable() != null, 5000));
        home.findViewById(R.id.main_left_layout).performClick();
        open = next(home);
        assertEquals(BaseAdWeb.class.getName(), target(open));
        assertEquals("http://news.example/oldhome/page/head", open.getStringExtra("URL"));
        GridView grid = home.findViewById(R.id.gridview);
        assertEquals("拉呱社区", grid.getAdapter().getItem(5));
        grid.performItemClick(null, 5, 5);
        assertEquals(com.raltetix.news.shuqianrb.disclosure.activity.DisclosureMainActivity.class.getName(), target(next(home)));
        grid.performItemClick(null, 25, 25);
        assertEquals(GameCenter_home_Activity.class.getName(), target(next(home)));
        home.findViewById(R.id.main_personal_btn).performClick();
        assertEquals(PersonalMoreActivity.class.getName(), target(next(home)));
        // a tile with no handler opens nothing
        grid.performItemClick(null, 13, 13);
        assertNull(next(home));
        grid.performItemClick(null, 0, 0);
        assertEquals(MainTabActivity.class.getName(), target(next(home)));
        // the video tile lists the channels the splash kept and a channel's videos; a video opens its page
        assertTrue(AppDriver.waitFor(() -> StaticMethod.getSharedPreferences(app()).contains("video_channel_list"), 5000));
        assertEquals("视频", grid.getAdapter().getItem(2));
        grid.performItemClick(null, 2, 2);
        Activity videos = AppDriver.follow(home, 2000);
        assertTrue(videos instanceof VideoNewsActivity);
        ListView list = videos.findViewById(R.id.video_news_list);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2, 5000));
        AppDriver.findByText(videos.getWindow().getDecorView(), "民生零距离").performClick();
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
        list.performItemClick(null, 0, 0);
        Activity video = AppDriver.follow(videos, 2000);
        assertTrue(video instanceof VideoNewsDetailsActivity);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(video.getWindow().getDecorView()).contains("市民说民生"), 5000));
    }

    /** A signed-in user with unread mail gets a notice that opens the mail; on Wi-Fi with offline reading on, the offline download starts. */
    @Test
    public void gridHomeNotifiesUnreadMailAndStartsOffline() {
        Constant.userId = 1001;
        Constant.offlineDate = 1;
        Activity home = AppDriver.start(intent(MainPageActivity.class));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OffLineDataService.class.getName(), service.getComponent().getClassName());
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppDriver.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1, 5000));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("您有2条未读私信", String.valueOf(n.tickerText));
        assertEquals("2", Constant.unReadNum);
        Intent mail = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(com.raltetix.news.shuqianrb.personInfo.PersonInfoEmailActivity.class.getName(), target(mail));
    }

    // ---- update check and APK download ------------------------------------------------

    /** The APK of a version as the download left it: its file, or null when it is not there. */
    static File downloaded(Context c, String name) {
        File apk = new File(com.synero.module.library.util.FileUtil.getDownloadFilePath(c), name);
        return apk.exists() ? apk : null;
    }

    static void assertInstallerOpensApk(Activity home, String name, String version) throws Exception {
        Intent[] install = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> (install[0] = next(home)) != null, 8000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = downloaded(home, name);
        assertNotNull(apk);
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(new String(zip.getInputStream(zip.getEntry("assets/version.txt")).readAllBytes(), "UTF-8").startsWith(version));
        }
    }

    /** An older client is offered the newest version; "update" downloads its APK into a file and opens the installer. */
    @Test
    public void updateCheckOffersNewVersionAndDownloadsApk() throws Exception {
        Constant.appVersion = "1.0";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = AppDriver.start(intent(MainPageActivity.class));
        Dialog tips = latestDialog();
        assertNotNull(tips);
        List<String> texts = AppDriver.texts(tips.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("新增公共自行车查询\n修复已知问题"));
        File old = downloaded(home, "sxw-2.1.apk");
        if (old != null) {
            old.delete();
        }
        tips.findViewById(com.synero.module.framework.R.id.umeng_update_id_ok).performClick();
        assertInstallerOpensApk(home, "sxw-2.1.apk", "2.1");
    }

    /** The home's receiver downloads the offered version when told "更新". */
    @Test
    public void updateBroadcastDownloadsTheOfferedApk() throws Exception {
        Constant.appVersion = "1.0";
        Activity home = AppDriver.start(intent(MainPageActivity.class));
        File old = downloaded(home, "sxw-2.1.apk");
        if (old != null) {
            old.delete();
        }
        home.sendBroadcast(new Intent("UPDOWNLBROADCAST").putExtra("STUS", "取消"));
        AppDriver.waitFor(() -> false, 300);
        assertNull(next(home));
        home.sendBroadcast(new Intent("UPDOWNLBROADCAST").putExtra("STUS", "更新"));
        assertInstallerOpensApk(home, "sxw-2.1.apk", "2.1");
    }

    /** A client on the newest version is offered nothing; a newer one is told to update neither. */
    @Test
    public void updateCheckIsQuietOnTheNewestVersion() {
        for (String version : new String[]{"2.1", "2.10"}) {
            Constant.appVersion = version;
            ShadowDialog.reset();
            AppDriver.start(intent(MainPageActivity.class));
            assertNull(version, latestDialog());
        }
    }

    // ---- ad page ------------------------------------------------------------------------

    /** The splash ad saved by one start is shown by the next; a tap opens the ad page, which shares its link, routes its in-page links and goes back to the main tabs. */
    @Test
    public void splashAdOpensPageThatSharesAndRoutesLinks() throws Exception {
        Activity first = AppDriver.start(intent(SplashActivity.class));
        android.content.SharedPreferences ad = app().getSharedPreferences("loadimage", 0);
        assertTrue(AppDriver.waitFor(() -> ad.getString("href", null) != null, 10000));
        String image = ad.getString("imageurl", null);
        assertTrue(AppDriver.waitFor(() -> ImageThreadLoader.getOnDiskInstance(app()).loadImage(image, d -> { }) != null, 5000));
        first.finish();
        Activity splash = AppDriver.start(intent(SplashActivity.class));
        View adView = splash.findViewById(R.id.splash_linear);
        // the ad fills the screen
        assertTrue(AppDriver.waitFor(() -> adView.getHeight() > splash.getWindow().getDecorView().getHeight() / 2, 2000));
        long t = SystemClock.uptimeMillis();
        adView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Activity page = AppDriver.follow(splash, 3000);
        assertTrue(String.valueOf(page), page instanceof ShowAdvWebAcitivity);
        WebView web = page.findViewById(R.id.show_adc_webview);
        assertEquals("http://news.example/oldhome/page/ad91", shadowOf(web).getLastLoadedUrl());
        // share: the link goes to the share sheet
        rightButton(page).performClick();
        Intent share = next(page);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://news.example/oldhome/page/ad91来自速新闻"));
        // the page's links
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "tel:4008001234");
        Intent dial = next(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        client.shouldOverrideUrlLoading(web, "cicishop://shop.example/item/91");
        Intent shop = next(page);
        assertEquals(BusinessActivity.class.getName(), target(shop));
        assertEquals("http://shop.example/item/91", shop.getStringExtra("newsUrl"));
        Activity shopPage = AppDriver.start(shop);
        assertEquals("http://shop.example/item/91", shadowOf((WebView) shopPage.findViewById(R.id.base_ad_web_view)).getLastLoadedUrl());
        assertTrue(AppDriver.texts(shopPage.getWindow().getDecorView()).contains("商城"));
        client.shouldOverrideUrlLoading(web, "http:/#GAMEID=12&GAMENAME=宿迁麻将&PACKNAME=com.example.mahjong");
        Intent game = next(page);
        assertEquals(GameCenter_detail_Activity.class.getName(), target(game));
        assertEquals("12", game.getStringExtra("GAMEID"));
        assertEquals("宿迁麻将", game.getStringExtra("GAMENAME"));
        assertEquals("com.example.mahjong", game.getStringExtra("PACKNAME"));
        client.shouldOverrideUrlLoading(web, "http://news.example/oldhome/page/ad92");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://news.example/oldhome/page/ad92?appVersion="));
        // Back with no page history left: the ad came from the splash, so the main tabs open
        shadowOf(web).setCanGoBack(false);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainTabActivity.class.getName(), target(next(page)));
        assertTrue(page.isFinishing());
        // the splashes' start-up tasks load the kept settings into Constant: they end before the next test sets them
        for (Activity started : new Activity[]{first, splash}) {
            android.os.AsyncTask<?, ?, ?> prepare = org.robolectric.util.ReflectionHelpers.getField(started, "prepareTask");
            assertTrue(AppDriver.waitFor(() -> prepare.getStatus() == android.os.AsyncTask.Status.FINISHED, 15000));
        }
    }

    /** A page's "close" call finishes the page; a page opened by others steps back through its history first, then just closes. */
    @Test
    public void adPageCloseCallAndBackThroughHistory() {
        Activity page = AppDriver.start(intent(ShowAdvWebAcitivity.class).putExtra("URL", "http://news.example/oldhome/page/ad92"));
        assertEquals(View.INVISIBLE, rightButton(page).getVisibility());
        WebView web = page.findViewById(R.id.show_adc_webview);
        shadowOf(web).setCanGoBack(true);
        page.findViewById(R.id.left_btn).performClick();
        assertTrue(!page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.findViewById(R.id.left_btn).performClick();
        assertTrue(page.isFinishing());
        assertNull(next(page));
        Activity other = AppDriver.start(intent(ShowAdvWebAcitivity.class).putExtra("URL", "http://news.example/oldhome/page/ad92"));
        WebView web2 = other.findViewById(R.id.show_adc_webview);
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2,
                "http://news.example/x?data=%7B%22action%22%3A%22close%22%2C%22params%22%3A%7B%7D%7D");
        assertTrue(other.isFinishing());
    }

    // ---- public bicycles ----------------------------------------------------------------

    static ItemizedOverlay<?> markers(MapView map) {
        ItemizedOverlay<?> found = null;
        for (Overlay o : map.getOverlays()) {
            if (o instanceof ItemizedOverlay) {
                found = (ItemizedOverlay<?>) o;
            }
        }
        return found;
    }

    /** The markers' points, as "lat,lng" in degrees. */
    static List<String> points(ItemizedOverlay<?> overlay) {
        List<String> out = new ArrayList<>();
        for (int i = 0; ; i++) {
            try {
                GeoPoint p = overlay.getItem(i).getPoint();
                out.add(p.getLatitudeE6() / 1E6 + "," + p.getLongitudeE6() / 1E6);
            } catch (IndexOutOfBoundsException e) {
                return out;
            }
        }
    }

    /** What the map SDK does when a marker is tapped: the overlay's onTap(index). */
    static void tapMarker(ItemizedOverlay<?> overlay, int index) {
        try {
            java.lang.reflect.Method m = ItemizedOverlay.class.getDeclaredMethod("onTap", int.class);
            m.setAccessible(true);
            m.invoke(overlay, index);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The station names the bicycle map's popups give for its markers, in order. */
    static List<String> stations(MapView map) {
        ItemizedOverlay<?> overlay = markers(map);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < points(overlay).size(); i++) {
            tapMarker(overlay, i);
            out.add(((TextView) map.findViewById(R.id.bicycle_notice_address)).getText().toString());
        }
        return out;
    }

    /** "my position" loads the stations within 1 km, nearest first; a marker's popup gives its distance and bicycles. */
    @Test
    public void bicycleMapShowsNearbyStations() {
        Activity a = AppDriver.start(intent(Bicyclemap.class));
        MapView map = a.findViewById(R.id.bicycle_mapView);
        a.findViewById(R.id.ui_show_local_notice).performClick();
        assertTrue(AppDriver.waitFor(() -> markers(map) != null, 8000));
        assertEquals("[位置：市民广场, 位置：幸福路口, 位置：项王故里]", stations(map).toString());
        tapMarker(markers(map), 0);
        assertEquals("位置：市民广场", ((TextView) map.findViewById(R.id.bicycle_notice_address)).getText().toString());
        assertTrue(((TextView) map.findViewById(R.id.bicycle_notice_address_add2)).getText().toString()
                .matches("距离（km）：0\\.1\\d    车辆总数：30"));
    }

    /** An address search lists the matching places; a pick moves the map there and loads its stations; an unknown address is reported. */
    @Test
    public void bicycleMapSearchesAnAddress() {
        Activity a = AppDriver.start(intent(Bicyclemap.class));
        MapView map = a.findViewById(R.id.bicycle_mapView);
        ((EditText) a.findViewById(R.id.bicyle_search_edit)).setText("无此地");
        a.findViewById(R.id.bicycle_map_search).performClick();
        assertTrue(AppDriver.waitFor(() -> "未找到该位置".equals(ShadowToast.getTextOfLatestToast()), 8000));
        ((EditText) a.findViewById(R.id.bicyle_search_edit)).setText("项王故里");
        a.findViewById(R.id.bicycle_map_search).performClick();
        assertTrue(AppDriver.waitFor(() -> latestDialog() instanceof com.raltetix.news.shuqianrb.bus.view.RouteSearchPoiDialog, 8000));
        ListView places = findList(latestDialog().getWindow().getDecorView());
        assertEquals(2, places.getAdapter().getCount());
        places.performItemClick(null, 0, 0);
        // the place (GCJ-02 33.9658,118.2840) is shown in Baidu's coordinates
        GeoPoint c = map.getMapCenter();
        assertEquals(33.9718, c.getLatitudeE6() / 1E6, 0.0005);
        assertEquals(118.2905, c.getLongitudeE6() / 1E6, 0.0005);
        assertEquals("项王故里", ((EditText) a.findViewById(R.id.bicyle_search_edit)).getText().toString());
        assertTrue(AppDriver.waitFor(() -> markers(map) != null, 8000));
        assertEquals("位置：项王故里", stations(map).get(0));
    }

    static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** A station's detail shows it with the nearest bus and train stops; the bus stop's popup opens the bus search for it; "查线路" plans a route. */
    @Test
    public void bicycleStationDetailShowsStopsAndRoutes() {
        Activity a = AppDriver.start(intent(BicycleNavigation.class).putExtra("Lat", "33.967301").putExtra("Lng", "118.285903")
                .putExtra("Total", "30").putExtra("Station", "市民广场"));
        assertEquals("市民广场", ((TextView) a.findViewById(R.id.bicycle_title)).getText().toString());
        assertEquals("总车辆数：30", ((TextView) a.findViewById(R.id.bicycle_num)).getText().toString());
        MapView map = a.findViewById(R.id.bicycle_navigationmapView);
        assertTrue(AppDriver.waitFor(() -> markers(map) != null && points(markers(map)).size() == 3, 8000));
        // the station, the nearest bus stop, the nearest train station
        assertEquals("[33.967301,118.285903, 33.9669,118.2867, 33.9373,118.3012]", points(markers(map)).toString());
        ItemizedOverlay<?> overlay = markers(map);
        overlay.onTap(overlay.getItem(2).getPoint(), map);
        assertEquals("线路名：徐宿淮盐铁路", ((TextView) map.findViewById(R.id.bicycle_notice_address_add2)).getText().toString());
        overlay.onTap(overlay.getItem(1).getPoint(), map);
        TextView stop = map.findViewById(R.id.bicycle_notice_address);
        assertEquals("站名:市民广场站 ", stop.getText().toString());
        ((View) stop.getParent()).performClick();
        Intent bus = next(a);
        assertEquals(BusActivity.class.getName(), target(bus));
        assertEquals("市民广场站", bus.getStringExtra("LineName"));
        assertEquals("站点", bus.getStringExtra("TAG"));
        rightButton(a).performClick();
        android.app.AlertDialog modes = (android.app.AlertDialog) latestDialog();
        assertEquals(3, modes.getListView().getAdapter().getCount());
        modes.getListView().performItemClick(null, 1, 1);
        // the transit plan from the device's position to the station is shown, from its start
        assertTrue(AppDriver.waitFor(() -> map.getOverlays().toString().contains("TransitOverlay"), 3000));
        assertTrue(map.getOverlays().toString(), map.getOverlays().toString()
                .contains("-> GeoPoint(33967301, 118285903)"));
        assertEquals(33966483, map.getMapCenter().getLatitudeE6(), 2);
        assertEquals(118284892, map.getMapCenter().getLongitudeE6(), 2);
        // another mode's route takes its place
        rightButton(a).performClick();
        ((android.app.AlertDialog) latestDialog()).getListView().performItemClick(null, 2, 2);
        assertTrue(AppDriver.waitFor(() -> map.getOverlays().toString().contains("RouteOverlay"), 3000));
        assertTrue(!map.getOverlays().toString().contains("TransitOverlay"));
    }
}
