/*
 * Text rows for station search results. text() joins the station name, two spaces, its road, one
 * space, then its direct field, for TextListAdapter.
 */
package com.raltetix.news.shuqianrb.bus.adapter;

import android.content.Context;

import com.raltetix.news.shuqianrb.bus.model.BusStationModel;
import com.raltetix.news.shuqianrb.util.TextListAdapter;

import java.util.ArrayList;

public class BusStationSearchAdapter extends TextListAdapter<BusStationModel> {
    public BusStationSearchAdapter(ArrayList<BusStationModel> items, Context context) {
        super(items, context);
    }

    @Override
    protected String text(BusStationModel m) {
        return m.getName() + "  " + m.getRoad() + " " + m.getDirect();
    }
}
