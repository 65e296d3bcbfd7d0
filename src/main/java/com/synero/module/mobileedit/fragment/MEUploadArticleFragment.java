/*
 * Shows articles already uploaded, fetched from the server page by page through
 * HttpService.getMEIndexList into a pagination list that also backs the adapter. Loading starts in
 * onViewCreated, and pull-to-refresh or reaching the last item loads again. The server's cur_page
 * and total_page decide when paging ends. Tapping a row opens the edit screen with that article.
 */
package com.synero.module.mobileedit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.mobileedit.R;
import com.synero.module.mobileedit.activity.MEEditArticleActivity;
import com.synero.module.mobileedit.bean.MEIndexBean;
import com.synero.module.mobileedit.http.HttpService;
import com.synero.module.mobileedit.viewholder.MEMainViewHolder;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

/**
 * <p/>
 * 文章已上传Fragment
 */

public class MEUploadArticleFragment extends BaseFragment {
    /**
     * Root view cached so the layout and listeners are set up only once.
     */
    private View view;

    //PullToRefresh
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;

    /**
     * Its list is the adapter's backing list, filled by getMEIndexList.
     */
    private Pagination<MEIndexBean> mPagination = new Pagination<>();
    private LoadMoreRecycleAdapter mAdapter;

    public static MEUploadArticleFragment newInstance() {
        MEUploadArticleFragment fragment = new MEUploadArticleFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.me_upload_article_fragment, null);
            mRefreshListView = (PullToRefreshRecycleView) view.findViewById(R.id.refreshRecycleView);
            mRecyclerView = mRefreshListView.getRefreshableView();
            initVerticalRecycleView(mRecyclerView);
            //无数据时显示的视图
            mRefreshListView.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.me_uplaod_fragment_empty, null));

            mAdapter = new LoadMoreRecycleAdapter(R.layout.me_main_item, MEMainViewHolder.class, mPagination.list);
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
            mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(EfficientAdapter efficientAdapter, View view, Object o, int i) {
                    MEIndexBean bean = (MEIndexBean) o;

                    Intent intent = new Intent(getContext(), MEEditArticleActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole bean is handed to the edit screen under "edit_Bean", the same key
                    // the drafts list uses.
                    bundle.putSerializable("edit_Bean", bean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs when the view is created, not on resume, so returning to this screen
        // does not reload it.
        viewRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void viewRefresh() {
        // Resets paging before loading; getMEIndexList clears the list only for page 1.
        mPagination.reset();
        setFoodView();
        getMEIndexList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // No request is made once the server has reported the last page.
        if (!mPagination.end) {
            setFoodView();
            getMEIndexList(mPagination.page);
        }
    }

    private void setFoodView() {
        if (mAdapter != null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    public void removeFooterView() {
        mAdapter.removeFootView();
    }


    /**
     * Asynchronous; the dialog is dismissed in whichever callback runs. Page 1 replaces the list
     * and later pages append to it.
     */
    private void getMEIndexList(final int page) {
        showDialog();
        HttpService.getMEIndexList(TAG, page, new CallBack<ListData<MEIndexBean>>() {
            @Override
            public void onSuccess(ListData<MEIndexBean> bean) {

                dismissDialog();
                if (page == 1) {
                    mPagination.clear();
                }
                // Example: cur_page 3 with total_page 3 ends paging. A total_page of 0 also ends
                // it on page 1.
                if (bean.cur_page >= bean.total_page) {
                    mPagination.end();
                    removeFooterView();
                }
                // A null list adds nothing, but the page number still advances.
                if (bean.getList() != null)
                    mPagination.addAll(bean.getList());
                mPagination.pageAdd();

                mAdapter.notifyDataSetChanged();
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();

            }

            // On failure the loaded list is kept. The error is shown, both indicators are stopped,
            // and the adapter gets its empty layout and loses its footer.
            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();

                mAdapter.setEmptyView(R.layout.me_uplaod_fragment_empty);
                mAdapter.notifyDataSetChanged();
                removeFooterView();
            }
        });
    }

    /**********************************
     * Recycler View 列表设置
     *******************************************/
    @Override
    protected void initVerticalRecycleView(RecyclerView mRecycleView) {
        // Same vertical list, background and 1-unit divider as the drafts list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setBackgroundColor(getResources().getColor(com.synero.module.framework.R.color.BackgroundColor));
        mRecycleView.addItemDecoration(new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL, 1, getResources().getColor(com.synero.module.framework.R.color.DividerLineGray)));
    }


}
