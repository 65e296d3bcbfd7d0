/*
 * Maps each NewsItem to a row layout and view holder by parsing its show_type string: 91 gives the
 * ad header, 2 gives a channel row, and any other value falls back to the ad holder and ad layout.
 */
package com.synero.module.livenews.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.livenews.R;
import com.synero.module.livenews.model.NewsItem;
import com.synero.module.livenews.viewholder.LiveNewsAdViewHolder;
import com.synero.module.livenews.viewholder.LiveNewsChannelItemViewHolder;

import java.util.List;

public class NewsRecycleAdapter extends LoadMoreRecycleAdapter<NewsItem> {

    //广告视图类型
    public static final int VIEW_TYPE_AD = 91;


    public NewsRecycleAdapter(List<NewsItem> items) {
        super(items);
    }

    @Override
    public int getMItemViewType(int position) {
        int showType = 0;
        // show_type should be a numeric string; a non-numeric or null value falls back to 0.
        try {
            showType = Integer.parseInt(get(position).show_type);
        }catch (Exception e) {
            e.printStackTrace();
        }

        if (NewsRecycleAdapter.VIEW_TYPE_AD == showType) {
            return NewsRecycleAdapter.VIEW_TYPE_AD;
        }
        return showType;
    }


    @Override
    public Class<? extends EfficientViewHolder<NewsItem>> getViewHolderClass(int viewType) {

        // The holder class and the layout resource must agree for each view type; getMLayoutResId
        // below uses the same cases and the same fallback.
        switch (viewType) {
            case VIEW_TYPE_AD:
                return LiveNewsAdViewHolder.class;
            case 2:
                return LiveNewsChannelItemViewHolder.class;
            default:
                break;
        }
        // Unknown types, including the 0 produced by a failed parse, reach here and are drawn with
        // the ad holder.
        return LiveNewsAdViewHolder.class;
    }

    @Override
    protected int getMLayoutResId(int viewType) {

        switch (viewType) {
            case VIEW_TYPE_AD:
                return R.layout.livenews_ad_item ;

            case 2:
                return R.layout.livenews_channel;

            default:
                break;
        }

        return R.layout.livenews_ad_item;
    }

}
