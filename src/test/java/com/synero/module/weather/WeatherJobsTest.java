/*
 * Tests cover the weather pages opened from the home tab's widget and the management of weather
 * cities. openWeather taps the widget, follows it to WeatherActivity and waits until the pager
 * holds the expected number of city pages. Robolectric does not start activities or deliver
 * results on its own, so followForResult starts the requested screen and returnResult carries its
 * result back by hand. favourites reads the server's per-user city set through reflection. Guests
 * get extra cities from the "weather_city" preference and signed-in users get them from their
 * server favourites.
 */
package com.synero.module.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.synero.module.weather.WeatherAddCityActivity;
import com.synero.module.weather.WeatherSettingsActivity;
import com.synero.module.AppDriver;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.weather.database.CityData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Weather pages from the home tab's widget, and managing the weather cities. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.server();
    }

    /** Taps the home tab's weather widget and waits for the given number of city pages. */
    static Activity openWeather(int pages) {
        Activity main = AppDriver.main();
        main.findViewById(R.id.ll_weather).performClick();
        // Waits up to 5 s for the activity that the widget tap started.
        Activity weather = AppDriver.follow(main, 5000);
        assertTrue(String.valueOf(weather), weather instanceof WeatherActivity);
        ViewPager pager = weather.findViewById(R.id.weather_pager_layout);
        // The adapter may not exist yet, so it is null-checked before counting. AppDriver.describe
        // serves as the failure message.
        assertTrue(AppDriver.describe(weather), AppDriver.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == pages, 10000));
        return weather;
    }

    static String title(Activity a) {
        // Throws a NullPointerException if the window holds no CommonTitle.
        return find(a.getWindow().getDecorView()).getTitleView().getText().toString();
    }

    /**
     * Searches depth-first in child order and returns the first CommonTitle found, or null when
     * the tree has none.
     */
    static CommonTitle find(View v) {
        if (v instanceof CommonTitle) {
            return (CommonTitle) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CommonTitle t = find(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Starts the activity the given one started for a result; [0] the started activity, [1] its intent. */
    static Object[] followForResult(Activity from) {
        // The one-element array lets the lambda store what it polled, since a lambda cannot assign
        // a local variable.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        AppDriver.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null, 5000);
        assertNotNull(next[0]);
        // The request intent is returned too, because receiveResult on the caller must be given
        // the same intent that was started for the result.
        return new Object[]{AppDriver.start(next[0].intent), next[0].intent};
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void returnResult(Activity from, Activity finished, Intent request) {
        // The result is handed back only after the started screen has called finish, which makes
        // this a precondition of the round trip.
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void widgetOpensTheLocalCityPageAndStoresTheCityTable() {
        Activity weather = openWeather(1);
        View root = weather.getWindow().getDecorView();
        assertEquals("宿迁", title(weather));
        List<String> texts = AppDriver.texts(root);
        // containsAll ignores both order and any other texts on screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("12°", "晴", "AQI 75", "良", "适宜户外活动", "更新于 2026-12-17 08:00")));
        // the city list came down once and is kept in the city table
        CityData cities = new CityData(weather);
        // The city table outlives the activity, so a fresh CityData on the same context can read
        // it.
        assertEquals("101190101", cities.getCityId("南京"));
        // A search for "suz" must return 苏州 as its first match.
        assertEquals(List.of("苏州"), List.of(cities.getCitys("suz").get(0).getCityname()));
    }

    @Test
    public void guestCitiesComeFromPreferencesAndASignedInUserGetsTheirFavourites() throws Exception {
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "weather_city", ",101190101");
        Activity guest = openWeather(2);
        ViewPager pager = guest.findViewById(R.id.weather_pager_layout);
        pager.setCurrentItem(1);
        // The condition is never true, so this call simply lets 200 ms pass while the page change
        // settles.
        AppDriver.waitFor(() -> false, 200);
        assertEquals("南京", title(guest));

        // The preference is emptied so that the user's second page can only come from the server
        // favourites of u5.
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "weather_city", "");
        AppDriver.login("u5");
        Activity user = openWeather(2);
        ((ViewPager) user.findViewById(R.id.weather_pager_layout)).setCurrentItem(1);
        AppDriver.waitFor(() -> false, 200);
        assertEquals("苏州", title(user));
    }

    @Test
    public void colourBackgroundReplacesThePictureWhenChosenInSettings() {
        Activity weather = openWeather(1);
        // The title's right button opens the settings screen for a result.
        find(weather.getWindow().getDecorView()).getRightButton().performClick();
        Object[] settings = followForResult(weather);
        Activity s = (Activity) settings[0];
        // Picking the colour option is expected to finish the settings screen with a result, which
        // returnResult asserts.
        s.findViewById(R.id.weather_settings_color).performClick();
        returnResult(weather, s, (Intent) settings[1]);
        ImageView bg = weather.findViewById(R.id.img_weather);
        // code 1 (sunny) is in the sun row of the colour table
        assertEquals(R.color.weather_bg_sun, shadowOf(bg.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void signedInUserAddsACityFromTheSearchAndDeletesIt() throws Exception {
        AppDriver.login("w2");
        Activity weather = openWeather(1);
        find(weather.getWindow().getDecorView()).getRightButton().performClick();
        Object[] settings = followForResult(weather);
        Activity s = (Activity) settings[0];
        ListView selected = s.findViewById(R.id.weather_city_selected_list);
        // Before any city is added, the only selected city is the local one.
        assertEquals(1, selected.getAdapter().getCount());

        s.findViewById(R.id.weather_add_city_click).performClick();
        Object[] add = followForResult(s);
        Activity a = (Activity) add[0];
        ((EditText) a.findViewById(R.id.weather_search)).setText("nanj");
        ListView found = a.findViewById(R.id.weather_mycity_list);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("南京", found.getAdapter().getItem(0));
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // Waits until the server records 101190101 among the favourites of w2.
        assertTrue(AppDriver.waitFor(() -> favourites("w2").contains("101190101"), 5000));

        // the result goes up both screens and the weather pages reload on the added city
        returnResult(s, a, (Intent) add[1]);
        // The result goes to the inner screen first, then the settings result goes to the weather
        // screen, in the order each screen was opened.
        returnResult(weather, s, (Intent) settings[1]);
        ViewPager pager = weather.findViewById(R.id.weather_pager_layout);
        assertTrue(AppDriver.waitFor(() -> pager.getAdapter().getCount() == 2, 10000));
        // The pager must switch to the new page at index 1, the added city.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("南京", title(weather));

        // long-press the added city and delete it
        find(weather.getWindow().getDecorView()).getRightButton().performClick();
        Activity s2 = (Activity) followForResult(weather)[0];
        ListView list = s2.findViewById(R.id.weather_city_selected_list);
        // Long-presses position 1, the added city. The listener here is called with a null view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Taps the dialog's first item. The wait below shows that this item removes the city from
        // the server.
        dialog.getListView().performItemClick(null, 0, 0);
        assertTrue(AppDriver.waitFor(() -> !favourites("w2").contains("101190101"), 5000));
        // After the deletion, only the local city remains in the list.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theLocalCityCannotBeAddedOrDeleted() {
        Activity weather = openWeather(1);
        find(weather.getWindow().getDecorView()).getRightButton().performClick();
        Activity s = (Activity) followForResult(weather)[0];
        ListView list = s.findViewById(R.id.weather_city_selected_list);
        // Position 0 is the local city, and a long press on it is refused with a toast.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("当前城市不能删除", ShadowToast.getTextOfLatestToast());

        s.findViewById(R.id.weather_add_city_click).performClick();
        Activity a = (Activity) followForResult(s)[0];
        ((EditText) a.findViewById(R.id.weather_search)).setText("宿迁");
        ListView found = a.findViewById(R.id.weather_mycity_list);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        assertEquals("对不起该城市已存在", ShadowToast.getTextOfLatestToast());
        // The add screen stays open after the duplicate, so no result is returned.
        assertTrue(!a.isFinishing());
    }

    /** The ids the server keeps as the user's followed cities. */
    @SuppressWarnings("unchecked")
    static java.util.Set<String> favourites(String uid) {
        try {
            // Loads the server's routes class by name and opens its static favorites field for
            // reading.
            java.lang.reflect.Field f = Class.forName("standin.server.CountyRoutes").getDeclaredField("favorites");
            f.setAccessible(true);
            java.util.Map<String, java.util.Set<String>> all = (java.util.Map<String, java.util.Set<String>>) f.get(null);
            // Locks the map while copying, so the returned set is a snapshot that the server's
            // later changes do not alter. An unknown uid gives an empty set.
            synchronized (all) {
                return all.containsKey(uid) ? new java.util.HashSet<>(all.get(uid)) : java.util.Collections.emptySet();
            }
        } catch (ReflectiveOperationException e) {
            // Rethrows reflection failures unchecked, so a renamed class or field fails the
            // calling test.
            throw new IllegalStateException(e);
        }
    }
}
