/*
 * Shows one topic as a header row followed by its threads, paged from the server and refreshed by
 * pull or by reaching the last row. onCreate reads the topic id and name from the intent, builds
 * the list, loads the first page and listens for a broadcast. getShaiBarTopicList backs both
 * refresh and load-more and fills mPagination.list, which mAdapter renders. The receiver updates a
 * single thread's like or comment count in place. onResume and onPause time the visit and send it
 * as a visit log.
 */
package com.synero.module.shaibar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarbbsMainTypeAdapter;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarHuatiListBean;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.utils.MediaPlayUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;

/**
 * 话题列表
 */
public class ShaiBarTopicListActivity extends BaseWiseActivity {

    /**
     * topicId and topicName come from the "topic_Id" and "topic_Name" extras. The id drives the
     * list request and the visit log, and both values are passed on to the post editor.
     */
    private String topicId;
    private String topicName;
    private Button releaseBtn;

    /**
     * Holds the current page, the end flag and the rows shown by mAdapter. viewRefresh,
     * viewLoadMore, the request callbacks and the receiver all read or change it.
     */
    private Pagination<ShaiBarHomeTypeBean> mPagination = new Pagination<>();
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private ShaiBarbbsMainTypeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_activity_topic_list);
        setTitleView("");
        topicId = getIntent().getStringExtra("topic_Id");
        topicName = getIntent().getStringExtra("topic_Name");
        initView();
        viewRefresh();
        // The receiver is registered as not exported, so only this app's broadcasts reach it.
        // onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.synero.replyShaiBarTopicListActivity");
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initView() {
        releaseBtn = findViewById(R.id.releaseBtn);
        releaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the button does nothing here. Otherwise fromtype "2" plus the
                // topic extras opens the editor for this topic.
                if (!isLogin()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ShaiBarFaTieActivity.class);
                intent.putExtra("fromtype", "2");
                intent.putExtra("topic_Id", topicId);
                intent.putExtra("topic_Name", topicName);
                startActivity(intent);
            }
        });
        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.topicListRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter is built over mPagination.list, and the code below changes that list and
        // then notifies mAdapter.
        mAdapter = new ShaiBarbbsMainTypeAdapter(mPagination.list);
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
    }

    @Override
    public void viewRefresh() {
        // A pull-to-refresh starts over from the page that reset() leaves. When that page is 1,
        // the success handler clears the old rows.
        mPagination.reset();
        getShaiBarTopicList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once the last page has arrived, reaching the end of the list sends no more requests.
        if (!mPagination.end) {
            getShaiBarTopicList(mPagination.page);
        }
    }

    /**
     * Fetches one page for topicId on an IO thread and handles the result on the main thread.
     */
    private void getShaiBarTopicList(final int page) {
        showDialog();
        HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                .getCircleOrTopicList(topicId + "", page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShaiBarHuatiListBean>(getActivity()) {

                    @Override
                    protected void onHandleSuccess(ShaiBarHuatiListBean request) {
                        dismissDialog();
                        // Page 1 replaces the whole list and puts a header row carrying the topic
                        // at position 0, ahead of the threads. Its show_type is not set here.
                        if (page == 1) {
                            mPagination.list.clear();
                            ShaiBarHomeTypeBean listsi = new ShaiBarHomeTypeBean();
                            listsi.setTopicBean(request.getTopic());
                            mPagination.list.add(listsi);
                        }
                        for (ShaiBarThreadsDetailBean bean : request.getItems()) {
                            ShaiBarHomeTypeBean listitem = new ShaiBarHomeTypeBean();
                            // In ShaiBarbbsMainTypeAdapter, type 5 selects
                            // ShaiBarbbsTop5ViewHolder with shaibar_bbs_list_top_5_item.
                            listitem.show_type = 5;
                            listitem.setBaoliaoItem(bean);
                            mPagination.list.add(listitem);
                        }

                        // Example: current_page 3 of page_count 3 marks the end, so viewLoadMore
                        // stops. Current_page 2 of 3 advances the page for the next load.
                        if (request.get_meta().getCurrent_page() >= request.get_meta().getPage_count()) {
                            mPagination.end();
                        } else {
                            mPagination.pageAdd();
                        }
                        mAdapter.notifyDataSetChanged();
                        // Both completion calls run because this one handler serves
                        // pull-to-refresh and load-more, and either indicator may be showing.
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();

                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                    }

                    @Override
                    public void onComplete() {
                        // For page 1 the dialog is closed only by the success or error handler.
                        // Later pages also close it here.
                        if (page != 1) {
                            dismissDialog();
                        }
                        super.onComplete();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // When the video player handles the back press, for example by leaving full screen, the
        // activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MediaPlayUtil is released here and also in onPause, so playback ends when the screen is
        // left.
        if (MediaPlayUtil.getInstance() != null) {
            MediaPlayUtil.getInstance().release();
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
        // Records the entry time under TAG and a dispatch string naming this topic. onPause reads
        // both back into the visit log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41300?act=topic&id=" + topicId);
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
        if (MediaPlayUtil.getInstance() != null) {
            MediaPlayUtil.getInstance().release();
        }
        // The out time must be set before the bean reads the out and stay times. remove_dispatch
        // runs only after get_dispatch has been copied into the bean.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        String bean = JSONUtils.toJson(new NativeStatVisitLogBean(unique_id + "",
                "41300",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),
                "",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),
                topicId + "",
                "" + topicName,
                "",
                "",
                "",
                "",
                ""));

        // The JSON is URL-encoded so it can travel as the detail query value of the native
        // dispatch link.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(bean));
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    /**
     * Applies a like or a new comment broadcast from elsewhere in the app to the matching thread
     * row, without reloading the page.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.synero.replyShaiBarTopicListActivity")) {
                ShaiBarPostsDataBean bean = (ShaiBarPostsDataBean) intent.getSerializableExtra("ShaiBarPostsDataBean");
                String thread_id = intent.getStringExtra("thread_id");
                String isLike = intent.getStringExtra("isLike");

                for (int i = 0; i <= mPagination.list.size() - 1; i++) {
                    // Rows without a thread item are skipped. Only the first row whose thread id
                    // equals thread_id is updated, then the method returns.
                    if (mPagination.list.get(i).getBaoliaoItem() != null && thread_id.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {
                        String likes_ct = mPagination.list.get(i).getBaoliaoItem().getLikes_ct();
                        // isLike "1" adds one to likes_ct, e.g. "12" becomes "13". Any other value
                        // counts a reply: comments_ct goes up by one and the posted comment goes
                        // first in the thread's comments. Both counts must hold decimal integer
                        // text. notifyItemChanged redraws only that row.
                        if ("1".equals(isLike)) {
                            mPagination.list.get(i).getBaoliaoItem().setLikes_ct("" + (Integer.valueOf(likes_ct) + 1));
                            mAdapter.notifyItemChanged(i);
                        } else {
                            String comments_ct = mPagination.list.get(i).getBaoliaoItem().getComments_ct();
                            mPagination.list.get(i).getBaoliaoItem().setComments_ct("" + (Integer.valueOf(comments_ct) + 1));
                            mPagination.list.get(i).getBaoliaoItem().getComments().add(0, bean);
                            mAdapter.notifyItemChanged(i);
                        }
                        return;
                    }
                }
            }
        }
    };
}
