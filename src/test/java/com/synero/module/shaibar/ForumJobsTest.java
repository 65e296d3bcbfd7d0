package com.synero.module.shaibar;

import static com.synero.module.shaibar.ForumTestSupport.longPress;
import static com.synero.module.shaibar.ForumTestSupport.route;
import static com.synero.module.shaibar.ForumTestSupport.rows;
import static com.synero.module.shaibar.ForumTestSupport.scrollToEnd;
import static com.synero.module.shaibar.ForumTestSupport.stored;
import static com.synero.module.shaibar.ForumTestSupport.tap;
import static com.synero.module.shaibar.ForumTestSupport.waitRows;
import static com.synero.module.shaibar.ForumTestSupport.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synero.module.AppDriver;
import com.synero.module.shaibar.activity.ShaiBarCategoryActivity;
import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.module.shaibar.activity.ShaiBarTopicListActivity;
import com.synero.module.shaibar.database.ShaiBarDBUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The forum (晒吧, route 41300). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ForumJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.server();
    }

    private static Activity home() {
        Activity forum = route(AppDriver.main(), "native://41300?act=index");
        waitRows(forum, "晒吧帖子13");
        return forum;
    }

    /** The route opens the forum home: circles, topics, thread cards with their comments; the end of the list loads page 2. */
    @Test
    public void homeShowsCirclesTopicsAndPagedThreads() {
        Activity forum = home();
        waitShown(forum, "随手拍");
        String rows = waitRows(forum, "冬日运河", "家乡味道", "晒吧帖子14", "小城人：同意", "运河边：拍得真好");
        // page 1 holds ten threads, the one with the latest comment first; 101 is on page 2
        assertFalse(rows.contains("晒吧帖子1："));
        assertTrue(rows.indexOf("晒吧帖子13") < rows.indexOf("晒吧帖子14"));
        scrollToEnd(forum);
        waitRows(forum, "晒吧帖子1：");
    }

    /** A topic card opens the threads of that topic only; a post from there goes into the topic. */
    @Test
    public void topicCardListsItsThreadsAndTakesAPost() throws Exception {
        AppDriver.login("u6");
        Activity forum = home();
        tap(forum.getWindow().getDecorView(), "冬日运河");
        Activity topic = AppDriver.follow(forum, 5000);
        assertTrue(String.valueOf(topic), topic instanceof ShaiBarTopicListActivity);
        String rows = waitRows(topic, "#冬日运河#", "晒吧帖子3：", "晒吧帖子6：", "晒吧帖子12：");
        assertFalse(rows.contains("晒吧帖子1："));
        assertFalse(rows.contains("晒吧帖子4："));

        topic.findViewById(R.id.releaseBtn).performClick();
        Activity compose = AppDriver.follow(topic, 5000);
        assertTrue(String.valueOf(compose), compose instanceof ShaiBarFaTieActivity);
        // a delete just before the topic takes the character there, not the topic
        EditText text = compose.findViewById(R.id.et_content);
        text.setText("x");
        text.setSelection(1);
        ShaiBarFaTieActivity.addTextContentAndId("冬日运河", "31");
        text.setSelection(1);
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals(text.getSelectionStart(), text.getSelectionEnd());
        // a topic whose id is part of an earlier topic's id still goes with a post
        com.synero.module.shaibar.widget.REditText topics = new com.synero.module.shaibar.widget.REditText(compose);
        topics.setObject("冬日运河", "31");
        topics.setObject("运河", "1");
        assertEquals("31,1", topics.getObjectsIDS());
        ((EditText) compose.findViewById(R.id.et_content)).setText("运河边的晚霞");
        compose.findViewById(R.id.tv_finish).performClick();
        AppDriver.waitFor(() -> !stored("shaibar_threads", "content", "运河边的晚霞").isEmpty(), 8000);
        List<JsonElement> posted = stored("shaibar_threads", "content", "运河边的晚霞");
        assertEquals(1, posted.size());
        assertEquals("[\"31\"]", posted.get(0).getAsJsonObject().get("topic_ids").toString());
        Activity again = AppDriver.start(topic.getIntent());
        waitRows(again, "运河边的晚霞", "晒吧帖子3：");
    }

    /** A circle of the strip opens the threads of that circle only. */
    @Test
    public void circleListsItsThreads() {
        Activity forum = home();
        // both circles of the strip are in view, each cell as wide as its content
        waitShown(forum, "随手拍", "美食");
        View name = ForumTestSupport.find(forum.getWindow().getDecorView(), "随手拍");
        ((View) name.getParent()).findViewById(R.id.iv_quanzi).performClick();
        Activity circle = AppDriver.follow(forum, 5000);
        assertTrue(String.valueOf(circle), circle instanceof ShaiBarCategoryActivity);
        waitShown(circle, "随手拍");
        String rows = waitRows(circle, "晒吧帖子13：", "晒吧帖子1：");
        assertFalse(rows.contains("晒吧帖子14："));
        assertFalse(rows.contains("晒吧帖子2："));
    }

    /** The post button (signed in) opens the composer; a text thread is stored and listed on the home. */
    @Test
    public void composedThreadIsStoredAndListed() throws Exception {
        AppDriver.login("u7");
        Activity forum = home();
        forum.findViewById(R.id.release_Btn).performClick();
        Activity compose = AppDriver.follow(forum, 5000);
        assertTrue(compose instanceof ShaiBarFaTieActivity);
        ((EditText) compose.findViewById(R.id.et_content)).setText("运河夜景真美");
        compose.findViewById(R.id.tv_finish).performClick();
        AppDriver.waitFor(() -> !stored("shaibar_threads", "content", "运河夜景真美").isEmpty(), 8000);
        List<JsonElement> posted = stored("shaibar_threads", "content", "运河夜景真美");
        assertEquals(1, posted.size());
        assertEquals("u7", posted.get(0).getAsJsonObject().get("uid").getAsString());
        // the default circle of the home goes with the post
        assertEquals("1", posted.get(0).getAsJsonObject().get("cate_id").getAsString());
        Activity again = home();
        waitRows(again, "运河夜景真美");
    }

    /** My threads (route act=my) lists only mine; a long press deletes one on the server. */
    @Test
    public void myThreadsListAndDelete() throws Exception {
        AppDriver.login("u3");
        Activity my = route(AppDriver.main(), "native://41300?act=my");
        String rows = waitRows(my, "晒吧帖子14：", "晒吧帖子11：");
        assertFalse(rows.contains("晒吧帖子13："));
        longPress(my.getWindow().getDecorView(), "晒吧帖子11：");
        confirm();
        AppDriver.waitFor(() -> stored("shaibar_threads", "id", "111").isEmpty(), 5000);
        assertTrue(stored("shaibar_threads", "id", "111").isEmpty());
        AppDriver.waitFor(() -> !rows(ForumTestSupport.list(my)).contains("晒吧帖子11："), 3000);
        assertFalse(rows(ForumTestSupport.list(my)).contains("晒吧帖子11："));
    }

    /**
     * A row of my threads opens the thread's detail with its comment floors and their
     * replies; a comment on the thread and a reply started by a tap on a floor (broadcast
     * com.synero.reply) are stored and shown; the thread and a comment take a like once.
     */
    @Test
    public void detailShowsFloorsTakesRepliesAndLikes() throws Exception {
        AppDriver.login("u2");
        Activity my = route(AppDriver.main(), "native://41300?act=my");
        waitRows(my, "晒吧帖子13：");
        tap(my.getWindow().getDecorView(), "晒吧帖子13：");
        Activity detail = AppDriver.follow(my, 5000);
        assertTrue(String.valueOf(detail), detail instanceof ShaiBarTieZiDetailActivity);
        waitShown(detail, "晒吧帖子13：", "拍得真好", "同意");

        ((EditText) detail.findViewById(R.id.et_reply)).setText("周末也去看看");
        detail.findViewById(R.id.btn_send).performClick();
        EditText input = detail.findViewById(R.id.et_reply);
        // sent: the input is emptied and the reloaded floors show the comment
        assertTrue(AppDriver.waitFor(() -> input.length() == 0, 5000));
        waitShown(detail, "周末也去看看");
        JsonObject comment = stored("shaibar_comments", "content", "周末也去看看").get(0).getAsJsonObject();
        assertEquals("113", comment.get("thread_id").getAsString());
        assertEquals("0", comment.get("pid").getAsString());
        assertEquals("u2", comment.get("uid").getAsString());

        // a tap on the reply "同意" (502, under the comment 501) makes the next post answer it
        tap(detail.getWindow().getDecorView(), "同意");
        assertTrue(AppDriver.waitFor(() -> input.getHint() != null && input.getHint().toString().contains("小城人"), 2000));
        input.setText("谢谢");
        detail.findViewById(R.id.btn_send).performClick();
        assertTrue(AppDriver.waitFor(() -> input.length() == 0, 5000));
        waitShown(detail, "谢谢");
        JsonObject answer = stored("shaibar_comments", "content", "谢谢").get(0).getAsJsonObject();
        assertEquals("502", answer.get("pid").getAsString());
        assertEquals("501", answer.get("top_pid").getAsString());

        // the like bar under the list (the floors have their own tvLikes)
        TextView likes = ((View) detail.findViewById(R.id.iv_like).getParent()).findViewById(R.id.tvLikes);
        String liked = String.valueOf(Integer.parseInt(likes.getText().toString()) + 1);
        detail.findViewById(R.id.iv_like).performClick();
        assertTrue(AppDriver.waitFor(() -> stored("shaibar_threads", "id", "113").get(0).toString().contains("\"u2\""), 5000));
        AppDriver.waitFor(() -> liked.equals(likes.getText().toString()), 3000);
        assertEquals(liked, likes.getText().toString());
        // a second like is refused by the server and the count stays
        detail.findViewById(R.id.iv_like).performClick();
        AppDriver.waitFor(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals(liked, likes.getText().toString());

        View floor = ForumTestSupport.find(detail.getWindow().getDecorView(), "拍得真好");
        View row = floor;
        while (row.findViewById(R.id.llLike) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.llLike).performClick();
        assertTrue(AppDriver.waitFor(() -> "1".equals(stored("shaibar_comments", "id", "501").get(0).getAsJsonObject().get("like_ct").getAsString()), 5000));
        // the liked comment is kept in shaibar.db, which the floors read their liked state from
        assertTrue(AppDriver.waitFor(() -> new ShaiBarDBUtil(detail).findByComent_id("501"), 3000));
        assertFalse(new ShaiBarDBUtil(detail).findByComent_id("502"));
    }

    /** A thread collected in its detail is in my favourites (route act=favs); a long press takes it out. */
    @Test
    public void favouritesListAndUnfavourite() throws Exception {
        AppDriver.login("u5");
        Activity forum = home();
        tap(forum.getWindow().getDecorView(), "晒吧帖子12");
        Activity detail = AppDriver.follow(forum, 5000);
        assertTrue(String.valueOf(detail), detail instanceof ShaiBarTieZiDetailActivity);
        waitShown(detail, "晒吧帖子12");
        detail.findViewById(R.id.iv_collect).performClick();
        assertTrue(AppDriver.waitFor(() -> stored("shaibar_threads", "id", "112").get(0).toString().contains("\"u5\""), 5000));

        Activity favs = route(AppDriver.main(), "native://41300?act=favs");
        String rows = waitRows(favs, "晒吧帖子12：");
        assertFalse(rows.contains("晒吧帖子13："));
        longPress(favs.getWindow().getDecorView(), "晒吧帖子12：");
        confirm();
        AppDriver.waitFor(() -> !rows(ForumTestSupport.list(favs)).contains("晒吧帖子12："), 5000);
        assertFalse(rows(ForumTestSupport.list(favs)).contains("晒吧帖子12："));
        assertFalse(stored("shaibar_threads", "id", "112").get(0).toString().contains("\"u5\""));
    }

    /**
     * A long press on a comment floor (broadcast com.synero.showPopwindow) offers "举报",
     * which opens the report screen (route act=report); the chosen reason is stored for that
     * comment.
     */
    @Test
    public void floorMenuReportsTheComment() throws Exception {
        AppDriver.login("u9");
        Activity forum = home();
        tap(forum.getWindow().getDecorView(), "晒吧帖子13");
        Activity detail = AppDriver.follow(forum, 5000);
        waitShown(detail, "拍得真好");
        longPress(detail.getWindow().getDecorView(), "拍得真好");
        Dialog menu = waitDialog();
        tap(menu.getWindow().getDecorView(), "举报");
        Activity report = AppDriver.follow(detail, 5000);
        assertNotNull(report);
        String rows = waitRows(report, "垃圾广告", "谣言", "其他");
        assertFalse(rows.contains("默认地址"));
        tap(report.getWindow().getDecorView(), "谣言");
        ForumTestSupport.submitFailsWhileAppServerDown(report, report.findViewById(R.id.btnSubmit));
        report.findViewById(R.id.btnSubmit).performClick();
        AppDriver.waitFor(() -> !stored("shaibar_reports", "post_id", "501").isEmpty(), 5000);
        JsonObject stored = stored("shaibar_reports", "post_id", "501").get(0).getAsJsonObject();
        assertEquals("5", stored.get("reason").getAsString());
        assertEquals("u9", stored.get("uid").getAsString());
        assertTrue(AppDriver.waitFor(report::isFinishing, 3000));
    }

    /** Replies to a signed-in user bring the notice on the home; "查看" opens the replies (and my comments), "忽略" clears the notice. */
    @Test
    public void replyNoticeOpensRepliesOrIsIgnored() throws Exception {
        AppDriver.login("u1");
        Activity forum = home();
        Dialog notice = waitDialog();
        dialogShows(notice, "你收到了1条新评论");
        tap(notice.getWindow().getDecorView(), "查看");
        Activity replies = AppDriver.follow(forum, 5000);
        assertNotNull(replies);
        waitRows(replies, "同意");
        // the second list: the user's own comments, each with its thread
        ForumTestSupport.find(replies.getWindow().getDecorView(), "我的评论").performClick();
        String mine = waitRows(replies, "拍得真好", "晒吧帖子13");
        assertFalse(mine, mine.contains("同意"));

        Activity again = home();
        Dialog second = waitDialog();
        tap(second.getWindow().getDecorView(), "忽略");
        AppDriver.waitFor(() -> false, 1000);
        home();
        AppDriver.waitFor(() -> false, 1500);
        Dialog third = ShadowDialog.getLatestDialog();
        boolean noticeAgain = third != null && third.isShowing()
                && ForumTestSupport.find(third.getWindow().getDecorView(), "条新评论") != null;
        assertFalse("the ignored notice came back", noticeAgain);
    }

    private static Dialog waitDialog() {
        Dialog[] d = new Dialog[1];
        AppDriver.waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing(), 5000);
        assertNotNull("no dialog", d[0]);
        return d[0];
    }

    private static void dialogShows(Dialog d, String text) {
        assertTrue(AppDriver.waitFor(() -> AppDriver.findByText(d.getWindow().getDecorView(), text) != null, 3000));
    }

    /** Answers "确定" in the confirmation the screen shows. */
    private static void confirm() {
        Dialog d = waitDialog();
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            tap(d.getWindow().getDecorView(), "确定");
        }
    }
}
