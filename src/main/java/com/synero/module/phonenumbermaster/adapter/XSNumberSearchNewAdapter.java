/*
 * Maps each search row to a view holder and layout by the numeric value of its type string, so
 * category rows and number rows render differently in one list; the footer handling comes from
 * LoadMoreRecycleAdapter.
 */
package com.synero.module.phonenumbermaster.adapter;

import androidx.annotation.LayoutRes;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.phonenumbermaster.R;
import com.synero.module.phonenumbermaster.model.XSNumberMainModel;
import com.synero.module.phonenumbermaster.viewholder.NumberDetailViewHolder;
import com.synero.module.phonenumbermaster.viewholder.NumberMainViewHolder;

import java.util.List;

/**
 * 搜索适配器
 */

public class XSNumberSearchNewAdapter extends LoadMoreRecycleAdapter<XSNumberMainModel> {

    public XSNumberSearchNewAdapter(List<XSNumberMainModel> list){
        super(list);
    }

    @Override
    public int getMItemViewType(int position) {
        int type=0;
        try {
            // A null or non-numeric type throws, is printed and falls back to 0, e.g. "1" gives 1
            // while "" gives 0.
            type = Integer.parseInt(get(position).type);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return type;
    }

    /**
     * 不同类型的item需要提供不同的viewholder
     */
    @Override
    public Class<? extends EfficientViewHolder<XSNumberMainModel>> getViewHolderClass(int viewType) {

        Class<? extends EfficientViewHolder<XSNumberMainModel>> viewHolderClass = null;
        // Only 0 and 1 are mapped; any other type leaves the class null.
        switch (viewType){
            case 0:
                viewHolderClass=NumberMainViewHolder.class;
                break;
            case 1:
                viewHolderClass=NumberDetailViewHolder.class;
                break;
        }
        return viewHolderClass;
    }



    @Override
    protected @LayoutRes
    int getMLayoutResId(int viewType) {
        @LayoutRes int layoutResId = 0;
        // Same mapping as the holder switch; any other type keeps layout 0.
        switch (viewType){
            case 0:
                layoutResId=R.layout.xs_number_main_list_item;
                break;
            case 1:
                layoutResId=R.layout.xs_number_detail_list_item;
                break;
        }

        return layoutResId;
    }





}
