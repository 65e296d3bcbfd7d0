/*
 * Shows one transfer plan passed in through the intent: the start and end names joined by an
 * arrow, then the plan's title and its detail text, under BaseActivity's title bar.
 */
package com.raltetix.news.shuqianrb.bus;

import android.os.Bundle;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.bus.model.BusRouteDetailModel;
import com.raltetix.news.shuqianrb.common.BaseActivity;

/** A transfer plan the bus search found: from its start to its end, the plan and its steps. */
public class BusRouteDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates into BaseActivity's content frame, which super.onCreate creates, so this call
        // must come after it.
        setInitSecondLayout(R.layout.bus_route_detail_activity);
        setTitle("换乘详情");
        // The plan arrives under key BusRouteDetailActivity.key. The start and end names come from
        // two separate string extras.
        BusRouteDetailModel plan = (BusRouteDetailModel) getIntent().getSerializableExtra("BusRouteDetailActivity.key");
        ((TextView) findViewById(R.id.bus_route_detail_start_end)).setText(
                getIntent().getStringExtra("BusRouteDetailActivity.BUNDLE_START") + " → "
                        + getIntent().getStringExtra("BusRouteDetailActivity.BUNDLE_TAGET"));
        ((TextView) findViewById(R.id.bus_route_detail_title)).setText(plan.getTitle());
        ((TextView) findViewById(R.id.bus_route_detail_text)).setText(plan.getDetail());
    }
}
