/*
 * Shows one adapter item as its only child, sized to fill the view, and rebuilds that child on
 * each move. setSelection clamps the position, replaces the child, builds the items on each side
 * and updates the CirclFlow indicator. The data-set observer, a configuration change and a long
 * enough horizontal swipe all route through setSelection. setFlowIndicator must come before
 * setAdapter(adapter, position, context) for the indicator to receive its count.
 */
package com.raltetix.news.shuqianrb.subway.vote;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * An adapter view that shows one item at a time (its callers treat it as an AdapterView) and
 * keeps its neighbours ready; a horizontal swipe moves to the next or previous one.
 */
public class ViewFlow extends AdapterView<BaseAdapter> {
    /**
     * The adapter being observed; replacing it unregisters the observer from the old one first.
     */
    private BaseAdapter adapter;
    private CirclFlow indicator;
    private int selected;
    private float downX;
    /**
     * Any data change rebuilds the shown child at the same index, clamped if the data shrank.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            setSelection(selected);
        }
    };

    public ViewFlow(Context context) {
        super(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlowIndicator(CirclFlow indicator) {
        this.indicator = indicator;
    }

    public void setAdapter(BaseAdapter adapter, int position, Context context) {
        setAdapter(adapter);
        if (indicator != null) {
            indicator.setCount(adapter.getCount());
        }
        // Must follow setAdapter, because setSelection does nothing without an adapter; the
        // indicator count is taken from the adapter at this moment.
        setSelection(position);
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        // Child 0 is the only child setSelection adds.
        return getChildAt(0);
    }

    @Override
    public int getSelectedItemPosition() {
        return selected;
    }

    /** The shown item is the only child. */
    @Override
    public int getFirstVisiblePosition() {
        return selected;
    }

    @Override
    public void setSelection(int position) {
        // With no adapter or no items, nothing changes: the old child and index stay.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Clamps into range: 7 with 5 items gives 4, and -1 gives 0, so a swipe past either end
        // stays on the edge item.
        selected = Math.max(0, Math.min(position, adapter.getCount() - 1));
        removeAllViewsInLayout();
        // convertView is always null, so each move gets a fresh view from the adapter.
        View child = adapter.getView(selected, null, this);
        // Uses the child's own layout params if it has any, else fills the view; addViewInLayout
        // skips a layout request, so the calls below make the new child show.
        addViewInLayout(child, 0, child.getLayoutParams() != null ? child.getLayoutParams()
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        requestLayout();
        invalidate();
        // the neighbouring items are made ready too, so that a swipe finds them loaded
        for (int i = selected - 1; i <= selected + 1; i += 2) {
            // Skips the neighbour that does not exist at either end.
            if (i >= 0 && i < adapter.getCount()) {
                adapter.getView(i, null, this);
            }
        }
        if (indicator != null) {
            indicator.onSwitched(selected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is measured at exactly this view's own measured width and height.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Children are placed in local coordinates from 0,0, covering the whole view.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - downX) > getWidth() / 4) {
            setSelection(selected + (ev.getX() < downX ? 1 : -1));
            // Intercepting the up event takes the gesture from the child, so a swipe is not also
            // treated as a tap.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that no child consumed arrive here. Reusing the intercept logic keeps swipes
        // working, and returning true keeps the rest of the gesture coming after the down event.
        onInterceptTouchEvent(ev);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the shown child so it picks up the new configuration.
        setSelection(selected);
    }
}
