package com.synero.module.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synero.module.AppDriver;
import com.synero.module.information.fragment.IFNewsFlowFragment;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tab 1's news: channels and feeds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeNewsJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Called for its side effect only: the server must be up before the first activity asks it
        // for data.
        AppDriver.server();
    }

    /**
     * Searches the manager's fragments depth-first and returns the first instance of cls, or null
     * when no fragment in the tree matches. Nested tabs and pagers keep their fragments in child
     * managers, and a plain getFragments() call would not reach those.
     */
    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            // getChildFragmentManager throws on a fragment that is not attached, so only added
            // fragments are descended into.
            if (f.isAdded()) {
                T inner = fragment(f.getChildFragmentManager(), cls);
                if (inner != null) {
                    return inner;
                }
            }
        }
        // Null means not found yet; callers poll through AppDriver.waitFor until it turns
        // non-null.
        return null;
    }

    static <T extends Fragment> T fragment(Activity a, Class<T> cls) {
        // The cast holds only for activities built on FragmentActivity, which the main screen is.
        return fragment(((FragmentActivity) a).getSupportFragmentManager(), cls);
    }

    /**
     * Gives the item count of the first RecyclerView in the fragment's view. It is used only
     * inside failure messages, so instead of throwing it returns -1 for a missing fragment or view
     * and -2 for a missing list or adapter.
     */
    static int rows(Fragment f) {
        if (f == null || f.getView() == null) return -1;
        androidx.recyclerview.widget.RecyclerView rv = find(f.getView(), androidx.recyclerview.widget.RecyclerView.class);
        if (rv == null || rv.getAdapter() == null) return -2;
        return rv.getAdapter().getItemCount();
    }

    /**
     * Depth-first, in child order. The root itself counts, so passing a RecyclerView returns that
     * view.
     */
    static <V extends View> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                V found = find(g.getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The 热点 page shows the header's app row and 1001 banner, the news of the flow and the 24-hour flash; an app opens its page. */
    @Test
    public void hotFeedShowsAppsNewsAndFlash() {
        // Arrays of length one act as holders, because a lambda can only capture effectively final
        // locals and the fragment is found inside the wait.
        Activity main = AppDriver.main();
        IFNewsFlowFragment[] flow = new IFNewsFlowFragment[1];
        // The wait passes only once a known news headline has been rendered; the fragment merely
        // existing is not enough, because its list fills in asynchronously.
        boolean shown = AppDriver.waitFor(() -> {
            flow[0] = fragment(main, IFNewsFlowFragment.class);
            return flow[0] != null && flow[0].getView() != null
                    && AppDriver.texts(flow[0].getView()).contains("城区新增三条公交线路");
        }, 15000);
        // Null texts mean the flow fragment never got a view; the assertion below then reports the
        // null and the row count.
        List<String> texts = flow[0] == null || flow[0].getView() == null ? null : AppDriver.texts(flow[0].getView());
        assertTrue("feed: " + texts + " rows: " + rows(flow[0]) + "\n" + AppDriver.serverLog(), shown);
        assertTrue(texts.toString(), texts.contains("公交查询"));
        assertTrue(texts.toString(), texts.contains("城市书房全天开放"));
        assertTrue(texts.toString(), texts.contains("今晨起主城区雾霾橙色预警"));
        // A reload prompt would mean that one of the feed's requests failed, even if some items
        // came through.
        assertFalse(texts.toString(), texts.contains("重新加载"));
        // the app's item is its click view: a tap opens its page
        ((View) AppDriver.findByText(flow[0].getView(), "公交查询").getParent()).performClick();
        // Follows the activity started from main within 5 seconds, which is the one the app icon's
        // click opened.
        Activity page = AppDriver.follow(main, 5000);
        assertEquals(screen(page), "https://127.0.0.1:18080/page/bus", page.getIntent().getStringExtra("url"));
    }

    /** The header's marquee of two ads turns by its own period, and stops turning once the screen is destroyed. */
    @Test
    public void marqueeStopsWithItsScreen() throws Exception {
        // Position 10001 and show_time are whatever the marquee code reads from the ads list; two
        // titles are needed so the switcher has something to turn to.
        com.google.gson.JsonObject marquee = com.google.gson.JsonParser.parseString(
                "{\"position\":10001,\"show_time\":1,\"ads\":[{\"title\":\"停水通知\"},{\"title\":\"停电通知\"}]}").getAsJsonObject();
        com.google.gson.JsonArray ads = AppDriver.server().data.getAsJsonArray("ads");
        // The ads array is changed under the data object's monitor, the same lock taken for the
        // removal in finally.
        synchronized (AppDriver.server().data) {
            ads.add(marquee);
        }
        try {
            Activity main = AppDriver.main();
            android.widget.TextSwitcher[] marqueeView = new android.widget.TextSwitcher[1];
            // the second ad's title reaches the switcher only by the marquee's timer
            assertTrue(AppDriver.waitFor(() -> {
                IFNewsFlowFragment flow = fragment(main, IFNewsFlowFragment.class);
                marqueeView[0] = flow == null || flow.getView() == null ? null : flow.getView().findViewById(R.id.pm_tv_1);
                // A TextSwitcher swaps between two child TextViews, so the second title may sit in
                // either child depending on how many turns have passed.
                return marqueeView[0] != null && ("停电通知".contentEquals(((android.widget.TextView) marqueeView[0].getChildAt(0)).getText())
                        || "停电通知".contentEquals(((android.widget.TextView) marqueeView[0].getChildAt(1)).getText()));
            }, 15000));
            // Destroys the screen directly through the instrumentation; the marquee's timer should
            // stop here.
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
            // Both texts are blanked, so any later turn of the marquee would write a title back
            // into one of them.
            for (int i = 0; i < marqueeView[0].getChildCount(); i++) {
                ((android.widget.TextView) marqueeView[0].getChildAt(i)).setText("");
            }
            // A condition that never holds makes waitFor simply let 1.5 seconds of looper time
            // pass.
            AppDriver.waitFor(() -> false, 1500);
            for (int i = 0; i < marqueeView[0].getChildCount(); i++) {
                assertEquals("", ((android.widget.TextView) marqueeView[0].getChildAt(i)).getText().toString());
            }
        } finally {
            synchronized (AppDriver.server().data) {
                // Leaves the ad list as it was, so later tests in this class don't see the
                // marquee.
                ads.remove(marquee);
            }
        }
    }

    static String screen(Activity a) {
        // Failure text: the screen's description followed by the server log, or "no screen" when
        // following returned null.
        return a == null ? "no screen" : AppDriver.describe(a) + "\n" + AppDriver.serverLog();
    }

    static boolean shows(Activity a, String... texts) {
        // Takes every text under the window's decor view and waits up to 15 seconds until all of
        // the given texts are present; their order does not matter.
        return AppDriver.waitFor(() -> AppDriver.texts(a.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(texts)), 15000);
    }

    static Activity route(Activity from, String url) {
        // Routes the URL the same way the app does, then returns whatever activity the dispatch
        // started from the given screen.
        com.synero.module.framework.dispatcher.Dispatcher.dispatch(url, from);
        return AppDriver.follow(from, 5000);
    }

    /** One request to the server stand-in, as the app sends it: the envelope comes back. */
    static com.google.gson.JsonObject call(String host, String method, String path, String form) throws Exception {
        // Opens a fresh HTTP connection for each call, with no cookies or token beyond what path
        // and form carry.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(host + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            // The form is sent as urlencoded UTF-8 bytes, so callers must already percent-encode
            // non-ASCII values, as the comment tests do with URLEncoder.
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // For HTTP status 400 and above the body comes from the error stream, so refusals still
        // parse into their JSON envelope and the tests can read its code.
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
    }

    /**
     * Two separate base addresses for direct calls; the collections, likes and comments paths live
     * under NODE, and search and pay orders under API.
     */
    static final String NODE = "http://127.0.0.1:18082/";
    static final String API = "http://127.0.0.1:18081/";

    static String token(String uid) throws Exception {
        // Issues a token on the server for uid without signing the app in, so the calls below act
        // as that user while the app stays as it was.
        return AppDriver.server().issueToken(uid).get("access_token").getAsString();
    }

    /** The search route (the home tab's search box, see mainapp.HomeTabJobsTest) opens the search; a search lists apps and news and counts the word. */
    @Test
    public void homeSearchBoxSearchesNewsAndApps() throws Exception {
        Activity main = AppDriver.main();
        // The home tab's fragment must exist before routing, which shows that the main screen
        // finished building.
        com.synero.module.mainapp.fragment.HomePageFragment home = fragment(main, com.synero.module.mainapp.fragment.HomePageFragment.class);
        assertNotNull(home);
        Activity search = route(main, "native://news/?act=search");
        assertTrue(screen(search), search instanceof com.synero.module.information.activity.IFSearchActivity);
        // This is the first hot word; the server ranks it first.
        assertTrue(screen(search), shows(search, "运河"));
        ((android.widget.EditText) search.findViewById(R.id.search_text)).setText("公交");
        search.findViewById(R.id.search_BT).performClick();
        assertTrue(screen(search), shows(search, "城区新增三条公交线路", "公交查询"));
        // the word searched is counted: 公交 (5 + 1) now comes before 供暖 (3)
        com.google.gson.JsonArray words = call(API, "GET", "v5/search/hot_words", null).getAsJsonObject("data").getAsJsonArray("items");
        // The ranking is read back from the server after the app's search, so it reflects the
        // count the search added.
        assertEquals("运河", words.get(0).getAsString());
        assertEquals("公交", words.get(1).getAsString());
        // a word that matches nothing gives empty lists
        com.google.gson.JsonObject none = call(API, "GET", "v5/search?kwd=%E6%97%A0%E6%AD%A4&page=1", null).getAsJsonObject("data");
        // Only other_news is checked for the empty case.
        assertEquals(0, none.getAsJsonArray("other_news").size());
    }

    /** A column's tab lists that column's news only. */
    @Test
    public void columnTabListsItsNews() {
        Activity main = AppDriver.main();
        com.google.android.material.tabs.TabLayout[] tabs = new com.google.android.material.tabs.TabLayout[1];
        // Waits for the first TabLayout anywhere in the window to have at least four tabs, because
        // the fourth (index 3) is the column under test.
        assertTrue(AppDriver.waitFor(() -> {
            tabs[0] = find(main.getWindow().getDecorView(), com.google.android.material.tabs.TabLayout.class);
            return tabs[0] != null && tabs[0].getTabCount() >= 4;
        }, 15000));
        assertEquals("民生", String.valueOf(tabs[0].getTabAt(3).getText()));
        tabs[0].getTabAt(3).select();
        com.synero.module.information.fragment.IFRecycleViewFragment[] page = new com.synero.module.information.fragment.IFRecycleViewFragment[1];
        boolean shown = AppDriver.waitFor(() -> {
            for (Fragment f : fragment(main, com.synero.module.information.fragment.IFMainFragment.class).getChildFragmentManager().getFragments()) {
                // The pager keeps neighbouring pages created, and each can hold news. Requiring
                // resumed, user-visible and the column's own headline picks the page that is
                // actually shown.
                if (f instanceof com.synero.module.information.fragment.IFRecycleViewFragment && f.isResumed() && f.getUserVisibleHint()
                        && AppDriver.texts(f.getView()).contains("冬季供暖保障工作启动")) {
                    page[0] = (com.synero.module.information.fragment.IFRecycleViewFragment) f;
                    return true;
                }
            }
            return false;
        }, 15000);
        assertTrue(screen(main), shown);
        List<String> texts = AppDriver.texts(page[0].getView());
        // A headline from another column must be absent from this page.
        assertFalse(texts.toString(), texts.contains("运河文化公园开园"));
    }

    /** A news item's album shows its photos; collecting it lists it in my favourites. */
    @Test
    public void albumCollectedShowsInFavourites() throws Exception {
        // Collecting needs a signed-in user; user 100 is signed in before the main screen is
        // built.
        AppDriver.login("100");
        Activity main = AppDriver.main();
        Activity album = route(main, "native://news/?act=album&id=1007");
        assertTrue(screen(album), album instanceof com.synero.module.information.activity.IFAlbumShowActivity);
        assertTrue(screen(album), shows(album, "湖畔晨雾"));
        album.findViewById(R.id.image_collect).performClick();
        standin.server.StandInServer server = AppDriver.server();
        // The collect request is asynchronous, so the test waits until the server's collection
        // records mention item 1007 before opening the favourites.
        assertTrue(AppDriver.waitFor(() -> server.data.getAsJsonArray("homenews_state_collections").toString().contains("1007"), 5000));
        Activity favourites = route(main, "native://news/?act=collect");
        assertTrue(screen(favourites), favourites instanceof com.synero.module.information.activity.IFCollectActivity);
        assertTrue(screen(favourites), shows(favourites, "图集：雾中古城"));
    }

    /** The rules under favourites and likes: a user is needed, twice is refused, undoing what was not done is refused. */
    @Test
    public void favouritesAndLikesRules() throws Exception {
        // Without an access_token, the listing is refused with code 21020 in the envelope.
        assertEquals(21020, call(NODE, "GET", "api/v1/news_collections", null).get("code").getAsInt());
        String t = token("u300");
        assertEquals(0, call(NODE, "POST", "api/v1/news/1002/collections", "access_token=" + t).get("code").getAsInt());
        // Collecting the same news twice is refused with 409.
        assertEquals(409, call(NODE, "POST", "api/v1/news/1002/collections", "access_token=" + t).get("code").getAsInt());
        // The check reports the string "1" while the item is collected.
        assertEquals("1", call(NODE, "GET", "api/v1/news/1002/collections?access_token=" + t, null).get("data").getAsString());
        assertEquals(0, call(NODE, "DELETE", "api/v1/news/1002/collections?access_token=" + t, null).get("code").getAsInt());
        // A second delete has nothing left to undo, so it returns 404.
        assertEquals(404, call(NODE, "DELETE", "api/v1/news/1002/collections?access_token=" + t, null).get("code").getAsInt());
        // Collecting a news id that doesn't exist is also a 404.
        assertEquals(404, call(NODE, "POST", "api/v1/news/9999/collections", "access_token=" + t).get("code").getAsInt());
        assertEquals(0, call(NODE, "POST", "cici_news/api/v1/news-liked/1/1002", "other=10086&access_token=" + t).get("code").getAsInt());
        // Here is_liked comes back as the string "1".
        assertEquals("1", call(NODE, "GET", "cici_news/api/v1/check-news-liked/1/1002?access_token=" + t, null).getAsJsonObject("data").get("is_liked").getAsString());
        // News 1003 was never liked, so deleting its like is refused.
        assertEquals(404, call(NODE, "POST", "cici_news/api/v1/delete-news-liked/1/1003", "other=10086&access_token=" + t).get("code").getAsInt());
        // an empty comment is refused
        assertEquals(400, call(NODE, "POST", "api/v1/news/1002/comments", "pid=0&content=%20&access_token=" + t).get("code").getAsInt());
    }

    /** The me tab's comments entry, taken by a signed-in user: the screen it opens. */
    static Activity commentCentre() {
        Activity main = AppDriver.main();
        // Taps the bottom bar's fifth button, which the later tests in this class use to reach the
        // me tab.
        main.findViewById(com.raltetix.news.shuqianrb.R.id.rbtn_5).performClick();
        com.synero.module.mainapp.fragment.PersonPageSXWFragment[] me = new com.synero.module.mainapp.fragment.PersonPageSXWFragment[1];
        // The assignment inside the condition keeps the last fragment found; the click below needs
        // its view.
        AppDriver.waitFor(() -> (me[0] = fragment(main, com.synero.module.mainapp.fragment.PersonPageSXWFragment.class)) != null && me[0].getView() != null, 5000);
        me[0].getView().findViewById(com.raltetix.news.shuqianrb.R.id.layout_comment).performClick();
        // The comments entry must start ReadingCommentMain, which later code treats as a
        // TabActivity.
        Activity centre = AppDriver.follow(main, 5000);
        assertTrue(screen(centre), centre instanceof com.synero.module.news.activity.ReadingCommentMain);
        return centre;
    }

    /**
     * The current tab's activity, started from its tab's intent as the TabActivity's
     * LocalActivityManager does. Robolectric's TabHost only records the tabs it is given, and the
     * real one can't embed an activity here (ActivityThread.startActivityNow needs a system
     * context Robolectric doesn't set up).
     */
    static Activity currentTab(Activity centre) {
        android.widget.TabHost host = ((android.app.TabActivity) centre).getTabHost();
        // Shadow.extract returns Robolectric's shadow for the host, which records the tab specs
        // the activity added.
        org.robolectric.shadows.ShadowTabHost tabs = org.robolectric.shadow.api.Shadow.extract(host);
        org.robolectric.shadows.ShadowTabHost.ShadowTabSpec spec = org.robolectric.shadow.api.Shadow.extract(tabs.getCurrentTabSpec());
        // Starting the content intent ourselves yields the tab's activity standing alone, not
        // embedded in the host.
        return AppDriver.start(spec.getContentAsIntent());
    }

    /** NEWS-1: my comments from the me tab: a reply to my comment shows under received, my comment under mine. */
    @Test
    public void commentCentreShowsReceivedReply() throws Exception {
        // User 200 gets a token directly and never signs in the app, so a reply can come from
        // someone other than the signed-in user.
        String other = token("200");
        AppDriver.login("100");
        // The token signed in as 100 is taken from the server's token map. reduce((a, b) -> b)
        // keeps the last matching entry in the map's iteration order.
        String mine = AppDriver.server().tokenUsers.entrySet().stream().filter(e -> e.getValue().equals("100")).reduce((a, b) -> b).get().getKey();
        // pid=0 posts a top-level comment; its id, from the response data, becomes the parent of
        // the reply.
        String id = call(NODE, "POST", "api/v1/news/1007/comments", "pid=0&content=" + java.net.URLEncoder.encode("拍得真好", "UTF-8") + "&access_token=" + mine)
                .getAsJsonObject("data").get("id").getAsString();
        // A reply is a comment whose pid is the parent's id.
        call(NODE, "POST", "api/v1/news/1007/comments", "pid=" + id + "&content=" + java.net.URLEncoder.encode("谢谢夸奖", "UTF-8") + "&access_token=" + other);
        Activity centre = commentCentre();
        Activity received = currentTab(centre);
        assertTrue(screen(received), received instanceof com.synero.module.news.activity.ReadingCommentRecieve);
        assertTrue(screen(received), shows(received, "谢谢夸奖"));
        // Selecting the second radio button switches the host's current tab, so currentTab then
        // starts the tab for my own comments.
        centre.findViewById(com.synero.module.news.R.id.rbtn_2).performClick();
        Activity posted = currentTab(centre);
        assertTrue(screen(posted), posted instanceof com.synero.module.news.activity.ReadingCommentMine);
        assertTrue(screen(posted), shows(posted, "拍得真好"));

        // the banner of ad position 1151 shows at the ad's ratio; closed, it stays away
        View banner = centre.findViewById(com.synero.module.news.R.id.adv_layout);
        // The ad banner loads asynchronously, so the test waits until it is shown.
        assertTrue(screen(centre), AppDriver.waitFor(banner::isShown, 5000));
        View image = centre.findViewById(com.synero.module.news.R.id.iv_adv);
        // The image height is derived from the screen width at a 750:150 ratio, so a
        // 1080-pixel-wide screen gives 1080 * 150 / 750 = 216. Integer division truncates, as it
        // does in this expected value.
        assertEquals(centre.getResources().getDisplayMetrics().widthPixels * 150 / 750, image.getLayoutParams().height);
        centre.findViewById(com.synero.module.news.R.id.iv_adv_xx).performClick();
        assertFalse(banner.isShown());
        // A fresh instance from the same intent, to show that closing the banner outlasts the
        // screen.
        Activity again = AppDriver.start(centre.getIntent());
        // The pause gives the new screen time to load its ad, which must still stay hidden.
        AppDriver.waitFor(() -> false, 1000);
        assertFalse(again.findViewById(com.synero.module.news.R.id.adv_layout).isShown());
    }

    /** LIVE-1: the live-news route shows the channels of its pid and all of the first channel's items. */
    @Test
    public void liveNewsShowsChannelsAndItems() {
        Activity main = AppDriver.main();
        Activity live = route(main, "native://livenews?act=index&pid=5");
        assertTrue(screen(live), live instanceof com.synero.module.livenews.activity.LiveNewsListActivity);
        // Both the first and the ninth item of the first channel must show, not just the first
        // page's worth.
        assertTrue(screen(live), shows(live, "直播回看", "现场", "直播回看 第1场", "直播回看 第9场"));
    }

    /** Behavior://modules' route brings the main tab screen back. */
    @Test
    public void modulesRouteOpensMainTabs() {
        Activity main = AppDriver.main();
        Activity live = route(main, "native://livenews?act=index&pid=5");
        // Routed from the live-news screen, not main, so the route must bring the main tabs back
        // from elsewhere.
        Activity back = route(live, "native://homePage/?act=modules");
        assertTrue(screen(back), back instanceof com.synero.module.mainapp.mainPage.MainTabActivity);
    }

    /**
     * The me tab shows the signed-in user's profile with the daily-login points
     * just earned (one user store for every route); its bills entry lists that user's paid bills only.
     */
    @Test
    public void meTabShowsProfileAndBills() throws Exception {
        AppDriver.login("100");
        // The mobile-check flag is set before the main screen is built.
        com.synero.module.framework.utils.UserUtils.INSTANCE.setMobileCheck("1");
        Activity main = AppDriver.main();
        // Waits for a popup window to be shown on the main screen after sign-in, before the me tab
        // is opened.
        assertTrue(AppDriver.waitFor(() -> org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow() != null, 5000));
        main.findViewById(com.raltetix.news.shuqianrb.R.id.rbtn_5).performClick();
        // The nickname and 125 points come from the same user store the login filled, including
        // the points just earned.
        assertTrue(screen(main), shows(main, "小宿", "125 积分"));
        assertTrue(com.synero.module.framework.utils.UserUtils.INSTANCE.isLogin());
        com.synero.module.mainapp.fragment.PersonPageSXWFragment me = fragment(main, com.synero.module.mainapp.fragment.PersonPageSXWFragment.class);
        me.getView().findViewById(com.raltetix.news.shuqianrb.R.id.layout_bill).performClick();
        Activity bills = AppDriver.follow(main, 5000);
        assertTrue(screen(bills), bills instanceof com.synero.module.mainapp.mainPage.SxwlMyBillActivity);
        assertTrue(screen(bills), shows(bills, "公交卡充值", "水费缴纳"));
        List<String> texts = AppDriver.texts(bills.getWindow().getDecorView());
        // One of this user's bills is missing from the list, and another user's bill must not
        // appear either.
        assertFalse(texts.toString(), texts.contains("电费缴纳"));
        assertFalse(texts.toString(), texts.contains("别人的账单"));
        // without a user the bills are refused
        assertEquals(21020, call(API, "GET", "v4/pay/order/getorderlist?page=1&per_page=20&pay_status=3", null).get("code").getAsInt());
    }
}
