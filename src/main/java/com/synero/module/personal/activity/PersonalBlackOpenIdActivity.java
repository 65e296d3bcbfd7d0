/*
 * Pages the blocked users through PersonalApi, asking for 50 per page. Each request runs on the io
 * scheduler and its answer is handled on the main thread. The answer fills the Pagination list
 * that the RecyclerView adapter renders. The page-1 answer replaces the rows, later pages append,
 * and the end flag stops load-more until a refresh resets it.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.BlackOpenIdBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.BlackOpenIdViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The users the current user has blocked (route user/?act=blackopenid), 50 a page. Each row's
 * remove button unblocks through user/?act=deleteblackopenid.
 */
public class PersonalBlackOpenIdActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView ptrView;
    private LoadMoreRecycleAdapter<BlackOpenIdBean> mAdapter;
    private Pagination<BlackOpenIdBean> mPagination = new Pagination<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_list_activity);
        setTitleView("黑名单");
        ptrView = findViewById(R.id.ptr_view);
        RecyclerView recyclerView = ptrView.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        // The adapter renders mPagination.list directly, so the handlers below only change that
        // list and notify.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_blackopenid_item, BlackOpenIdViewHolder.class, mPagination.list);
        recyclerView.setAdapter(mAdapter);
        ptrView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        ptrView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Reset comes first so getData asks for the page the reset leaves.
        mPagination.reset();
        getData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        if (!mPagination.end) {
            getData();
        }
    }

    private void getData() {
        // Both the page number and the page size go out as strings.
        HttpFactory.INSTANCE.getService(PersonalApi.class).getAllBlackOpenIdData("" + mPagination.page, "50")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ListData<BlackOpenIdBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ListData<BlackOpenIdBean> result) {
                        if (mPagination.page == 1) {
                            mPagination.clear();
                        }
                        if (result.getList() != null) {
                            mPagination.addAll(result.getList());
                        }
                        // A missing list also ends paging. For example, cur_page 2 with total_page
                        // 5 but no list still sets end, so no more requests follow.
                        if (result.getList() == null || result.cur_page >= result.total_page) {
                            mPagination.end();
                        }
                        // The page advances only after a success, so a failed page is asked for
                        // again on the next load-more.
                        mPagination.pageAdd();
                        mAdapter.notifyDataSetChanged();
                        ptrView.onLoadingMoreComplete();
                        ptrView.onRefreshComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // The base observer's own error handling still runs, and then both
                        // indicators stop because this observer serves refresh and load-more
                        // alike.
                        super.onHandleError(errorMsg);
                        ptrView.onLoadingMoreComplete();
                        ptrView.onRefreshComplete();
                    }
                });
    }
}
