/*
 * Shows one category's threads as a two-column staggered grid with pull-to-refresh and load-more.
 * Index 0 of the shared list is a header row: one request attaches topic metadata to it, and
 * another appends thread pages after it, asking for 20 per page. A refresh sends both requests,
 * and the page-1 reply drops every row but the header. A counter of pending thread requests keeps
 * load-more from sending another page request while one is still out.
 */
package com.synero.module.shortvideo.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.adapter.SVHomeRecycleAdapter;
import com.synero.module.shortvideo.bean.SVHomeThreadsBean;
import com.synero.module.shortvideo.bean.SVHomeTypeBean;
import com.synero.module.shortvideo.bean.SVTopicBean;
import com.synero.module.shortvideo.http.ShortVideoApi;
import com.synero.module.shortvideo.widget.SpacesItemDecoration;
import com.synero.module.shortvideo.widget.WrapContentStaggeredGridLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SVHomeListFragment extends BaseFragment {

    /**
     * Category id read from the arguments and sent with every thread request; it stays 0 when no
     * arguments are set.
     */
    private int categoryId = 0;

    private PullToRefreshRecycleView ptr_view;
    private RecyclerView recyclerView;


    private SVHomeRecycleAdapter mAdapter;
    private Pagination<SVHomeTypeBean> mPagination = new Pagination<SVHomeTypeBean>();
    /**
     * Count of thread requests sent but not yet answered. It goes up before each request and down
     * in both the success and the error handler.
     */
    private int mThreadRequestsInFlight = 0;
    /**
     * Topic filter sent with each thread request; nothing here changes it from "0".
     */
    private String topic_id = "0";

    public static SVHomeListFragment newInstance(int categoryId) {
        SVHomeListFragment mFragment = new SVHomeListFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt("categoryId", categoryId);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_main_list_page_fragment);
        if (getArguments() != null) {
            categoryId = getArguments().getInt("categoryId", 0);
        }

        // Order matters: initView builds the adapter over mPagination.list, addTopOneItem then
        // puts the header at index 0, and only after that does viewRefresh start requests whose
        // handlers write to index 0.
        initView();

        addTopOneItem();

        //获取数据
        viewRefresh();
    }

    private void addTopOneItem() {
        SVHomeTypeBean mSVHomeTypeBean = new SVHomeTypeBean();
        mSVHomeTypeBean.setShow_type(1);
        mPagination.clear();
        mPagination.add(mSVHomeTypeBean);
    }

    private void initView() {
        ptr_view = getContentView().findViewById(R.id.ptr_view);
        recyclerView = ptr_view.getRefreshableView();

        ptr_view.setPullToRefreshEnabled(true);


        recyclerView.setLayoutManager(new WrapContentStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        SpacesItemDecoration decoration = new SpacesItemDecoration(12);
        recyclerView.addItemDecoration(decoration);

        mAdapter = new SVHomeRecycleAdapter(mPagination.list);
        recyclerView.setAdapter(mAdapter);

        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                viewRefresh();
            }
        });
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // 上拉加载更多
                viewLoadMore();
            }
        });

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<SVHomeTypeBean>() {
            @Override
            public void onItemClick(EfficientAdapter<SVHomeTypeBean> adapter, View view, SVHomeTypeBean item, int position) {
                // Only thread rows open a detail page, built from the thread id; taps on the
                // header row are ignored.
                if (item.getShow_type() == 3) {
                    String url = "native://42600/?act=detail&id="+item.getStBean().getId();
                    Dispatcher.dispatch(url, SVHomeListFragment.this.getContext());
                }
            }
        });
    }


    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Unlike viewLoadMore, this does not check the in-flight counter, so a refresh is sent
        // even while a load-more request is still pending.
        mPagination.reset();
        getTopicListHttpData();
        getThreadHttpData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Skips the request once the last page was reached or while any thread request is pending,
        // so a last item that stays visible doesn't send the same page twice.
        if (!mPagination.end && mThreadRequestsInFlight == 0) {
            getThreadHttpData(mPagination.page);
        }
    }

    //获取topic
    private void getTopicListHttpData() {
        HttpFactory.INSTANCE.getService(ShortVideoApi.class).getHomeTopic()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<SVTopicBean>>(this.getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<SVTopicBean> bean) {
                        if (bean != null) {
                            // Writes the metadata into the header at index 0 and redraws only that
                            // row; a null body leaves the header as it is.
                            mPagination.list.get(0).setTopicBeanMetaData(bean);
                            mAdapter.notifyItemChanged(0);
                        }
                    }
                });
    }


    //分页获取数据
    private void getThreadHttpData(final int page) {
        mThreadRequestsInFlight++;
        HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                .getThreadsByTopicId(topic_id+"", categoryId+"", page+"", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<SVHomeThreadsBean>>(this.getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<SVHomeThreadsBean> bean) {
                        mThreadRequestsInFlight--;

                        // A page-1 reply replaces the thread rows. Removing from the end down to
                        // index 1 keeps the header and avoids index shifts; for example, 41 items
                        // become 1 before the new rows are added.
                        if (page == 1) {
                            //删除list
                            for (int i = mPagination.list.size() - 1; i >= 1; i--) {
                                mPagination.list.remove(i);
                            }
                        }
                        // The end flag is set once the reply's current page reaches the page
                        // count, for example page 3 of 3. After that, viewLoadMore sends nothing
                        // more.
                        if (bean.get_meta().current_page >= bean.get_meta().page_count) {
                            mPagination.end();
                        }
                        // Each thread becomes its own show_type 3 row, appended after the header
                        // and the earlier pages.
                        if (bean.getItems() != null) {
                            for (int i=0; i<bean.getItems().size(); i++) {
                                SVHomeTypeBean mSVHomeTypeBean = new SVHomeTypeBean();
                                mSVHomeTypeBean.setShow_type(3);
                                mSVHomeTypeBean.setStBean(bean.getItems().get(i));
                                mPagination.add(mSVHomeTypeBean);
                            }
                        }

                        mAdapter.notifyDataSetChanged();
                        // The page advances only on success. After an error it stays the same, so
                        // the next load-more asks for that page again.
                        mPagination.pageAdd();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // Lowered on error too; otherwise the counter would stay above 0 and
                        // viewLoadMore would never send another request.
                        mThreadRequestsInFlight--;
                        super.onHandleError(errorMsg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

}
