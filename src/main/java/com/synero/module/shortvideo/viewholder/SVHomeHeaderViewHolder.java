/*
 * Renders the home feed's header row as a nested vertical list of topics. On each bind it refills
 * a list it owns from the topic metadata in SVHomeTypeBean. On the first bind it creates the
 * adapter; on later binds it tells that adapter to refresh. Tapping a topic dispatches a native
 * topic URI with that topic's id. The one-time layout setup is guarded by the adapter still being
 * null.
 */
package com.synero.module.shortvideo.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.bean.SVHomeTypeBean;
import com.synero.module.shortvideo.bean.SVTopicBean;

import java.util.ArrayList;

public class SVHomeHeaderViewHolder extends EfficientViewHolder<SVHomeTypeBean> {


    private PullToRefreshRecycleView ptr_view;
    private RecyclerView rcy_view;
    /**
     * This same list instance is handed to the adapter, so clearing and refilling it in place is
     * what the adapter displays; swapping in a new list would leave the adapter reading the old
     * one.
     */
    private ArrayList<SVTopicBean> dataList = new ArrayList<>();

    private LoadMoreRecycleAdapter<SVTopicBean> mAdapter;

    public SVHomeHeaderViewHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(Context context, SVHomeTypeBean home) {

        ptr_view = (PullToRefreshRecycleView) findViewByIdEfficient(R.id.ptr_view);
        // Refresh gestures are turned off; only the inner RecyclerView is used.
        ptr_view.setPullToRefreshEnabled(false);
        rcy_view = ptr_view.getRefreshableView();
        // The layout manager and divider are set only while no adapter exists, so rebinding never
        // stacks another divider decoration onto the same RecyclerView.
        if (mAdapter == null) {
            initVerticalRecycleView(rcy_view);
        }

        dataList.clear();
        // With no topic metadata the list stays empty, but the adapter is still created or
        // refreshed, so a recycled header drops the previous bind's topics.
        if (home.getTopicBeanMetaData() != null) {
            dataList.addAll(home.getTopicBeanMetaData().getItems());
        }
        if (mAdapter == null) {
            mAdapter = new LoadMoreRecycleAdapter<>(R.layout.sv_home_header_item, SVHomeHeaderTopicViewHolder.class, dataList);
            rcy_view.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // The listener is set again on every bind. It uses the tapped item passed in, so it does
        // not depend on the bean of the current bind.
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<SVTopicBean>() {
            @Override
            public void onItemClick(EfficientAdapter<SVTopicBean> adapter, View view, SVTopicBean object, int position) {
                Dispatcher.dispatch("native://42600/?act=topic&id=" + object.getId(), getContext());
            }
        });

    }

    private LinearLayoutManager initVerticalRecycleView(RecyclerView mRecyclerView) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), RecyclerView.VERTICAL, 1, ContextCompat.getColor(getContext(), com.synero.module.framework.R.color.StandardGray_ee)));
        return mLayoutManager;
    }


}
