/*
 * Fills a grid of icons and a title from the item's custom section; when that section is null, it
 * blanks both but leaves them visible.
 */
package com.synero.module.citycenter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.adapter.IconAdapter;
import com.synero.module.citycenter.bean.CityItem;

public class CityServiceCustomIconViewHolder extends EfficientViewHolder<CityItem> {

    public CityServiceCustomIconViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CityItem cityItem) {
        GridView customGridView = (GridView) findViewByIdEfficient(R.id.customGridView);
        TextView customTitle_text = (TextView) findViewByIdEfficient(R.id.customTitle_text);
        // Clears the grid and title so a recycled holder keeps nothing from a previous item;
        // nothing is hidden here.
        if(cityItem.custom == null) {
            customTitle_text.setText(" ");
            customGridView.setAdapter(null);
            return;
        }
        // A null or empty title is shown as a single space, the same as the null-section case
        // above.
        customTitle_text.setText(TextUtils.isEmpty(cityItem.custom.getTitle()) ? " " : cityItem.custom.getTitle());
        // A new IconAdapter is set on each bind with the section's items.
        customGridView.setAdapter(new IconAdapter(context, cityItem.custom.getItems()));
    }
}
