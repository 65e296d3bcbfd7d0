/*
 * Extends EfficientRecyclerAdapter with a single extra row after the data, either a footer or an
 * empty view, selected by a layout id greater than zero. The two are mutually exclusive, since
 * each setter zeroes the other id. The extra row gets view type -1 or -2, which getLayoutResId
 * maps to its layout, and it is never bound to data. Subclasses override getMItemViewType and
 * getMLayoutResId instead of the base methods, so that the extra row's handling stays intact.
 */
package com.synero.module.library.base;

import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.R;

import java.util.List;

/**
 *
 * 带加载更多状态的适配器，可在列表末尾显示底部视图或空视图。
 *
 */
public class LoadMoreRecycleAdapter<T> extends EfficientRecyclerAdapter<T> {

    private static final int VIEW_FOOTER = -1;
    private static final int VIEW_EMPTY = -2;
    private int footViewId;
    private int emptyViewId;

    public LoadMoreRecycleAdapter(List<T> data) {
        super(data);
    }

    public LoadMoreRecycleAdapter(int mLayoutResId, Class<? extends EfficientViewHolder<? extends T>> mViewHolderClass, List<T> data) {
        super(mLayoutResId, mViewHolderClass, data);

    }

    @Override
    public int getItemCount() {
        // The extra row adds one position beyond the data count.
        if (footViewId > 0 || emptyViewId > 0) {
            return super.getItemCount() + 1;
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with a footer and 3 items the count is 4, positions 0 to 2 are data and 3 is
        // the footer. With no items the count is 1, so position 0 becomes the footer.
        if (footViewId > 0) {
            if (getItemCount() > 1 && position < super.getItemCount()) {
                return getMItemViewType(position);
            } else {
                return VIEW_FOOTER;
            }
        } else if (emptyViewId > 0) {
            if (getItemCount() > 1 && position < super.getItemCount()) {
                return getMItemViewType(position);
            } else {
                return VIEW_EMPTY;
            }
        } else {
            return getMItemViewType(position);
        }
    }

    protected int getMItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(EfficientViewHolder<T> holder, int position) {
        if (footViewId > 0 || emptyViewId > 0) {
            // The extra row is left unbound, and its layout is shown as inflated.
            if (getItemCount() > 1 && position < super.getItemCount()) {
                super.onBindViewHolder(holder, position);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    public void setEmptyView(int mEmptyView) {
        this.emptyViewId = mEmptyView;
        footViewId = 0;//footView和emptyView 只会有一个显示
    }

    public void setFootView(int mFootView) {
        this.footViewId = mFootView;
        emptyViewId = 0;

    }


    public void removeEmptyView() {
        if (emptyViewId > 0) {
            // The extra row sits at the index equal to the data size, and that position is
            // announced before the id is cleared.
            notifyItemRemoved(super.getItemCount());
            emptyViewId = 0;
        }
    }

    public void removeFootView() {
        if (footViewId > 0) {
            notifyItemRemoved(super.getItemCount());
            footViewId = 0;
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        if (viewType == VIEW_FOOTER) {
            if (footViewId > 0) {
                return footViewId;
            }
            return R.layout.common_more_footer;
        } else if (viewType == VIEW_EMPTY) {
            if (emptyViewId > 0) {
                return emptyViewId;
            }
            return R.layout.common_empty;
        } else {
            return getMLayoutResId(viewType);
        }
    }

    protected int getMLayoutResId(int viewType) {
        return super.getLayoutResId(viewType);
    }
}
