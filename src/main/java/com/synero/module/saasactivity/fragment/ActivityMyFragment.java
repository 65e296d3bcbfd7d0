/*
 * Shows one paged list of the user's activities inside a pull-to-refresh view: pulling refreshes
 * from the first page, and reaching the last row loads the next one. mPagination.list is the one
 * list the adapter renders, so loadList's success handler changes it in place and finishLoading
 * redraws. The tab index from the arguments picks which request fills the list.
 */
package com.synero.module.saasactivity.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.ActivityItemEntity;
import com.synero.module.saasactivity.entity.DTO.ActivityListDTO;
import com.synero.module.saasactivity.entity.MyActivityEntity;
import com.synero.module.saasactivity.services.ActivityService;
import com.synero.module.saasactivity.viewHolder.MyListItemViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * One tab of "my activities": index 0 lists the activities the user signed up for, 1 the
 * favourites (paged). A tap opens the activity's address.
 */
public class ActivityMyFragment extends BaseFragment {

    private static final String ARG_INDEX = "index";

    private int index;
    private PullToRefreshRecycleView ptr_view;
    private LoadMoreRecycleAdapter<MyActivityEntity> mAdapter;
    private Pagination<MyActivityEntity> mPagination = new Pagination<>();

    public static ActivityMyFragment newInstance(int index) {
        ActivityMyFragment fragment = new ActivityMyFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or without the key, index stays 0, which loads the signed-up list.
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_INDEX, 0);
        }
        setContentView(R.layout.activity_my_fragment);
        ptr_view = getContentView().findViewById(R.id.ptr_view);
        RecyclerView recyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        // The adapter is given mPagination.list itself, so rows added to that list show after
        // notifyDataSetChanged without handing the adapter a new list.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.activity_my_list_item, MyListItemViewHolder.class, mPagination.list);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MyActivityEntity>() {
            @Override
            public void onItemClick(EfficientAdapter<MyActivityEntity> adapter, View view, MyActivityEntity object, int position) {
                Dispatcher.dispatch(object.itemEntity.getUrl(), getContext());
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
        // The first page is requested as soon as the views are set up.
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // The pagination state is reset before the request so loadList asks for its starting page.
        mPagination.reset();
        loadList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Once a response has marked the end, further scrolls to the bottom send no request. The
        // footer shows while a page is loading, and finishLoading removes it.
        if (!mPagination.end) {
            mAdapter.setFootView(R.layout.common_more_footer);
            loadList(mPagination.page);
        }
    }

    private void loadList(final int page) {
        ActivityService service = HttpFactory.INSTANCE.getService(ActivityService.class);
        // Only index 1 picks the favourites; 0 and any other value pick the signed-up list. Both
        // calls pass an empty access_token.
        Observable<DataResult<ActivityListDTO>> request = index == 1
                ? service.getFavActivityList(page, "")
                : service.getMyActivityList(page, "");
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActivityListDTO>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(ActivityListDTO result) {
                        // A response for page 1 replaces the rows, so a refresh does not append to
                        // the old list; later pages append.
                        if (page == 1) {
                            mPagination.list.clear();
                        }
                        for (ActivityItemEntity item : result.getItems()) {
                            MyActivityEntity row = new MyActivityEntity();
                            row.itemEntity = item;
                            mPagination.add(row);
                        }
                        // The end is reached when the current page is at or past the page count,
                        // e.g. page 3 of 3. A response without a page block reads as 0 of 0 and so
                        // also ends paging.
                        if (result.get_meta().getCurrent_page() >= result.get_meta().getPage_count()) {
                            mPagination.end();
                        }
                        // The page advances only on success, so the next load-more asks for the
                        // following page, while after an error it asks again for the same one.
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

    /**
     * Called after every response, success or error. It shows the empty layout when no rows
     * remain, redraws, and ends both the refresh and load-more indicators.
     */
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
