package com.synero.module.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.raltetix.news.shuqianrb.R;
import com.synero.module.AppDriver;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.information.activity.IFSearchActivity;
import com.synero.module.mainapp.fragment.HomePageFragment;
import com.synero.module.qrcode.activity.CustomScanMainActivity;
import com.synero.module.web.activity.PalauWebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The home tab's top bar (search box, weather, ranking, shop, QR code). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.server();
    }

    static HomePageFragment home(Activity main) {
        HomePageFragment[] home = new HomePageFragment[1];
        AppDriver.waitFor(() -> {
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (f instanceof HomePageFragment && f.getView() != null) {
                    home[0] = (HomePageFragment) f;
                }
            }
            return home[0] != null;
        }, 5000);
        assertNotNull(AppDriver.describe(main), home[0]);
        return home[0];
    }

    /** The next screen the tap asked for, not started. */
    static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        AppDriver.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 3000);
        return next[0];
    }

    /**
     * The bar shows the weather; the search box opens the search with the 1002 ad's word
     * (searched empty, the ad's page); ranking, shop and QR code open their pages.
     */
    @Test
    public void topBarOpensSearchRankingShopAndScan() {
        Activity main = AppDriver.main();
        View bar = home(main).getView();
        TextView temperature = bar.findViewById(R.id.tv_weather_now_left);
        assertTrue(AppDriver.describe(main), AppDriver.waitFor(() -> "12".contentEquals(temperature.getText()), 8000));
        android.widget.ImageView icon = bar.findViewById(R.id.iv_weather_now_left);
        assertTrue("no weather icon", AppDriver.waitFor(() -> icon.getDrawable() != null, 5000));

        // Util.isFastDoubleClick measures from 0: a device's clock has run since its start, the
        // test's starts near 100 ms, so the first tap waits until it has run half a second.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        bar.findViewById(R.id.tv_search).performClick();
        Activity search = AppDriver.follow(main, 5000);
        assertTrue(String.valueOf(search), search instanceof IFSearchActivity);
        assertEquals("冬季出行提示", String.valueOf(((TextView) search.findViewById(com.synero.module.information.R.id.search_text)).getHint()));
        // searched with nothing typed, the ad's own page opens
        search.findViewById(com.synero.module.information.R.id.search_BT).performClick();
        Intent adPage = next(search);
        assertEquals(PalauWebActivity.class.getName(), adPage.getComponent().getClassName());
        assertEquals("https://127.0.0.1:18080/page/notice", adPage.getStringExtra("url"));

        bar.findViewById(R.id.ll_paihangbang).performClick();
        Intent ranking = next(main);
        assertEquals(PalauWebActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals(HostConstant.App_Host + "spa/ranking/list", ranking.getStringExtra("url"));

        bar.findViewById(R.id.ll_sugou).performClick();
        Intent shop = next(main);
        assertEquals(PalauWebActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("https://shop.newsapp.example/", shop.getStringExtra("url"));

        bar.findViewById(R.id.iv_qrcode).performClick();
        Intent scan = next(main);
        assertEquals(CustomScanMainActivity.class.getName(), scan.getComponent().getClassName());
    }
}
