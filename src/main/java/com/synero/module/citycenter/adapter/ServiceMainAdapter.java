/*
 * Renders each CustomServiceBean as a titled section that holds a nested four-column grid of its
 * CityModuleBean items, bound by ServiceListAdapter. When an inner item is tapped, the click is
 * logged as a native stat event with codes "21100" and "110", then as an "onEvent" dispatch that
 * carries the url, id and title, and then through StatisticsUtils. After that the item's url is
 * dispatched.
 */
package com.synero.module.citycenter.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.CityModuleBean;
import com.synero.module.citycenter.bean.CustomServiceBean;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.StatisticsUtils;

import java.net.URLEncoder;
import java.util.List;

public class ServiceMainAdapter extends BaseQuickAdapter<CustomServiceBean, BaseViewHolder> {

    /**
     * Holds the same list that is passed to super and is used only to find the index of the last
     * section.
     */
    private List<CustomServiceBean> customServiceBeanList;

    public ServiceMainAdapter(List<CustomServiceBean> data) {
        super(R.layout.service_main_item, data);
        // Because this field and the base adapter share one list, a list that is later replaced in
        // the base adapter would make the last-row check compare against the old size.
        customServiceBeanList = data;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CustomServiceBean customServiceBean) {
        LinearLayout linearLayout = baseViewHolder.getView(R.id.ll_main);
        // The last group's row uses MATCH_PARENT height and every other row uses WRAP_CONTENT.
        if (baseViewHolder.getLayoutPosition() == customServiceBeanList.size() - 1) {
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        baseViewHolder.setText(R.id.tv_title, customServiceBean.getTitle());
        RecyclerView rvList = baseViewHolder.getView(R.id.rv_service);
        // A new layout manager and a new inner adapter are created on every bind, replacing those
        // of the recycled row, so no click listener from an earlier section survives.
        rvList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // With nested scrolling off, the inner grid does not scroll on its own and moves with the
        // outer list.
        rvList.setNestedScrollingEnabled(false);
        ServiceListAdapter serviceListAdapter = new ServiceListAdapter(customServiceBean.getItems());
        serviceListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // position indexes the inner adapter, so it is looked up in this section's
                // getItems(), which was captured from the bind that built the listener.
                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21100", "110", position + "", customServiceBean.getItems().get(position).id + "", customServiceBean.getItems().get(position).name + "", customServiceBean.getItems().get(position).url + ""))));
                // The url and the name are URL-encoded so they survive as query values; the id is
                // appended without encoding.
                Dispatcher.dispatch("native://uarmagent/?act=onEvent&eventtag=城市服务&uri="+URLEncoder.encode(customServiceBean.getItems().get(position).url)+"&itemid="+customServiceBean.getItems().get(position).id+"&title="+URLEncoder.encode(customServiceBean.getItems().get(position).name + ""));
                // The inner position is logged here, so equal positions in different sections
                // produce the same position value.
                StatisticsUtils.logClickEvent("cityservice", "1", customServiceBean.getItems().get(position).id, customServiceBean.getItems().get(position).name, position, "");
                // Navigation comes last, after all three click records have been dispatched.
                Dispatcher.dispatch(customServiceBean.getItems().get(position).url, getContext());
            }
        });
        rvList.setAdapter(serviceListAdapter);
    }
}
