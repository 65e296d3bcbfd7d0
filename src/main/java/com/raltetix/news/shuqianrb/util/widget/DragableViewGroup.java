package com.raltetix.news.shuqianrb.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.synero.module.library.widget.GroupLocation;

/** Pages of banner views, one shown at a time; the location dots follow the shown page. */
public class DragableViewGroup extends FrameLayout {
    private GroupLocation location;
    private int current;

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

    @Override
    public void addView(View child) {
        super.addView(child);
        setToScreen(current);
    }
}
