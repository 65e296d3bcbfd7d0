/*
 * Binds AppInfoBean entries into grid cells with an icon and a name. GroupNewAdapter creates one
 * of these for each row's grid. The icon loads from icon_url, and tapping it passes the entry's
 * url to Dispatcher.
 */
package com.synero.module.group.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.group.R;
import com.synero.module.group.bean.AppInfoBean;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;

import java.util.List;

public class GroupItemAdapter extends SuperAdapter<AppInfoBean> {

    /**
     * Kept for image loading; the click handler uses getContext() instead.
     */
    private Context mContext;

    public GroupItemAdapter(Context context, List<AppInfoBean> appInfoBeans) {
        super(context, appInfoBeans, R.layout.group_show_new_item);
        this.mContext = context;
    }

    @Override
    protected void setData(int pos, View convertView, AppInfoBean itemData) {
        final AppInfoBean itemData1 = itemData;
        // The views are looked up directly on each bind rather than through getViewFromHolder.
        ImageView ivGroup = convertView.findViewById(R.id.ivGroup);
        TextView tvGroupName = convertView.findViewById(R.id.tvGroupName);
        tvGroupName.setText(itemData.getName());

        ImageUtil.getInstance().displayImage(mContext, ivGroup, itemData.getIcon_url());
        // Resetting the listener on each bind keeps a recycled cell tied to its current entry.
        ivGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dispatcher.dispatch(itemData1.getUrl(), getContext());
            }
        });
    }
}
