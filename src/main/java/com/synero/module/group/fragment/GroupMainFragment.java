/*
 * Fragment version of the 区县 list. It shows the same pull-to-refresh list of item groups from the
 * same request, with a title bar configured by arguments. newInstance stores showTitle, showBack
 * and title in the arguments bundle. onCreate reads them, sets the title and back arrow, builds
 * the views and loads. A successful load refills the shared data list in place, notifies the
 * adapter, and replaces the title with the response's while keeping the back-arrow choice.
 */
package com.synero.module.group.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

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
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.util.ArrayList;

/**
 * 区县首页fragment
 */

public class GroupMainFragment extends BaseFragment {
    private PullToRefreshRecycleView ptr_view;
    private LoadMoreRecycleAdapter<ArrayList<GroupItemBean>> mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The field default is false, but the bundle read in onCreate defaults to true. With arguments
     * missing only this key, it becomes true; with no arguments at all, it stays false.
     */
    private boolean showBack;//是否显示title左侧返回键
    private boolean showTitle = true;//是否显示title
    /**
     * No code here assigns pid, so every request sends "".
     */
    private String pid = "";
    private ArrayList<ArrayList<GroupItemBean>> data = new ArrayList<>();

    /**
     * @param showTitle 是否显示title
     * @param showBack  显示/隐藏title左侧返回键
     * @param title     自定义显示Titile
     */
    public static GroupMainFragment newInstance(boolean showTitle, boolean showBack, String title) {
        // Values go through the arguments bundle, which the framework restores when it recreates
        // the fragment.
        GroupMainFragment fragment = new GroupMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showTitle", showTitle);
        bundle.putBoolean("showBack", showBack);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_main_fragment);

        // Without arguments, no title is set here, and the flags keep their field values: title
        // shown, back arrow hidden.
        if (getArguments() != null) {
            showTitle = getArguments().getBoolean("showTitle", true);
            showBack = getArguments().getBoolean("showBack", true);
            // Bundle.getString returns "区县" when the key is absent or holds null, so
            // newInstance(true, true, null) shows "区县".
            String title = getArguments().getString("title", "区县");
            if (showTitle){
                // setTitleView returns the title view, whose left image is the back arrow shown or
                // hidden by showBack.
                setTitleView(title).getLeftImage().setVisibility(showBack ? View.VISIBLE : View.GONE);
            }
        }

        // initView must run before viewRefresh because the request callbacks use ptr_view and
        // mAdapter.
        initView();

        viewRefresh();
    }

    private void getHttpData() {
        showDialog();

        HttpService.getGroups(TAG, pid, new CallBack<GroupListData<ListData<GroupItemBean>>>() {
            @Override
            public void onSuccess(GroupListData<ListData<GroupItemBean>> response) {
                dismissDialog();
                // Clearing and refilling keeps the list object the adapter holds, so
                // notifyDataSetChanged is enough.
                data.clear();
                for (ListData<GroupItemBean> data1 : response.getList()) {
                    // The cast requires each group's list to be an ArrayList at runtime.
                    data.add((ArrayList<GroupItemBean>) data1.getList());
                }
                ptr_view.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
                // On success the title is set from the response when showTitle is true. The back
                // arrow follows showBack again.
                if (showTitle) {
                    setTitleView(response.mtitle).getLeftImage().setVisibility(showBack ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                // The refresh indicator is stopped on failure too.
                ptr_view.onRefreshComplete();
                // The toast shows the code and message separated by two spaces.
                showToast(errorMsg.code + "  " + errorMsg.msg);
            }
        });
    }

    private void initView() {
        // The lookup uses getContentView, so setContentView in onCreate must come before initView.
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = (RecyclerView) ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.group_main_item, GroupViewHolder.class, data);
        mRecyclerView.setAdapter(mAdapter);
        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
    }


    /**
     * Unlike the activity's version, this returns nothing. Each call adds another divider, so it
     * is called once, from initView.
     */
    @Override
    protected void initVerticalRecycleView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 0, ContextCompat.getColor(getContext(), R.color.DividerLineGray)));
    }

    /**
     * This serves as both the first load from onCreate and the pull-to-refresh handler.
     */
    @Override
    public void viewRefresh() {
        getHttpData();
    }
}
