/*
 * Exercises the quick-ask report screen, which is opened by dispatching route 321300001 with
 * act=report and a post id, against the test server. reportScreen opens the screen and waits for
 * three of the reason rows. check finds a reason's check box through that reason's row. stored
 * reads the server's shaibar_reports records by post id, so a test can see what a submit sent. The
 * tests cover a chosen reason, the default reason, an unknown post, a server that is down and a
 * signed-out user.
 */
package com.synero.module.question;

import static com.synero.module.shaibar.ForumTestSupport.route;
import static com.synero.module.shaibar.ForumTestSupport.stored;
import static com.synero.module.shaibar.ForumTestSupport.tap;
import static com.synero.module.shaibar.ForumTestSupport.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.synero.module.AppDriver;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.questions.R;
import com.synero.module.shaibar.ForumTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reporting a quick-ask post (route 321300001 act=report, reached by its route only). */
@RunWith(RobolectricTestRunner.class)
public class QuestionReportJobTest {

    /**
     * One server serves all tests of the class; each test signs in or out for itself.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppDriver.server();
    }

    private static Activity reportScreen(String postId) {
        Activity report = route(AppDriver.main(), "native://321300001?act=report&id=" + postId);
        // Waiting for these three labels makes sure the list has loaded before anything is tapped.
        waitRows(report, "垃圾广告", "人身攻击", "其他");
        return report;
    }

    /** The reason's check box in the shown list. */
    private static CheckBox check(Activity report, String reason) {
        View v = ForumTestSupport.find(report.getWindow().getDecorView(), reason);
        assertNotNull(v);
        // The label's parent is its row, so the check box is looked up within that row and not in
        // the whole screen, where every row uses the same id.
        return ((View) v.getParent()).findViewById(R.id.bind_checkbox);
    }

    /** The route opens the reasons of reason.json; the chosen one is stored for the post and the screen closes. */
    @Test
    public void chosenReasonIsStoredForThePost() throws Exception {
        AppDriver.login("u4");
        Activity report = reportScreen("q3");
        tap(report.getWindow().getDecorView(), "人身攻击");
        // The selection may show only after the tap returns, hence the poll; the other reason must
        // stay unselected.
        assertTrue(AppDriver.waitFor(() -> check(report, "人身攻击").isSelected(), 2000));
        assertFalse(check(report, "垃圾广告").isSelected());
        report.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppDriver.waitFor(() -> !stored("shaibar_reports", "post_id", "q3").isEmpty(), 5000));
        JsonObject stored = stored("shaibar_reports", "post_id", "q3").get(0).getAsJsonObject();
        // The tapped reason is stored as "3", and the uid is that of the signed-in user.
        assertEquals("3", stored.get("reason").getAsString());
        assertEquals("u4", stored.get("uid").getAsString());
        assertTrue(AppDriver.waitFor(report::isFinishing, 3000));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Without a tap the first reason goes; a post that does not exist is refused and the screen
     * stays; signed out, the submit asks for a login and sends nothing.
     */
    @Test
    public void defaultReasonUnknownPostAndSignedOut() throws Exception {
        AppDriver.login("u4");
        Activity report = reportScreen("q6");
        report.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppDriver.waitFor(() -> !stored("shaibar_reports", "post_id", "q6").isEmpty(), 5000));
        // With no tap, the submit stores reason "1".
        assertEquals("1", stored("shaibar_reports", "post_id", "q6").get(0).getAsJsonObject().get("reason").getAsString());

        Activity unknown = reportScreen("q999");
        unknown.findViewById(R.id.btnSubmit).performClick();
        // The result of this wait is not asserted; the next line checks the toast, so a timeout
        // still fails and shows the actual text.
        AppDriver.waitFor(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("内容不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(stored("shaibar_reports", "post_id", "q999").isEmpty());
        assertFalse(unknown.isFinishing());

        Activity offline = reportScreen("q8");
        ForumTestSupport.submitFailsWhileAppServerDown(offline, offline.findViewById(R.id.btnSubmit));

        // Clearing the stored user makes the next submit run signed out.
        UserUtils.INSTANCE.clearInfo();
        Activity signedOut = reportScreen("q7");
        signedOut.findViewById(R.id.btnSubmit).performClick();
        Dialog[] prompt = new Dialog[1];
        // The dialog is captured inside the lambda, so one condition can check that it is showing
        // and that it holds the login prompt.
        assertTrue(AppDriver.waitFor(() -> (prompt[0] = ShadowDialog.getLatestDialog()) != null && prompt[0].isShowing()
                && AppDriver.findByText(prompt[0].getWindow().getDecorView(), "您还没有登录，请登录后继续") != null, 3000));
        // A condition that is never true waits the full second, giving any request the submit
        // might send time to reach the server before the check.
        AppDriver.waitFor(() -> false, 1000);
        assertTrue(stored("shaibar_reports", "post_id", "q7").isEmpty());
    }
}
