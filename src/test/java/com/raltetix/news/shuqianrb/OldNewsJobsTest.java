/*
 * Robolectric tests that drive the older news screens (events, district reader, comments, image
 * news and subjects) against a local test server started before each test. Each test opens a
 * screen with intent extras built by open, waits through AppDriver for lists or texts to reach an
 * expected state, then clicks and checks the next started intent, the latest toast, shared
 * preferences, the device database or the server's JSON data. Expected comment counts are read
 * from the server data before the action, so the checks hold whatever that data starts with. The
 * static Constant fields are shared by every screen, so setUp resets them and tests change them
 * only to sign a user in.
 */
package com.raltetix.news.shuqianrb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raltetix.news.shuqianrb.news.EventsActivity;
import com.raltetix.news.shuqianrb.news.NewsCommentActivity;
import com.raltetix.news.shuqianrb.news.NewsContentActivity;
import com.raltetix.news.shuqianrb.news.NewsImageNewsDetailActivity;
import com.raltetix.news.shuqianrb.news.NewsImageNewsDetailAllImageActivity;
import com.raltetix.news.shuqianrb.news.NewsImageNewsListActivity;
import com.raltetix.news.shuqianrb.news.NewsRegionCommentActivity;
import com.raltetix.news.shuqianrb.news.NewsRegionContentActivity;
import com.raltetix.news.shuqianrb.news.NewsRegionSubjectDetailActivity;
import com.raltetix.news.shuqianrb.news.NewsSubjectActivity;
import com.raltetix.news.shuqianrb.news.NewsSubjectActivity2;
import com.raltetix.news.shuqianrb.news.NewsSubjectDetailActivity;
import com.raltetix.news.shuqianrb.news.RegionSubjectActivity;
import com.raltetix.news.shuqianrb.news.ReporterSubjectActivity;
import com.raltetix.news.shuqianrb.news.model.ImageNewsDetailModel;
import com.raltetix.news.shuqianrb.news.model.ImageNewsListItemModel;
import com.raltetix.news.shuqianrb.news.model.NewsModel;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.DatabaseHelper;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.raltetix.news.shuqianrb.util.widget.pulltorefresh.PullToRefreshListView;
import com.synero.module.AppDriver;
import com.synero.module.personal.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The older version's events, comments, district reader, image news and subjects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.raltetix.news.shuqianrb.util.widget.MyApplication.class)
public class OldNewsJobsTest {

    /**
     * Resets the static sign-in and display state each test relies on: a userId of 1001 left by
     * one test would skip the sign-in checks of the next, and a font size of 1 is what the
     * "&fontSize=1" URL and the first size step to 2 below expect.
     */
    @Before
    public void setUp() throws Exception {
        OldVersionJobsTest.startServer();
        AppDriver.wifi();
        Constant.userId = 0;
        Constant.loginType = 0;
        Constant.nickname = "";
        Constant.needNewsContentTip = false;
        Constant.NEWS_CONTENT_FONT_SIZE = 1;
    }

    /**
     * Starts a screen with extras given as name/value pairs, e.g. open(EventsActivity.class,
     * "hideTop", true) puts the boolean extra hideTop. Names must be Strings and the count even,
     * or the cast or extras[i + 1] throws. Each value goes to its typed putExtra overload.
     */
    static Activity open(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) v);
            } else if (v instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) v);
            } else if (v instanceof java.io.Serializable && !(v instanceof String)) {
                intent.putExtra((String) extras[i], (java.io.Serializable) v);
            } else {
                // A null value also lands here, which the String cast allows.
                intent.putExtra((String) extras[i], (String) v);
            }
        }
        return AppDriver.start(intent);
    }

    /** The rows of a list, without its footers. */
    static int rows(ListView list) {
        // A list whose data has not arrived yet has no adapter; -1 keeps every "rows(list) == n"
        // wait false until one is set.
        Adapter a = list.getAdapter();
        if (a == null) {
            return -1;
        }
        // A list with footers wraps its adapter, whose count includes those footers, so the
        // wrapped count is taken; e.g. ten rows plus the loading footer count as 10, not 11.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    /**
     * The pull-to-refresh widget holds an inner ListView; that inner view carries the adapter, the
     * footers and the scroll listener the helpers here use.
     */
    static ListView pullList(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Scrolls the list to its end as a finger does: the last row comes into view, then the list settles. */
    static void scrollToEnd(ListView list) {
        // The list's own scroll listener is taken from its shadow and called directly; the list
        // must already have one, or this is null.
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        // The count includes footers, so the call reports every row, footer included, as visible
        // from the first one.
        int total = list.getAdapter().getCount();
        l.onScroll(list, 0, total, total);
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so successive clicks each
     * check their own intent; the assertion fails the test when the click started nothing.
     */
    static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    static JsonArray data(String key) throws Exception {
        // The server keeps its state as one JSON object; a key it has never written yields an
        // empty array, so counts start at 0 instead of failing.
        JsonObject d = AppDriver.server().data;
        return d.has(key) ? d.getAsJsonArray(key) : new JsonArray();
    }

    /** How many comments (replies included) the server keeps for the article "region|type|id". */
    static int commentsOn(String article) throws Exception {
        int n = 0;
        for (JsonElement e : data("oldnews_comments")) {
            // Matches the article key exactly, e.g. "shuyang|1|7001" for a district article; a
            // main-site article has an empty region part, as in "|6|9001".
            n += e.getAsJsonObject().get("article").getAsString().equals(article) ? 1 : 0;
        }
        return n;
    }

    static List<String> texts(View row) {
        return AppDriver.texts(row);
    }

    /** The events list pages by ten; an article event opens the news screen, a district one the district reader. */
    @Test
    public void eventsListPagesAndOpensArticles() {
        Activity a = open(EventsActivity.class);
        ListView list = pullList(a, R.id.news_more_list);
        // The first page fills ten rows, and one footer is left while more pages may follow.
        assertTrue(AppDriver.waitFor(() -> rows(list) == 10, 5000));
        assertEquals(1, list.getFooterViewsCount());
        // Positions 0 to 9 are the rows, so position 10 is the footer, which must start nothing.
        list.performItemClick(null, 10, 10); // the footer row opens nothing
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // Seeing the end loads the second page of two rows, 10 + 2 = 12, and the footer goes since
        // no more follow.
        scrollToEnd(list);
        assertTrue(AppDriver.waitFor(() -> rows(list) == 12, 5000));
        assertEquals(0, list.getFooterViewsCount());
        // a pull starts again from the first page
        ((PullToRefreshListView) a.findViewById(R.id.news_more_list)).refresh();
        // A refresh drops the loaded pages, so the count falls back from 12 to the first page's
        // 10.
        assertTrue(AppDriver.waitFor(() -> rows(list) == 10, 5000));

        list.performItemClick(null, 0, 0);
        Intent news = next(a);
        assertEquals(NewsContentActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("5001", news.getStringExtra("newsId"));
        // The article screen's URL is built from the address, the app version and the font size of
        // 1 set in setUp.
        assertEquals(Constant.IP + "news/Clientview/5001.html?appVersion=" + Constant.appVersion + "&fontSize=1", shown(AppDriver.start(news)));

        list.performItemClick(null, 1, 1);
        Intent region = next(a);
        assertEquals(NewsRegionContentActivity.class.getName(), region.getComponent().getClassName());
        assertEquals("shuyang", region.getStringExtra("region"));
        Activity reader = AppDriver.start(region);
        // The reader's web view last loads its font script, so the page URL is read from the
        // reader's field instead.
        String url = page(reader);
        assertTrue(url, url.contains("shuyang/news/Clientview/7001.html"));
    }

    /** The other event kinds: an in-app link, a subject and a video; hideTop hides the back button. */
    @Test
    public void eventKindsOpenLinkSubjectAndVideo() {
        Activity a = open(EventsActivity.class, "hideTop", true);
        // INVISIBLE, not GONE, so the button keeps its place in the title bar.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.left_btn).getVisibility());
        ListView list = pullList(a, R.id.news_more_list);
        assertTrue(AppDriver.waitFor(() -> rows(list) == 10, 5000));
        // Rows 2, 3 and 4 of the first page are the link, subject and video events, checked in
        // that order against the queued intents.
        list.performItemClick(null, 2, 2);
        Intent link = next(a);
        assertEquals(NewsContentActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://news.example/html/youyuan.html", link.getStringExtra("linkUrl"));
        assertEquals("http://news.example/html/youyuan.html", shown(AppDriver.start(link)));
        list.performItemClick(null, 3, 3);
        Intent subject = next(a);
        assertEquals(NewsSubjectDetailActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("301", subject.getStringExtra("subjectId"));
        list.performItemClick(null, 4, 4);
        Intent video = next(a);
        // Compared by class name as a string, as the video screen class is not imported here.
        assertEquals("com.raltetix.news.shuqianrb.news.video.VideoNewsDetailsActivity", video.getComponent().getClassName());
        assertNotNull(video.getSerializableExtra("model"));
    }

    /** The page the article screen's web view was given. */
    static String shown(Activity article) {
        // Reads the last URL handed to the article's web view through its shadow.
        return shadowOf((WebView) article.findViewById(R.id.base_ad_web_view)).getLastLoadedUrl();
    }

    /** The page the reader's web view was given (its font script is loaded after it). */
    static String page(Activity reader) {
        // Reflection on the private field mUrlString, so renaming that field in the reader breaks
        // this helper with no compile error.
        return org.robolectric.util.ReflectionHelpers.getField(reader, "mUrlString");
    }

    static Activity reader(String region, String id, String title) {
        return open(NewsRegionContentActivity.class, "region", region, "newsId", id, "newsTitle", title);
    }

    /** The district reader shows the page and its comment count, changes the font size (its 字体 button), stores and drops a favourite. */
    @Test
    public void districtReaderFontAndFavourite() throws Exception {
        // Signed in, a favourite is sent to the server as well as kept on the device.
        Constant.userId = 1001;
        // The count label reads the server's comment total followed by "评论" and two spaces, so the
        // expected text is taken from the server before the reader opens.
        String comments = commentsOn("shuyang|1|7001") + "评论  ";
        Activity a = reader("shuyang", "7001", "沭阳花木节启动");
        TextView count = a.findViewById(R.id.right_title_transparent_two);
        assertTrue(AppDriver.waitFor(() -> comments.equals(count.getText().toString()), 5000));
        // Opening the reader marks the news as read.
        assertTrue(com.raltetix.news.shuqianrb.news.NewNewsListAcitvity.isReaded("7001", a));

        AppDriver.findByText(a.getWindow().getDecorView(), "字体").performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // One step up from the size 1 set in setUp gives 2, saved under newsContentFontSize, and
        // the script loaded into the web view then names the news18px style.
        pop.getContentView().findViewById(R.id.new_fontchange_up).performClick();
        assertEquals(2, StaticMethod.getSharedPreferences(a).getInt("newsContentFontSize", -1));
        String js = shadowOf((WebView) a.findViewById(R.id.news_content_webview)).getLastLoadedUrl();
        assertTrue(js, js.contains("news18px"));
        // From 2 the three clicks give 3, then 4, then the third finds 4 already the largest: it
        // toasts that the size is at its maximum and the stored value stays 4.
        for (int i = 0; i < 3; i++) {
            pop.getContentView().findViewById(R.id.new_fontchange_up).performClick();
        }
        assertEquals("字体放大到最大了哦...", ShadowToast.getTextOfLatestToast());
        assertEquals(4, StaticMethod.getSharedPreferences(a).getInt("newsContentFontSize", -1));

        a.findViewById(R.id.news_content_buttom_favourite).performClick();
        // data declares Exception, so the condition catches it and treats a failed read as "not
        // yet".
        assertTrue(AppDriver.waitFor(() -> {
            try {
                return data("oldnews_favourites").toString().contains("\"newsid\":\"7001\"");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        // The favourite also lands in the local news_context_sztv table, keyed by news id,
        // favourite flag and user, with the region and the page content.
        Cursor c = new DatabaseHelper(a).getReadableDatabase()
                .rawQuery("select region, news_context from news_context_sztv where news_id='7001' and favorite=1 and userId=1001", null);
        assertTrue(c.moveToFirst());
        assertEquals("shuyang", c.getString(0));
        assertTrue(c.getString(1), c.getString(1).contains("第十届花木节"));
        c.close();

        // A second click on the same button removes the favourite, with a toast and on the server.
        a.findViewById(R.id.news_content_buttom_favourite).performClick();
        assertEquals("已经取消收藏", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.waitFor(() -> {
            try {
                return !data("oldnews_favourites").toString().contains("\"newsid\":\"7001\"");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    /** The reader's share (shown as its picture) hands the district page's link to the share sheet; a linked page hides the bottom bar; signed out, a favourite stays on the device. */
    @Test
    public void districtReaderSharesAndShowsLinks() throws Exception {
        Activity a = reader("shuyang", "7002", "花木电商销售创新高");
        // With the userId of 0 from setUp the favourite is only stored on the device.
        a.findViewById(R.id.news_content_buttom_favourite).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.waitFor(() -> {
            Cursor c = new DatabaseHelper(a).getReadableDatabase()
                    .rawQuery("select 1 from news_context_sztv where news_id='7002' and favorite=1 and userId=0", null);
            boolean stored = c.moveToFirst();
            c.close();
            return stored;
        }, 5000));
        assertFalse(data("oldnews_favourites").toString().contains("\"newsid\":\"7002\""));
        assertNotNull(((android.widget.ImageView) a.findViewById(R.id.news_content_buttom_share)).getDrawable());
        a.findViewById(R.id.news_content_buttom_share).performClick();
        Intent chooser = next(a);
        // The share click starts a chooser, which carries the actual send intent in EXTRA_INTENT;
        // that inner intent holds the district share link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("shuyang/share/news/show/id/7002"));

        // Opened with linkUrl instead of newsId, the reader shows the given page and hides its
        // whole bottom bar.
        Activity link = open(NewsRegionContentActivity.class, "region", "shuyang", "linkUrl", "http://news.example/html/youyuan.html",
                "title", "新春游园会报名", "channelName", "广告推荐");
        assertEquals(View.GONE, link.findViewById(R.id.news_content_buttom).getVisibility());
        assertEquals("http://news.example/html/youyuan.html", page(link));
    }

    /** Comments written in the reader (its comment picture) need a sign-in; the count follows a posted comment. */
    @Test
    public void districtReaderCommentNeedsSignIn() throws Exception {
        Activity a = reader("shuyang", "7002", "花木电商销售创新高");
        assertNotNull(((android.widget.ImageView) a.findViewById(R.id.news_content_buttom_comment)).getDrawable());
        // Signed out, the comment button sends to the login screen instead of opening the editor.
        a.findViewById(R.id.news_content_buttom_comment).performClick();
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

        Constant.userId = 1001;
        Constant.nickname = "张三";
        a.findViewById(R.id.news_content_buttom_comment).performClick();
        // Once signed in, the same button shows the reader's own comment editor.
        assertEquals(View.VISIBLE, a.findViewById(R.id.news_content_buttom_submit_layout).getVisibility());
        ((EditText) a.findViewById(R.id.news_content_buttom_submit_layout_edittext)).setText("销量真不错");
        // The expected count is the server total before the post plus the one being posted.
        String comments = (commentsOn("shuyang|1|7002") + 1) + "评论  ";
        a.findViewById(R.id.news_content_buttom_submit_layout_submit).performClick();
        TextView count = a.findViewById(R.id.right_title_transparent_two);
        assertTrue(AppDriver.waitFor(() -> comments.equals(count.getText().toString()), 5000));
        assertTrue(data("oldnews_comments").toString().contains("销量真不错"));
    }

    /**
     * Builds each row's view afresh from the adapter and joins their texts in list order, so a row
     * that holds a comment and its reply adds both.
     */
    static List<String> commentTexts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /**
     * Uses the comment screens' editor ids; the reader's own editor has other ids, so this helper
     * only fits the two comment screens.
     */
    static void post(Activity a, String text) {
        a.findViewById(R.id.news_content_buttom_comment).performClick();
        ((EditText) a.findViewById(R.id.news_comment_edit)).setText(text);
        a.findViewById(R.id.news_comment_submit).performClick();
    }

    /** The reader's comment button opens the district comments; a posted comment and a reply are stored and listed. */
    @Test
    public void districtCommentsPostAndReply() throws Exception {
        Constant.userId = 1001;
        Constant.nickname = "张三";
        Activity reader = reader("shuyang", "7001", "沭阳花木节启动");
        // The count label doubles as the way into the district comments.
        reader.findViewById(R.id.right_title_transparent_two).performClick();
        Activity a = AppDriver.follow(reader, 2000);
        assertTrue(a instanceof NewsRegionCommentActivity);
        ListView list = a.findViewById(R.id.news_comment_headlistvieww);
        assertTrue(AppDriver.waitFor(() -> rows(list) == 1, 5000));
        // One row holds the comment and its reply, each as name, time and text.
        assertEquals("[张三, 2026-12-15 09:30, 花木节越办越好, 张三, 2026-12-15 10:02, 明天再去看看]", commentTexts(list).toString());

        post(a, "今年的花更多了");
        assertTrue(AppDriver.waitFor(() -> rows(list) == 2, 5000));
        assertEquals("评论发表成功!", ShadowToast.getTextOfLatestToast());
        // A new comment goes to the top; index 2 of a row's texts is its text, after the name and
        // time.
        assertEquals("今年的花更多了", texts(list.getAdapter().getView(0, null, list)).get(2));

        // The reply button is clicked on a freshly built view of row 0, which sets up the reply to
        // that comment.
        list.getAdapter().getView(0, null, list).findViewById(R.id.news_comment_first_replay).performClick();
        // The condition is always false, so this only lets 100 ms pass before the reply is typed;
        // its result is ignored.
        AppDriver.waitFor(() -> false, 100);
        ((EditText) a.findViewById(R.id.news_comment_edit)).setText("同感");
        a.findViewById(R.id.news_comment_submit).performClick();
        assertTrue(AppDriver.waitFor(() -> "评论回复成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A reply joins its comment's row, so the row count stays at 2.
        assertTrue(AppDriver.waitFor(() -> rows(list) == 2
                && texts(list.getAdapter().getView(0, null, list)).contains("同感"), 5000));
        // The comment screen sets RESULT_OK after posting, which tells the reader to refresh its
        // count.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // back in the reader, the result refreshes the comment count
        String comments = commentsOn("shuyang|1|7001") + "评论  ";
        // Stands in for returning to the reader with that result, which triggers a fresh count
        // request.
        shadowOf(reader).receiveResult(new Intent(reader, NewsRegionCommentActivity.class), Activity.RESULT_OK, null);
        TextView count = reader.findViewById(R.id.right_title_transparent_two);
        assertTrue(AppDriver.waitFor(() -> comments.equals(count.getText().toString()), 5000));
    }

    /** Main-site comments (from the video detail) post to the main site; the list pages by ten. */
    @Test
    public void mainSiteCommentsPageByTen() throws Exception {
        Constant.userId = 1001;
        Constant.nickname = "张三";
        // newsType 6 goes in as an int extra, and this screen posts to the main site.
        Activity a = open(NewsCommentActivity.class, "newsId", "9001", "title", "龙舟赛精彩回顾", "newsType", 6);
        ListView list = a.findViewById(R.id.news_comment_headlistvieww);
        // Posting starts only after the view news_comment_safa shows.
        assertTrue(AppDriver.waitFor(() -> a.findViewById(R.id.news_comment_safa).getVisibility() == View.VISIBLE, 5000));
        // Eleven posts, each waited on at the top of the list before the next, so the first page
        // can hold only ten of them.
        for (int i = 1; i <= 11; i++) {
            String text = "第" + i + "条";
            post(a, text);
            assertTrue(AppDriver.waitFor(() -> rows(list) > 0
                    && texts(list.getAdapter().getView(0, null, list)).contains(text), 5000));
        }
        // After reloading, the list shows one page of ten, the newest first; the oldest of the
        // eleven is left for page two.
        assertEquals(10, rows(list));
        scrollToEnd(list);
        // Scrolling loads page two, holding only the oldest comment, at position 10.
        assertTrue(AppDriver.waitFor(() -> rows(list) == 11, 5000));
        assertTrue(texts(list.getAdapter().getView(10, null, list)).contains("第1条"));
        JsonElement first = null;
        // The loop keeps the last match; only one stored comment holds that text.
        for (JsonElement e : data("oldnews_comments")) {
            if (e.toString().contains("第1条")) {
                first = e;
            }
        }
        // A main-site comment is stored with an empty region, type 6 and id 9001.
        assertEquals("|6|9001", first.getAsJsonObject().get("article").getAsString());
    }

    /** Without a sign-in the comment screen sends to the login; an empty comment and an unknown user are refused. */
    @Test
    public void commentRulesLoginEmptyAndUnknownUser() throws Exception {
        Activity a = open(NewsRegionCommentActivity.class, "newsId", "7002", "title", "花木电商销售创新高", "newsType", 1, "region", "shuyang");
        // Signed out, submitting goes to the login screen and posts nothing.
        post(a, "你好");
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

        Constant.userId = 1001;
        // A comment of spaces only counts as empty and is refused on the device with a toast.
        post(a, "   ");
        assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());

        // A user id the server does not know is refused by the server, and the toast asks to sign
        // in; nothing is stored.
        Constant.userId = 4242;
        post(a, "你好");
        assertTrue(AppDriver.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(data("oldnews_comments").toString().contains("你好"));
    }

    /** The image news list shows two to a row, pages by twenty and opens an image set, whose thumbnails pick the image shown. */
    @Test
    public void imageNewsListPagesAndOpensSet() {
        Activity a = open(NewsImageNewsListActivity.class);
        ListView list = pullList(a, R.id.news_image_news_list_view);
        // the list loads a page whenever its end is in view: 20 sets, then 3, then none
        assertTrue(AppDriver.waitFor(() -> rows(list) == 12 && list.getFooterViewsCount() == 0, 8000));
        // The empty page also toasts that there is no more data.
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("图说宿迁第1组", ((TextView) row.findViewById(R.id.news_image_news_list_item_title)).getText().toString());
        assertEquals("图说宿迁第2组", ((TextView) row.findViewById(R.id.news_image_news_list_item_title1)).getText().toString());
        View last = list.getAdapter().getView(11, null, list);
        // The last row holds one set, so its second image is INVISIBLE and keeps its space.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.news_image_news_list_item_image1).getVisibility());

        // The right image of row 0 is the second set, with id 8001 and title 图说宿迁第2组.
        row.findViewById(R.id.news_image_news_list_item_image1).performClick();
        // The click is handled in the row's view, so the started intent is read from the
        // application's queue rather than the activity's.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsImageNewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("8001", ((ImageNewsListItemModel) open.getSerializableExtra("ImageNewsListItemModel")).getNewsIdString());
        Activity set = AppDriver.start(open);
        android.widget.Gallery gallery = set.findViewById(R.id.news_image_news_detail_gallery);
        TextView text = set.findViewById(R.id.news_image_news_detail_text);
        assertTrue(AppDriver.waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 3, 5000));
        assertEquals("骆马湖晨景", text.getText().toString());
        assertTrue(AppDriver.texts(set.getWindow().getDecorView()).contains("图说宿迁第2组"));
        com.raltetix.news.shuqianrb.OldHomeJobsTest.rightButton(set).performClick();
        Intent picker = next(set);
        assertEquals(NewsImageNewsDetailAllImageActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(3, ((ArrayList<?>) picker.getSerializableExtra("ImageNewsDetailModelList")).size());
        // Stands in for the picker returning index 2, which moves the gallery to the third image
        // and shows its caption.
        shadowOf(set).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("Index", 2));
        assertEquals(2, gallery.getSelectedItemPosition());
        assertEquals("运河两岸新绿", text.getText().toString());
    }

    /** The thumbnail picker shows every image of the set and returns the picked one's index. */
    @Test
    public void thumbnailPickerReturnsIndex() {
        ArrayList<ImageNewsDetailModel> images = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ImageNewsDetailModel m = new ImageNewsDetailModel();
            m.setImageNewsListId("8001");
            m.setSmallSrcString("http://127.0.0.1:18080/static/thumb" + i + ".png");
            images.add(m);
        }
        // Five thumbnails are passed as a serializable list together with the set's title.
        Activity a = open(NewsImageNewsDetailAllImageActivity.class, "ImageNewsDetailModelList", images, "NewsTitle", "图说宿迁第2组");
        assertTrue(AppDriver.texts(a.getWindow().getDecorView()).contains("图说宿迁第2组"));
        GridView grid = a.findViewById(R.id.news_image_news_detail_all_image_grid_view);
        assertEquals(5, grid.getAdapter().getCount());
        // Picking position 3 ends the picker with RESULT_OK and that index in the "Index" extra.
        grid.performItemClick(null, 3, 3);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("Index", -1));
    }

    /** The main site's subjects open a subject's news, paged by ten, and a news item opens the news screen with its list. */
    @Test
    public void subjectsOpenDetailAndNews() {
        Activity a = open(NewsSubjectActivity.class);
        ListView list = pullList(a, R.id.news_more_list);
        // Two subjects on the main site; row 0 shows only the subject title.
        assertTrue(AppDriver.waitFor(() -> rows(list) == 2, 5000));
        assertEquals("[城市更新专题]", texts(list.getAdapter().getView(0, null, list)).toString());
        list.performItemClick(null, 0, 0);
        Activity detail = AppDriver.follow(a, 2000);
        assertTrue(detail instanceof NewsSubjectDetailActivity);
        ListView news = detail.findViewById(R.id.news_subject_detail_list);
        // The subject's news pages by ten: ten rows first, then twelve once the end comes into
        // view.
        assertTrue(AppDriver.waitFor(() -> rows(news) == 10, 5000));
        assertEquals("城市更新专题", ((TextView) detail.findViewById(R.id.news_subject_detail_title_layout_text)).getText().toString());
        scrollToEnd(news);
        assertTrue(AppDriver.waitFor(() -> rows(news) == 12, 5000));
        // Position 11 is the last of the twelve, news 3012.
        news.performItemClick(null, 11, 11);
        Intent open = next(detail);
        assertEquals(NewsContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3012", open.getStringExtra("newsId"));
        assertTrue(shown(AppDriver.start(open)).startsWith(Constant.IP + "news/Clientview/3012.html?"));
        // The news screen gets all twelve loaded items, not only the clicked one, so it can move
        // through the list.
        assertEquals(12, ((ArrayList<?>) open.getSerializableExtra("NewsModelArrayList")).size());
    }

    /** A district's subjects open the district subject's news, which opens the district reader on that list. */
    @Test
    public void districtSubjectOpensDistrictReader() throws Exception {
        // hideBar is passed as a boolean extra with the region.
        Activity a = open(RegionSubjectActivity.class, "region", "shuyang", "hideBar", true);
        ListView list = pullList(a, R.id.news_more_list);
        assertTrue(AppDriver.waitFor(() -> rows(list) == 1, 5000));
        list.performItemClick(null, 0, 0);
        Activity detail = AppDriver.follow(a, 2000);
        assertTrue(detail instanceof NewsRegionSubjectDetailActivity);
        ListView news = detail.findViewById(R.id.news_subject_detail_list);
        assertTrue(AppDriver.waitFor(() -> rows(news) == 2, 5000));
        // Set before the reader opens, so it shows its guide screen.
        Constant.needNewsContentTip = true;
        news.performItemClick(null, 1, 1);
        Activity reader = AppDriver.follow(detail, 2000);
        assertTrue(reader instanceof NewsRegionContentActivity);
        // Opened from a subject list, the reader hides its favourite button.
        assertEquals(View.GONE, reader.findViewById(R.id.news_content_buttom_favourite).getVisibility());
        @SuppressWarnings("unchecked")
        ArrayList<NewsModel> models = (ArrayList<NewsModel>) reader.getIntent().getSerializableExtra("NewsModelArrayList");
        assertEquals(2, models.size());
        // the reader's guide shows once
        Activity tip = AppDriver.follow(reader, 2000);
        assertTrue(tip instanceof com.raltetix.news.shuqianrb.mainPage.TipActivity);
        assertFalse(Constant.needNewsContentTip);
        assertFalse(StaticMethod.getSharedPreferences(tip).getBoolean("needNewsContentTip", true));

        // the pager pages through the subject's news; each page asks for its comment count
        ViewPager pager = reader.findViewById(R.id.news_content_viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The pager starts at the clicked position, 1.
        assertEquals(1, pager.getCurrentItem());
        TextView count = reader.findViewById(R.id.right_title_transparent_two);
        String comments = commentsOn("shuyang|1|7001") + "评论  ";
        // Moving to page 0, the first subject news, news 7001, makes the reader fetch that page's
        // count.
        pager.setCurrentItem(0);
        assertTrue(AppDriver.waitFor(() -> comments.equals(count.getText().toString()), 5000));
    }

    /** Paging on through the district reader destroys each page the pager drops, with its WebView. */
    @Test
    public void districtReaderDestroysDroppedPages() {
        // The adapter is driven in a bare host activity, with no reader screen around it.
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<NewsModel> models = new ArrayList<>();
        for (String id : new String[]{"7001", "7002", "7003"}) {
            NewsModel model = new NewsModel();
            model.setNewsIdString(id);
            model.setSnIdString("1");
            models.add(model);
        }
        com.raltetix.news.shuqianrb.news.adapter.RegionNewsContentAdapter adapter =
                new com.raltetix.news.shuqianrb.news.adapter.RegionNewsContentAdapter(host, models, new android.os.Handler(android.os.Looper.getMainLooper()), "shuyang");
        ViewPager pager = new ViewPager(host);
        host.setContentView(pager);
        pager.setAdapter(adapter);
        // Runs the main looper's pending work so the pager creates its pages.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.webkit.WebView first = adapter.getWebView(0);
        assertNotNull(first);
        // A ViewPager keeps one page on each side of the current one by default, so jumping from 0
        // to 2 drops page 0 while keeping pages 1 and 2.
        pager.setCurrentItem(2, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, adapter.getWebView(0));
        // The dropped page's web view is released, and the adapter no longer hands it out for
        // position 0.
        assertTrue(shadowOf(first).wasDestroyCalled());
        assertNotNull(adapter.getWebView(2));
    }

    /** The young reporters' subjects come from their own section; the second main list closes by its back button. */
    @Test
    public void reporterSubjectsAndSecondList() {
        Activity a = open(ReporterSubjectActivity.class);
        ListView list = pullList(a, R.id.news_more_list);
        assertTrue(AppDriver.waitFor(() -> rows(list) == 1, 5000));
        list.performItemClick(null, 0, 0);
        Intent open = next(a);
        // A reporter subject opens the district subject screen, with its subject id and a region
        // value.
        assertEquals(NewsRegionSubjectDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("501", open.getStringExtra("subjectId"));
        assertTrue(open.getStringExtra("region").startsWith("xiaojizhe"));

        Activity second = open(NewsSubjectActivity2.class);
        ListView list2 = pullList(second, R.id.news_more_list);
        assertTrue(AppDriver.waitFor(() -> rows(list2) == 2, 5000));
        // The back button on the second subjects list finishes that screen.
        second.findViewById(R.id.left_btn).performClick();
        assertTrue(second.isFinishing());
    }
}
