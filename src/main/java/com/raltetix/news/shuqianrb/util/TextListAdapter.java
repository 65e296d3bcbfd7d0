/*
 * Base for simple lists: a subclass supplies text(item), and each row is the platform's one-line
 * list item showing that text.
 */
package com.raltetix.news.shuqianrb.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A list of rows, each one line of text made from its item. */
public abstract class TextListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> items;

    protected TextListAdapter(List<T> items, Context context) {
        // A null list becomes an empty one so getCount never throws. A given list is kept by
        // reference, so outside changes appear after notifyDataSetChanged.
        this.items = items == null ? new ArrayList<T>() : items;
        this.context = context;
    }

    protected abstract String text(T item);

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids don't follow items when the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. The cast holds because the root of simple_list_item_1 is a
        // TextView.
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        tv.setText(text(items.get(position)));
        return tv;
    }
}
