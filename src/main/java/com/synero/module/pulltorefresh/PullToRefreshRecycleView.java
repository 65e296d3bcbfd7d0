/*
 * Wraps a RecyclerViewEmptySupport for pull-to-refresh and places it in a RelativeLayout holder
 * that can also carry an empty view and a footer pinned to the bottom. setEmptyView and
 * addFooterView rely on the holder that addRefreshableView creates. One internal scroll listener
 * turns each scroll delta into three kinds of callback: end of list reached, start of list
 * reached, and hide/show of controls. The visible-position helpers branch on the layout manager
 * type, and for staggered grids they reduce the per-span arrays to a minimum or a maximum.
 */
package com.synero.module.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.synero.module.framework.R;

/**
 * @Description 自带滑动监听、滑动到顶部、滑动到底部事件的RecyclerView封装
 */
public class PullToRefreshRecycleView extends PullToRefreshBaseView<RecyclerViewEmptySupport> {

    /**
     * Pixels of same-direction scrolling that mScrolledDistance must exceed before onScrollUp or
     * onScrollDown fires.
     */
    private static final int HIDE_THRESHOLD = 20;
    /**
     * Sum of dy since the last hide/show toggle, counting only the direction that would flip
     * mControlsVisible.
     */
    private int mScrolledDistance = 0;
    /**
     * True after onScrollDown (and at start), false after onScrollUp, so each callback fires once
     * per direction change.
     */
    private boolean mControlsVisible = true;
    /**
     * While this position is the first visible one, controls are forced visible; it is -1 until
     * set.
     */
    private int scrollVisableItemPosition = -1;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private OnFirstItemVisibleListener mOnFirstItemVisibleListener;

    private OnScrollUpDownListener mOnScrollUpDownListener;

    private View mEmptyView;
    private View mFooterView;

    private RelativeLayout mRefreshableViewHolder;

    public PullToRefreshRecycleView(final Context context) {
        super(context);
        setDisableScrollingWhileRefreshing(true);
        // Without this registration none of the last-item, first-item or up/down callbacks would
        // run.
        mRefreshableView.addOnScrollListener(mOnScrollListener);
    }

    public PullToRefreshRecycleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setDisableScrollingWhileRefreshing(true);
        mRefreshableView.addOnScrollListener(mOnScrollListener);
    }

    public void switchLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // Read from the old manager before it is replaced, since the new manager has no laid-out
        // children yet.
        int curPosition = getFirstVisiblePosition();
        mRefreshableView.setLayoutManager(layoutManager);
        mRefreshableView.getLayoutManager().scrollToPosition(curPosition);
    }

    /**
     * Returns 0 for an unknown manager type; for a staggered grid it takes the smallest per-span
     * value, e.g. spans reporting [4, 2] give 2.
     */
    private int getFirstVisiblePosition() {
        int firstVisiblePosition = 0;
        if (mRefreshableView.getLayoutManager() instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) mRefreshableView.getLayoutManager()).findFirstVisibleItemPosition();
        } else if (mRefreshableView.getLayoutManager() instanceof GridLayoutManager) {
            firstVisiblePosition = ((GridLayoutManager) mRefreshableView.getLayoutManager()).findFirstVisibleItemPosition();
        } else if (mRefreshableView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRefreshableView.getLayoutManager();
            int[] lastPositions = new int[layoutManager.getSpanCount()];
            layoutManager.findFirstVisibleItemPositions(lastPositions);
            firstVisiblePosition = getMinPositions(lastPositions);
        }
        return firstVisiblePosition;
    }

    private int getMinPositions(int[] positions) {
        int min = Integer.MAX_VALUE;
        for (int anInt : positions) {
            min = Math.min(min, anInt);
        }
        return min;
    }

    private boolean getmReverseLayout() {
        boolean mReverseLayout = false;
        if (mRefreshableView.getLayoutManager() instanceof LinearLayoutManager) {
            mReverseLayout = ((LinearLayoutManager) mRefreshableView.getLayoutManager()).getReverseLayout();
        } else if (mRefreshableView.getLayoutManager() instanceof GridLayoutManager) {
            mReverseLayout = ((GridLayoutManager) mRefreshableView.getLayoutManager()).getReverseLayout();
        } else if (mRefreshableView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            mReverseLayout = ((StaggeredGridLayoutManager) mRefreshableView.getLayoutManager()).getReverseLayout();
        }
        return mReverseLayout;
    }

    /**
     * Unlike the first-position helper, an unknown manager type falls back to itemCount - 1, so
     * the end of the list counts as visible; for a staggered grid the largest per-span value wins,
     * e.g. [7, 9] gives 9.
     */
    private int getLastVisiblePosition() {
        int lastVisiblePosition = 0;
        if (mRefreshableView.getLayoutManager() instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) mRefreshableView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (mRefreshableView.getLayoutManager() instanceof GridLayoutManager) {
            lastVisiblePosition = ((GridLayoutManager) mRefreshableView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (mRefreshableView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRefreshableView.getLayoutManager();
            int[] lastPositions = new int[layoutManager.getSpanCount()];
            layoutManager.findLastVisibleItemPositions(lastPositions);
            lastVisiblePosition = getMaxPosition(lastPositions);
        } else {
            lastVisiblePosition = mRefreshableView.getLayoutManager().getItemCount()-1;
        }
        return lastVisiblePosition;
    }

    private int getMaxPosition(int[] positions) {
        int maxPosition = Integer.MIN_VALUE;
        for (int anInt : positions) {
            maxPosition = Math.max(maxPosition, anInt);
        }
        return maxPosition;
    }

    @Override
    protected RecyclerViewEmptySupport createRefreshableView(final Context context,
                                                             final AttributeSet attrs) {
        // Inflated with no parent, so it carries no layout params until addRefreshableView adds it
        // to the holder.
        return (RecyclerViewEmptySupport) LayoutInflater.from(context)
                .inflate(R.layout.pulltorecyleview, null);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        this.mOnLastItemVisibleListener = listener;
    }

    public void setOnFirstItemVisibleListener(OnFirstItemVisibleListener listener) {
        this.mOnFirstItemVisibleListener = listener;
    }

    public void setOnScrollUpDownListener(OnScrollUpDownListener onScrollUpDownListener) {
        mOnScrollUpDownListener = onScrollUpDownListener;
    }

    /**
     * The view is taken from any current parent and laid over the list, filling the holder; with
     * null only the list's empty view is cleared.
     */
    public final void setEmptyView(View newEmptyView) {
        mRefreshableView.setEmptyView(newEmptyView);
        if (null != newEmptyView) {
            ViewParent newEmptyViewParent = newEmptyView.getParent();
            if (null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
                ((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
            }
            mRefreshableViewHolder.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Holds at most one footer: the previous one leaves the holder first, and null simply removes
     * it.
     */
    public final void addFooterView(View newFooterView) {
        if (mFooterView!=null) mRefreshableViewHolder.removeView(mFooterView);
        mFooterView = newFooterView;
        if (null != newFooterView) {
            ViewParent newEmptyViewParent = newFooterView.getParent();
            if (null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
                ((ViewGroup) newEmptyViewParent).removeView(newFooterView);
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mRefreshableViewHolder.addView(newFooterView, lp);
        }
    }

    /**
     * Adds alongside the internal listener rather than replacing it; null is ignored.
     */
    public final void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (listener != null) mRefreshableView.addOnScrollListener(listener);
    }


    @Override
    protected void addRefreshableView(Context context,
                                      RecyclerViewEmptySupport refreshableView) {
        // Created here and used by setEmptyView and addFooterView, which need it to exist before
        // they are called.
        mRefreshableViewHolder = new RelativeLayout(context);
        mRefreshableViewHolder.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mRefreshableViewHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override
    protected boolean isReadyForPullDown() {
        // A pull-down starts only when the list is at its top.
        if (isFirstItemVisible()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isFirstItemVisible() {
        boolean isVisible = true;

        final RecyclerView.Adapter<?> adapter = mRefreshableView.getAdapter();

        // A list with no adapter or no items counts as at its top.
        if (null == adapter || adapter.getItemCount() == 0) {
            return true;
        }

        if (0 == getFirstVisiblePosition()) {
            // Position 0 being first visible is not enough; its child at index 0 must not sit
            // above the list's top.
            final View firstVisibleChild = mRefreshableView.getChildAt(0);
            if (null != firstVisibleChild) {
                isVisible = firstVisibleChild.getTop() >= mRefreshableView.getTop();
            } else {
                isVisible = false;
            }
        } else {
            isVisible = false;
        }
        return isVisible;
    }


    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Fires only while the content scrolls forward (dy > 0) with the last adapter position
            // visible. IS_LOADING_MORE is set first, so later onScrolled calls do not fire it
            // again until the flag is cleared.
            if (mOnLastItemVisibleListener != null && dy > 0 && getLastVisiblePosition() == recyclerView.getAdapter()
                    .getItemCount() - 1 && !IS_LOADING_MORE) {
                IS_LOADING_MORE = true;
                mOnLastItemVisibleListener.onLastItemVisible();
            }

            // With a reverse layout the highest position sits at the visual top, so the last
            // visible position is checked against itemCount - 1; otherwise the first visible
            // position is checked against 0. dy == 0 also passes.
            if (mOnFirstItemVisibleListener != null && dy <= 0 && (getmReverseLayout() ? getLastVisiblePosition() == recyclerView.getAdapter()
                    .getItemCount() - 1 : getFirstVisiblePosition() == 0)) {
                mOnFirstItemVisibleListener.onFirstItemVisible();
            }

            // This match overrides the distance check and leaves mScrolledDistance as it is.
            if(getFirstVisiblePosition() == scrollVisableItemPosition){
                if(!mControlsVisible){
                    if (mOnScrollUpDownListener != null) mOnScrollUpDownListener.onScrollDown();
                    mControlsVisible = true;
                }
            }else{
                // The check runs before this call's dy is added. With controls visible and dy 8
                // each time, the sum is 0, 8, 16, 24 at the check, so onScrollUp fires on the
                // fourth call and the sum resets to 0.
                if (mScrolledDistance > HIDE_THRESHOLD && mControlsVisible) {
                    if (mOnScrollUpDownListener != null) mOnScrollUpDownListener.onScrollUp();
                    mControlsVisible = false;
                    mScrolledDistance = 0;
                } else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
                    if (mOnScrollUpDownListener != null) mOnScrollUpDownListener.onScrollDown();
                    mControlsVisible = true;
                    mScrolledDistance = 0;
                }
            }

            // dy in the other direction is ignored, not subtracted, so a brief reverse scroll does
            // not cancel progress toward the threshold.
            if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
                mScrolledDistance += dy;
            }
        }
    };

    public void setScrollVisableItemPosition(int scrollVisableItemPosition) {
        this.scrollVisableItemPosition = scrollVisableItemPosition;
    }
}
