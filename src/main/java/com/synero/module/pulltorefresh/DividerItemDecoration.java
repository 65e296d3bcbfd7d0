/*
 * getItemOffsets reserves a gap of height pixels after each item, and onDraw paints a rectangle of
 * the paint's colour into exactly that gap. The two methods apply the same skip rules, a zero
 * height, no adapter position or the last adapter position, so no colour is ever drawn where no
 * space was reserved.
 */
package com.synero.module.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain colour divider between RecyclerView rows: below each row for a VERTICAL list, to the
 * right of each item for a HORIZONTAL one. The last item gets none. height is in pixels; 0 draws
 * nothing.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int height;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param orientation RecyclerView.VERTICAL (1) or RecyclerView.HORIZONTAL (0)
     */
    public DividerItemDecoration(Context context, int orientation, int height, int color) {
        this.orientation = orientation;
        // A negative height is clamped to 0, which turns the decoration off.
        this.height = Math.max(0, height);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last item is found from the adapter count in state: with 5 items, position 4 gets no
        // gap. A child that is being removed has NO_POSITION and also gets none.
        if (height == 0 || position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == RecyclerView.HORIZONTAL) {
            // Any orientation value other than HORIZONTAL is treated as vertical.
            outRect.set(0, 0, height, 0);
        } else {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (height == 0) {
            return;
        }
        // The same last position that getItemOffsets leaves without a gap.
        int last = state.getItemCount() - 1;
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == last) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == RecyclerView.HORIZONTAL) {
                // The divider starts past the right margin and follows translationX, so it moves
                // with the item during item animations.
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, child.getTop(), left + height, child.getBottom(), paint);
            } else {
                // Same as the horizontal case, but below the bottom margin and following
                // translationY.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(child.getLeft(), top, child.getRight(), top + height, paint);
            }
        }
    }
}
