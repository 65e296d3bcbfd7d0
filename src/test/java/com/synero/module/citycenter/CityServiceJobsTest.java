package com.synero.module.citycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.synero.module.AppDriver;
import com.synero.module.citycenter.activity.MySuQianMoreActivity;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** The city-service tab, the "my city" page by route and all services by route. */
@RunWith(RobolectricTestRunner.class)
public class CityServiceJobsTest {

    /**
     * Starts the server once before the tests of the class.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppDriver.server();
    }

    /**
     * Preorder walk: root is added before its children, and only views that isShown are kept, so
     * hidden views are not counted. The list passed as into is filled and returned.
     */
    static <T extends View> List<T> find(View root, Class<T> type, List<T> into) {
        if (type.isInstance(root) && root.isShown()) {
            into.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, into);
            }
        }
        return into;
    }

    /** Opens tab 3 and waits for its service tabs; the tab's view (the home tab holds views of the same ids). */
    static View serviceTab(Activity main) {
        // The wait below looks the fragment up by the tag rbtn_3, matching the button that was
        // clicked.
        main.findViewById(R.id.rbtn_3).performClick();
        View[] tab = new View[1];
        // describe(main) is the failure message. The wait ends once the fragment's view exists and
        // its TabLayout holds four tabs, or after 10 seconds.
        assertTrue(AppDriver.describe(main), AppDriver.waitFor(() -> {
            androidx.fragment.app.Fragment f = ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("rbtn_3");
            tab[0] = f == null ? null : f.getView();
            return tab[0] != null && ((TabLayout) tab[0].findViewById(R.id.tabLayout)).getTabCount() == 4;
        }, 10000));
        return tab[0];
    }

    @Test
    public void serviceTabShowsAdsAndGroupsAndAServiceTapOpensItsRoute() {
        Activity main = AppDriver.main();
        View root = serviceTab(main);
        TabLayout tabs = root.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The tabs use custom views, so the title is taken as the first text of the custom
            // view rather than from getText.
            titles.add(AppDriver.texts(tabs.getTabAt(i).getCustomView()).get(0));
        }
        // the hot group first, then the custom groups, one tab per list row
        assertEquals(List.of("热门服务", "生活缴费", "交通出行", "医疗健康"), titles);
        RecyclerView groups = root.findViewById(R.id.rv_main_service);
        // One list row per group, matching the four tabs.
        assertEquals(4, groups.getAdapter().getItemCount());
        // Waits until the ad row is shown and its third image has a click listener.
        assertTrue(AppDriver.waitFor(() -> root.findViewById(R.id.llAdContainer).isShown()
                && root.findViewById(R.id.adImg3).hasOnClickListeners(), 10000));
        assertTrue(AppDriver.texts(root).toString(), AppDriver.texts(root).containsAll(List.of("社保查询", "水费", "我的宿迁")));

        // a tap on the service's cell
        ((View) AppDriver.findByText(root, "我的宿迁").getParent()).performClick();
        // follow reports the activity that the tap opened from main, waiting up to 5 seconds.
        Activity page = AppDriver.follow(main, 5000);
        assertTrue(String.valueOf(page), page instanceof BaseFragmentLoadActivity);
    }

    @Test
    public void adRowHidesUnlessAllThreePositionsAnswer() throws Exception {
        StandInServer s = AppDriver.server();
        JsonArray ads = s.data.getAsJsonArray("ads");
        JsonElement third = null;
        for (JsonElement e : ads) {
            // Keeps the group for the third ad position so that finally can put the same object
            // back.
            if (e.getAsJsonObject().get("position").getAsInt() == 1413) {
                third = e;
            }
        }
        // With one of the three positions missing from the served data, the ad row is expected to
        // become GONE.
        ads.remove(third);
        try {
            View root = serviceTab(AppDriver.main());
            assertTrue(AppDriver.waitFor(() -> root.findViewById(R.id.llAdContainer).getVisibility() == View.GONE, 10000));
        } finally {
            // Restores the group even if the wait failed, because the ads array is shared with
            // later tests.
            ads.add(third);
        }
    }

    @Test
    public void myCityRouteShowsCarouselHotIconsAndAdSlotsUnderItsTitle() {
        Activity main = AppDriver.main();
        // The route carries act=index and a title, and that title is expected among the page's
        // texts.
        Dispatcher.dispatch("native://mysuqian/?act=index&title=我的宿迁", main);
        Activity page = AppDriver.follow(main, 5000);
        assertTrue(String.valueOf(page), page instanceof BaseFragmentLoadActivity);
        View root = page.getWindow().getDecorView();
        // Waits until a service text appears and the 1302 ad image is shown.
        assertTrue(AppDriver.describe(page), AppDriver.waitFor(() -> AppDriver.texts(root).contains("社保查询")
                && page.findViewById(R.id.iv_ad_1302).isShown(), 10000));
        List<String> texts = AppDriver.texts(root);
        assertTrue(texts.toString(), texts.containsAll(List.of("我的宿迁", "热门服务", "公积金", "违章查询")));
        // 1307 and 1308 each fill their grid from the ads of their position
        List<GridView> grids = find(root, GridView.class, new ArrayList<>());
        // find counts only shown grids under the page's window, and three are expected here.
        assertEquals(3, grids.size());
    }

    @Test
    public void moreRouteListsEveryCustomServiceButNotTheHotOnes() {
        Activity main = AppDriver.main();
        // act=more selects the page listing all services.
        Dispatcher.dispatch("native://mysuqian/?act=more", main);
        Activity more = AppDriver.follow(main, 5000);
        assertTrue(String.valueOf(more), more instanceof MySuQianMoreActivity);
        GridView grid = more.findViewById(R.id.gv_more);
        // Waits for an adapter holding six services. The hot-service text must then be absent from
        // the page.
        assertTrue(AppDriver.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6, 10000));
        List<String> texts = AppDriver.texts(more.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("城市服务", "水费", "火车票", "挂号预约")) && !texts.contains("社保查询"));
    }
}
