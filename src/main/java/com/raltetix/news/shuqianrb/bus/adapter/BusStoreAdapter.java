/*
 * Text rows for saved bus favourites. Each row shows the title, followed by two spaces and the
 * direction only when the direction is not null.
 */
package com.raltetix.news.shuqianrb.bus.adapter;

import android.content.Context;

import com.raltetix.news.shuqianrb.bus.model.BusStoreModel;
import com.raltetix.news.shuqianrb.util.TextListAdapter;

import java.util.ArrayList;

public class BusStoreAdapter extends TextListAdapter<BusStoreModel> {
    public BusStoreAdapter(ArrayList<BusStoreModel> items, Context context) {
        super(items, context);
    }

    @Override
    protected String text(BusStoreModel m) {
        return m.getTitle() + (m.getDirection() == null ? "" : "  " + m.getDirection());
    }
}
