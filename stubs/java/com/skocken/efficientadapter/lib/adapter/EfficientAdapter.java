// Stand-in for the EfficientAdapter library (com.skocken:efficientadapter, not served by any registry):
// only the members this app calls.
package com.skocken.efficientadapter.lib.adapter;

import android.view.View;

/**
 * An adapter over a list of objects, each shown by an EfficientViewHolder.
 */
public interface EfficientAdapter<T> {

    /**
     * Removes the object at the given position and notifies the list.
     */
    void removeAt(int position);

    /**
     * Called when the view of an item is clicked.
     */
    interface OnItemClickListener<T> {
        void onItemClick(EfficientAdapter<T> adapter, View view, T object, int position);
    }

    /**
     * Called when the view of an item is long clicked.
     */
    interface OnItemLongClickListener<T> {
        void onLongItemClick(EfficientAdapter<T> adapter, View view, T object, int position);
    }
}
