/*
 * Binds each CityModuleBean to an icon cell that shows its name and its icon, the same way
 * IconAdapter does. A tap logs a native stat event with codes "21100" and "115", logs a
 * StatisticsUtils "cityservice" click, and then dispatches the module's url. The two adapters
 * differ only in that event code, which tells the two grids apart in the stat log.
 */
package com.synero.module.citycenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.CityModuleBean;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;

import java.net.URLEncoder;
import java.util.List;

public class MoreIconAdapter extends SuperAdapter<CityModuleBean> {

    public MoreIconAdapter(Context context, List<CityModuleBean> list) {
        super(context, list, R.layout.citycenter_module_item);
    }

    @Override
    protected void setData(final int pos, View view, final CityModuleBean itemData) {

        ImageView ivIcon = getViewFromHolder(view, R.id.image);
        TextView tvTitle = getViewFromHolder(view, R.id.title_text);
        setText(tvTitle, itemData.name);
        // A recycled cell shows the placeholder until the new icon loads.
        ImageUtil.getInstance().displayImage(getContext(), ivIcon, itemData.icon_url, R.drawable.m_default_circle);

        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21100", "115", pos + "", itemData.id + "", itemData.name + "", itemData.url + ""))));
                // The same position pos is used for both logs, so the two records stay matched.
                StatisticsUtils.logClickEvent("cityservice",  "1", itemData.id, itemData.name, pos,"");
                Dispatcher.dispatch(itemData.url, getContext());

            }
        });

    }
}
