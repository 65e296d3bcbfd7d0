/*
 * Lists the threads returned by getMyThreads page by page in a pull-to-refresh RecyclerView, and
 * lets a long press delete a thread through deletaMyThreads. onCreate builds the views and
 * listeners and onActivityCreated starts the first viewRefresh; pulling down calls viewRefresh,
 * reaching the last item calls viewLoadMore, and both load through getApiData. mLoading is set
 * when a page request starts and cleared in either load handler, and viewLoadMore skips its
 * request while it is set. Rows live in mPagination.list, and each change to it is followed by
 * notifyDataSetChanged.
 */
package com.synero.module.shaibar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.module.shaibar.adapter.ShaiBarListAdapter;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.bean.ShaiBarListItemBean;
import com.synero.module.shaibar.http.ShaiBarNewApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的帖子
 */
public class ShaiBarMyMeFragment extends BaseFragment {


    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    private ShaiBarListAdapter mAdapter;
    /**
     * Holds the rows, the next page to request and the end flag, shared by the adapter, the load
     * handlers and the delete handler.
     */
    private Pagination<ShaiBarItem> mPagination = new Pagination<>();
    /**
     * True from the start of getApiData until its success or error handler runs; only viewLoadMore
     * checks it, so pull-to-refresh can still start a request while one is pending.
     */
    private boolean mLoading = false;

    public static ShaiBarMyMeFragment newInstance() {
        ShaiBarMyMeFragment stubFragment = new ShaiBarMyMeFragment();
        // An empty Bundle is attached, so getArguments() is non-null though it carries nothing.
        stubFragment.setArguments(new Bundle());
        return stubFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_fragment_person);
        // Must follow setContentView, since initView finds ptr_view through getContentView().
        initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here, after initView has set mAdapter and ptr_view, which the load
        // callbacks use directly.
        viewRefresh();
    }

    private void initView() {
        ptr_view = getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        // The adapter is built on mPagination.list; later code edits only that list and then calls
        // notifyDataSetChanged.
        mAdapter = new ShaiBarListAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);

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
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ShaiBarItem>() {
            @Override
            public void onItemClick(EfficientAdapter<ShaiBarItem> adapter, View view, ShaiBarItem object, int position) {
                Intent intent = new Intent(getActivity(), ShaiBarTieZiDetailActivity.class);
                // The detail screen receives the thread id under the "id" extra.
                intent.putExtra("id", object.shaiBarListItemBean.getId());
                startActivity(intent);
            }
        });

        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<ShaiBarItem>() {
            @Override
            public void onLongItemClick(EfficientAdapter<ShaiBarItem> adapter, View view, final ShaiBarItem object, final int position) {
                // Asks for confirmation first. The thread with this id is removed once the server
                // agrees.
                DialogHelper.showAlert(getActivity(), "删除帖子？", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        deleteMyWorks(object.shaiBarListItemBean.getId(), position);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });

    }

    /**
     * Shows the progress dialog on subscribe and hides it on error or completion. Result code 0
     * means the thread was deleted; any other code shows the server message and the list is left
     * as it was.
     */
    private void deleteMyWorks(final String id, final int mPaginationPosition) {
        HttpFactory.INSTANCE.getService(ShaiBarNewApi.class)
                .deletaMyThreads( id, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        showDialog();
                    }

                    @Override
                    public void onNext(DataResult dataResult) {
                        if (dataResult.getCode() == 0) {
                            showToast("删除帖子成功");
                            // Removes by id, since the list may have changed since the long click.
                            for (int i = 0; i < mPagination.list.size(); i++) {
                                ShaiBarItem item = mPagination.list.get(i);
                                // Rows whose bean is null are skipped, and only the first row with
                                // a matching id is removed.
                                if (item.shaiBarListItemBean != null && id.equals(item.shaiBarListItemBean.getId())) {
                                    mPagination.list.remove(i);
                                    break;
                                }
                            }
                            // If the deleted thread was the last row, this also puts up the empty
                            // view.
                            notifyDataSetChanged();
                        } else {
                            showToast(dataResult.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        // On failure onNext is not called, so no row is removed.
                        showToast(e.getMessage());

                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();

                    }
                });
    }


    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // reset() runs before the request so getApiData gets the reset page; old rows are cleared
        // only in the success handler when that page is 1, so they remain visible until the new
        // page arrives.
        mPagination.reset();
        setFoodView();
        getApiData(mPagination.page);

    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Load-more needs both: the last page not yet reached and no page request pending, so a
        // burst of last-item events while scrolling sends only one request.
        if (!mPagination.end && !mLoading) {
            setFoodView();
            getApiData(mPagination.page);
        }
    }

    /**
     * 设置底部
     */
    private void setFoodView() {
        if (mAdapter != null) {
            // The loading footer stays while a page request runs; both load handlers remove it.
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    /**
     * 刷新list
     */
    private void notifyDataSetChanged() {
        if (mAdapter != null) {

            mAdapter.notifyDataSetChanged();
            //如果没有数据的时候，显示空的view
            if (mPagination.list.size() == 0) {
                mAdapter.setEmptyView(R.layout.common_empty);
            }
        }
    }

    public void removeFooterView() {
        // No null check here, unlike the other adapter helpers; it is only called from load
        // callbacks, after initView has set mAdapter.
        mAdapter.removeFootView();
    }

    private void getApiData(final int page) {
        // Set before subscribing so that a load-more event fired during the request is ignored.
        mLoading = true;
        HttpFactory.INSTANCE.getService(ShaiBarNewApi.class)
                .getMyThreads(page + "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<ShaiBarListItemBean>>(getActivity()) {

                    @Override
                    protected void onHandleSuccess(MetaData<ShaiBarListItemBean> result) {
                        // Cleared first so a new load-more can start once this page has arrived.
                        mLoading = false;
                        // Page 1 is a fresh load, so earlier rows are dropped; later pages append
                        // to them.
                        if (page == 1) {
                            mPagination.list.clear();
                        }

                        // Example: with page_count 4, loading current_page 4 sets end and
                        // viewLoadMore sends nothing more; after current_page 3 one page remains.
                        if (result.get_meta().current_page >= result.get_meta().page_count) {
                            mPagination.end();
                        }

                        if (result.getItems() != null) {
                            for (ShaiBarListItemBean item : result.getItems()) {
                                // Each server item is wrapped in a ShaiBarItem with the same fixed
                                // isFromPerson and show_type values.
                                ShaiBarItem shaiBarItem = new ShaiBarItem();
                                shaiBarItem.isFromPerson = "1";
                                shaiBarItem.show_type = "3";
                                shaiBarItem.shaiBarListItemBean = item;
                                mPagination.add(shaiBarItem);
                            }
                        }

                        notifyDataSetChanged();
                        // pageAdd() is only called on success; the error handler does not call it,
                        // so after a failure the next load-more requests the same page.
                        mPagination.pageAdd();
                        removeFooterView();
                        // Both completion calls are made because this handler serves
                        // pull-to-refresh and load-more alike.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // Cleared on failure too; otherwise load-more would stay blocked until the
                        // fragment is recreated.
                        mLoading = false;
                        dismissDialog();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();

                        // Redrawing here lets the empty view appear when a load fails and no rows
                        // are held.
                        notifyDataSetChanged();
                        removeFooterView();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        showDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                        super.onComplete();
                    }
                });
    }


}
