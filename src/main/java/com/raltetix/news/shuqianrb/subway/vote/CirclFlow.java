/*
 * A TextView that ViewFlow drives as a page indicator. setCount stores the total and resets to the
 * first page. ViewFlow calls onSwitched on each selection, which updates the text and notifies the
 * listener.
 */
package com.raltetix.news.shuqianrb.subway.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The page indicator of a ViewFlow: shows "n/count" and reports each page change. */
public class CirclFlow extends TextView {

    public interface InterpolatedTimeListener {
        void interpolatedTime(int interpolatedTime);
    }

    private int count;
    private InterpolatedTimeListener listener;

    public CirclFlow(Context context) {
        super(context);
    }

    public CirclFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        // Resetting to page 0 also fires the listener.
        onSwitched(0);
    }

    public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
        this.listener = listener;
    }

    void onSwitched(int position) {
        // Positions start at 0, so position 2 of 5 shows "3/5"; a count of 0 shows empty text.
        setText(count == 0 ? "" : (position + 1) + "/" + count);
        if (listener != null) {
            listener.interpolatedTime(position);
        }
    }
}
