/*
 * Shows the threads of one topic in a two-column staggered grid with pull-to-refresh and paging.
 * The topic id comes from the launching intent. Slot 0 of the shared pagination list is a header
 * item (show type 2), which the topic request fills in. Every later slot is a thread item (show
 * type 3), added by the thread request. Refresh starts both requests, and reaching the last
 * visible item asks for the next thread page. getIntentData must run before initView because the
 * adapter is built over that same list, and initView must run before viewRefresh because the
 * response handlers use the adapter and the refresh view.
 */
package com.synero.module.shortvideo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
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
import com.synero.module.shortvideo.constant.SVConstant;
import com.synero.module.shortvideo.http.ShortVideoApi;
import com.synero.module.shortvideo.widget.SpacesItemDecoration;
import com.synero.module.shortvideo.widget.WrapContentStaggeredGridLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SVTopicDetailActivity extends BaseWiseActivity {

    private RecyclerView recyclerView;
    private SVHomeRecycleAdapter mAdapter;
    private PullToRefreshRecycleView ptr_view;

    private String topic_id = "";
    private Pagination<SVHomeTypeBean> mPagination = new Pagination<>();
    /**
     * Counts thread requests that have started but have had no answer yet. It goes up before each
     * request and down in both the success and error handlers, which lets viewLoadMore skip a
     * request while one is pending.
     */
    private int mThreadRequestsInFlight = 0;

    private ImageView iv_push_center;
    private ImageView iv_push_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_topic_activity);
        setTitleView(" ");

        getIntentData();
        initView();
        viewRefresh();
    }

    private void getIntentData() {
         // Read before any request, since both the topic call and the thread call send this id.
         topic_id=getIntent().getStringExtra("id");
         SVHomeTypeBean item=new SVHomeTypeBean();
         item.setShow_type(2);
         // Clearing first leaves exactly one entry, the header at index 0. The topic handler
         // writes into it and the thread handler never removes it.
         mPagination.clear();
         mPagination.add(item);
    }

    private void initView() {
        // Both push buttons dispatch the same route string, and only one of them is shown, as
        // chosen below.
        iv_push_center = getContentView().findViewById(R.id.iv_push_center);
        iv_push_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://42600/?act=push", getActivity());
            }
        });
        iv_push_right = getContentView().findViewById(R.id.iv_push_right);
        iv_push_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://42600/?act=push", getActivity());
            }
        });


        // When the flag is "1" the centre button shows and the right one is hidden; any other
        // value does the reverse.
        if(SVConstant.Topic_icon_is_center.equals("1")) {
            iv_push_center.setVisibility(View.VISIBLE);
            iv_push_right.setVisibility(View.GONE);
        }else{
            iv_push_center.setVisibility(View.GONE);
            iv_push_right.setVisibility(View.VISIBLE);
        }



        ptr_view=getContentView().findViewById(R.id.ptr_view);
        recyclerView = ptr_view.getRefreshableView();
        ptr_view.setPullToRefreshEnabled(true);


        recyclerView.setLayoutManager(new WrapContentStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        SpacesItemDecoration decoration = new SpacesItemDecoration(12);
        recyclerView.addItemDecoration(decoration);

        // The adapter reads mPagination.list directly, so any handler that changes the list must
        // notify the adapter afterwards.
        mAdapter=new SVHomeRecycleAdapter(mPagination.list);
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

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<SVHomeTypeBean>() {
            @Override
            public void onItemClick(EfficientAdapter<SVHomeTypeBean> adapter, View view, final SVHomeTypeBean item, int position) {
                // Only thread items open a detail page; a tap on the header (show type 2) does
                // nothing.
                if (item.getShow_type() == 3) {
                    Dispatcher.dispatch("native://42600/?act=detail&id=" + item.getStBean().getId(), getContext());
                }
            }
        });

    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        this.mPagination.reset();

        // The topic and thread requests run independently and neither waits for the other. Unlike
        // viewLoadMore, this path does not check mThreadRequestsInFlight.
        getTopicHttpData();//话题
        getThreadHttpData(mPagination.page);

    }


    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Skips the request when the last page has been reached or a thread request is still
        // pending, so repeated last-item callbacks don't fetch the same page twice.
        if (!mPagination.end && mThreadRequestsInFlight == 0) {
            getThreadHttpData(mPagination.page);
        }
    }


    /**
     * 获取话题
     */
    private void getTopicHttpData() {
        HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                .getTopicById(topic_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SVTopicBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(SVTopicBean topicBean) {
                        // Writes into the header slot at index 0 and redraws only that row,
                        // leaving the loaded threads in place.
                        if (topicBean != null) {
                            mPagination.list.get(0).setTopicBean(topicBean);
                            mAdapter.notifyItemChanged(0);
                        }
                    }
                });
    }


    private void getThreadHttpData(final int page) {
        mThreadRequestsInFlight++;
        // Asks for 20 threads of the topic at the given page; the second argument is sent empty.
        HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                .getThreadsByTopicId(topic_id+"","","" + page, "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<SVHomeThreadsBean>>(this.getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<SVHomeThreadsBean> metaData) {
                        mThreadRequestsInFlight--;
                        // For page 1, entries are removed from the end down to index 1, so the old
                        // threads go but the header at index 0 stays.
                        if(page==1){//如果是第一页则清除老数据
                            for(int i=mPagination.list.size()-1;i >= 1;i--){
                                mPagination.list.remove(i);
                            }
                        }

                        // For example, current_page 3 with page_count 3 marks the end, and
                        // viewLoadMore stops requesting after that.
                        if (metaData.get_meta().current_page >= metaData.get_meta().page_count) {
                            mPagination.end();//已到最后一页
                        }

                        if (metaData.getItems() != null) {
                            for(int i=0;i < metaData.getItems().size();i++){
                                // Each thread is wrapped as show type 3, which the adapter maps to
                                // the grid item layout.
                                SVHomeTypeBean itemBean=new SVHomeTypeBean();
                                itemBean.setShow_type(3);
                                itemBean.setStBean(metaData.getItems().get(i));
                                mPagination.add(itemBean);
                            }
                        }

                        mAdapter.notifyDataSetChanged();

                        // The page only advances on success, so after an error the next load asks
                        // for the same page again.
                        mPagination.pageAdd();//下一页
                        ptr_view.onRefreshComplete();//刷新完成
                        ptr_view.onLoadingMoreComplete();//翻页完成

                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        mThreadRequestsInFlight--;
                        super.onHandleError(errorMsg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        // A size of 1 or less means only the header is present, so the empty
                        // placeholder is shown.
                        if(mPagination.list.size() <= 1){
                            mAdapter.setEmptyView(R.layout.common_empty);//数据为空时占位view
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                });

    }




}
