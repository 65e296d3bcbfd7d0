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
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.synero.module.AppDriver;
import com.synero.module.shaibar.activity.ShaiBarCategoryActivity;
import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.module.shaibar.activity.ShaiBarTopicListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The forum (晒吧, route 41300): SHB-1 to SHB-8 and SHB-10. */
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

    /** SHB-1: the route opens the forum home: circles, topics, thread cards with their comments; the end of the list loads page 2. */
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

    /** SHB-5: the post button (signed in) opens the composer; a text thread is stored and listed on the home. */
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

    /** SHB-7: my threads (route act=my) lists only mine; a long press deletes one on the server. */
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

    /** SHB-2 and SHB-10: replies to a signed-in user bring the notice on the home; "查看" opens the replies, "忽略" clears the notice. */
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
