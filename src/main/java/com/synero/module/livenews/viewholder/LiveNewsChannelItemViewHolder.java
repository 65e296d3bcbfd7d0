/*
 * Binds a feed row holding a grid of channel entries taken from the item's channelItems list.
 */
package com.synero.module.livenews.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.livenews.R;
import com.synero.module.livenews.adapter.LiveNewsChannelItemAdapter;
import com.synero.module.livenews.model.NewsItem;

public class LiveNewsChannelItemViewHolder extends EfficientViewHolder<NewsItem> {

    public LiveNewsChannelItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsItem itemData) {
        GridView gridView = (GridView) findViewByIdEfficient(R.id.channelGridView);
        // A new adapter is made on every bind, so a recycled grid always shows the current item's
        // list and never the previous one.
        gridView.setAdapter(new LiveNewsChannelItemAdapter(context, itemData.channelItems));
    }
}
