/*
 * Turns a grid into a two-tap reorder control. A long press stores the pressed position in picked.
 * The next plain tap reports that position and the tapped one to the listener, then clears picked,
 * and the listener does the move itself.
 */
package com.raltetix.news.shuqianrb.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/** A grid of channels: a long press picks a channel up, the next tap drops it at that place. */
public class DragGridView extends GridView {

    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    private OnChanageListener listener;
    /**
     * -1 means nothing is picked up; any value of 0 or more waits for the drop tap.
     */
    private int picked = -1;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                picked = position;
                // Returning true consumes the long press, so it does not also count as the drop
                // tap.
                return true;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (picked >= 0 && listener != null) {
                    int from = picked;
                    // picked is cleared before the callback, so one pick gives at most one move;
                    // tapping the same item gives onChange(n, n).
                    picked = -1;
                    listener.onChange(from, position);
                }
            }
        });
    }

    public void setOnChangeListener(OnChanageListener listener) {
        this.listener = listener;
    }
}
