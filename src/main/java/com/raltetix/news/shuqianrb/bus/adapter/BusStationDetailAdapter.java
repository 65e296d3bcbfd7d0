/*
 * Text rows for the lines serving a station. Each row shows the line name and its direction,
 * separated by two spaces, as TextListAdapter asks through text().
 */
package com.raltetix.news.shuqianrb.bus.adapter;

import android.content.Context;

import com.raltetix.news.shuqianrb.bus.model.BusStationDetailModel;
import com.raltetix.news.shuqianrb.util.TextListAdapter;

import java.util.ArrayList;

public class BusStationDetailAdapter extends TextListAdapter<BusStationDetailModel> {
    public BusStationDetailAdapter(ArrayList<BusStationDetailModel> items, Context context) {
        super(items, context);
    }

    @Override
    protected String text(BusStationDetailModel m) {
        return m.getLName() + "  " + m.getDirection();
    }
}
