/*
 * Maps each ShaiBarHomeTypeBean's int show_type to a view holder and a layout for a feed that
 * mixes row kinds. The topic list screen uses it for its header row and its type-5 thread rows.
 */
package com.synero.module.shaibar.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop0ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop1ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop2ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop3ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop4ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop5ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop6ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop7ViewHolder;

import java.util.List;

public class ShaiBarbbsMainTypeAdapter extends LoadMoreRecycleAdapter<ShaiBarHomeTypeBean> {

    public ShaiBarbbsMainTypeAdapter(List<ShaiBarHomeTypeBean> list) {
        super(list);
    }

    @Override
    public int getMItemViewType(int position) {
        // show_type is used as the view type without checks. The switches below decide what an
        // unmatched value shows.
        ShaiBarHomeTypeBean data = get(position);
        return data.show_type;
    }

    @Override
    public Class<? extends EfficientViewHolder<ShaiBarHomeTypeBean>> getViewHolderClass(int viewType) {
        // Types 0 to 7 each have their own holder. E.g. 5 gives ShaiBarbbsTop5ViewHolder, while -1
        // or 8 fall back to ShaiBarbbsTop1ViewHolder.
        switch (viewType) {
            case 0:
                return ShaiBarbbsTop0ViewHolder.class;
            case 1:
                return ShaiBarbbsTop1ViewHolder.class;
            case 2:
                return ShaiBarbbsTop2ViewHolder.class;
            case 3:
                return ShaiBarbbsTop3ViewHolder.class;
            case 4:
                return ShaiBarbbsTop4ViewHolder.class;
            case 5:
                return ShaiBarbbsTop5ViewHolder.class;
            case 6:
                return ShaiBarbbsTop6ViewHolder.class;//话题
            case 7:
                return ShaiBarbbsTop7ViewHolder.class;//分类列表
        }
        return ShaiBarbbsTop1ViewHolder.class;
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        // Each case must match the holder chosen in getViewHolderClass, since that holder binds to
        // views in this layout. Unmatched types use the type-1 layout, pairing with the type-1
        // fallback holder.
        switch (viewType) {
            case 0:
                return R.layout.shaibar_bbs_list_top_0_item;
            case 1:
                return R.layout.shaibar_bbs_list_top_1_item;
            case 2:
                return R.layout.shaibar_bbs_list_top_2_item;
            case 3:
                return R.layout.shaibar_bbs_list_top_3_item;
            case 4:
                return R.layout.shaibar_bbs_list_top_4_item;
            case 5:
                return R.layout.shaibar_bbs_list_top_5_item;
            case 6:
                return R.layout.shaibar_bbs_top_6_huati_item;//话题
            case 7:
                return R.layout.shaibar_bbs_top_7_category_view;//分类列表
        }
        return R.layout.shaibar_bbs_list_top_1_item;
    }
}
