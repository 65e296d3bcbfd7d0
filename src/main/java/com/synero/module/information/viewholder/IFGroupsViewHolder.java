/*
 * Binds a NewsAndCardBean row that holds a horizontal list of groups. When groups is non-null, the
 * nested RecyclerView is shown and given a new NewIF2HomeAppAdapter over them. Otherwise the list
 * is hidden.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.adapter.NewIF2HomeAppAdapter;
import com.synero.module.information.model.NewsAndCardBean;

/**
 * 功能细分
 */

public class IFGroupsViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFGroupsViewHolder(View itemView) {
        super(itemView);
    }
    @Override
    protected void updateView(Context context, NewsAndCardBean object) {
        RecyclerView groupRv = findViewByIdEfficient(R.id.groupRv);
        if(object.groups!=null) {
            groupRv.setVisibility(View.VISIBLE);
            initData(context, groupRv, new NewIF2HomeAppAdapter(context,object.groups));
        }else{
            groupRv.setVisibility(View.GONE);
        }
    }

    /**
     * A new horizontal LinearLayoutManager and the given adapter are set on every bind, replacing
     * whatever a recycled row held. notifyDataSetChanged then asks the list to redraw from the
     * adapter's data.
     */
    public void initData(Context context, RecyclerView rv, RecyclerView.Adapter adapter) {
        LinearLayoutManager manager =new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
