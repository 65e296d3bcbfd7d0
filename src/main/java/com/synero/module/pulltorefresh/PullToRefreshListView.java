/*
 * Wraps a ListView in a FrameLayout so an empty view can sit over it, and tells the base class
 * whether the list is scrolled to its top so a pull-down can start. A scroll listener watches user
 * scrolling. When the last row is visible, it sets the shared IS_LOADING_MORE flag and calls the
 * last-item listener. While that flag stays true, no further call is made until something else
 * clears it. setEmptyView needs the holder that addRefreshableView creates.
 */
package com.synero.module.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * ListView version of PullToRefreshBaseView: pull-to-refresh at the top, an optional empty view
 * over the list, and OnLastItemVisibleListener once per load when the user scrolls to the end.
 */
public class PullToRefreshListView extends PullToRefreshBaseView<ListView> {

    private FrameLayout mListHolder;
    private View mEmptyView;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    /**
     * Starts idle, so onScroll calls that come from layout before any touch do not trigger a load.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public PullToRefreshListView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Relies on mRefreshableView being set when the super constructor returns, and replaces
        // any scroll listener set on the list before.
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                // Checks again once scrolling stops, so a fling that settles at the end still
                // reports it.
                if (scrollState == SCROLL_STATE_IDLE) {
                    checkLastItem();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only user scrolling asks for more; layout passes do not.
                if (mScrollState != SCROLL_STATE_IDLE) {
                    checkLastItem();
                }
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The layout attributes (id included) stay on this wrapper, not on the list.
        return new ListView(context);
    }

    @Override
    protected void addRefreshableView(Context context, ListView refreshableView) {
        mListHolder = new FrameLayout(context);
        mListHolder.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mListHolder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = mRefreshableView;
        // No adapter or no rows counts as being at the top, so an empty list can still be pulled
        // to refresh.
        if (list.getAdapter() == null || list.getCount() == 0) {
            return true;
        }
        if (list.getFirstVisiblePosition() != 0) {
            return false;
        }
        // Position 0 being visible is not enough. With paddingTop 8, a first row at top 8 allows
        // the pull, while one at top 3 (scrolled up 5 px) does not.
        View first = list.getChildAt(0);
        return first != null && first.getTop() >= list.getPaddingTop();
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /**
     * Shows emptyView over the list while the list is empty (ListView.setEmptyView rules). It
     * replaces the previous empty view.
     */
    public void setEmptyView(View emptyView) {
        if (mEmptyView != null && mEmptyView != emptyView) {
            mListHolder.removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        if (emptyView != null) {
            ViewParent parent = emptyView.getParent();
            // A view can have only one parent, so it is detached first; addView would throw
            // otherwise, and the same view passed twice is simply re-added.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(emptyView);
            }
            mListHolder.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mRefreshableView.setEmptyView(emptyView);
    }

    private void checkLastItem() {
        if (mOnLastItemVisibleListener == null || IS_LOADING_MORE) {
            return;
        }
        ListView list = mRefreshableView;
        int total = list.getCount();
        // With 20 rows, a last visible position of 19 fires the listener; with 0 rows it never
        // fires.
        if (total > 0 && list.getLastVisiblePosition() >= total - 1) {
            IS_LOADING_MORE = true;
            mOnLastItemVisibleListener.onLastItemVisible();
        }
    }
}
