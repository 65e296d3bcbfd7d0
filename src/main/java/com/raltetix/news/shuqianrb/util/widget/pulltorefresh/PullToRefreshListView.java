/*
 * Wraps a ListView in a frame and watches touches without taking them. A downward pull longer than
 * a quarter of the view's height, made while the list is at its top, calls the listener. The
 * refreshing flag blocks further calls until the caller reports completion through
 * onRefreshComplete.
 */
package com.raltetix.news.shuqianrb.util.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;

/** A list that asks its listener to refresh when pulled down from its top. */
public class PullToRefreshListView extends FrameLayout {
    private final ListView list;
    private PullToRefreshBaseView.OnRefreshListener listener;
    private boolean refreshing;
    /**
     * -1 means no pull is armed. It resets after firing, so one gesture triggers at most one
     * refresh.
     */
    private float downY = -1;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        list.setId(android.R.id.list);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getRefreshableView() {
        return list;
    }

    public void setOnRefreshListener(PullToRefreshBaseView.OnRefreshListener listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && downY >= 0 && ev.getY() - downY > getHeight() / 4
                && isAtTop()) {
            downY = -1;
            refresh();
        }
        // Returning false always leaves the touch to the list, so normal scrolling keeps working.
        return false;
    }

    private boolean isAtTop() {
        // An empty list counts as being at the top. Otherwise the first row must be showing with
        // its top edge not scrolled above the list.
        return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
    }

    /** Starts a refresh as a pull does. */
    public void refresh() {
        // Calls made while a refresh is running are ignored.
        if (!refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh();
        }
    }
}
