/*
 * A GridView that is measured to the full height of its rows instead of scrolling, and that tells
 * a listener about touches landing outside any item. Each touch is mapped to an item position, and
 * down, move and up events on blank space go to the listener. Every event then still reaches the
 * normal GridView handling, so item clicks keep working.
 */
package com.synero.module.question.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class MyNewGridView extends GridView {
    private float mTouchX;
    private float mTouchY;
    private OnTouchBlankPositionListener mTouchBlankPosListener;

    public MyNewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNewGridView(Context context) {
        super(context);
    }

    public MyNewGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, and AT_MOST with it
        // lets the grid grow as tall as all its rows, so every row is shown at once.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchBlankPosListener != null) {
            if (!isEnabled()) {
                return isClickable() || isLongClickable();
            }

            final int action = event.getActionMasked();
            final float x = event.getX();
            final float y = event.getY();
            final int motionPosition = pointToPosition((int) x, (int) y);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (motionPosition == INVALID_POSITION) {
                        this.mTouchX = x;
                        this.mTouchY = y;
                        mTouchBlankPosListener.onTouchBlank(event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (motionPosition == INVALID_POSITION) {
                        // A move is reported only when it is more than 10 pixels from the last
                        // blank-area down point on either axis; for a down at (50, 50), a move to
                        // (55, 62) fires because 12 > 10.
                        if ((Math.abs(mTouchX - x)) > 10 || (Math.abs(mTouchY - y) > 10)) {
                            mTouchBlankPosListener.onTouchBlank(event);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (motionPosition == INVALID_POSITION) {
                        // The stored point goes back to (0, 0) after a blank release, so a later
                        // move whose down landed on an item compares against the origin.
                        this.mTouchX = 0;
                        this.mTouchY = 0;
                        mTouchBlankPosListener.onTouchBlank(event);
                    }
                    break;
            }
        }


        return super.onTouchEvent(event);

    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        this.mTouchBlankPosListener = listener;
    }

    public interface OnTouchBlankPositionListener {
        void onTouchBlank(MotionEvent event);
    }
}
