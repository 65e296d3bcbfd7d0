/*
 * Text list of transfer plans held in TextListAdapter's items. clear empties the list and
 * setRouteList replaces it, and each then redraws the list. Each row shows a plan's title.
 */
package com.raltetix.news.shuqianrb.bus.adapter;

import android.content.Context;

import com.raltetix.news.shuqianrb.bus.model.BusRouteDetailModel;
import com.raltetix.news.shuqianrb.util.TextListAdapter;

import java.util.ArrayList;
import java.util.List;

/** The transfer plans found between two places. */
public class RouteAdapter extends TextListAdapter<BusRouteDetailModel> {
    public RouteAdapter(Context context) {
        super(new ArrayList<BusRouteDetailModel>(), context);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setRouteList(List<BusRouteDetailModel> list) {
        // Copies the given list, so later changes the caller makes to it do not reach the adapter.
        items = new ArrayList<BusRouteDetailModel>(list);
        notifyDataSetChanged();
    }

    @Override
    protected String text(BusRouteDetailModel m) {
        return m.getTitle();
    }
}
