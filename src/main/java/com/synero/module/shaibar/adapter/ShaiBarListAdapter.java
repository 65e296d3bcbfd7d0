/*
 * Picks a view holder and layout for each ShaiBarItem from its show_type text. Types 3, 4 and 5
 * each get their own pair, and every other value uses the main-post pair.
 */
package com.synero.module.shaibar.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.viewholder.ShaiBarCommentFloorViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarMainTopicViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarPostLandFloorViewHolder;

import java.util.List;

public class ShaiBarListAdapter extends LoadMoreRecycleAdapter<ShaiBarItem> {

    public ShaiBarListAdapter(List<ShaiBarItem> list) {
        super(list);
    }

    @Override
    public int getMItemViewType(int position) {
        int show_type = 0;
        // show_type is text. Any exception from get(position) or parseInt, such as null or "abc",
        // leaves the type at 0.
        try {
            ShaiBarItem data = get(position);
            show_type = Integer.parseInt(data.show_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return show_type;
    }

    @Override
    public Class<? extends EfficientViewHolder<ShaiBarItem>> getViewHolderClass(int viewType) {
        // Example: "5" parses to 5 and gives ShaiBarCommentFloorViewHolder. Type 0, or any
        // unmatched number, falls back to the main-post holder.
        switch (viewType) {
            case 3:
                return ShaiBarMainTopicViewHolder.class;//主楼
            case 4:
                return ShaiBarPostLandFloorViewHolder.class;//楼主
            case 5:
                return ShaiBarCommentFloorViewHolder.class;//回复楼
        }
        return ShaiBarMainTopicViewHolder.class;
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        // Must stay in step with getViewHolderClass so each holder gets the layout it expects.
        // Unmatched types use the main-post layout, matching the holder fallback.
        switch (viewType) {
            case 3:
                return R.layout.shaibar_list_main_topic_item;//主楼
            case 4:
                return R.layout.shaibar_list_landlord_item;//楼主
            case 5:
                return R.layout.shaibar_list_floor_item;//回复楼
        }
        return R.layout.shaibar_list_main_topic_item;
    }
}
