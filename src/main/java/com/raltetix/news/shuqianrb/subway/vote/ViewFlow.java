package com.raltetix.news.shuqianrb.subway.vote;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/** Shows one adapter item at a time; a horizontal swipe moves to the next or previous one. */
public class ViewFlow extends FrameLayout {
    private BaseAdapter adapter;
    private CirclFlow indicator;
    private int selected;
    private float downX;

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
        this.adapter = adapter;
        if (indicator != null) {
            indicator.setCount(adapter.getCount());
        }
        setSelection(position);
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    public void setSelection(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        selected = Math.max(0, Math.min(position, adapter.getCount() - 1));
        removeAllViews();
        addView(adapter.getView(selected, null, this));
        if (indicator != null) {
            indicator.onSwitched(selected);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - downX) > getWidth() / 4) {
            setSelection(selected + (ev.getX() < downX ? 1 : -1));
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setSelection(selected);
    }
}
