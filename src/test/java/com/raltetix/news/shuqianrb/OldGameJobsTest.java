/*
 * Drives the older game centre, personal data hub and weather city screens in Robolectric against
 * the shared fake server, whose JSON data the tests read and change. Each test starts activities
 * through AppDriver, waits for asynchronous loads with AppDriver.waitFor, and checks the views,
 * the started Intents and the server state. The server data and the Constant statics are shared by
 * every test, so setUp resets the statics and any test that changes the data puts it back.
 */
package com.raltetix.news.shuqianrb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raltetix.news.shuqianrb.common.model.BaseDataModel;
import com.raltetix.news.shuqianrb.gamecenter.activity.GameCenter_detail_Activity;
import com.raltetix.news.shuqianrb.gamecenter.activity.GameCenter_game_Activity;
import com.raltetix.news.shuqianrb.gamecenter.activity.GameCenter_home_Activity;
import com.raltetix.news.shuqianrb.gamecenter.downLoad.DownloadService05;
import com.raltetix.news.shuqianrb.gamecenter.utils.GameCenterViewPager;
import com.raltetix.news.shuqianrb.gamecenter.widgets.PullToRefreshListView;
import com.raltetix.news.shuqianrb.mainPage.ShowAdvWebAcitivity;
import com.raltetix.news.shuqianrb.personInfo.PersonInfoEmailActivity;
import com.raltetix.news.shuqianrb.personInfo.PersonNickNameChangeActivity;
import com.raltetix.news.shuqianrb.setting.SettingPersonalDataActivity;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.SharedprefUtil;
import com.raltetix.news.shuqianrb.weather.WeatherAddCityActivity;
import com.raltetix.news.shuqianrb.weather.WeatherSettingsActivity;
import com.raltetix.news.shuqianrb.weather.http.RestService;
import com.synero.module.AppDriver;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.activity.PersonalDetailDataActivity;
import com.synero.module.weather.database.CityData;
import com.synero.module.weather.model.WeatherModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The older version's game centre, personal data hub and weather cities. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.raltetix.news.shuqianrb.util.widget.MyApplication.class)
public class OldGameJobsTest {

    /**
     * Runs before each test because Constant's statics outlive a single test, and a test such as
     * the hub one changes userId and loginType.
     */
    @Before
    public void setUp() throws Exception {
        // Starts the fake server shared with the other old-version tests and reports Wi-Fi, so
        // network work goes ahead.
        OldVersionJobsTest.startServer();
        AppDriver.wifi();
        Constant.userId = 0;
        Constant.loginType = -1;
        Constant.needWeatherDetailTip = false;
        // A fixed device id, so follows() reads the follow list under a known key.
        Constant.deviceId = "device-old-game";
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Linear search of the server's game list; returns the live object, so counters the server
     * updates are visible, or null when no id matches.
     */
    static JsonObject game(String id) throws Exception {
        for (JsonElement e : AppDriver.server().data.getAsJsonArray("oldgame_games")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Runs the download service the screen started, as Android would. */
    static void runStartedService() {
        // Robolectric only records started services, so the test takes the next recorded Intent
        // and runs the service itself with start id 1.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadService05.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadService05.class, service).create().startCommand(0, 1);
    }

    /**
     * Opens the detail screen with the three extras it reads: id, name and package.
     */
    static Activity detail(String id, String name, String pack) {
        return AppDriver.start(new Intent(app(), GameCenter_detail_Activity.class)
                .putExtra("GAMEID", id).putExtra("GAMENAME", name).putExtra("PACKNAME", pack));
    }

    /** The home shows the category's banner and its games two a row; a game opens its detail, a web banner its page. */
    @Test
    public void gameCentreHomeShowsBannerAndGames() {
        Activity home = AppDriver.start(new Intent(app(), GameCenter_home_Activity.class));
        // The home screen starts the download service as it opens.
        assertEquals(DownloadService05.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.game_center_home_list_view)).getRefreshableView();
        // The adapter appears only after the server answers, so the test polls for it for up to 5
        // s.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null, 5000));
        // the banner header, then the three games of category 7 in two rows
        assertEquals(3, list.getAdapter().getCount());
        // Position 0 is the banner header, built on demand through the adapter.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("新游推荐：赛车", ((TextView) header.findViewById(R.id.game_center_home_top_recommend_title)).getText().toString());
        ViewPager banner = header.findViewById(R.id.game_center_home_index_product_images_container);
        assertEquals(2, banner.getAdapter().getCount());

        // Three games two to a row give rows (g1, g2) and (g3), so the last row has no right slot.
        View lastRow = list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, lastRow.findViewById(R.id.game_center_home_listview_item_right_im).getVisibility());
        lastRow.findViewById(R.id.game_center_home_listview_item_left_im).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GameCenter_detail_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("g3/象棋/com.example.xiangqi", next.getStringExtra("GAMEID") + "/" + next.getStringExtra("GAMENAME")
                + "/" + next.getStringExtra("PACKNAME"));

        // the second banner is a web page
        ((GameCenterViewPager) banner).findViewFromObject(1).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowAdvWebAcitivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://gamecenter.example/event/summer", next.getStringExtra("URL"));
    }

    /** A category with no games gets the server's message and no list. */
    @Test
    public void gameCentreWithoutGamesShowsServerMessage() throws Exception {
        JsonArray games = AppDriver.server().data.getAsJsonArray("oldgame_games");
        // The array is the server's live data, shared by later tests; a copy is kept and restored
        // in finally.
        JsonArray kept = games.deepCopy();
        while (games.size() > 0) {
            games.remove(0);
        }
        try {
            Activity home = AppDriver.start(new Intent(app(), GameCenter_home_Activity.class));
            // The toast comes from the server's reply, so the test polls for it.
            assertTrue(AppDriver.waitFor(() -> "该分类下没有游戏".equals(ShadowToast.getTextOfLatestToast()), 5000));
            ListView list = ((PullToRefreshListView) home.findViewById(R.id.game_center_home_list_view)).getRefreshableView();
            // With no games the list never gets an adapter.
            assertNull(list.getAdapter());
        } finally {
            games.addAll(kept);
        }
    }

    /** A game's download is fetched from the server into a file; the manager's download tab shows it done. */
    @Test
    public void gameDownloadIsWrittenAndListed() throws Exception {
        Activity detail = detail("g1", "消消乐", "com.example.xiaoxiao");
        detail.findViewById(R.id.game_center_detail_down).performClick();
        // The tap only records the service start; the download happens when the service is run
        // here.
        runStartedService();
        // The download is saved as filesDir/gamecenter/<package>.apk.
        File apk = new File(new File(app().getFilesDir(), "gamecenter"), "com.example.xiaoxiao.apk");
        // Polls until the whole body is written, since a file may exist before its last byte.
        assertTrue(AppDriver.waitFor(() -> apk.exists() && apk.length() == "PK-xiaoxiao-1.0".length(), 5000));
        assertEquals("PK-xiaoxiao-1.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // The server counts the fetch against the game: 1 after this single download.
        assertEquals(1, game("g1").get("downloads").getAsInt());

        Activity manager = AppDriver.start(new Intent(app(), GameCenter_game_Activity.class));
        // The download tab must be selected before its list is shown.
        manager.findViewById(R.id.game_center_download_ll).performClick();
        ListView downloads = manager.findViewById(R.id.game_center_download_listview);
        assertEquals(View.VISIBLE, downloads.getVisibility());
        assertTrue(AppDriver.waitFor(() -> downloads.getAdapter().getCount() == 1, 3000));
        View row = downloads.getAdapter().getView(0, null, downloads);
        // The row shows the game name and the finished state, with the bar at 100.
        assertEquals("[消消乐, 下载完成]", AppDriver.texts(row).toString());
        assertEquals(100, ((ProgressBar) row.findViewById(R.id.game_center_down_item_progress)).getProgress());
    }

    /** A game the server doesn't have fails; no file is left. */
    @Test
    public void unknownGameDownloadFails() throws Exception {
        // g404 is not in the server's game list, so its download fails.
        Activity detail = detail("g404", "不存在", "com.example.none");
        detail.findViewById(R.id.game_center_detail_down).performClick();
        runStartedService();
        Activity manager = AppDriver.start(new Intent(app(), GameCenter_game_Activity.class));
        manager.findViewById(R.id.game_center_download_ll).performClick();
        ListView downloads = manager.findViewById(R.id.game_center_download_listview);
        assertTrue(AppDriver.waitFor(() -> downloads.getAdapter().getCount() == 1
                && AppDriver.texts(downloads.getAdapter().getView(0, null, downloads)).contains("下载失败"), 5000));
        // A failed download leaves no partial APK behind.
        assertFalse(new File(new File(app().getFilesDir(), "gamecenter"), "com.example.none.apk").exists());
    }

    /** A signed-in user sees the count of unread notices on the inbox row, and the inbox lists them; the named items open their screens or ask for a login. */
    @Test
    public void personalDataHubShowsUnreadNoticesAndOpensItems() {
        Constant.userId = 1001;
        // loginType 0 marks a site account; setUp's -1 and userId 0 mean signed out.
        Constant.loginType = 0;
        Activity hub = AppDriver.start(new Intent(app(), SettingPersonalDataActivity.class));
        TextView unread = hub.findViewById(R.id.setting_unread_num);
        // The unread count arrives from the server after start, so the test polls for "2".
        assertTrue(AppDriver.waitFor(() -> "2".equals(unread.getText().toString()), 5000));
        assertEquals(View.VISIBLE, unread.getVisibility());
        // The badge shares a parent with the inbox label, so it sits on that row.
        assertEquals(AppDriver.findByText(hub.getWindow().getDecorView(), "我的信箱").getParent(), unread.getParent());
        assertTrue(AppDriver.texts(hub.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "我的收藏", "推送列表", "修改昵称", "昵称设置", "密码设置", "绑定微博")));
        hub.findViewById(R.id.setting_personal_data_nickname_setting).performClick();
        assertEquals(PersonNickNameChangeActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.setting_personal_data_passwd_setting).performClick();
        assertEquals(PersonalDetailDataActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.setting_my_inbox).performClick();
        // follow returns the activity the hub started, so the inbox can be inspected directly.
        Activity inbox = AppDriver.follow(hub, 2000);
        assertTrue(inbox instanceof PersonInfoEmailActivity);
        ListView notices = inbox.findViewById(R.id.person_info_email_list);
        assertTrue(AppDriver.waitFor(() -> notices.getAdapter() != null, 5000));
        // Three notices, with the unread one first and marked by its prefix.
        assertEquals(3, notices.getAdapter().getCount());
        assertEquals("[未读] 您的爆料已采用", notices.getAdapter().getItem(0));
        assertEquals("欢迎使用", notices.getAdapter().getItem(1));
    }

    /** Signed out there is no badge and the account items go to the login; a social account can't change its nickname here. */
    @Test
    public void personalDataHubNeedsSiteAccount() {
        // Signed out here, because setUp set userId to 0.
        Activity hub = AppDriver.start(new Intent(app(), SettingPersonalDataActivity.class));
        assertEquals(View.GONE, hub.findViewById(R.id.setting_unread_num).getVisibility());
        hub.findViewById(R.id.setting_personal_data_passwd_setting).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // loginType 1 marks a social account, for which the nickname item only shows a toast.
        Constant.loginType = 1;
        hub.findViewById(R.id.setting_personal_data_nickname_setting).performClick();
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertEquals("您使用的是社会化账号进行登录的，请到对应的网站进行修改昵称", ShadowToast.getTextOfLatestToast());
    }

    /** The followed cities as the weather screen passes them: each with today's forecast. */
    static BaseDataModel<ArrayList<WeatherModel>> cities(String json) {
        // Replaces every "}" to add one forecast day (code 1, low 3, high 11) to each city, which
        // works only for flat objects with no nested braces.
        json = json.replace("}", ",\"future\":[{\"code\":\"1\",\"low\":\"3\",\"high\":\"11\"}]}");
        // Wraps the list in the success envelope and parses it with a TypeToken, since the generic
        // type cannot be given as a plain Class.
        return new Gson().fromJson("{\"errorCode\":\"0\",\"data\":" + json + "}",
                new TypeToken<BaseDataModel<ArrayList<WeatherModel>>>() {
                }.getType());
    }

    static JsonArray follows() throws Exception {
        JsonObject all = AppDriver.server().data.getAsJsonObject("oldversion_weather_follows");
        // Empty when the server has no follow map yet or no entry for this device id.
        return all == null || !all.has(Constant.deviceId) ? new JsonArray() : all.getAsJsonArray(Constant.deviceId);
    }

    /** The add screen lists the hot cities and finds cities by name; a pick is followed locally and on the server. */
    @Test
    public void weatherCityIsAddedThenDeleted() throws Exception {
        // Fills the local city database from the city list request, so searches and picks can find
        // cities; the follow preference starts empty.
        new CityData(app()).saveCitys(RestService.getCity().getData().getList());
        SharedprefUtil.save(app(), "weather_city", "");
        Activity settings = AppDriver.start(new Intent(app(), WeatherSettingsActivity.class)
                .putExtra(WeatherSettingsActivity.BUNDLE_KEY, cities("[{\"cityid\":\"101190901\",\"cityname\":\"淮安\"}]")));
        settings.findViewById(R.id.weather_add_city_click).performClick();
        Activity add = AppDriver.follow(settings, 2000);
        assertTrue(add instanceof WeatherAddCityActivity);
        ListView list = add.findViewById(R.id.weather_mycity_list);
        // The hot cities load asynchronously; two are expected, 南京 first.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2, 5000));
        assertEquals("南京", list.getAdapter().getItem(0));
        ((EditText) add.findViewById(R.id.weather_search)).setText("苏");
        // Typing filters at once: "苏" leaves one match.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertTrue(add.isFinishing());
        // The preference keeps followed ids, each preceded by a comma.
        assertEquals(",101190401", SharedprefUtil.get(app(), "weather_city", ""));
        // The server update is asynchronous; a failed read counts as not yet and is retried.
        assertTrue(AppDriver.waitFor(() -> {
            try {
                return follows().toString().equals("[\"101190401\"]");
            } catch (Exception e) {
                return false;
            }
        }, 5000));

        // back on the list: the added city is removed with a long press
        Activity again = AppDriver.start(new Intent(app(), WeatherSettingsActivity.class)
                .putExtra(WeatherSettingsActivity.BUNDLE_KEY, cities("[{\"cityid\":\"101190901\",\"cityname\":\"淮安\"},"
                        + "{\"cityid\":\"101190401\",\"cityname\":\"苏州\"}]")));
        ListView selected = again.findViewById(R.id.weather_city_selected_list);
        // A long press on position 1 targets the added city, not the current one.
        selected.getOnItemLongClickListener().onItemLongClick(selected, null, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first dialog item deletes, leaving one row and an empty preference.
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals(1, selected.getAdapter().getCount());
        assertEquals("", SharedprefUtil.get(app(), "weather_city", ""));
        assertTrue(AppDriver.waitFor(() -> {
            try {
                return follows().size() == 0;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    /** The current city can't be removed, and a city already followed can't be added twice. */
    @Test
    public void weatherCityRulesHold() {
        new CityData(app()).saveCitys(RestService.getCity().getData().getList());
        // The preference already holds one followed id.
        SharedprefUtil.save(app(), "weather_city", ",101190101");
        Activity settings = AppDriver.start(new Intent(app(), WeatherSettingsActivity.class)
                .putExtra(WeatherSettingsActivity.BUNDLE_KEY, cities("[{\"cityid\":\"101190901\",\"cityname\":\"淮安\"}]")));
        ListView selected = settings.findViewById(R.id.weather_city_selected_list);
        // Position 0 is the current city, which refuses deletion, so the count stays 1.
        selected.getOnItemLongClickListener().onItemLongClick(selected, null, 0, 0);
        assertEquals("当前城市不能删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, selected.getAdapter().getCount());

        Activity add = AppDriver.start(new Intent(app(), WeatherAddCityActivity.class));
        ((EditText) add.findViewById(R.id.weather_search)).setText("南京");
        ListView list = add.findViewById(R.id.weather_mycity_list);
        // The picked search result matches the id already kept, so the add screen stays open and
        // the preference is unchanged.
        list.performItemClick(null, 0, 0);
        assertEquals("对不起该城市已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(",101190101", SharedprefUtil.get(app(), "weather_city", ""));
    }
}
