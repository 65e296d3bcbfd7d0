package com.raltetix.news.shuqianrb.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.synero.module.library.widget.GroupLocation;

/**
 * Pages of banner views, one shown at a time; a drag to the left or right shows the next or the
 * previous page, and the location dots follow the shown page.
 */
public class DragableViewGroup extends FrameLayout {
    private GroupLocation location;
    private int current;
    private float downX;
    private boolean dragging;

    public DragableViewGroup(Context context) {
        super(context);
    }

    public DragableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocation(GroupLocation location) {
        this.location = location;
    }

    public void setToScreen(int index) {
        if (getChildCount() == 0) {
            return;
        }
        current = Math.max(0, Math.min(index, getChildCount() - 1));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == current ? View.VISIBLE : View.GONE);
        }
        if (location != null && location.getChildCount() > current) {
            location.showIndex(current);
        }
    }

    private boolean isDrag(MotionEvent ev) {
        return Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /** A horizontal drag is the group's, even when it starts on a page that takes taps. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isDrag(ev)) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && isDrag(ev)) {
            setToScreen(current + (ev.getX() < downX ? 1 : -1));
            dragging = false;
        }
        return true;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        setToScreen(current);
    }
}
