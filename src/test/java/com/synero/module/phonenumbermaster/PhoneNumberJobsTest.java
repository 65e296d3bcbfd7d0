/*
 * Robolectric tests drive the phone-number directory through its screens against a test server
 * that AppDriver starts once for the class. Tests reach a screen by dispatching the directory
 * route, by clicking from one screen to the next, or by starting the search activity directly.
 * Each then uses rows to wait until the screen's first RecyclerView holds enough items before it
 * checks item counts and visible texts.
 */
package com.synero.module.phonenumbermaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.AppDriver;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.phonenumbermaster.activity.XSNumberDetailActivity;
import com.synero.module.phonenumbermaster.activity.XSNumberMainActivity;
import com.synero.module.phonenumbermaster.activity.XSNumberSearchNewActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Directory home, numbers of a category and search: from the route through the screens. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberJobsTest {

    /**
     * Runs once before any test, because the counts and labels asserted below depend on what this
     * server returns.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppDriver.server();
    }

    /**
     * Depth-first search that returns the view itself if it is a RecyclerView, else the first one
     * found in child order, else null; a list nested inside an earlier sibling wins over a later
     * top-level one.
     */
    static RecyclerView list(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Polls for up to 10000 ms until a list exists, has an adapter and holds at least atLeast
     * items; the one-element array carries the found view out of the lambda.
     */
    static RecyclerView rows(Activity a, int atLeast) {
        RecyclerView[] r = new RecyclerView[1];
        AppDriver.waitFor(() -> {
            r[0] = list(a.getWindow().getDecorView());
            if (r[0] == null || r[0].getAdapter() == null || r[0].getAdapter().getItemCount() < atLeast) {
                return false;
            }
            // A fixed 1080 by 1920 measure and layout pass makes the RecyclerView attach its rows
            // as child views, so the text lookups that follow can see the row labels.
            r[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            r[0].layout(0, 0, 1080, 1920);
            return true;
        }, 10000);
        return r[0];
    }

    private static Activity home() {
        Activity main = AppDriver.main();
        // Goes through the route dispatcher, as a link would, rather than starting the activity by
        // class.
        Dispatcher.dispatch("native://phonenumber/?act=index", main);
        Activity home = AppDriver.follow(main, 5000);
        assertTrue(home instanceof XSNumberMainActivity);
        return home;
    }

    /** The route opens the directory with the server's categories in the grid. */
    @Test
    public void routeOpensCategoryGrid() {
        Activity home = home();
        RecyclerView grid = rows(home, 4);
        assertEquals(4, grid.getAdapter().getItemCount());
        List<String> texts = AppDriver.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("政务服务", "医疗卫生", "交通出行", "生活服务")));
    }

    /** A category tap opens its numbers; a number tap dispatches its detail address. */
    @Test
    public void categoryTapOpensItsNumbers() {
        Activity home = home();
        rows(home, 4);
        View cell = AppDriver.findByText(home.getWindow().getDecorView(), "医疗卫生");
        // Climbs from the matched label to the ancestor with the grid item id, so the click lands
        // on the cell rather than on the label; it fails if no ancestor has that id.
        while (cell.getId() != com.raltetix.news.shuqianrb.R.id.xs_number_main_item) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        Activity detail = AppDriver.follow(home, 5000);
        assertTrue(detail instanceof XSNumberDetailActivity);
        // The tapped category reaches the detail screen as a string extra, and this label must map
        // to id 2 in the server data.
        assertEquals("2", detail.getIntent().getStringExtra("id"));
        RecyclerView numbers = rows(detail, 3);
        assertEquals(3, numbers.getAdapter().getItemCount());
        List<String> texts = AppDriver.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("医疗卫生", "急救中心", "120", "市人民医院", "市中医院")));
    }

    /** The search box opens the search with the matching categories first, then the numbers. */
    @Test
    public void searchShowsCategoriesThenNumbers() {
        Activity home = home();
        ((EditText) home.findViewById(com.raltetix.news.shuqianrb.R.id.number_search_edit)).setText("医");
        home.findViewById(com.raltetix.news.shuqianrb.R.id.number_search).performClick();
        Activity search = AppDriver.follow(home, 5000);
        assertTrue(search instanceof XSNumberSearchNewActivity);
        RecyclerView found = rows(search, 3);
        assertNotNull(found);
        assertEquals(3, found.getAdapter().getItemCount());
        // Reads texts from the list alone, so index 0 is the first row's text, which must be the
        // matching category before any number.
        List<String> texts = AppDriver.texts(found);
        assertEquals("医疗卫生", texts.get(0));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("市人民医院", "市中医院")));
    }

    /** Once the last page is loaded, scrolling to the end asks for no further page. */
    @Test
    public void searchStopsAtLastPage() {
        Activity main = AppDriver.main();
        Intent intent = new Intent(main, XSNumberSearchNewActivity.class).putExtra("content", "0527");
        XSNumberSearchNewActivity search = (XSNumberSearchNewActivity) AppDriver.start(intent);
        rows(search, 5);
        // Splitting the log on the search path yields one more piece for each logged search
        // request, so equal counts before and after mean no new request was sent.
        int requests = AppDriver.serverLog().split("haomas/search").length;
        search.viewLoadMore();
        // The condition is never true, so this is a fixed 800 ms pause that gives any page request
        // time to reach the log.
        AppDriver.waitFor(() -> false, 800);
        search.viewLoadMore();
        AppDriver.waitFor(() -> false, 800);
        assertEquals(requests, AppDriver.serverLog().split("haomas/search").length);
        // The list still holds the five rows from the first page.
        assertEquals(5, list(search.getWindow().getDecorView()).getAdapter().getItemCount());
    }
}
