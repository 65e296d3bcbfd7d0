/*
 * Text rows for bus line search results. Each row is the line name, two spaces, then its
 * direction, built by text() for TextListAdapter.
 */
package com.raltetix.news.shuqianrb.bus.adapter;

import android.content.Context;

import com.raltetix.news.shuqianrb.bus.model.BusLineModel;
import com.raltetix.news.shuqianrb.util.TextListAdapter;

import java.util.ArrayList;

public class BusLineSearchAdapter extends TextListAdapter<BusLineModel> {
    public BusLineSearchAdapter(ArrayList<BusLineModel> items, Context context) {
        super(items, context);
    }

    @Override
    protected String text(BusLineModel m) {
        return m.getLName() + "  " + m.getDirection();
    }
}
