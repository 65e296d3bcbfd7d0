/*
 * Shows a paginated, pull-to-refresh list of entries for one category, whose id and title arrive
 * as intent extras. Pull-to-refresh calls viewRefresh, which resets the Pagination and fetches
 * again. Reaching the last item calls viewLoadMore, which fetches the next page until the
 * pagination is marked ended. Both go through getData, whose callback merges the page into
 * mPagination and advances its page counter. Tapping an item hands its detail URL to the
 * Dispatcher.
 */
package com.synero.module.phonenumbermaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.phonenumbermaster.R;
import com.synero.module.phonenumbermaster.http.HttpService;
import com.synero.module.phonenumbermaster.model.XSNumberMainModel;
import com.synero.module.phonenumbermaster.viewholder.NumberDetailViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

public class XSNumberDetailActivity extends BaseWiseActivity {

    private LoadMoreRecycleAdapter<XSNumberMainModel> mAdapter;
    private RecyclerView mRecyclerView;
    private PullToRefreshRecycleView mRefreshListView;
    private Pagination<XSNumberMainModel> mPagination = new Pagination<>();
    /**
     * Category id from the "id" extra, sent with every page request; it is null if the extra is
     * absent.
     */
    private String cate_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xs_number_detail_layout);
        Intent intent = getIntent();
        cate_id = intent.getStringExtra("id");
        String title = intent.getStringExtra("title");
        setTitleView(title);
        initView();
        // The first load starts only after initView has created the adapter, because viewRefresh
        // notifies it.
        viewRefresh();
    }

    public void initView() {
        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.number_list);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter is given mPagination.list as its data, and changes to that list are shown
        // through notifyDataSetChanged.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.xs_number_detail_list_item,
                NumberDetailViewHolder.class, mPagination.list);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<XSNumberMainModel>() {
            @Override
            public void onItemClick(EfficientAdapter<XSNumberMainModel> efficientAdapter, View view, XSNumberMainModel model, int i) {
                Dispatcher.dispatch(model.getDetail_url(), getContext());
            }
        });
    }

    @Override
    public void viewRefresh() {
        // The list is cleared and redrawn before the request so old rows do not stay on screen
        // while it runs. The page fetched is whatever reset leaves in mPagination.page.
        mPagination.reset();
        mPagination.list.clear();
        mAdapter.notifyDataSetChanged();
        getData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once end is set, no more requests are made until a refresh resets it.
        if (!mPagination.end) {
            getData(mPagination.page);
        }
    }

    /**
     * page is captured so the callback knows which page it answers: page 1 replaces the list, and
     * later pages append to it.
     */
    public void getData(final int page) {
        showDialog();
        HttpService.getDetailList(TAG, cate_id, String.valueOf(page), new CallBack<MetaData<XSNumberMainModel>>() {
            @Override
            public void onSuccess(MetaData<XSNumberMainModel> xsNumberDetailModel) {
                dismissDialog();
                if (page == 1) {
                    mPagination.clear();
                }
                // Marks the last page. With page_count 3, a response with current_page 3 ends
                // paging and removes the footer, while current_page 2 keeps both.
                if (xsNumberDetailModel.get_meta().current_page >= xsNumberDetailModel.get_meta().page_count) {
                    mPagination.end();
                    mAdapter.removeFootView();
                }
                if (xsNumberDetailModel.getItems() != null) {
                    mPagination.addAll(xsNumberDetailModel.getItems());
                }
                // The counter advances after every success, even when items is null, so the next
                // load asks for the following page.
                mPagination.pageAdd();
                mAdapter.notifyDataSetChanged();
                // Both indicators are stopped because the same callback serves refresh and
                // load-more.
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // Pagination is left untouched on failure, so the next load-more asks for the same
                // page again.
                dismissDialog();
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }
        });
    }
}
