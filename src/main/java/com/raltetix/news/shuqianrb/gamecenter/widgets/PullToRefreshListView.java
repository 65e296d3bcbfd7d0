/*
 * A FrameLayout that builds one GameCenter_self_listView filling it and hands it out through
 * getRefreshableView, so outside code can reach the list itself.
 */
package com.raltetix.news.shuqianrb.gamecenter.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The frame holding the game centre's home list. */
public class PullToRefreshListView extends FrameLayout {
    private final GameCenter_self_listView listView;

    public PullToRefreshListView(Context context) {
        // Passes null attrs on to the two-argument constructor, so both paths create and add the
        // list.
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new GameCenter_self_listView(context);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public GameCenter_self_listView getRefreshableView() {
        return listView;
    }
}
