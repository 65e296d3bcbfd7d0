/*
 * Attaches an ItemTouchHelper whose callback turns long-press drags into moves in the adapter's
 * own list. Each time the dragged row passes another, onMove shifts it to the target position in
 * the list and notifies the adapter, so data and screen stay in step. The blocked set is read in
 * each callback and holds positions as they were added; it is not shifted when rows move.
 */
package com.synero.module.library.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Long-press drag reordering for a RecyclerView. The adapter's list (DragItemData.getDatas) is
 * reordered as the row moves. Positions added with addInvalidPos can neither be dragged nor be
 * dropped onto.
 */
public class DragItemHelper {

    private final RecyclerView.Adapter<?> adapter;
    private final Set<Integer> invalidPositions = new HashSet<>();

    public DragItemHelper(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        // The callback reads adapter and invalidPositions through the enclosing instance, so
        // positions blocked after this call still apply.
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(recyclerView);
    }

    public void addInvalidPos(int position) {
        invalidPositions.add(position);
    }

    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            if (invalidPositions.contains(viewHolder.getAdapterPosition())) {
                // Zero flags keep ItemTouchHelper from starting a drag on this row.
                return makeMovementFlags(0, 0);
            }
            int dragFlags;
            // Grids let a row move in four directions, other layouts only up and down; swipe flags
            // are always 0.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current,
                                   @NonNull RecyclerView.ViewHolder target) {
            return !invalidPositions.contains(target.getAdapterPosition());
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            // NO_POSITION appears while the adapter has pending updates; adapters that do not
            // expose their list are never reordered.
            if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION
                    || invalidPositions.contains(to) || !(adapter instanceof DragItemData)) {
                return false;
            }
            List<?> data = ((DragItemData) adapter).getDatas();
            if (data == null || from >= data.size() || to >= data.size()) {
                return false;
            }
            // Swapping neighbours one by one shifts the rows in between: moving 1 to 4 turns
            // A,B,C,D,E into A,C,D,E,B, the same as a remove and insert.
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(data, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(data, i, i - 1);
                }
            }
            // Returning true after the notify tells ItemTouchHelper the move took place.
            adapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }
    }
}
