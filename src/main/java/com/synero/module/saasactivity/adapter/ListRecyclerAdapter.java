/*
 * Adapter for the activity list in which each ActivityEntity carries its own row type in its type
 * field. That code picks both the row layout and the view-holder class through two parallel
 * switches. Any code outside the four constants falls back to the list-item layout and holder.
 */
package com.synero.module.saasactivity.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.ActivityEntity;
import com.synero.module.saasactivity.viewHolder.MainListAdViewHolder;
import com.synero.module.saasactivity.viewHolder.MainListConditionViewHolder;
import com.synero.module.saasactivity.viewHolder.MainListItemViewHolder;
import com.synero.module.saasactivity.viewHolder.MainListOnlyItemViewHolder;

import java.util.List;

public class ListRecyclerAdapter extends LoadMoreRecycleAdapter<ActivityEntity> {

    /**
     * The fragment stores these codes in ActivityEntity.type; both switches below must map each
     * code to a matching layout and holder.
     */
    public static final int VIEW_TYPE_AD = 0;
    public static final int VIEW_TYPE_CONDITION = 1;
    public static final int VIEW_TYPE_LIST = 2;
    public static final int VIEW_TYPE_LIST_ONLY = 3;

    public ListRecyclerAdapter(List<ActivityEntity> items) {
        super(items);
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type straight from the item, so the item list alone decides each row's kind.
        return get(position).type;
    }

    @Override
    protected int getMItemViewType(int position) {
        return super.getMItemViewType(position);
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_AD:
                return R.layout.activity_ad_item;
            case VIEW_TYPE_CONDITION:
                return R.layout.activity_fragment_main_list_condition;
            case VIEW_TYPE_LIST:
                return R.layout.activity_fragment_main_list_item;
            case VIEW_TYPE_LIST_ONLY:
                return R.layout.activity_fragment_main_list_item_only;
        }
        // An unknown code gets the list-item layout, matching the holder fallback below so that
        // layout and holder still agree.
        return R.layout.activity_fragment_main_list_item;
    }


    @Override
    public Class<? extends EfficientViewHolder<? extends ActivityEntity>> getViewHolderClass(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_AD:
                return MainListAdViewHolder.class;
            case VIEW_TYPE_CONDITION:
                return MainListConditionViewHolder.class;
            case VIEW_TYPE_LIST:
                return MainListItemViewHolder.class;
            case VIEW_TYPE_LIST_ONLY:
                return MainListOnlyItemViewHolder.class;
        }
        return MainListItemViewHolder.class;
    }



}
