package com.synero.module.shaibar.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarRepliesBean;
import com.synero.module.shaibar.http.ShaiBarNewApi;
import com.synero.module.shaibar.viewholder.ShaiBarMyRepliesViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 收到的评论: the replies other users wrote to the user's threads and comments (paged). Opened by
 * the route native://41300/?act=replies of the new-reply notice.
 */
public class ShaiBarRepliesFragment extends BaseFragment {

    private PullToRefreshRecycleView ptr_view;
    private LoadMoreRecycleAdapter<ShaiBarRepliesBean> mAdapter;
    private Pagination<ShaiBarRepliesBean> mPagination = new Pagination<>();

    public static ShaiBarRepliesFragment newInstance() {
        ShaiBarRepliesFragment fragment = new ShaiBarRepliesFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_fragment_person);
        ptr_view = getContentView().findViewById(R.id.ptr_view);
        RecyclerView recyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.shaibar_my_replies_item, ShaiBarMyRepliesViewHolder.class, mPagination.list);
        recyclerView.setAdapter(mAdapter);
        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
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
        mPagination.reset();
        getReplies(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        if (!mPagination.end) {
            mAdapter.setFootView(R.layout.common_more_footer);
            getReplies(mPagination.page);
        }
    }

    private void getReplies(final int page) {
        HttpFactory.INSTANCE.getService(ShaiBarNewApi.class)
                .getReplies(page + "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<ShaiBarRepliesBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ShaiBarRepliesBean> result) {
                        if (page == 1) {
                            mPagination.list.clear();
                        }
                        if (result.get_meta() == null || result.get_meta().current_page >= result.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (result.getItems() != null) {
                            mPagination.addAll(result.getItems());
                        }
                        mPagination.pageAdd();
                        finishLoading();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        finishLoading();
                    }
                });
    }

    private void finishLoading() {
        mAdapter.removeFootView();
        if (mPagination.list.isEmpty()) {
            mAdapter.setEmptyView(R.layout.common_empty);
        } else {
            mAdapter.removeEmptyView();
        }
        mAdapter.notifyDataSetChanged();
        ptr_view.onRefreshComplete();
        ptr_view.onLoadingMoreComplete();
    }
}
