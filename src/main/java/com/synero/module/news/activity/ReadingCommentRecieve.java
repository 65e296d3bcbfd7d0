/*
 * Shows a paged list of comments the user has received, as one tab of the comment screen.
 * viewRefresh resets the pagination and fetches from scratch, and viewLoadMore fetches the next
 * page while more remain and nothing is loading. A request counter lets only the latest request
 * change the list, the flags and the refresh widget. Selecting a comment passes its dispatch
 * string to Dispatcher.
 */
package com.synero.module.news.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.Interface.OnTabActivityResultListener;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.news.R;
import com.synero.module.news.http.HttpService;
import com.synero.module.news.http.ReadingListData;
import com.synero.module.news.model.CommentRecieveBean;
import com.synero.module.news.viewholder.ReciveCommentViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

public class ReadingCommentRecieve extends BaseWiseActivity implements OnTabActivityResultListener {
    private LoadMoreRecycleAdapter<CommentRecieveBean> mAdapter;
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    /**
     * This list is shared with the adapter, so it is mutated in place and the adapter is told
     * after each change.
     */
    private Pagination<CommentRecieveBean> mPagination = new Pagination<>();
    private HttpService service;
    /**
     * True from the moment a request starts until the callback of the latest request runs;
     * viewLoadMore checks it to avoid stacking requests.
     */
    private boolean mLoading;
    /**
     * Each call to getCollectList takes the next value; a callback carrying an older value is
     * ignored.
     */
    private int mRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_comment_recive);

        service = new HttpService();
        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.refreshRecycleView);
        // The inflated empty view is shown by the refresh widget when the list has no rows.
        mRefreshListView.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.reading_recive_comment_item, ReciveCommentViewHolder.class,
                mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CommentRecieveBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CommentRecieveBean> adapter, View view, CommentRecieveBean newsItem, int position) {
                if (newsItem != null) {
                    Dispatcher.dispatch(newsItem.dispatch, getContext());
                }
            }
        });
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

        // Triggers the initial load of the first page.
        viewRefresh();

    }

    /**
     * Puts the "more" footer back; it is taken off when the final page is reached, so every new
     * fetch restores it.
     */
    private void setFoodView() {
        if (mAdapter != null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    /**
     * page only decides whether the list is cleared before appending, while the request sends
     * mPagination.page, which both callers pass in as page.
     */
    private void getCollectList(final int page) {
        final int requestId = ++mRequestId;
        mLoading = true;
        service.getRecieveComment(TAG, mPagination.page + "", new CallBack<ReadingListData<CommentRecieveBean>>() {
            @Override
            public void onSuccess(final ReadingListData<CommentRecieveBean> result) {
                // A stale response from a superseded request is ignored and touches no state.
                if (requestId != mRequestId) {
                    return;
                }
                mLoading = false;
                // On a refresh the existing rows stay on screen until this first-page response
                // replaces them.
                if (page == 1) {
                    mPagination.list.clear();
                }
                // Reaching or passing total_page ends paging and drops the footer, e.g. cur_page 2
                // of 2. A total_page of 0 also ends paging on the first response.
                if (result.cur_page >= result.total_page) {
                    mPagination.end();
                    removeFooterView();
                }
                if (result.getList() != null) {
                    for (int i = 0; i < result.getList().size(); i++) {
                        CommentRecieveBean newsItem = result.getList().get(i);
                        mPagination.add(newsItem);
                    }

                }
                mAdapter.notifyDataSetChanged();
                // Advancing only on success makes the following load-more request the next page.
                mPagination.pageAdd();
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // Only the latest request may end the spinners and clear mLoading. The page
                // counter is left alone, so a retry fetches the same page.
                if (requestId != mRequestId) {
                    return;
                }
                mLoading = false;
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
                mAdapter.setEmptyView(R.layout.common_empty);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    public void notifyChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void viewRefresh() {
        mPagination.reset();
        setFoodView();
        getCollectList(mPagination.page);
    }

    public void viewLoadMore() {
        // Skipped after the last page or while a fetch is pending, which keeps repeated last-item
        // events from duplicating rows.
        if (!mPagination.end && !mLoading) {
            setFoodView();
            getCollectList(mPagination.page);
        }
    }

    public void removeFooterView() {
        mAdapter.removeFootView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        this.onActivityResult(requestCode, resultCode, data);
    }

}
