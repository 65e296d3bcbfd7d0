package com.synero.module.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synero.module.AppDriver;
import com.synero.module.information.fragment.IFNewsFlowFragment;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tab 1's news: INF-1, INF-4, INF-5 (channels and feeds). */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.server();
    }

    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            if (f.isAdded()) {
                T inner = fragment(f.getChildFragmentManager(), cls);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    static <T extends Fragment> T fragment(Activity a, Class<T> cls) {
        return fragment(((FragmentActivity) a).getSupportFragmentManager(), cls);
    }

    static int rows(Fragment f) {
        if (f == null || f.getView() == null) return -1;
        androidx.recyclerview.widget.RecyclerView rv = find(f.getView(), androidx.recyclerview.widget.RecyclerView.class);
        if (rv == null || rv.getAdapter() == null) return -2;
        System.out.println("RV " + rv.getWidth() + "x" + rv.getHeight() + " children " + rv.getChildCount() + " root " + f.getView().getWidth() + "x" + f.getView().getHeight() + " ptr " + ((View) rv.getParent()).getHeight());
        return rv.getAdapter().getItemCount();
    }

    static <V extends View> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                V found = find(g.getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** INF-4: the 热点 page shows the header's app row, the news of the flow and the 24-hour flash. */
    @Test
    public void hotFeedShowsAppsNewsAndFlash() {
        Activity main = AppDriver.main();
        IFNewsFlowFragment[] flow = new IFNewsFlowFragment[1];
        boolean shown = AppDriver.waitFor(() -> {
            flow[0] = fragment(main, IFNewsFlowFragment.class);
            return flow[0] != null && flow[0].getView() != null
                    && AppDriver.texts(flow[0].getView()).contains("城区新增三条公交线路");
        }, 15000);
        List<String> texts = flow[0] == null || flow[0].getView() == null ? null : AppDriver.texts(flow[0].getView());
        assertTrue("feed: " + texts + " rows: " + rows(flow[0]) + "\n" + AppDriver.serverLog(), shown);
        assertTrue(texts.toString(), texts.contains("公交查询"));
        assertTrue(texts.toString(), texts.contains("今晨起主城区雾霾橙色预警"));
        assertFalse(texts.toString(), texts.contains("重新加载"));
    }
}
