// Stand-in for the EfficientAdapter library (com.skocken:efficientadapter, not served by any registry):
// only the members this app calls.
package com.skocken.efficientadapter.lib.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;

/**
 * A view holder that binds one object to its item view through updateView, and caches the
 * views it looks up by id.
 */
public abstract class EfficientViewHolder<T> extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViewCache = new SparseArray<>();
    private EfficientAdapter<T> mAdapter;
    private T mObject;

    public EfficientViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows the given object in the item view.
     */
    protected abstract void updateView(Context context, T object);

    /**
     * Called by the adapter: keeps the adapter, then shows the object.
     */
    public void onBindView(EfficientAdapter<T> adapter, T object) {
        mAdapter = adapter;
        mObject = object;
        updateView(getContext(), object);
    }

    /**
     * Finds a view of the item by id; each id is looked up once and then served from a cache.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewByIdEfficient(int id) {
        int index = mViewCache.indexOfKey(id);
        if (index >= 0) {
            return (V) mViewCache.valueAt(index);
        }
        View view = itemView.findViewById(id);
        mViewCache.put(id, view);
        return (V) view;
    }

    /** Sets the text of the item's TextView with that id. */
    public void setText(int viewId, CharSequence text) {
        android.widget.TextView view = findViewByIdEfficient(viewId);
        view.setText(text);
    }

    public EfficientAdapter<T> getAdapter() {
        return mAdapter;
    }

    /** The object the holder shows now. */
    public T getObject() {
        return mObject;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public Resources getResources() {
        return itemView.getResources();
    }
}
