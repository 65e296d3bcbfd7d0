/*
 * Turns the stations of a bus line into text rows for TextListAdapter. Each row is the station
 * name, followed by its bus info when there is any.
 */
package com.raltetix.news.shuqianrb.bus.adapter;

import android.content.Context;

import com.raltetix.news.shuqianrb.bus.model.BusLineDetailModel;
import com.raltetix.news.shuqianrb.util.TextListAdapter;

import java.util.ArrayList;

public class BusLineDetailAdapter extends TextListAdapter<BusLineDetailModel> {
    public BusLineDetailAdapter(ArrayList<BusLineDetailModel> items, Context context) {
        super(items, context);
    }

    @Override
    protected String text(BusLineDetailModel m) {
        // Null or empty bus info adds nothing. Otherwise two spaces separate it from the name, so
        // name A with info B gives "A  B".
        return m.getSName() + (m.getBusInfo() == null || m.getBusInfo().length() == 0 ? "" : "  " + m.getBusInfo());
    }
}
