/*
 * Shows the 区县 list screen as a pull-to-refresh vertical list in which each row holds one group of
 * items. onCreate reads an optional "pid" extra, builds the views and then loads. Each pull gives
 * the same request through viewRefresh. The one data list is handed to the adapter at
 * construction, so every load refills that list in place and notifies the adapter instead of
 * creating a new list.
 */
package com.synero.module.group.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.group.R;
import com.synero.module.group.bean.GroupItemBean;
import com.synero.module.group.bean.GroupListData;
import com.synero.module.group.http.HttpService;
import com.synero.module.group.viewholder.GroupViewHolder;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.util.ArrayList;

/**
 * 区县列表 activity
 */

public class GroupMainActivity extends BaseWiseActivity {
    private PullToRefreshRecycleView mRefreshGridView;
    private LoadMoreRecycleAdapter<ArrayList<GroupItemBean>> mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The outer list holds one entry per row, and each inner list is that row's items. The adapter
     * holds this same instance.
     */
    private ArrayList<ArrayList<GroupItemBean>> data = new ArrayList<>();
    /**
     * Stays "" when the launching intent carries no usable pid. It is sent unchanged with every
     * request.
     */
    private String pid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_main_activity);
        // The title is set only when this activity is not embedded in a parent. A successful load
        // later replaces it with the response title.
        if (getParent() == null)
            setTitleView("区县");
        // A null or empty extra leaves pid as "".
        if(!TextUtils.isEmpty(getIntent().getStringExtra("pid"))){
            pid = getIntent().getStringExtra("pid");
        }
        // initView must run first because the request callbacks use mRefreshGridView and mAdapter.
        initView();
        viewRefresh();
    }

    private void getHttpData() {
        showDialog();
        HttpService.getGroups(TAG, pid, new CallBack<GroupListData<ListData<GroupItemBean>>>() {
            @Override
            public void onSuccess(GroupListData<ListData<GroupItemBean>> result) {
                dismissDialog();
                // Clearing and refilling keeps the list object the adapter holds. A response with
                // 3 groups yields exactly 3 rows, with none left from earlier loads.
                data.clear();
                for (ListData<GroupItemBean> data1 : result.getList()) {
                    // The cast requires each group's list to be an ArrayList at runtime.
                    data.add((ArrayList<GroupItemBean>) data1.getList());
                }
                // The refresh indicator is stopped on both success and failure, so a pull never
                // stays spinning.
                mRefreshGridView.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
                if (getParent() == null)
                    setTitleView(result.mtitle);
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                mRefreshGridView.onRefreshComplete();
                // The toast shows the code and message separated by two spaces.
                showToast(errorMsg.code + "  " + errorMsg.msg);
            }
        });
    }

    private void initView() {
        mRefreshGridView = (PullToRefreshRecycleView) findViewById(R.id.refreshRecycleView);
        mRecyclerView = (RecyclerView) mRefreshGridView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter gets the row layout, the view-holder class and the shared data list that
        // getHttpData refills.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.group_main_item, GroupViewHolder.class, data);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshGridView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
    }

    /**
     * Sets up a vertical layout with a white background and gray dividers. Each call adds one more
     * divider decoration, so it is called only once, from initView.
     */
    @Override
    protected LinearLayoutManager initVerticalRecycleView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 0, ContextCompat.getColor(getContext(), R.color.DividerLineGray)));
        return layoutManager;
    }

    /**
     * This serves as both the first load from onCreate and the pull-to-refresh handler.
     */
    @Override
    public void viewRefresh() {
        getHttpData();
    }
}
