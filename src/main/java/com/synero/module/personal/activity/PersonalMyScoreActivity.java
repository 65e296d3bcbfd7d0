/*
 * Shows the user's score total above one list that switches between the task rules and the paged
 * score log. onCreate wires the title, the two tab labels, pull-to-refresh and the last-item
 * listener, then picks the rules tab and calls viewRefresh. viewRefresh starts two independent
 * requests: getCredit fills the total and the rules list, and getLogs loads the first page of the
 * log. Switching tabs only swaps the adapter on the shared RecyclerView, so both lists load
 * whichever tab is showing. Load-more fetches further log pages only while the log tab is showing
 * and the log has not reached its last page.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditHomeData;
import com.synero.module.personal.bean.CreditLogBean;
import com.synero.module.personal.bean.CreditLogData;
import com.synero.module.personal.bean.CreditLogMonthBean;
import com.synero.module.personal.bean.ScoreHomeBean;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.ScoreLogsViewHolder;
import com.synero.module.personal.viewholder.ScoreRuleViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's score page (route user/?act=myCredit): the total, the task list and the
 * paged list of changes grouped by month. The title's right button opens the exchange records.
 */
public class PersonalMyScoreActivity extends BaseWiseActivity {

    private TextView tvCredit;
    private TextView tvTabLeft;
    private TextView tvTabRight;
    private PullToRefreshRecycleView ptrView;
    private RecyclerView recyclerView;
    /**
     * Backing list for rulesAdapter; getCredit refills it in place and then notifies the adapter.
     */
    private List<ScoreHomeBean.TaskInfoBean> rules = new ArrayList<>();
    /**
     * Log rows plus paging state; getLogs sends its page number, and its end flag stops load-more.
     */
    private Pagination<CreditLogBean> logs = new Pagination<>();
    private LoadMoreRecycleAdapter<ScoreHomeBean.TaskInfoBean> rulesAdapter;
    private LoadMoreRecycleAdapter<CreditLogBean> logsAdapter;
    /**
     * True while the log tab is showing; viewLoadMore reads it so scrolling the rules list never
     * requests log pages.
     */
    private boolean showLogs;
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_credit_activity);
        CommonTitle title = setTitleView("我的" + PersonalConstant.CreditName);
        title.setRightText("兑换记录");
        title.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {
                startActivity(new Intent(getContext(), PersonalCreditMallOrderActivity.class));
            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {
            }
        });
        tvCredit = findViewById(R.id.tv_credit);
        tvTabLeft = findViewById(R.id.tv_tab_left);
        tvTabRight = findViewById(R.id.tv_tab_right);
        tvTabLeft.setText("赚" + PersonalConstant.CreditName);
        tvTabRight.setText(PersonalConstant.CreditName + "明细");
        ptrView = findViewById(R.id.ptr_view);
        recyclerView = ptrView.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        // Each adapter is given the list the callbacks later change in place, so a data change
        // only needs notifyDataSetChanged.
        rulesAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_score_rule_item, ScoreRuleViewHolder.class, rules);
        logsAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_score_log_item, ScoreLogsViewHolder.class, logs.list);
        tvTabLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
        tvTabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        ptrView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        ptrView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        // The tab is chosen before the first refresh so the RecyclerView already has an adapter
        // when results arrive.
        showTab(false);
        viewRefresh();
    }

    private void showTab(boolean logsTab) {
        showLogs = logsTab;
        tvTabLeft.setSelected(!logsTab);
        tvTabRight.setSelected(logsTab);
        // Swapping adapters keeps each list's data, so switching tabs needs no reload.
        recyclerView.setAdapter(logsTab ? logsAdapter : rulesAdapter);
    }

    /**
     * Pulling to refresh reloads both the total and the log; the log is cleared and notified first
     * so old rows vanish at once instead of staying until the response.
     */
    @Override
    public void viewRefresh() {
        super.viewRefresh();
        getCredit();
        logs.reset();
        logs.clear();
        logsAdapter.notifyDataSetChanged();
        getLogs();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // The rules list has no paging, so reaching its end does nothing.
        if (showLogs && !logs.end) {
            getLogs();
        }
    }

    private void getCredit() {
        service.getCredit(TAG, new CallBack<CreditHomeData>() {
            @Override
            public void onSuccess(CreditHomeData result) {
                tvCredit.setText(result.getCredit());
                rules.clear();
                // A null task list leaves the rules empty rather than keeping the previous rows.
                if (result.getTask_info() != null) {
                    rules.addAll(result.getTask_info());
                }
                rulesAdapter.notifyDataSetChanged();
                // Both getCredit and getLogs end the refresh spinner, so it stops on whichever
                // response comes first.
                ptrView.onRefreshComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                showToast(errorMsg.msg);
                ptrView.onRefreshComplete();
            }
        });
    }

    private void getLogs() {
        // The page number goes out as text, e.g. page 2 becomes "2"; the "0" argument is passed
        // unchanged.
        service.getCreditLog(TAG, "0", "" + logs.page, new CallBack<CreditLogData<CreditLogBean, CreditLogMonthBean>>() {
            @Override
            public void onSuccess(CreditLogData<CreditLogBean, CreditLogMonthBean> result) {
                // Clearing again on page 1 keeps rows from an earlier load off the top of a fresh
                // list.
                if (logs.page == 1) {
                    logs.clear();
                }
                if (result.getList() != null) {
                    logs.addAll(result.getList());
                }
                // For example, cur_page 3 with total_page 3 marks the end, so viewLoadMore makes
                // no further requests.
                if (result.cur_page >= result.total_page) {
                    logs.end();
                }
                // The page advances after every successful load, including the last one.
                logs.pageAdd();
                logsAdapter.notifyDataSetChanged();
                ptrView.onLoadingMoreComplete();
                ptrView.onRefreshComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                ptrView.onLoadingMoreComplete();
                ptrView.onRefreshComplete();
            }
        });
    }
}
