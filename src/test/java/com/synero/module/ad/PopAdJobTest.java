package com.synero.module.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.raltetix.news.shuqianrb.R;
import com.synero.module.AppDriver;
import com.synero.module.framework.utils.PreferenceUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's pop-up ad (position 1003) with "don't show again". */
@RunWith(RobolectricTestRunner.class)
public class PopAdJobTest {

    @BeforeClass
    public static void server() throws Exception {
        // the start data holds no pop-up position: one is added for these tests
        JsonArray ads = AppDriver.server().data.getAsJsonArray("ads");
        // The has flag keeps a repeated setup from adding a second 1003 group.
        boolean has = false;
        for (JsonElement e : ads) {
            has |= e.getAsJsonObject().get("position").getAsInt() == 1003;
        }
        if (!has) {
            // One ad with id p1 and a modified_at value. That value is what the no-show map
            // records and later compares against.
            ads.add(JsonParser.parseString("{\"position\":1003,\"show_time\":5,\"width\":600,\"height\":800,\"is_show_title\":0,"
                    + "\"ads\":[{\"adinfo_id\":\"p1\",\"title\":\"年货节\",\"dispatch\":\"native://news/?act=search&q=年货\",\"modified_at\":\"2026-12-10\",\"duration\":5,"
                    + "\"images\":[{\"url\":\"http://127.0.0.1:18080/static/ad_1003.png\"}]}]}"));
        }
    }

    /** The added position leaves with these tests, so other screens' tests see the start data alone. */
    @AfterClass
    public static void removeAd() throws Exception {
        JsonArray ads = AppDriver.server().data.getAsJsonArray("ads");
        // Walks backward so that removing index i does not shift the entries still to be checked.
        for (int i = ads.size() - 1; i >= 0; i--) {
            if (ads.get(i).getAsJsonObject().get("position").getAsInt() == 1003) {
                ads.remove(i);
            }
        }
    }

    /**
     * Waits up to 8 seconds for a showing popup, but returns the latest one even if the wait timed
     * out. The result may be null or hidden, and callers assert on it.
     */
    private static PopupWindow popup() {
        AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 8000);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void popupShowsAndDontShowAgainIsRemembered() {
        AppDriver.main();
        PopupWindow pop = popup();
        // The server log is the failure message, showing which requests were made when no popup
        // appeared.
        assertNotNull(AppDriver.serverLog(), pop);
        assertTrue(pop.isShowing());
        View noShow = pop.getContentView().findViewById(R.id.tv_no_show);
        assertEquals(View.VISIBLE, noShow.getVisibility());
        // The tap must both dismiss the popup and record the ad.
        noShow.performClick();
        assertTrue(!pop.isShowing());
        String saved = PreferenceUtil.getString(RuntimeEnvironment.getApplication(), "no_show_pop_ad_map");
        // The saved JSON maps ad id p1 to the ad's modified_at. That value is what tells a changed
        // ad apart from an unchanged one.
        assertEquals("2026-12-10", JsonParser.parseString(saved).getAsJsonObject().get("p1").getAsString());
    }

    /** An ad the user dismissed for good stays away while it is unchanged, and shows again once the server changes it. */
    @Test
    public void dismissedAdReturnsOnlyWhenChanged() throws Exception {
        // Seeded with p1 at its current modified_at, the ad counts as dismissed and unchanged
        // before the main screen opens.
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "no_show_pop_ad_map", "{\"p1\":\"2026-12-10\"}");
        AppDriver.main();
        // Uses popupOrNull rather than popup because here the popup is expected to be absent.
        assertNull(popupOrNull());
        JsonElement ad = null;
        for (JsonElement e : AppDriver.server().data.getAsJsonArray("ads")) {
            if (e.getAsJsonObject().get("position").getAsInt() == 1003) {
                ad = e.getAsJsonObject().getAsJsonArray("ads").get(0);
            }
        }
        // addProperty overwrites the existing value. The new modified_at no longer matches the
        // stored one, so the ad counts as changed.
        ad.getAsJsonObject().addProperty("modified_at", "2026-12-15");
        try {
            AppDriver.main();
            assertNotNull(popup());
        } finally {
            // Restores the server value so that the other test's seeded map still matches it.
            ad.getAsJsonObject().addProperty("modified_at", "2026-12-10");
        }
    }

    private static PopupWindow popupOrNull() {
        // Waits for the ads request to show up in the server log. A further 1.5-second pause
        // follows before the popup is judged absent.
        AppDriver.waitFor(() -> AppDriver.serverLog().contains("v4/ads"), 5000);
        AppDriver.waitFor(() -> false, 1500);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A popup that exists but is not showing counts as none.
        return p != null && p.isShowing() ? p : null;
    }
}
