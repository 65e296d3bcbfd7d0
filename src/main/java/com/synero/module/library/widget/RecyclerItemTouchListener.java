/*
 * Turns raw touch events from a RecyclerView into item taps and long presses, which go to the two
 * abstract callbacks. Every event seen during interception is fed to one GestureDetector. Its tap
 * and long-press handlers map the event coordinates to the child under them and skip touches on
 * empty space or on rows without an adapter position.
 */
package com.synero.module.library.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item tap and long-press detection for a RecyclerView, reported with the row's view holder and
 * adapter position. Touches are observed only, never consumed, so scrolling and dragging still
 * work.
 */
public abstract class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;

    public RecyclerItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RecyclerView.ViewHolder vh = holderAt(e);
                if (vh != null) {
                    onItemClick(vh, e, vh.getAdapterPosition());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView.ViewHolder vh = holderAt(e);
                if (vh != null) {
                    onLongClick(vh, e, vh.getAdapterPosition());
                }
            }
        });
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh, MotionEvent e, int position);

    public abstract void onLongClick(RecyclerView.ViewHolder vh, MotionEvent e, int position);

    private RecyclerView.ViewHolder holderAt(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return null;
        }
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
        // Rows reporting NO_POSITION, such as an item already removed from the adapter, are
        // treated like empty space, so the callbacks never receive -1.
        return vh != null && vh.getAdapterPosition() != RecyclerView.NO_POSITION ? vh : null;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false leaves the gesture with the children and with the RecyclerView's own
        // scrolling; the detector only watches.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
