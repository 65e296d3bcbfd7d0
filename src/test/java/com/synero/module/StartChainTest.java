package com.synero.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.mainapp.mainPage.MainTabActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the launcher to the main tabs with tab 1's channels. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /**
     * Calls AppDriver.server() once before any test of the class, so the server and its data exist
     * before the first launch. The result is not kept because each test calls server() again to
     * reach the data.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppDriver.server();
    }

    /** With no launch ad, or one without a show time, the launcher still goes on to the main tabs. */
    @Test
    public void launcherGoesOnWithoutALaunchAd() throws Exception {
        // The ads array is live server data, so removing from it changes what the server serves.
        JsonArray ads = AppDriver.server().data.getAsJsonArray("ads");
        int at = 0;
        // Finds the index of the first group with position 1. If no group has that position,
        // ads.get runs past the end and throws, which fails the test.
        while (ads.get(at).getAsJsonObject().get("position").getAsInt() != 1) {
            at++;
        }
        // The removed object is kept so the finally block can put it back.
        JsonObject launchAd = ads.remove(at).getAsJsonObject();
        try {
            // First case: no position-1 ad at all. follow gets up to 15 seconds to reach the next
            // screen.
            assertTrue(AppDriver.follow(AppDriver.launch(true), 15000) instanceof MainTabActivity);
            // deepCopy leaves launchAd untouched, so the ad that is restored still has its
            // show_time.
            JsonObject noTime = launchAd.deepCopy();
            noTime.remove("show_time");
            ads.add(noTime);
            assertTrue(AppDriver.follow(AppDriver.launch(true), 15000) instanceof MainTabActivity);
            // On success the copy is dropped before the original goes back, which leaves one
            // position-1 entry.
            ads.remove(noTime);
        } finally {
            // Runs even when an assertion fails, because the ads array is shared with later tests.
            ads.add(launchAd);
        }
    }

    /** The start also binds the device and credits a signed-in user's daily login, shown in the points popup. */
    @Test
    public void launcherReachesMainTabsWithServerChannels() throws Exception {
        // Signs user 1001 in before the launch, so the start can credit the daily login and bind
        // the device to that uid, as checked at the end.
        AppDriver.login("1001");
        UserUtils.INSTANCE.setMobileCheck("1");
        Activity launcher = AppDriver.launch(true);
        Activity main = AppDriver.follow(launcher, 15000);
        assertNotNull("the launch route opened no screen", main);
        assertTrue(main instanceof MainTabActivity);
        // A one-element array lets the lambda store the found TabLayout, because a lambda can only
        // capture effectively final locals.
        TabLayout[] tabs = new TabLayout[1];
        AppDriver.waitFor(() -> {
            tabs[0] = findTabs(main.getWindow().getDecorView());
            // Waits for at least four tabs: the built-in one plus three server channels. Fewer
            // tabs means the channel list has not arrived yet.
            return tabs[0] != null && tabs[0].getTabCount() >= 4;
        }, 15000);
        assertNotNull(tabs[0]);
        // the built-in 热点 tab, then the server's recommended and subscribed channels of column 1;
        // 教育 is neither, so it waits in the channel editor
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs[0].getTabCount(); i++) {
            titles.add(String.valueOf(tabs[0].getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("热点", "推荐", "本地", "民生"), titles);
        // Once the main tabs open, the launcher is expected to be finishing.
        assertTrue(launcher.isFinishing());
        PopupWindow[] pop = new PopupWindow[1];
        // The assignment inside the condition keeps the latest popup for the content check. The
        // wait lasts up to 5 seconds.
        assertTrue(AppDriver.waitFor(() -> (pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null, 5000));
        // The popup's texts in order: the credit's label, then its points.
        assertEquals(Arrays.asList("每日登录", "5"), AppDriver.texts(pop[0].getContentView()));
        String bind = AppDriver.server().data.getAsJsonObject("personal_device_binds").toString();
        // Searches the server's stored binds for type 1 and uid 1001. The whole JSON serves as the
        // failure message.
        assertTrue(bind, bind.contains("\"type\":\"1\",\"uid\":\"1001\""));
    }

    /**
     * Depth-first search where the first match wins. It returns v itself if v is a TabLayout,
     * otherwise the first TabLayout found among the children in order, or null for a plain leaf
     * view or a tree without one.
     */
    static TabLayout findTabs(android.view.View v) {
        if (v instanceof TabLayout) {
            return (TabLayout) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TabLayout t = findTabs(g.getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
