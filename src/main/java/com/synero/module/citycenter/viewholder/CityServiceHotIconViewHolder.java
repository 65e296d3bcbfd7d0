/*
 * Fills the hot icons grid and its title from the item's hot section, and hides the whole hot
 * layout when that section is null.
 */
package com.synero.module.citycenter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.adapter.IconAdapter;
import com.synero.module.citycenter.bean.CityItem;

public class CityServiceHotIconViewHolder extends EfficientViewHolder<CityItem> {


    public CityServiceHotIconViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final CityItem cityItem) {
        GridView gridView = (GridView) findViewByIdEfficient(R.id.gridView);
        TextView hotTitle_text = (TextView) findViewByIdEfficient(R.id.hotTitle_text);
        RelativeLayout rl_hotlayout = (RelativeLayout) findViewByIdEfficient(R.id.rl_hot_layout);
        // Unlike the custom icon holder, a missing section hides the entire layout instead of
        // blanking it.
        if(cityItem.hot == null) {
            rl_hotlayout.setVisibility(View.GONE);
            return;
        }
        // It must be made visible again here, because a recycled holder may have been hidden by an
        // earlier item with no hot section.
        rl_hotlayout.setVisibility(View.VISIBLE);
        // A null or empty title is replaced by a single space.
        hotTitle_text.setText(TextUtils.isEmpty(cityItem.hot.getTitle())?" ":cityItem.hot.getTitle());
        gridView.setAdapter(new IconAdapter(context, cityItem.hot.getItems()));
    }
}
