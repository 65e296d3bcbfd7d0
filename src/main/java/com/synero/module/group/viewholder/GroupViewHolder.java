/*
 * Binds one list of group beans to a grid inside a recycled row, building a new GroupAdapter on
 * each bind.
 */
package com.synero.module.group.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.group.R;
import com.synero.module.group.adapter.GroupAdapter;
import com.synero.module.group.bean.GroupItemBean;

import java.util.ArrayList;

public class GroupViewHolder extends EfficientViewHolder<ArrayList<GroupItemBean>> {

    public GroupViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, final ArrayList<GroupItemBean> groupItemBeans) {
        // Because the adapter is replaced on every bind, no grid state carries over when the row
        // is reused for another list.
        GridView gridView = (GridView) findViewByIdEfficient(R.id.gridView);
        gridView.setAdapter(new GroupAdapter(context, groupItemBeans));
    }
}
