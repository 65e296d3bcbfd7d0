/*
 * Lists the user's exchange orders page by page in a pull-to-refresh list, above an explanatory
 * note that is fetched separately. mPagination holds the page counter, the end flag and the item
 * list given to the adapter. Refreshing resets and clears it, then requests again; reaching the
 * last visible item requests the next page unless the end flag is set. Each success appends items,
 * sets the end flag once the current page reaches the page count, and advances the page. Tapping a
 * row opens the order detail with that row's id.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditMallNoteBean;
import com.synero.module.personal.bean.CreditMallOrdersBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.CreditMallOrderViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PersonalCreditMallOrderActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    /**
     * Built over mPagination.list; each change to the pagination below is followed by
     * notifyDataSetChanged.
     */
    private LoadMoreRecycleAdapter<CreditMallOrdersBean> mAdapter;
    private Pagination<CreditMallOrdersBean> mPagination = new Pagination<>();
    
    private TextView tv_huodongshuoming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_creditmall_orders);
        setTitleView("兑换记录");

        initView();
        // Performs the first load, and must come after initView because it notifies mAdapter.
        viewRefresh();
        getHttpSetting();
    }

    private void initView() {
        tv_huodongshuoming = findViewById(R.id.tv_huodongshuoming);

        ptr_view = (PullToRefreshRecycleView) findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        mAdapter = new LoadMoreRecycleAdapter<CreditMallOrdersBean>(R.layout.personal_creditmall_orders_item, CreditMallOrderViewHolder.class, mPagination.list);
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


        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CreditMallOrdersBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CreditMallOrdersBean> adapter, View view, CreditMallOrdersBean object, int position) {
                Intent intent = new Intent(getActivity(),PersonalCreditMallOrderDetailActivity.class);
                // The id is read from mPagination.list at the clicked position, not from the
                // object the adapter passes in.
                intent.putExtra("order_id",mPagination.list.get(position).getId());
                startActivity(intent);
            }
        });

    }


    @Override
    public void viewRefresh() {
        super.viewRefresh();
        mPagination.reset();
        mPagination.clear();
        mAdapter.notifyDataSetChanged();
        getHttpOrders();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Once the last page has arrived, scrolling to the end sends no further requests.
        if (!mPagination.end) {
            getHttpOrders();
        }
    }

    private void getHttpOrders(){
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalApi.class).getCreditMallOrders(""+mPagination.page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CreditMallOrdersBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CreditMallOrdersBean> result) {
                        dismissDialog();
                        // A first-page response always replaces the list instead of adding to it.
                        if (mPagination.page == 1) {
                            mPagination.clear();
                        }
                        // With current_page 3 and page_count 3, the end flag is set and later
                        // load-more events are skipped.
                        if(result.get_meta().current_page>=result.get_meta().page_count){
                            mPagination.end();
                        }

                        if (result.getItems() != null && result.getItems().size() > 0) {
                            mPagination.addAll(result.getItems());
                        }
                        mAdapter.notifyDataSetChanged();
                        // The page advances after every success. The error path leaves it
                        // unchanged, so the next attempt asks for the same page.
                        mPagination.pageAdd();
                        // Both indicators are completed on both paths, because either a refresh or
                        // a load-more may have started the request.
                        ptr_view.onLoadingMoreComplete();
                        ptr_view.onRefreshComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                        ptr_view.onLoadingMoreComplete();
                        ptr_view.onRefreshComplete();
                    }
                });
    }

    /**
     * Fetches the introduction note without a loading dialog; on failure the text view keeps its
     * layout content.
     */
    private void getHttpSetting(){
        HttpFactory.INSTANCE.getService(PersonalApi.class).getCreditMallSettingNote()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditMallNoteBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(CreditMallNoteBean result) {
                        tv_huodongshuoming.setText(result.getJieshao_note());
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                    }
                });
    }


    @Override
    protected LinearLayoutManager initVerticalRecycleView(RecyclerView recyclerView) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        return mLayoutManager;
    }
}
