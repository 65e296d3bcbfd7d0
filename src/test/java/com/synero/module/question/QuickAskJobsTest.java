package com.synero.module.question;

import static com.synero.module.shaibar.ForumTestSupport.route;
import static com.synero.module.shaibar.ForumTestSupport.stored;
import static com.synero.module.shaibar.ForumTestSupport.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.synero.module.AppDriver;
import com.synero.module.question.activity.QuestionAudioRecordActivity;
import com.synero.module.question.activity.QuestionPostActivity;
import com.synero.module.question.fragment.QuestionListFragment;
import com.synero.module.questions.R;
import com.synero.module.shaibar.ForumTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Quick-ask (tab 4, route 321300001). */
@RunWith(RobolectricTestRunner.class)
public class QuickAskJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.server();
    }

    /** Tab 4 of the main screen, with its category tabs loaded. */
    private static Activity tab4() {
        Activity main = AppDriver.main();
        main.findViewById(com.raltetix.news.shuqianrb.R.id.rbtn_4).performClick();
        AppDriver.waitFor(() -> tabs(main) != null && tabs(main).getTabCount() >= 4, 8000);
        assertNotNull("no quick-ask tabs: " + AppDriver.describe(main) + "\n" + AppDriver.serverLog(), tabs(main));
        return main;
    }

    private static TabLayout tabs(Activity a) {
        return (TabLayout) shownById(a.getWindow().getDecorView(), R.id.tabLayout);
    }

    /** The shown view with the id (hidden tabs of the main screen use the same ids). */
    private static View shownById(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = shownById(((android.view.ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Tab 4 shows "最新" and the server's categories; each tab pages its published posts, top post first. */
    @Test
    public void tabShowsCategoriesAndPagedPosts() {
        Activity main = tab4();
        TabLayout tabs = tabs(main);
        assertEquals("最新", tabs.getTabAt(0).getText().toString());
        assertEquals("交通", tabs.getTabAt(1).getText().toString());
        assertEquals("教育", tabs.getTabAt(3).getText().toString());
        View latest = shownPage(main).getView();
        String rows = waitRows(latest, "报料1：", "报料14：", "报料3：");
        assertTrue(rows, rows.indexOf("报料1：") < rows.indexOf("报料14："));
        // under review and refused posts are not listed; the 11th published post is on page 2
        assertFalse(rows, rows.contains("报料5：") || rows.contains("报料4："));
        assertFalse(rows, rows.contains("报料2："));
        // the end of the list asks for the next page
        ((RefreshLayout) latest.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitRows(latest, "报料3：", "报料2：");

        // a tap on the tab "交通" shows that category's posts only
        tabs.getTabAt(1).select();
        String traffic = waitRows(shownPage(main).getView(), "报料3：", "报料12：");
        assertFalse(traffic, traffic.contains("报料14：") || traffic.contains("报料13："));
        // only the latest tab marks pinned posts
        assertFalse(traffic, traffic.contains("置顶"));

        // the category grid picks a tab too
        shownById(main.getWindow().getDecorView(), R.id.ivChange).performClick();
        PopupWindow grid = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(grid.isShowing());
        View content = grid.getContentView();
        // a pop-up's window gets no layout pass here: lay it out as the window would
        content.measure(View.MeasureSpec.makeMeasureSpec(main.getWindow().getDecorView().getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(main.getWindow().getDecorView().getHeight(), View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        ForumTestSupport.tap(content, "教育");
        assertTrue(AppDriver.waitFor(() -> tabs.getSelectedTabPosition() == 3, 3000));
        String education = waitRows(shownPage(main).getView(), "报料14：", "报料11：");
        assertFalse(education, education.contains("报料12："));
    }

    /** The category page in view: the pager resumes only its current page's fragment. */
    private static QuestionListFragment shownPage(Activity main) {
        QuestionListFragment[] shown = new QuestionListFragment[1];
        AppDriver.waitFor(() -> (shown[0] = resumedPage(((FragmentActivity) main).getSupportFragmentManager())) != null, 3000);
        assertNotNull(AppDriver.describe(main), shown[0]);
        return shown[0];
    }

    private static QuestionListFragment resumedPage(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof QuestionListFragment && f.isResumed() && f.getView() != null) {
                return (QuestionListFragment) f;
            }
            QuestionListFragment inner = f.isAdded() ? resumedPage(f.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** My submissions (route act=my) lists only mine, with their review status. */
    @Test
    public void mySubmissionsShowReviewStatus() throws Exception {
        AppDriver.login("u1");
        Activity my = route(AppDriver.main(), "native://321300001?act=my");
        String rows = waitRows(my, "报料14：", "报料4：", "报料10：", "不通过", "等待审核");
        assertFalse(rows.contains("报料13："));
        assertFalse(rows, rows.contains("置顶"));
    }

    /** "post" (signed in) opens the composer; a post with category, title and text is stored for review. */
    @Test
    public void composedPostIsStoredForReview() throws Exception {
        AppDriver.login("u2");
        Activity main = tab4();
        shownById(main.getWindow().getDecorView(), R.id.tvSend).performClick();
        Activity post = AppDriver.follow(main, 5000);
        assertTrue(post instanceof QuestionPostActivity);

        // without a category the post is refused on the screen
        ((EditText) post.findViewById(R.id.edTitle)).setText("公交站牌倒了");
        ((EditText) post.findViewById(R.id.edContext)).setText("人民路公交站牌被风吹倒");
        post.findViewById(R.id.tvPost).performClick();
        AppDriver.waitFor(() -> false, 1200);
        assertTrue(stored("question_threads", "title", "公交站牌倒了").isEmpty());

        AppDriver.waitFor(() -> post.findViewById(R.id.rlChoose).hasOnClickListeners(), 5000);
        post.findViewById(R.id.rlChoose).performClick();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView choices = popup.getContentView().findViewById(R.id.rvData);
        AppDriver.waitFor(() -> choices.getChildCount() >= 3, 3000);
        ForumTestSupport.tap(choices, "民生");
        assertEquals("民生", ((TextView) post.findViewById(R.id.tvCategory)).getText().toString());

        AppDriver.waitFor(() -> false, 1200);
        post.findViewById(R.id.tvPost).performClick();
        AppDriver.waitFor(() -> !stored("question_threads", "title", "公交站牌倒了").isEmpty(), 8000);
        JsonObject q = stored("question_threads", "title", "公交站牌倒了").get(0).getAsJsonObject();
        assertEquals("2", q.get("cate_id").getAsString());
        assertEquals("u2", q.get("uid").getAsString());
        assertEquals("1", q.get("status").getAsString());
        // it waits for review: in my submissions, not in the public list
        Activity my = route(AppDriver.main(), "native://321300001?act=my");
        waitRows(my, "公交站牌倒了", "等待审核");
    }

    /** The composer's audio button records a clip; after a stop by hand it comes back to the composer. */
    @Test
    public void recordedClipReturnsToComposer() throws Exception {
        AppDriver.login("u2");
        Activity main = tab4();
        shownById(main.getWindow().getDecorView(), R.id.tvSend).performClick();
        Activity post = AppDriver.follow(main, 5000);
        post.findViewById(R.id.ivAddAudio).performClick();
        Intent started = shadowOf(post).getNextStartedActivityForResult().intent;
        QuestionAudioRecordActivity rec = (QuestionAudioRecordActivity) AppDriver.start(started);
        rec.findViewById(R.id.iv_start).performClick();
        AppDriver.waitFor(() -> rec.getRecordManager().getCurrenttime() >= 3, 6000);
        // the microphone is no device here: the run supplies the recorded bytes
        File clip = rec.getRecordManager().getFile();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        rec.findViewById(R.id.iv_Stop).performClick();
        rec.findViewById(R.id.iv_sure).performClick();
        assertTrue(rec.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
        Intent result = shadowOf(rec).getResultIntent();
        assertEquals(clip.getPath(), result.getStringExtra("audiopath"));

        shadowOf(post).receiveResult(started, Activity.RESULT_OK, result);
        AppDriver.waitFor(() -> false, 300);
        assertEquals(result.getStringExtra("audiotime") + "''", ((TextView) post.findViewById(R.id.iv_audio_time)).getText().toString());
        assertTrue(post.findViewById(R.id.ll_aduio).isShown() || post.findViewById(R.id.rl_audio).isShown());
    }
}
