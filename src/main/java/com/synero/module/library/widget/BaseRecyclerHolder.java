/*
 * ViewHolder that caches child views by id, so each id is looked up with findViewById once per
 * holder and later getView calls return the cached view.
 */
package com.synero.module.library.widget;

import android.view.View;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerHolder基础拓展类.
 * */
public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    private SparseArrayCompat<View> mViews;


    public BaseRecyclerHolder(View itemView) {
        super(itemView);
        mViews = new SparseArrayCompat<>();
    }


    /**
     * 供所有控件使用的getView方法
     *
     * @param <V> : 根据自己使用控件取适配即可
     */
    public <V extends View> V getView(int ids) {
        View view = mViews.get(ids);
        // A miss stores null, so an id absent from the layout is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(ids);
            mViews.put(ids, view);
        }
        // Unchecked cast: asking for the wrong V throws ClassCastException at the caller.
        return (V) view;
    }
}
