package com.raltetix.news.shuqianrb.news.adapter;

import android.content.Context;

import com.raltetix.news.shuqianrb.news.model.ChannelImpl;
import com.raltetix.news.shuqianrb.util.TextListAdapter;

import java.util.List;

/** The channels in their order; the grid changes the list in place. */
public class DragAdapter extends TextListAdapter<ChannelImpl> {
    private int hidden = -1;

    public DragAdapter(Context context, List<ChannelImpl> list) {
        super(list, context);
    }

    /** Redraws with the item just dropped at this position. */
    public void setItemHide(int position) {
        hidden = position;
        notifyDataSetChanged();
    }

    public List<ChannelImpl> getLists() {
        return items;
    }

    @Override
    protected String text(ChannelImpl c) {
        return c.getTitle();
    }
}
