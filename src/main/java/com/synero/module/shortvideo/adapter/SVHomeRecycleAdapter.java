/*
 * Supplies the short-video grid adapter, which maps each item's show type to a view holder and a
 * layout: 1 gives the home header, 2 the topic header and 3 a thread card. The list passed in goes
 * to the LoadMoreRecycleAdapter base. getMItemViewType reads the item's show type, and
 * getViewHolderClass and getMLayoutResId then switch on that value.
 */
package com.synero.module.shortvideo.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.bean.SVHomeTypeBean;
import com.synero.module.shortvideo.viewholder.SVHomeHeaderViewHolder;
import com.synero.module.shortvideo.viewholder.SVHomeThreadsViewHolder;
import com.synero.module.shortvideo.viewholder.SVTopicHeaderViewHolder;

import java.util.List;

public class SVHomeRecycleAdapter extends LoadMoreRecycleAdapter<SVHomeTypeBean> {

    /**
     * When true, the item at position 0 spans every column of a staggered grid. The one-argument
     * constructor leaves it true.
     */
    public boolean firstItemfullScreen = true;

    public SVHomeRecycleAdapter(List<SVHomeTypeBean> items) {
        super(items);
    }

    public SVHomeRecycleAdapter(List<SVHomeTypeBean> items, boolean firstItemfullScreen) {
        super(items);
        this.firstItemfullScreen = firstItemfullScreen;
    }

    public static final int VIEW_TYPE_home_header = 1;
    public static final int VIEW_TYPE_topic_header = 2;
    public static final int VIEW_TYPE_normal = 3;


    @Override
    public void onViewAttachedToWindow(EfficientViewHolder<SVHomeTypeBean> holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams && firstItemfullScreen) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // Set on every attached holder, true or false, because a recycled holder that once sat
            // at position 0 would otherwise keep spanning the full width.
            p.setFullSpan(holder.getLayoutPosition() == 0);//第一条item占满 宽度
        }
    }

    @Override
    public int getMItemViewType(int position) {
        int type = VIEW_TYPE_home_header;
        // If reading the item throws, the type stays at the home header value set above.
        try {
            type = get(position).getShow_type();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return type;
    }

    @Override
    public Class<? extends EfficientViewHolder<SVHomeTypeBean>> getViewHolderClass(int viewType) {
        // Unknown view types fall back to the thread card holder, which matches the default layout
        // chosen in getMLayoutResId.
        Class<? extends EfficientViewHolder<SVHomeTypeBean>> clazz = SVHomeThreadsViewHolder.class;
        switch (viewType) {
            case VIEW_TYPE_home_header:
                clazz = SVHomeHeaderViewHolder.class;
                break;
            case VIEW_TYPE_topic_header:
                clazz = SVTopicHeaderViewHolder.class;
                break;
            case VIEW_TYPE_normal:
                clazz = SVHomeThreadsViewHolder.class;
                break;
        }
        return clazz;
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        int MLayoutResId = R.layout.sv_staggeredgrid_item;
        switch (viewType) {
            case VIEW_TYPE_home_header:
                MLayoutResId = R.layout.sv_header_home;
                break;
            case VIEW_TYPE_topic_header:
                MLayoutResId = R.layout.sv_topic_home;
                break;
            case VIEW_TYPE_normal:
                MLayoutResId = R.layout.sv_staggeredgrid_item;
                break;
        }
        return MLayoutResId;
    }
}
