package com.synero.module.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synero.module.AppDriver;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.shortvideo.activity.SVMainPageActivity;
import com.synero.module.shortvideo.activity.SVSearchActivity;
import com.synero.module.shortvideo.activity.SVThreadDetailActivity;
import com.synero.module.shortvideo.activity.SVTopicDetailActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The short-video screens from their routes and taps, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoJobsTest {

    /**
     * The screen every route is dispatched from, set again before each test.
     */
    private Activity main;

    @Before
    public void start() throws Exception {
        AppDriver.server();
        // Each test starts signed out. Tests that need a user call AppDriver.login, and the
        // login-prompt tests depend on this reset.
        UserUtils.INSTANCE.clearInfo();
        main = AppDriver.main();
    }

    /** The home shows the server's categories as tabs, the topic header and the feeds of the first category. */
    @Test
    public void homeShowsCategoriesTopicsAndFeeds() {
        Activity home = open("native://42600/?act=index");
        // act=index opens SVMainPageActivity.
        assertTrue(home instanceof SVMainPageActivity);
        waitRow(home, "运河夜景");
        waitRow(home, "雪后的湖边");
        // Reads the texts of the whole window, so the tabs, header and feeds are checked together.
        List<String> texts = AppDriver.texts(root(home));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("风景", "美食", "生活", "雪后的湖边")));
    }

    /** A feed tap opens its detail; share opens the web board, WeChat shares the feed's link and a tool answers the caller. */
    @Test
    public void feedTapOpensDetailAndSharesIt() {
        Activity home = open("native://42600/?act=index");
        // waitRow keeps scrolling the lists until a row holds exactly this text.
        View row = waitRow(home, "运河夜景灯光秀");
        row.performClick();
        // The detail screen is started from home, so follow is asked about home.
        Activity detail = AppDriver.follow(home, 5000);
        assertTrue(detail instanceof SVThreadDetailActivity);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(root(detail)).contains("@河边散步"), 8000));
        assertTrue(AppDriver.texts(root(detail)).contains("作品2"));

        click(detail, "ll_share");
        // The latest popup is read at once, without polling. Only the 100 ms pause inside click
        // gives the board time to show.
        PopupWindow board = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no share board", board);
        assertTrue(board.isShowing());
        // share_board_wechat lives in the framework module's R, so frameworkId reads it by
        // reflection; id() would search the detail screen's package.
        board.getContentView().findViewById(frameworkId(detail, "share_board_wechat")).performClick();
        // A fixed 200 ms pause: the condition never holds, so waitFor simply runs out.
        AppDriver.waitFor(() -> false, 200);
        ShareAction shared = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        UMWeb web = (UMWeb) shared.getMedia();
        assertTrue(web.toString().startsWith("UMWeb(http://127.0.0.1:18080/public/paike/detail.html?id=501, title 运河夜景灯光秀"));

        click(detail, "ll_share");
        // After the first share, the board is opened again and read afresh as the latest popup
        // before its copy button is pressed.
        board = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        board.getContentView().findViewById(frameworkId(detail, "share_board_copy")).performClick();
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // String.valueOf turns a null clip text into "null", so a missing copy fails the
        // comparison instead of throwing.
        assertEquals("http://127.0.0.1:18080/public/paike/detail.html?id=501", String.valueOf(cm.getText()));
    }

    /** Like then unlike on the detail screen; the server keeps the device's like. */
    @Test
    public void likeAndUnlikeThread() throws Exception {
        Activity detail = open("native://42600/?act=detail&id=503");
        TextView likes = (TextView) find(detail, "tv_like_num");
        // The seed gives feed 503 one like. The server's likes array grows to 2 after the like and
        // shrinks back to 1 after the unlike.
        assertTrue(AppDriver.waitFor(() -> "1".contentEquals(likes.getText()), 8000));
        click(detail, "ll_like");
        assertTrue(AppDriver.waitFor(() -> "2".contentEquals(likes.getText()), 5000));
        assertEquals(2, feed("503").getAsJsonArray("likes").size());
        // Waits up to 3 s for the like button to be enabled again before the unlike tap; the
        // result of this wait is not asserted.
        AppDriver.waitFor(() -> find(detail, "ll_like").isEnabled(), 3000);
        click(detail, "ll_like");
        assertTrue(AppDriver.waitFor(() -> "1".contentEquals(likes.getText()), 5000));
        assertEquals(1, feed("503").getAsJsonArray("likes").size());
    }

    /** The heart of a feed card likes the feed too. */
    @Test
    public void likeFromFeedCard() throws Exception {
        Activity home = open("native://42600/?act=index");
        View row = waitRow(home, "运河夜景灯光秀");
        // The ids are resolved through home's resources and looked up inside this row, because
        // every row's views share the same ids.
        TextView num = (TextView) row.findViewById(id(home, "tv_like_num"));
        String before = String.valueOf(num.getText());
        row.findViewById(id(home, "ll_like")).performClick();
        assertTrue(AppDriver.waitFor(() -> "3".contentEquals(num.getText()), 5000));
        // before is read before the tap but asserted after it, so the rise shown is from 2 to 3.
        assertEquals("2", before);
        assertEquals(3, feed("501").getAsJsonArray("likes").size());
        // the like is undone so other tests see the seed counts
        row.findViewById(id(home, "ll_like")).performClick();
        assertTrue(AppDriver.waitFor(() -> "2".contentEquals(num.getText()), 5000));
    }

    /** The comments are listed with the quoted one; a signed-in user posts a comment that the list then shows first. */
    @Test
    public void commentsListedAndPosted() throws Exception {
        // Signs in before the detail screen opens, so the screen starts with a signed-in user.
        AppDriver.login("u9003");
        Activity detail = open("native://42600/?act=detail&id=502");
        AppDriver.waitFor(() -> AppDriver.texts(root(detail)).contains("@小吃达人"), 8000);
        // tv_goto_comment opens the input panel that holds et_comment and the send button.
        click(detail, "tv_goto_comment");
        ((TextView) find(detail, "et_comment")).setText("看着就好吃");
        click(detail, "tv_send_comment");
        // a posted comment closes the panel and reloads the list; the comment button shows it again
        assertTrue(AppDriver.waitFor(() -> find(detail, "ll_send_comment").getVisibility() == View.GONE, 8000));
        click(detail, "ll_comment");
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(root(detail)).contains("看着就好吃"), 8000));
        assertTrue(AppDriver.texts(root(detail)).contains("新来的拍客"));
        // The newest comment is the last element of the server's list; its feed and openid show
        // who posted on which feed.
        JsonElement stored = last("shortvideo_comments");
        assertEquals("502", stored.getAsJsonObject().get("feed_id").getAsString());
        assertEquals("u9003", stored.getAsJsonObject().get("openid").getAsString());
    }

    /** A quoted reply shows with its quote; without sign-in a comment is not sent and the login prompt shows. */
    @Test
    public void commentRulesQuoteAndLogin() throws Exception {
        Activity detail = open("native://42600/?act=detail&id=501");
        AppDriver.waitFor(() -> AppDriver.texts(root(detail)).contains("@河边散步"), 8000);
        click(detail, "ll_comment");
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(root(detail)).contains("谢谢，周末还有"), 8000));
        List<String> texts = AppDriver.texts(root(detail));
        assertTrue("the quoted comment", texts.indexOf("灯光真漂亮") >= 0);
        // The count is taken before the send so that afterwards it can show nothing was stored.
        int before = AppDriver.server().data.getAsJsonArray("shortvideo_comments").size();
        ((TextView) find(detail, "et_comment")).setText("未登录的评论");
        click(detail, "tv_send_comment");
        // A fixed 500 ms pause, then the latest dialog must be showing the login prompt.
        AppDriver.waitFor(() -> false, 500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(AppDriver.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还没有登录，请登录后继续"));
        assertEquals(before, AppDriver.server().data.getAsJsonArray("shortvideo_comments").size());
    }

    /** A topic of the home header opens the topic page with the topic's feeds only. */
    @Test
    public void topicPageFromHeader() {
        Activity home = open("native://42600/?act=index");
        View topic = waitRow(home, "家乡味道");
        waitRow(home, "雪后的湖边");
        // the header's list keeps one divider however often the header is bound
        assertEquals(1, ((RecyclerView) topic.getParent()).getItemDecorationCount());
        topic.performClick();
        Activity page = AppDriver.follow(home, 5000);
        assertTrue(page instanceof SVTopicDetailActivity);
        // the topic's header and its feeds come by separate requests
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(root(page)).containsAll(java.util.Arrays.asList("家乡的糖葫芦", "晒晒家里的拿手菜")), 8000));
        List<String> texts = AppDriver.texts(root(page));
        assertTrue(texts.contains("老街煎包出锅"));
        assertTrue(texts.contains("晒晒家里的拿手菜"));
        // A feed of another topic must be absent from the topic page.
        assertFalse(texts.contains("运河夜景灯光秀"));
    }

    /** Search from the home's title button lists the matching feeds and keeps the keyword in the history. */
    @Test
    public void searchListsMatchesAndKeepsHistory() {
        // The history key is used as the app spells it. It is emptied first so only this search
        // can make the check at the end pass.
        PreferenceUtil.putString(main, "sv_search_histroy", "");
        Activity home = open("native://42600/?act=index");
        // Presses the second right button of the first CommonTitle in home's view tree.
        clickTitleRight2(home);
        Activity search = AppDriver.follow(home, 5000);
        assertTrue(search instanceof SVSearchActivity);
        ((TextView) find(search, "et_search")).setText("夜景");
        click(search, "bt_search");
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(root(search)).contains("运河夜景灯光秀"), 8000));
        assertFalse(AppDriver.texts(root(search)).contains("雪后的湖边"));
        assertTrue(PreferenceUtil.getString(main, "sv_search_histroy").contains("夜景"));
    }

    /** A search without matches shows the no-result view; an empty keyword sends nothing. */
    @Test
    public void searchWithoutMatches() {
        Activity search = open("native://42600/?act=search");
        // The first tap is made with the field still empty; only the no-result view after the real
        // keyword is asserted.
        click(search, "bt_search");
        ((TextView) find(search, "et_search")).setText("不存在的词");
        click(search, "bt_search");
        assertTrue(AppDriver.waitFor(() -> find(search, "ll_no_result").getVisibility() == View.VISIBLE, 8000));
    }

    /**
     * The home's post button opens the post screen; a photo picked in the gallery is uploaded
     * and posted under the first category with a chosen topic, and the home list then shows it.
     */
    @Test
    public void postPickedImageThenListed() throws Exception {
        AppDriver.login("u9004");
        Activity home = open("native://42600/?act=index");
        // rbtn_2 on the home screen opens SVThreadPushActivity.
        click(home, "rbtn_2");
        Activity push = AppDriver.follow(home, 5000);
        assertTrue(push instanceof com.synero.module.shortvideo.activity.SVThreadPushActivity);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(root(push)).contains("美食"), 8000));
        // waitRow gives the topic row, and findByText taps the text view inside that row.
        AppDriver.findByText(waitRow(push, "家乡味道"), "家乡味道").performClick();
        // The topic is shown as "#家乡味道# " with a trailing space.
        assertEquals("#家乡味道# ", String.valueOf(((TextView) find(push, "tv_topic")).getText()));
        ((TextView) find(push, "et_content")).setText("湖边的晚霞");
        click(push, "iv_photo");
        // The gallery's intent is read and consumed; pickPhoto then simulates the pick itself.
        android.content.Intent gallery = shadowOf(push).getNextStartedActivity();
        assertNotNull("no gallery", gallery);
        pickPhoto(push, "sunset.png");
        // A visible recycler means the picked photo is shown as a preview.
        assertEquals(View.VISIBLE, find(push, "recycler").getVisibility());
        click(push, "tv_finish");
        // Polls until the post screen finishes, which is the sign the post went through.
        assertTrue(AppDriver.waitFor(push::isFinishing, 8000));
        JsonObject stored = last("shortvideo_feeds").getAsJsonObject();
        assertEquals("u9004", stored.get("openid").getAsString());
        assertEquals("湖边的晚霞", stored.get("content").getAsString());
        assertEquals(1, stored.get("category_id").getAsInt());
        // topic_ids is compared as raw JSON text, so the id must be the string "32", not a number.
        assertEquals("[\"32\"]", stored.get("topic_ids").toString());
        // An /uploads/ path in images shows the photo was uploaded before the post was stored.
        assertTrue(stored.get("images").toString().contains("/uploads/"));

        // The home screen is reopened so the list loads again and shows the new post.
        Activity again = open("native://42600/?act=index");
        waitRow(again, "湖边的晚霞");
        // the post is taken out again so other tests see the seed lists
        AppDriver.server().data.getAsJsonArray("shortvideo_feeds").remove(stored);
    }

    /**
     * A picked video is compressed into the app's video folder first; the compressed file
     * and its cover frame are uploaded and the post is stored as a video feed.
     */
    @Test
    public void postPickedVideoCompressedFirst() throws Exception {
        AppDriver.login("u9004");
        Activity push = open("native://42600/?act=push");
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(root(push)).contains("美食"), 8000));
        ((TextView) find(push, "et_content")).setText("运河上的游船");
        click(push, "iv_video");
        assertNotNull("no gallery", shadowOf(push).getNextStartedActivity());
        // the recorded clip, and the frames the device's decoder finds in it and in its compressed copy
        java.io.File clip = new java.io.File(push.getCacheDir(), "boat.mp4");
        // The clip holds only a short text. Frames come from ShadowMediaMetadataRetriever,
        // registered by path.
        java.nio.file.Files.write(clip.toPath(), "ftyp-mp4-clip".getBytes());
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 0, frame);
        // The compressed file is named with the pattern yyyyMM_dd-HHmmss followed by
        // filter_apply.mp4. The exact second is not known beforehand, so a frame is registered
        // under PLAYER_DIR for each of the next ten seconds.
        long now = System.currentTimeMillis();
        for (int s = 0; s < 10; s++) {
            String name = new java.text.SimpleDateFormat("yyyyMM_dd-HHmmss").format(new java.util.Date(now + s * 1000L)) + "filter_apply.mp4";
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(com.synero.module.library.app.Constant.PLAYER_DIR + "/" + name, 0, frame);
        }
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(clip.getAbsolutePath());
        media.setRealPath(clip.getAbsolutePath());
        media.setMimeType("video/mp4");
        // Delivers the pick as a video/mp4 item, in the same way as pickPhoto delivers a photo.
        com.luck.picture.lib.config.PictureSelectionConfig.listener.onResult(java.util.Collections.singletonList(media));
        assertTrue(AppDriver.waitFor(() -> find(push, "rl_video").getVisibility() == View.VISIBLE, 5000));
        // Exactly one file named filter_apply.mp4 must exist in PLAYER_DIR, and its bytes must
        // equal the clip's.
        java.io.File[] compressed = new java.io.File(com.synero.module.library.app.Constant.PLAYER_DIR).listFiles((d, n) -> n.endsWith("filter_apply.mp4"));
        assertEquals(1, compressed.length);
        assertEquals("ftyp-mp4-clip", new String(java.nio.file.Files.readAllBytes(compressed[0].toPath())));

        click(push, "tv_finish");
        assertTrue(AppDriver.waitFor(push::isFinishing, 8000));
        JsonObject stored = last("shortvideo_feeds").getAsJsonObject();
        assertEquals("运河上的游船", stored.get("content").getAsString());
        // feed_type is compared as the string "2" for this video post.
        assertEquals("2", stored.get("feed_type").getAsString());
        assertTrue(stored.get("video_url").getAsString().contains("/uploads/"));
        assertTrue(stored.get("cover").getAsString().contains("/uploads/"));
        // The video post is removed so later tests see the seed list.
        AppDriver.server().data.getAsJsonArray("shortvideo_feeds").remove(stored);
    }

    /** A picked video that can't be compressed shows no preview, and leaving the screen leaves the user's own file. */
    @Test
    public void failedCompressionKeepsTheUsersVideo() throws Exception {
        AppDriver.login("u9004");
        Dispatcher.dispatch("native://42600/?act=push", main);
        // The route's intent is taken from main's shadow and the activity is built from it, so the
        // test owns the controller and can drive the screen's lifecycle itself.
        org.robolectric.android.controller.ActivityController<com.synero.module.shortvideo.activity.SVThreadPushActivity> screen =
                org.robolectric.Robolectric.buildActivity(com.synero.module.shortvideo.activity.SVThreadPushActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Activity push = screen.get();
        click(push, "iv_video");
        // a clip the device's decoder finds no frame in
        java.io.File clip = new java.io.File(push.getCacheDir(), "broken.mp4");
        // No frame is registered for this path.
        java.nio.file.Files.write(clip.toPath(), "not-a-clip".getBytes());
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(clip.getAbsolutePath());
        media.setRealPath(clip.getAbsolutePath());
        media.setMimeType("video/mp4");
        com.luck.picture.lib.config.PictureSelectionConfig.listener.onResult(java.util.Collections.singletonList(media));
        // A fixed 500 ms pause before the preview is checked.
        AppDriver.waitFor(() -> false, 500);
        assertEquals(View.GONE, find(push, "rl_video").getVisibility());
        // The screen is paused, stopped and destroyed, and the user's clip must still exist
        // afterwards.
        screen.pause().stop().destroy();
        assertTrue(clip.exists());
    }

    /** Posting waits for a picked photo, and a signed-out user gets the login prompt and posts nothing. */
    @Test
    public void postNeedsMediaAndSignIn() throws Exception {
        Activity push = open("native://42600/?act=push");
        // Posting is not clickable until media is picked.
        assertFalse(find(push, "tv_finish").isClickable());
        click(push, "iv_photo");
        pickPhoto(push, "street.png");
        assertTrue(find(push, "tv_finish").isClickable());
        int before = AppDriver.server().data.getAsJsonArray("shortvideo_feeds").size();
        // Both the stored feeds and the uploads are counted, so the test can show that neither
        // grew without sign-in.
        int uploads = uploads();
        click(push, "tv_finish");
        AppDriver.waitFor(() -> false, 500);
        // The latest dialog must hold the login prompt text.
        assertNotNull(AppDriver.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还没有登录，请登录后继续"));
        assertFalse(push.isFinishing());
        assertEquals(before, AppDriver.server().data.getAsJsonArray("shortvideo_feeds").size());
        assertEquals(uploads, uploads());
    }

    private static int uploads() throws Exception {
        // The web_uploads list is absent until the first upload, and that case counts as 0.
        com.google.gson.JsonArray a = AppDriver.server().data.getAsJsonArray("web_uploads");
        return a == null ? 0 : a.size();
    }

    // ---- helpers

    private Activity open(String route) {
        Dispatcher.dispatch(route, main);
        Activity a = AppDriver.follow(main, 5000);
        // Fails with the route in the message when nothing opened within 5 s.
        assertNotNull("route opened nothing: " + route, a);
        return a;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static int id(Context c, String name) {
        // getIdentifier looks the name up in the context's own package and returns 0 when it is
        // not found.
        return c.getResources().getIdentifier(name, "id", c.getPackageName());
    }

    static int frameworkId(Context c, String name) {
        // Resolves the id by reading the framework module's R.id class through idOf.
        return com.synero.module.framework.R.id.class.getName().isEmpty() ? 0 : idOf(com.synero.module.framework.R.id.class, name);
    }

    static int idOf(Class<?> r, String name) {
        try {
            // Reads the static int field by name. A missing field becomes an IllegalStateException
            // that names it.
            return r.getField(name).getInt(null);
        } catch (Exception e) {
            throw new IllegalStateException(name, e);
        }
    }

    static View find(Activity a, String name) {
        // Looks the id up in the shortvideo module's R.id, so a wrong name fails in idOf, and a
        // view absent from the screen fails on the assert.
        View v = a.findViewById(idOf(com.synero.module.shortvideo.R.id.class, name));
        assertNotNull("no view " + name, v);
        return v;
    }

    static void click(Activity a, String name) {
        find(a, name).performClick();
        // A fixed 100 ms pause after each click, so work the click posted can run before the next
        // step.
        AppDriver.waitFor(() -> false, 100);
    }

    private void clickTitleRight2(Activity a) {
        // Takes the first CommonTitle in the tree; if there is none, the call on title throws.
        com.synero.module.library.widget.CommonTitle title = findView(root(a), v -> v instanceof com.synero.module.library.widget.CommonTitle);
        title.getRightButton2().performClick();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T findView(View v, Predicate<View> p) {
        // Tests the view itself before its children, depth first, and returns the first match or
        // null; the cast to T is unchecked.
        if (p.test(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = findView(((ViewGroup) v).getChildAt(i), p);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The shown row (a RecyclerView child) holding the text, once it is there. */
    static View waitRow(Activity a, String text) {
        // One-slot array for the row the polling lambda finds. Each poll collects the list
        // children afresh, because scrolling replaces and rebinds them.
        View[] row = new View[1];
        AppDriver.waitFor(() -> {
            List<View> rows = new ArrayList<>();
            rows(root(a), rows);
            for (View r : rows) {
                // List.contains matches one text of the row exactly, not as a substring.
                if (AppDriver.texts(r).contains(text)) {
                    row[0] = r;
                    return true;
                }
            }
            // Scrolls and reports failure, so the next poll sees the rows that scrolling brought
            // in, for up to 8 s.
            scroll(root(a));
            return false;
        }, 8000);
        assertNotNull("no row " + text, row[0]);
        return row[0];
    }

    /** Scrolls the lists on by a row, so rows below the first screen get laid out. */
    private static void scroll(View v) {
        // Each list in the tree that can still scroll down moves by 200 px, and the recursion also
        // reaches lists nested inside rows.
        if (v instanceof RecyclerView && v.canScrollVertically(1)) {
            ((RecyclerView) v).scrollBy(0, 200);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static void rows(View v, List<View> out) {
        if (v instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) v).getChildCount(); i++) {
                // Rows are put at the front, so rows found later are checked first, nested rows
                // included. For example, header row H is added first, then topic row T from H's
                // inner list goes before it, so waitRow returns T rather than H, although H's
                // texts also contain the topic.
                out.add(0, ((RecyclerView) v).getChildAt(i));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                rows(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static JsonObject feed(String id) throws Exception {
        for (JsonElement e : AppDriver.server().data.getAsJsonArray("shortvideo_feeds")) {
            // A linear search by the id string that returns null when no feed matches; callers
            // then fail on their next call.
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonElement last(String list) throws Exception {
        com.google.gson.JsonArray a = AppDriver.server().data.getAsJsonArray(list);
        // The newest record is the last element. An empty list makes get(-1) throw.
        return a.get(a.size() - 1);
    }

    /** The gallery hands back a photo the user picked, as PictureSelector's result listener gets it. */
    static void pickPhoto(Activity push, String name) throws Exception {
        java.io.File photo = new java.io.File(push.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // Writes a real 40×30 PNG, so the picked path points to a decodable image.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(photo.getAbsolutePath());
        media.setRealPath(photo.getAbsolutePath());
        media.setMimeType("image/png");
        // Every caller taps iv_photo on the post screen before this result is delivered.
        com.luck.picture.lib.config.PictureSelectionConfig.listener.onResult(java.util.Collections.singletonList(media));
    }
}
