package com.synero.module.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synero.module.AppDriver;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Reporting a short-video comment through the report route. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.server();
    }

    /** Dispatches the report route for one comment as the comment screen does; the answer lands in back[0]. */
    static ActivityController<BaseFragmentLoadActivity> openReport(String commentId, HashMap<String, Object>[] back) throws Exception {
        Activity main = AppDriver.main();
        // The detail carries appid, object_name and object_entity_id, and the stored record must
        // repeat all three.
        String detail = "{\"appid\":\"42600\",\"object_name\":\"sv_comment\",\"object_entity_id\":\"" + commentId + "\"}";
        // The JSON is URL-encoded because it travels as a single query value containing quotes and
        // braces.
        Dispatcher.dispatch("native://report?act=index&detail=" + URLEncoder.encode(detail, "UTF-8"), main, (data, c) -> back[0] = data);
        Intent[] next = new Intent[1];
        // The started intent is polled from the application shadow for up to 5 s, and the activity
        // is then built and set up by hand, because Robolectric does not launch it.
        AppDriver.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        ActivityController<BaseFragmentLoadActivity> c = Robolectric.buildActivity(BaseFragmentLoadActivity.class, next[0]).setup();
        RecyclerView reasons = c.get().findViewById(R.id.ptr_view);
        // The first test clicks child 4, so at least five rows must be laid out as well as six
        // adapter items.
        assertTrue(AppDriver.describe(c.get()) + reasons.getAdapter().getItemCount(), AppDriver.waitFor(() -> reasons.getAdapter().getItemCount() == 6 && reasons.getChildCount() >= 5, 5000));
        return c;
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> reports() throws Exception {
        // The server's routes class is loaded by name, and its static reports field is read
        // through reflection.
        Field f = Class.forName("standin.server.CountyRoutes").getDeclaredField("reports");
        f.setAccessible(true);
        List<JsonObject> all = (List<JsonObject>) f.get(null);
        // The copy is made under the list's lock, so a report that the server adds cannot change
        // the list mid-copy; callers get a snapshot.
        synchronized (all) {
            return new ArrayList<>(all);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signedInUserReportsACommentForTheChosenReason() throws Exception {
        AppDriver.login("r1");
        HashMap<String, Object>[] back = new HashMap[1];
        ActivityController<BaseFragmentLoadActivity> c = openReport("c77", back);
        Activity report = c.get();
        RecyclerView reasons = report.findViewById(R.id.ptr_view);
        List<String> texts = AppDriver.texts(report.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("举报", "垃圾广告", "谣言")));
        // the chosen reason alone is marked
        reasons.getChildAt(4).performClick();
        // A condition that is never true only waits 100 ms, giving the click's selection time to
        // be applied.
        AppDriver.waitFor(() -> false, 100);
        assertTrue(reasons.getChildAt(4).findViewById(R.id.bind_checkbox).isSelected());
        assertTrue(!reasons.getChildAt(0).findViewById(R.id.bind_checkbox).isSelected());
        // Counting before the submit lets the test require exactly one new record.
        int before = reports().size();
        report.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppDriver.waitFor(report::isFinishing, 5000));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> stored = reports();
        assertEquals(AppDriver.serverLog(), before + 1, stored.size());
        JsonObject last = stored.get(stored.size() - 1);
        // The five fields are joined into one string, so a single assertion shows all of them on
        // failure.
        assertEquals("r1 42600 sv_comment c77 5", last.get("uid").getAsString() + " " + last.get("appid").getAsString() + " "
                + last.get("object_name").getAsString() + " " + last.get("object_entity_id").getAsString() + " " + last.get("tag_id").getAsString());
        // the caller hears status 1 when the screen goes
        c.pause().stop().destroy();
        // response is a JSON string with status "1" after a report is made; the guest case expects
        // "0".
        assertEquals("{\n\"status\": \"1\"\n}", back[0].get("response"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void guestIsAskedToSignInAndTheCallerHearsStatusZero() throws Exception {
        HashMap<String, Object>[] back = new HashMap[1];
        ActivityController<BaseFragmentLoadActivity> c = openReport("c78", back);
        // The size is taken before the guest's submit so the test can prove that nothing was
        // stored.
        int before = reports().size();
        c.get().findViewById(R.id.btnSubmit).performClick();
        AppDriver.waitFor(() -> false, 300);
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The count stays the same because the submit stops at the sign-in dialog.
        assertEquals(before, reports().size());
        View text = c.get().findViewById(R.id.edReport);
        assertEquals(View.GONE, text.getVisibility());
        c.pause().stop().destroy();
        assertEquals("{\n\"status\": \"0\"\n}", back[0].get("response"));
    }
}
