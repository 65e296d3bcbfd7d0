package com.synero.module.saasactivity;

import static com.synero.module.shaibar.ForumTestSupport.route;
import static com.synero.module.shaibar.ForumTestSupport.scrollToEnd;
import static com.synero.module.shaibar.ForumTestSupport.tap;
import static com.synero.module.shaibar.ForumTestSupport.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.synero.module.AppDriver;
import com.synero.module.saasactivity.activity.ActivityMyActivity;

import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Events (route activity): the list and my events. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    /**
     * Runs once before any test, so each route below reaches the same server.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppDriver.server();
    }

    /** The route opens the events list, newest first and paged; the filter panel narrows it to one area. */
    @Test
    public void eventsListPagesAndFilters() {
        Activity events = route(AppDriver.main(), "native://activity?act=index");
        // Page one runs from 活动13 down to 活动4, ten rows newest first, so 活动3 must not be listed
        // yet.
        String rows = waitRows(events, "活动13：", "活动4：", "报名中");
        assertFalse(rows.contains("活动3："));
        scrollToEnd(events);
        // Scrolling to the end loads the next page, which ends with 活动1.
        waitRows(events, "活动1：");

        events.findViewById(R.id.conditionButton).performClick();
        View panel = events.findViewById(R.id.conditionView);
        // The area options may not be in the panel right after the click, so the tap waits for 宿城区
        // to appear.
        AppDriver.waitFor(() -> com.synero.module.shaibar.ForumTestSupport.find(panel, "宿城区") != null, 5000);
        tap(panel, "宿城区");
        tap(panel, "确定");
        // Waiting for 活动13 to leave and 活动12 to stay means the checks below read the filtered list
        // rather than the old one.
        AppDriver.waitFor(() -> {
            String r = com.synero.module.shaibar.ForumTestSupport.rows(com.synero.module.shaibar.ForumTestSupport.list(events));
            return !r.contains("活动13：") && r.contains("活动12：");
        }, 8000);
        String filtered = com.synero.module.shaibar.ForumTestSupport.rows(com.synero.module.shaibar.ForumTestSupport.list(events));
        assertTrue(filtered, filtered.contains("活动12：") && filtered.contains("活动2："));
        assertFalse(filtered, filtered.contains("活动13：") || filtered.contains("活动1："));
    }

    /** My events (route act=my, signed in) has two tabs: the events I joined and my favourites. */
    @Test
    public void myEventsAndFavourites() throws Exception {
        AppDriver.login("u1");
        Activity my = route(AppDriver.main(), "native://activity/?act=my");
        assertTrue(my instanceof ActivityMyActivity);
        TabLayout tabs = my.findViewById(R.id.tabLayout);
        assertEquals("我的活动", tabs.getTabAt(0).getText().toString());
        assertEquals("活动收藏", tabs.getTabAt(1).getText().toString());
        // The joined tab lists 活动1 and 活动3; 活动4 is expected only on the favourites tab.
        String joined = waitRows(my, "活动1：", "活动3：");
        assertFalse(joined.contains("活动4："));
        ((ViewPager) my.findViewById(R.id.vPager)).setCurrentItem(1);
        // The condition is never true, so this only lets time pass for the pager to move to the
        // favourites tab.
        AppDriver.waitFor(() -> false, 1000);
        AppDriver.waitFor(() -> com.synero.module.shaibar.ForumTestSupport.find(my.getWindow().getDecorView(), "活动4：") != null, 5000);
        // The failure message carries AppDriver's description of the screen.
        assertTrue(AppDriver.describe(my), com.synero.module.shaibar.ForumTestSupport.find(my.getWindow().getDecorView(), "活动4：") != null);
    }
}
