/*
 * Builds its content in the constructor: a ListView over the given places, with an anonymous
 * TextListAdapter that shows each place's name. The listener is read at tap time, so
 * setOnListClickListener may be called any time after construction.
 */
package com.raltetix.news.shuqianrb.bus.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltetix.news.shuqianrb.bus.model.BusRouteStationModel;
import com.raltetix.news.shuqianrb.util.TextListAdapter;

import java.util.List;

/** Lists the places found for a typed address; a tap reports the place and closes the dialog. */
public class RouteSearchPoiDialog extends Dialog {

    public interface OnListItemClick {
        void onListItemClick(RouteSearchPoiDialog dialog, BusRouteStationModel item);
    }

    private OnListItemClick listener;

    public RouteSearchPoiDialog(Context context, final List<BusRouteStationModel> places) {
        super(context);
        ListView list = new ListView(context);
        list.setAdapter(new TextListAdapter<BusRouteStationModel>(places, context) {
            @Override
            protected String text(BusRouteStationModel m) {
                return m.getName();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap still dismisses the dialog.
                if (listener != null) {
                    // The position indexes the places list passed to the constructor.
                    listener.onListItemClick(RouteSearchPoiDialog.this, places.get(position));
                }
                dismiss();
            }
        });
        setContentView(list);
    }

    public void setOnListClickListener(OnListItemClick listener) {
        this.listener = listener;
    }
}
