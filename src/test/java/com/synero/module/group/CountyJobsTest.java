package com.synero.module.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.synero.module.AppDriver;
import com.synero.module.citycenter.activity.MySuQianMoreActivity;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.group.activity.GroupMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The county tab and the county groups by route. */
@RunWith(RobolectricTestRunner.class)
public class CountyJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server once before the tests of the class.
        AppDriver.server();
    }

    /** The first shown grid of the given type under root whose adapter has rows. */
    static <T extends AbsListView> List<T> grids(View root, Class<T> type, List<T> into) {
        // Returns every match, not only the first; callers treat index 0 as the first in tree
        // order. The cast holds because type extends AbsListView and isInstance passed.
        if (type.isInstance(root) && root.isShown() && ((AbsListView) root).getAdapter() != null) {
            into.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                grids(((ViewGroup) root).getChildAt(i), type, into);
            }
        }
        return into;
    }

    @Test
    public void countyTabShowsCategoryAppsUnderItsAdAndTheAdOpensItsRoute() {
        Activity main = AppDriver.main();
        main.findViewById(R.id.rbtn_2).performClick();
        View root = main.getWindow().getDecorView();
        List<GridView> found = new ArrayList<>();
        // found is not cleared between polls, so later polls may append the same grid again. Only
        // entry 0 is read, and it stays the first grid found.
        assertTrue(AppDriver.describe(main), AppDriver.waitFor(() -> !grids(root, GridView.class, found).isEmpty()
                && found.get(0).getAdapter().getCount() > 0 && main.findViewById(R.id.ivAd).isShown(), 10000));
        // category 10014 holds five of the six stored apps
        assertEquals(5, found.get(0).getAdapter().getCount());
        List<String> texts = AppDriver.texts(root);
        // The tab should show the county texts but not the other service name.
        assertTrue(texts.toString(), texts.contains("县区") && texts.contains("沭阳县") && texts.contains("宿豫区") && !texts.contains("公交查询"));
        // the 8001 ad is a third of the screen width tall and dispatches its route
        View ad = main.findViewById(R.id.ivAd);
        // Integer division: for example, a width of 1080 pixels gives a height of 360.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels / 3, ad.getLayoutParams().height);
        ad.performClick();
        Activity more = AppDriver.follow(main, 5000);
        assertTrue(String.valueOf(more), more instanceof MySuQianMoreActivity);
    }

    @Test
    public void countyRouteListsTheGroupsOfItsParentWithTheServerTitle() {
        Activity main = AppDriver.main();
        // pid=1 selects the parent whose groups are listed.
        Dispatcher.dispatch("native://user_group?act=index&pid=1", main);
        Activity groups = AppDriver.follow(main, 5000);
        assertTrue(String.valueOf(groups), groups instanceof GroupMainActivity);
        View root = groups.getWindow().getDecorView();
        List<GridView> found = new ArrayList<>();
        assertTrue(AppDriver.describe(groups), AppDriver.waitFor(() -> {
            // Cleared on every poll, so the count reflects only the current view tree.
            found.clear();
            // Exactly one shown grid with an adapter, plus the group text once loaded.
            return grids(root, GridView.class, found).size() == 1 && AppDriver.texts(root).contains("沭阳新闻");
        }, 10000));
        List<String> texts = AppDriver.texts(root);
        assertTrue(texts.toString(), texts.contains("沭阳") && texts.contains("沭阳政务") && !texts.contains("泗阳新闻"));
    }

    @Test
    public void countyRouteWithoutParentListsTopGroupsAndAnUnknownParentIsRefused() {
        Activity main = AppDriver.main();
        Dispatcher.dispatch("native://user_group?act=index", main);
        Activity top = AppDriver.follow(main, 5000);
        View root = top.getWindow().getDecorView();
        List<GridView> found = new ArrayList<>();
        assertTrue(AppDriver.describe(top), AppDriver.waitFor(() -> {
            found.clear();
            // Without a pid, two shown grids are expected.
            return grids(root, GridView.class, found).size() == 2;
        }, 10000));
        assertTrue(AppDriver.texts(root).toString(), AppDriver.texts(root).contains("宿迁区县"));
        // The first grid in tree order holds three entries.
        assertEquals(3, found.get(0).getAdapter().getCount());

        // pid 77 is expected to open a screen while a toast reports the 404 text.
        Dispatcher.dispatch("native://user_group?act=index&pid=77", main);
        Activity none = AppDriver.follow(main, 5000);
        assertNotNull(none);
        // The toast text is compared exactly, including both spaces.
        assertTrue(AppDriver.waitFor(() -> "404  没有该区县".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
