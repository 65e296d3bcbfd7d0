/*
 * Lays out one service as a fixed-width cell with a circular icon and a name. The cell width is
 * computed from the screen width so that four cells fit in a row after a fixed 110dp margin is
 * removed.
 */
package com.synero.module.citycenter.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.CityModuleBean;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.library.util.ImageUtil;

import java.util.List;

public class ServiceListAdapter extends BaseQuickAdapter<CityModuleBean, BaseViewHolder> {

    public ServiceListAdapter(List<CityModuleBean> data) {
        super(R.layout.service_item_module, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CityModuleBean cityModuleBean) {
        LinearLayout llMain=baseViewHolder.getView(R.id.ll_main);
        ViewGroup.LayoutParams layoutParams=llMain.getLayoutParams();

        float density=getContext().getResources().getDisplayMetrics().density;

        // The 110dp is converted to pixels and adding 0.5 rounds to the nearest pixel before
        // integer division. For example, a 1080 px screen at density 3 gives 1080 − 330 + 0.5 =
        // 750.5, which becomes 750, then 750/4 = 187, and subtracting 1 gives 186 px.
        layoutParams.width = (int) ((DeviceUtils.deviceInfo().getScrnWidth() - 110 * density + 0.5f))/4-1;

        // The params must be set again for the changed width to take effect on the view.
        llMain.setLayoutParams(layoutParams);

        ImageView imageView = baseViewHolder.getView(R.id.service_icon);
        ImageUtil.getInstance().displayCircleImage(getContext(), imageView, cityModuleBean.getIcon_url(), R.drawable.m_default_circle);
        baseViewHolder.setText(R.id.service_name,cityModuleBean.getName());
    }
}
