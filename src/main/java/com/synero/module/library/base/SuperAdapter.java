package com.synero.module.library.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * BaseAdapter for ListView and GridView rows built from one layout. Subclasses bind a row in
 * setData; looked-up child views are cached per row, so getViewFromHolder is cheap on reuse.
 */
public abstract class SuperAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> data;
    private final int layoutRes;

    public SuperAdapter(Context context, List<T> data, int layoutRes) {
        this.context = context;
        this.data = data;
        this.layoutRes = layoutRes;
    }

    protected abstract void setData(int pos, View convertView, T itemData);

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        setData(position, convertView, getItem(position));
        return convertView;
    }

    /**
     * Finds a child of the row by id. The row keeps a SparseArray of found views in its tag.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getViewFromHolder(View convertView, int id) {
        SparseArray<View> holder;
        Object tag = convertView.getTag();
        if (tag instanceof SparseArray) {
            holder = (SparseArray<View>) tag;
        } else {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return (V) child;
    }

    /**
     * Null and empty text both show "".
     */
    public void setText(TextView textView, String text) {
        textView.setText(TextUtils.isEmpty(text) ? "" : text);
    }
}
