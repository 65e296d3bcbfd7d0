package com.synero.module.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synero.module.AppDriver;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.activity.IFChangeAreaActivity;
import com.synero.module.information.activity.IFChangeCategoryActivity;
import com.synero.module.information.fragment.IFMainFragment;
import com.synero.module.information.fragment.IFRecycleViewFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Tab 1's channels: subscriptions and their order, and the local district channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ChannelJobsTest {

    /** A district channel of column 1 with its districts, as the server lists it. */
    private static final String DISTRICT = "{\"id\":\"15\",\"pid\":\"1\",\"title\":\"宿城区\",\"open_type\":\"0\",\"tj\":\"0\","
            + "\"is_district\":\"1\",\"is_subscribe\":\"1\",\"district_child\":["
            + "{\"id\":\"151\",\"pid\":\"15\",\"title\":\"宿城区\",\"open_type\":\"0\",\"tj\":\"0\",\"is_district\":\"1\",\"is_subscribe\":\"1\"},"
            + "{\"id\":\"152\",\"pid\":\"15\",\"title\":\"沭阳县\",\"open_type\":\"0\",\"tj\":\"0\",\"is_district\":\"1\",\"is_subscribe\":\"1\"},"
            + "{\"id\":\"153\",\"pid\":\"15\",\"title\":\"泗阳县\",\"open_type\":\"0\",\"tj\":\"0\",\"is_district\":\"1\",\"is_subscribe\":\"1\"}]}";

    /**
     * The category this test added to the server data, or null. restore removes this element after
     * each test.
     */
    private JsonElement added;

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server once before the tests of the class.
        AppDriver.server();
    }

    /**
     * Runs after every test, passed or failed, so the next test sees the start data and no located
     * district.
     */
    @After
    public void restore() throws Exception {
        System.clearProperty("stub.location.district");
        if (added != null) {
            AppDriver.server().data.getAsJsonArray("categories").remove(added);
            // Reset to null so that a later test without a district channel skips the removal.
            added = null;
        }
    }

    private void addDistrictChannel() throws Exception {
        // Parsed anew on each call, so each test adds its own object.
        added = JsonParser.parseString(DISTRICT);
        AppDriver.server().data.getAsJsonArray("categories").add(added);
    }

    static IFMainFragment home(Activity main) {
        return HomeNewsJobsTest.fragment(main, IFMainFragment.class);
    }

    /**
     * Titles of the first TabLayout under the main window. The list is empty when no TabLayout
     * exists yet, which lets tabsAre keep polling instead of failing.
     */
    static List<String> tabs(Activity main) {
        TabLayout t = HomeNewsJobsTest.find(main.getWindow().getDecorView(), TabLayout.class);
        List<String> out = new ArrayList<>();
        for (int i = 0; t != null && i < t.getTabCount(); i++) {
            out.add(String.valueOf(t.getTabAt(i).getText()));
        }
        return out;
    }

    static boolean tabsAre(Activity main, String... titles) {
        // Polls for up to 15 seconds until the titles match exactly and in order. Returns false on
        // timeout so the caller's assert can fail with the current titles.
        return AppDriver.waitFor(() -> tabs(main).equals(java.util.Arrays.asList(titles)), 15000);
    }

    /** The row of a list that shows the text. */
    static View row(RecyclerView rv, String text) {
        // Only the list's current child views are searched, so the row must already be laid out.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (AppDriver.findByText(rv.getChildAt(i), text) != null) {
                return rv.getChildAt(i);
            }
        }
        // The list's texts become the failure message.
        throw new AssertionError(text + " not in " + AppDriver.texts(rv));
    }

    /** A finger's tap on the row of a grid showing the text, as the screen's touch listener sees it. */
    static void tap(RecyclerView rv, String text) {
        View row = row(rv, text);
        // The row's centre in the RecyclerView's coordinates, since getLeft and getTop are
        // relative to the parent. For example, left 0 and width 300 give x 150.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, look like a tap to the list's touch
        // listener. They are dispatched to the list rather than sent with performClick.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        rv.dispatchTouchEvent(down);
        rv.dispatchTouchEvent(up);
        // A 100 ms pause after the tap, using a condition that never holds.
        AppDriver.waitFor(() -> false, 100);
    }

    /** Hands the result the started screen set back to the screen that started it. */
    static void giveBack(Activity from, Intent started, Activity done) {
        // The screen must already have finished before its result is read.
        assertTrue(done.isFinishing());
        // Robolectric's receiveResult hands the finished screen's result code and intent to from,
        // for the intent that started it.
        shadowOf(from).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        AppDriver.waitFor(() -> false, 300);
    }

    /** The more icon opens the channel editor; 教育, added there, becomes a home tab and is kept. */
    @Test
    public void addedChannelBecomesHomeTab() {
        Activity main = AppDriver.main();
        // Start state: the built-in tab followed by three subscribed channels.
        assertTrue(tabs(main).toString(), tabsAre(main, "热点", "推荐", "本地", "民生"));
        home(main).getView().findViewById(R.id.iv_more_channel).performClick();
        // The intent is peeked rather than taken, so follow can still open the screen; it is kept
        // for giveBack.
        Intent started = shadowOf(main).peekNextStartedActivity();
        Activity editor = AppDriver.follow(main, 5000);
        assertTrue(HomeNewsJobsTest.screen(editor), editor instanceof IFChangeCategoryActivity);
        RecyclerView mine = editor.findViewById(R.id.myTab_recyclerView);
        RecyclerView others = editor.findViewById(R.id.system_recyClerView);
        assertEquals(java.util.Arrays.asList("热点", "推荐", "本地", "民生"), AppDriver.texts(mine));
        // The only unsubscribed channel appears with a plus prefix.
        assertEquals(java.util.Arrays.asList("+  教育"), AppDriver.texts(others));

        tap(others, "+  教育");
        AppDriver.waitFor(() -> AppDriver.texts(mine).contains("教育"), 2000);
        // 教育 is placed before 民生 in the subscribed list.
        assertEquals(java.util.Arrays.asList("热点", "推荐", "本地", "教育", "民生"), AppDriver.texts(mine));
        // Going back finishes the editor, which sets its result for giveBack.
        editor.onBackPressed();
        giveBack(main, started, editor);

        assertTrue(tabs(main).toString(), tabsAre(main, "热点", "推荐", "本地", "教育", "民生"));
        // The flag user_to_sort1 must be set, and the stored Subscribe_CategoryBean1 text must
        // include the new channel.
        assertTrue(PreferenceUtil.getBoolean(main, "user_to_sort1", false));
        assertTrue(PreferenceUtil.getString(main, "Subscribe_CategoryBean1").contains("教育"));
    }

    /**
     * Polls for up to 15 seconds for the latest dialog to be showing with a 确认 button and the
     * given text. Returns that dialog, or null when the latest one is not showing.
     */
    static Dialog dialogShowing(String text) {
        Dialog[] d = new Dialog[1];
        AppDriver.waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
                && AppDriver.findByText(d[0].getWindow().getDecorView(), "确认") != null
                && AppDriver.texts(d[0].getWindow().getDecorView()).toString().contains(text), 15000);
        return d[0] != null && d[0].isShowing() ? d[0] : null;
    }

    /**
     * Located in 沭阳县 with location granted, the loaded channels bring the "switch?" dialog;
     * confirmed, the district tab becomes 沭阳县. Its "切换区县" bar opens the district list; 泗阳县,
     * picked there, takes the tab.
     */
    @Test
    public void locatedDistrictTakesDistrictTab() throws Exception {
        // Adds district channel 15 under column 1, with three districts.
        addDistrictChannel();
        // Sets the property that serves as the located district. restore clears it.
        System.setProperty("stub.location.district", "沭阳县");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Grants both location permissions before the main screen starts.
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = AppDriver.main();
        // Before any switch, the district tab shows the channel's own title.
        assertTrue(tabs(main).toString(), tabsAre(main, "热点", "推荐", "本地", "民生", "宿城区"));
        Dialog ask = dialogShowing("沭阳县");
        assertNotNull(HomeNewsJobsTest.screen(main), ask);
        AppDriver.findByText(ask.getWindow().getDecorView(), "确认").performClick();
        assertTrue(tabs(main).toString(), tabsAre(main, "热点", "推荐", "本地", "民生", "沭阳县"));

        TabLayout t = HomeNewsJobsTest.find(main.getWindow().getDecorView(), TabLayout.class);
        // Index 4 is the fifth tab, which is the district tab.
        t.getTabAt(4).select();
        IFRecycleViewFragment[] page = new IFRecycleViewFragment[1];
        assertTrue(HomeNewsJobsTest.screen(main), AppDriver.waitFor(() -> {
            // Among the home fragment's child fragments, the resumed list page that shows 切换区县 is
            // the district page.
            for (androidx.fragment.app.Fragment f : home(main).getChildFragmentManager().getFragments()) {
                if (f instanceof IFRecycleViewFragment && f.isResumed() && f.getView() != null
                        && AppDriver.texts(f.getView()).contains("切换区县")) {
                    page[0] = (IFRecycleViewFragment) f;
                    return true;
                }
            }
            return false;
        }, 10000));
        AppDriver.findByText(page[0].getView(), "切换区县").performClick();
        // Waits until a started activity is recorded, then keeps its intent for giveBack.
        AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5000);
        Intent started = shadowOf(main).peekNextStartedActivity();
        Activity areas = AppDriver.follow(main, 5000);
        assertTrue(HomeNewsJobsTest.screen(areas), areas instanceof IFChangeAreaActivity);
        RecyclerView list = areas.findViewById(R.id.rv_area);
        // The districts appear in the order given by district_child.
        assertEquals(java.util.Arrays.asList("宿城区", "沭阳县", "泗阳县"), AppDriver.texts(list));
        row(list, "泗阳县").performClick();
        giveBack(main, started, areas);
        assertTrue(tabs(main).toString(), tabsAre(main, "热点", "推荐", "本地", "民生", "泗阳县"));
        // 泗阳县 sits at index 2 of the district list, and that index is expected under areapos1.
        assertEquals(2, PreferenceUtil.getInt(main, "areapos1"));
    }

    /** A finger's long press on the row showing the text, then its drag by (dx, dy) in small steps. */
    static void drag(RecyclerView rv, String text, float dx, float dy) {
        View row = row(rv, text);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All events share the down time t, so they form one gesture.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idles the main looper past the long-press timeout, plus 100 ms, before any move.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        // Ten MOVE events, each a tenth further along, with 50 ms idle between them. For example,
        // dx -340 gives x offsets of -34, -68, up to -340.
        for (int step = 1; step <= 10; step++) {
            long now = SystemClock.uptimeMillis();
            rv.dispatchTouchEvent(MotionEvent.obtain(t, now, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10, 0));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        long end = SystemClock.uptimeMillis();
        // UP at the full offset ends the drag.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, end, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        AppDriver.waitFor(() -> false, 500);
    }

    /**
     * Channel order: dragged in the editor, a channel keeps its new place on the home tab and
     * after a reload.
     */
    @Test
    public void draggedOrderIsKeptOverReload() {
        Activity main = AppDriver.main();
        assertTrue(tabs(main).toString(), tabsAre(main, "热点", "推荐", "本地", "民生"));
        home(main).getView().findViewById(R.id.iv_more_channel).performClick();
        Intent started = shadowOf(main).peekNextStartedActivity();
        Activity editor = AppDriver.follow(main, 5000);
        RecyclerView mine = editor.findViewById(R.id.myTab_recyclerView);
        RecyclerView others = editor.findViewById(R.id.system_recyClerView);
        tap(others, "+  教育");
        AppDriver.waitFor(() -> AppDriver.texts(mine).contains("教育"), 2000);
        // This row's width sets the drag distance: one cell plus 40 pixels to the left.
        View first = row(mine, "热点");
        TextView sort = editor.findViewById(R.id.main_tv_complete);
        // The button reads 排序删除 outside sort mode and 完成 inside it. The drag below runs in sort
        // mode.
        assertEquals("排序删除", sort.getText().toString());
        sort.performClick();
        assertEquals("完成", sort.getText().toString());
        AppDriver.waitFor(() -> false, 300);
        // 民生 (row 2, column 2) is dragged over 教育 (row 2, column 1)
        drag(mine, "民生", -first.getWidth() - 40, 0);
        assertEquals(java.util.Arrays.asList("热点", "推荐", "本地", "民生", "教育"), AppDriver.texts(mine));
        // Leaves sort mode before going back.
        sort.performClick();
        editor.onBackPressed();
        giveBack(main, started, editor);
        assertTrue(tabs(main).toString(), tabsAre(main, "热点", "推荐", "本地", "民生", "教育"));

        // the server's columns come again: the user's order stays
        main.sendBroadcast(new Intent("action_refresh_all"));
        AppDriver.waitFor(() -> false, 1500);
        assertTrue(tabs(main).toString(), tabsAre(main, "热点", "推荐", "本地", "民生", "教育"));
    }

    /** Local district channel: located outside the three districts the code knows (here 宿城区), no dialog comes. */
    @Test
    public void noDialogOutsideKnownDistricts() throws Exception {
        addDistrictChannel();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = AppDriver.main();
        assertTrue(tabs(main).toString(), tabsAre(main, "热点", "推荐", "本地", "民生", "宿城区"));
        // A 1.5-second pause so that a dialog would have time to show before its absence is
        // checked.
        AppDriver.waitFor(() -> false, 1500);
        Dialog d = ShadowDialog.getLatestDialog();
        // Passes when there is no dialog, when none is showing, or when the showing one lacks the
        // switch question.
        assertTrue(d == null || !d.isShowing() || !AppDriver.texts(d.getWindow().getDecorView()).toString().contains("是否立即切换"));
    }
}
