package com.raltetix.news.shuqianrb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import com.raltetix.news.shuqianrb.news.ChangeChannelActivity;
import com.raltetix.news.shuqianrb.news.ChannelCache;
import com.raltetix.news.shuqianrb.news.model.ChannelImpl;
import com.synero.module.AppDriver;
import com.synero.module.mainapp.mainPage.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Jobs of the older version's screens (issue 12 part 1, issue 13 part 2). */
@RunWith(RobolectricTestRunner.class)
public class OldVersionJobsTest {

    static ChannelImpl channel(String title, String id) {
        ChannelImpl c = new ChannelImpl();
        c.setTitle(title);
        c.setChannelId(id);
        return c;
    }

    static List<String> titles(List<ChannelImpl> list) {
        List<String> out = new ArrayList<>();
        for (ChannelImpl c : list) {
            out.add(c.getTitle());
        }
        return out;
    }

    /** OLD-14: a long press picks a channel up, a tap drops it; Back saves the order and opens the main tabs. */
    @Test
    public void changeChannelOrderIsSavedAndMainTabsOpen() {
        AppDriver.wifi();
        ChannelCache cache = new ChannelCache(RuntimeEnvironment.getApplication());
        List<ChannelImpl> list = new ArrayList<>();
        list.add(channel("要闻", "1"));
        list.add(channel("本地", "2"));
        list.add(channel("体育", "3"));
        cache.insterSkin(list, "news");
        Activity a = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ChangeChannelActivity.class)
                .putExtra("region", "news"));
        GridView grid = a.findViewById(R.id.pagedragdropgridview);
        assertEquals(3, grid.getAdapter().getCount());
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        grid.getOnItemClickListener().onItemClick(grid, null, 2, 2);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[本地, 体育, 要闻]", titles(cache.queryAll("news")).toString());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
