/*
 * Binds each GroupItem to a row that holds a GridView. The grid is filled with a new
 * GroupItemAdapter over that item's list, so every row shows its own set of app icons.
 */
package com.synero.module.group.adapter;

import android.content.Context;
import android.widget.GridView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.synero.module.group.R;
import com.synero.module.group.bean.GroupItem;

import java.util.List;

public class GroupNewAdapter extends BaseQuickAdapter<GroupItem, BaseViewHolder> {

    private Context mContext;

    public GroupNewAdapter(List<GroupItem> data, Context context) {
        super(R.layout.group_list_item, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GroupItem groupItemBean) {
        GridView gvGroups = baseViewHolder.getView(R.id.gvGroups);
        // A fresh adapter on every bind makes a recycled row show the current group's entries.
        gvGroups.setAdapter(new GroupItemAdapter(mContext, groupItemBean.getList()));
    }
}
