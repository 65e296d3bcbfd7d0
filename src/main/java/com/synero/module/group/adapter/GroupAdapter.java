/*
 * Binds GroupItemBean items into icon-and-title cells for a SuperAdapter list. The title shows
 * app_name, and the icon loads from app_icon with a round default image. Tapping the icon hands
 * the item's dispatch string, which Gson fills from the JSON "url" key, to Dispatcher with the
 * adapter's context.
 */
package com.synero.module.group.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.group.R;
import com.synero.module.group.bean.GroupItemBean;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;

import java.util.List;

/**
 * 区县 adapter
 */
public class GroupAdapter extends SuperAdapter<GroupItemBean> {


    public GroupAdapter(Context context, List<GroupItemBean> data) {
        super(context, data, R.layout.group_show_item);

    }

    @Override
    protected void setData(int pos, View convertView, GroupItemBean itemData) {
        // A final copy lets the click listener below capture this position's item.
        final GroupItemBean itemData1 = itemData;
        ImageView app_icon = (ImageView) getViewFromHolder(convertView, R.id.image);
        TextView title = (TextView) getViewFromHolder(convertView, R.id.title_text);
        setText(title, itemData.app_name);
        ImageUtil.getInstance().displayImage(getContext(), app_icon, itemData.app_icon, R.drawable.m_default_circle);
        // The listener is replaced on every bind, so a recycled cell dispatches the item it
        // currently shows.
        app_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dispatcher.dispatch(itemData1.dispatch, getContext());
            }
        });
    }
}
