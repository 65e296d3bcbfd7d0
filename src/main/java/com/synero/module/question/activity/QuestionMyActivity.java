/*
 * Shows the current user's submissions as a paged list. The list object is shared by reference
 * with the adapter. getData fetches one page on the io scheduler and appends the result on the
 * main thread. Pull-to-refresh empties the list and restarts at page 1, while load-more moves
 * mPage forward until the response meta says the last page has arrived. Item taps pick their
 * action from the item's status string, and a receiver registered in onCreate and removed in
 * onDestroy shows notices from broadcasts.
 */
package com.synero.module.question.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.question.adapter.QuestionMyListAdapter;
import com.synero.module.question.api.QuestionApi;
import com.synero.module.question.model.QuestionItemBean;
import com.synero.module.questions.R;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's own submissions page by page, and shows a one-button notice whenever a
 * "com.synero.showNotice" broadcast arrives while this screen exists.
 */
public class QuestionMyActivity extends BaseWiseActivity {

    private RecyclerView mRecyclerView;

    private RefreshLayout refreshLayout;
    private QuestionMyListAdapter adapter;
    /**
     * The adapter is given this same list instance, so it must be changed in place: refresh clears
     * it, each successful page appends to it, and every change is followed by
     * notifyDataSetChanged.
     */
    private List<QuestionItemBean> questionItemBeans = new ArrayList<>();
    /**
     * The page counter is 1-based. Load-more increments it before requesting, and a failed request
     * steps it back.
     */
    private int mPage = 1;
    /**
     * Cleared once the server reports the last page, and set back to true only by pull-to-refresh.
     */
    private boolean isNeedLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_my_list_activity);
        setTitleView("我的");
        initView();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.synero.showNotice");
        // Not exported, so other apps cannot deliver this action to the receiver. The registration
        // must stay paired with the unregister in onDestroy.
        ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances onCreate; without it the receiver would keep referencing the
        // destroyed activity.
        unregisterReceiver(broadcastReceiver);
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.rvData);
        initVerticalRecycleView(mRecyclerView);
        adapter = new QuestionMyListAdapter(questionItemBeans, getActivity());
        mRecyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        // The request starts before the list is cleared. The result is delivered through the main
        // thread, so it cannot run until this lambda returns, and clear always happens first.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            isNeedLoadMore = true;
            mPage = 1;
            getData(mPage);
            refreshLayout.setEnableLoadMore(true);
            questionItemBeans.clear();
            adapter.notifyDataSetChanged();
        });
        // Once the last page is known, load-more requests nothing more.
        refreshLayout.setOnLoadMoreListener(refreshLayout12 -> {
            if (isNeedLoadMore) {
                mPage++;
                getData(mPage);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                // Statuses "2" and "3" open the item's url, "1" and "99" each show a fixed notice,
                // and any other status does nothing.
                if ("3".equals(questionItemBeans.get(position).getStatus()) || "2".equals(questionItemBeans.get(position).getStatus()))
                    Dispatcher.dispatch(questionItemBeans.get(position).getUrl(), getActivity());
                else if ("1".equals(questionItemBeans.get(position).getStatus())) {
                    showNoticeDialog("您的报料正在审核。");
                } else if ("99".equals(questionItemBeans.get(position).getStatus())) {
                    showNoticeDialog("您的报料含敏感内容，请重新编辑后提交");
                }
            }
        });
        getData(mPage);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again even though the filter only admits this one action.
            if ("com.synero.showNotice".equals(intent.getAction())) {
                showNoticeDialog(intent.getStringExtra("msg"));
            }
        }
    };

    private void showNoticeDialog(String msg) {
        // A missing or empty extra becomes "", so the dialog always gets a non-null message.
        msg = TextUtils.isEmpty(msg) ? "" : msg;
        // Both callbacks are empty, so neither button triggers any extra work here.
        DialogHelper.showAlertOneBtn(getActivity(), msg, "确定", new DialogHelper.DialogHelperImp() {
            @Override
            public void cancel() {

            }

            @Override
            public void confirm() {

            }
        });
    }

    /**
     * The parameter shadows the field, so the observer below works with the page that was actually
     * requested.
     */
    private void getData(int mPage) {
        // The page goes to the API as a string, and the second argument is always an empty string.
        HttpFactory.INSTANCE.getService(QuestionApi.class)
                .getMyData(mPage + "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<QuestionItemBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<QuestionItemBean> questionItemBeanMetaData) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // With current_page 4 and page_count 4, paging stops and the footer is
                        // disabled. A refresh enables it again.
                        if (questionItemBeanMetaData._meta.current_page >= questionItemBeanMetaData.get_meta().page_count) {
                            isNeedLoadMore = false;
                            refreshLayout.setEnableLoadMore(false);
                        }
                        // An empty page adds nothing and does not trigger a redraw.
                        if (questionItemBeanMetaData.items.size() > 0) {
                            questionItemBeans.addAll(questionItemBeanMetaData.items);
                            adapter.notifyDataSetChanged();
                        }

                        // The empty placeholder is added only after a first-page load that yielded
                        // no rows. Because getEmptyLayout is non-null afterwards, it is inflated
                        // at most once.
                        if (mPage == 1 && adapter.getData().size() == 0 && adapter.getEmptyLayout() == null) {
                            View emptyView = getLayoutInflater().inflate(R.layout.question_empty, null);
                            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            adapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // the failed page is asked for again by the next load-more
                        QuestionMyActivity.this.mPage = Math.max(1, mPage - 1);
                        // Both spinners are stopped because the failed call could have come from
                        // either refresh or load-more.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }
}
