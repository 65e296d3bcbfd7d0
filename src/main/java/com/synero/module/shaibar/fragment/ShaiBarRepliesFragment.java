/*
 * Shows one of two paged lists on a single RecyclerView, each list with its own Pagination and
 * LoadMoreRecycleAdapter. A tab change swaps the adapter and reloads the chosen list from page 1.
 * Pull-to-refresh and reaching the last row both go through load, which picks the API call by
 * showComments and hands it to a generic loader. That loader numbers each request in mLoadSeq, so
 * only the newest response changes a list, and finishLoading then settles the footer, the empty
 * view and both indicators.
 */
package com.synero.module.shaibar.fragment;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.DataResult;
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
import com.synero.module.shaibar.bean.ShaiBarCommentsBean;
import com.synero.module.shaibar.bean.ShaiBarRepliesBean;
import com.synero.module.shaibar.http.ShaiBarNewApi;
import com.synero.module.shaibar.viewholder.ShaiBarMyCommentsViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarMyRepliesViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's comments, two lists (paged): 收到的评论, the replies other users wrote to the user's
 * threads and comments, and 我的评论, the comments the user wrote. Opened by the route
 * native://41300/?act=replies of the new-reply notice, on the first list.
 */
public class ShaiBarRepliesFragment extends BaseFragment {

    private PullToRefreshRecycleView ptr_view;
    private RecyclerView recyclerView;
    private LoadMoreRecycleAdapter<ShaiBarRepliesBean> mAdapter;
    /**
     * Each adapter is given its Pagination's list in onCreate, and the loader fills that list in
     * place, so a notify is enough to show new rows.
     */
    private Pagination<ShaiBarRepliesBean> mPagination = new Pagination<>();
    private LoadMoreRecycleAdapter<ShaiBarCommentsBean> mCommentsAdapter;
    private Pagination<ShaiBarCommentsBean> mComments = new Pagination<>();
    /** Whether the second list (我的评论) is shown. */
    private boolean showComments;
    /** Number of the latest request; responses of earlier requests are dropped. */
    private int mLoadSeq;

    public static ShaiBarRepliesFragment newInstance() {
        ShaiBarRepliesFragment fragment = new ShaiBarRepliesFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_fragment_replies);
        ptr_view = getContentView().findViewById(R.id.ptr_view);
        recyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.shaibar_my_replies_item, ShaiBarMyRepliesViewHolder.class, mPagination.list);
        mCommentsAdapter = new LoadMoreRecycleAdapter<>(R.layout.shaibar_my_comments_item, ShaiBarMyCommentsViewHolder.class, mComments.list);
        recyclerView.setAdapter(mAdapter);
        RadioGroup tabs = getContentView().findViewById(R.id.rg_tab);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rbtn_2 means the received-replies list.
                showComments = checkedId == R.id.rbtn_2;
                recyclerView.setAdapter(showComments ? mCommentsAdapter : mAdapter);
                // The old rows stay on screen until the response arrives, because the list is
                // cleared only when a page-1 success comes in.
                viewRefresh();
            }
        });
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
        // Resets the paging of the shown list only; the other list keeps its rows until its tab is
        // picked again.
        super.viewRefresh();
        (showComments ? mComments : mPagination).reset();
        load(1);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        Pagination<?> pagination = showComments ? mComments : mPagination;
        // Once a response has marked the end, reaching the bottom does nothing. Otherwise the
        // footer shows and pagination.page, already advanced by the last success, is fetched.
        if (!pagination.end) {
            (showComments ? mCommentsAdapter : mAdapter).setFootView(R.layout.common_more_footer);
            load(pagination.page);
        }
    }

    private void load(int page) {
        ShaiBarNewApi api = HttpFactory.INSTANCE.getService(ShaiBarNewApi.class);
        if (showComments) {
            load(api.getComments(page + "", ""), mComments, mCommentsAdapter, page);
        } else {
            load(api.getReplies(page + "", ""), mPagination, mAdapter, page);
        }
    }

    private <T> void load(Observable<DataResult<MetaData<T>>> call, final Pagination<T> pagination,
                          final LoadMoreRecycleAdapter<T> adapter, final int page) {
        // Any newer request, including one for the other tab, makes this response stale. For
        // example, request A gets seq 3 and a tab switch starts B with seq 4; when A returns, 3 !=
        // 4, so A's items never reach a list.
        final int seq = ++mLoadSeq;
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<T>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<T> result) {
                        if (seq != mLoadSeq) {
                            return;
                        }
                        // A page-1 response replaces the rows; later pages append.
                        if (page == 1) {
                            pagination.list.clear();
                        }
                        // Without paging meta the list counts as complete. With current_page 3 and
                        // page_count 3 it also ends, so viewLoadMore stops asking.
                        if (result.get_meta() == null || result.get_meta().current_page >= result.get_meta().page_count) {
                            pagination.end();
                        }
                        if (result.getItems() != null) {
                            pagination.addAll(result.getItems());
                        }
                        // The page advances even on the last page; end, not page, holds back
                        // further loads.
                        pagination.pageAdd();
                        finishLoading(pagination, adapter);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // The base observer still reports a stale error, but only the current
                        // request settles the list's footer and indicators.
                        super.onHandleError(errorMsg);
                        if (seq != mLoadSeq) {
                            return;
                        }
                        finishLoading(pagination, adapter);
                    }
                });
    }

    /**
     * Runs after each current response, success or error. Both indicators are stopped whichever
     * one started the request.
     */
    private void finishLoading(Pagination<?> pagination, LoadMoreRecycleAdapter<?> adapter) {
        adapter.removeFootView();
        if (pagination.list.isEmpty()) {
            adapter.setEmptyView(R.layout.common_empty);
        } else {
            adapter.removeEmptyView();
        }
        adapter.notifyDataSetChanged();
        ptr_view.onRefreshComplete();
        ptr_view.onLoadingMoreComplete();
    }
}
