/*
 * Shows the account balance above a paged log of its changes and lets the user recharge.
 * viewRefresh reloads the balance and restarts the log at its first page. viewLoadMore fetches the
 * next page until the last one has arrived, and both log paths go through getLog. A recharge runs
 * askAmount, then recharge, which converts the amount, asks the server for a pay order and opens
 * the cashier route. A "1" response from the cashier triggers a full refresh.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.BalanceBean;
import com.synero.module.personal.bean.BalanceDetailBean;
import com.synero.module.personal.bean.PaySn;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.BalanceLogViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.util.HashMap;

/**
 * The user's balance (route user/?act=recharge): the amount, a paged log, and a recharge that
 * creates an order and pays it in the cashier (native://pay/?act=index&no=).
 */
public class PersonalMyBalanceActivity extends BaseWiseActivity {

    private TextView tvBalance;
    private PullToRefreshRecycleView ptrView;
    private LoadMoreRecycleAdapter<BalanceDetailBean> mAdapter;
    /**
     * The adapter is built on mPagination.list itself, so rows must be changed in place with clear
     * and addAll and then followed by notifyDataSetChanged.
     */
    private Pagination<BalanceDetailBean> mPagination = new Pagination<>();
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_balance_activity);
        setTitleView("我的余额");
        tvBalance = findViewById(R.id.tv_balance);
        findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askAmount();
            }
        });
        ptrView = findViewById(R.id.ptr_view);
        RecyclerView recyclerView = ptrView.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_balance_log_item, BalanceLogViewHolder.class, mPagination.list);
        recyclerView.setAdapter(mAdapter);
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
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // The balance request runs alongside the log request. Its failure only shows a toast,
        // since getLog is what ends the refresh indicator.
        service.getUserBalance(TAG, new CallBack<BalanceBean>() {
            @Override
            public void onSuccess(BalanceBean result) {
                tvBalance.setText(result.balance + "元");
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                showToast(errorMsg.msg);
            }
        });
        // Reset before getLog so the request starts from the first page again; old rows stay on
        // screen until that page arrives and clears them.
        mPagination.reset();
        getLog();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Once the last page has been seen, further scroll-to-end events fetch nothing until a
        // refresh resets the pagination.
        if (!mPagination.end) {
            getLog();
        }
    }

    private void getLog() {
        service.getUserBalanceLog(TAG, "" + mPagination.page, new CallBack<ListData<BalanceDetailBean>>() {
            @Override
            public void onSuccess(ListData<BalanceDetailBean> result) {
                // Clearing here rather than in viewRefresh keeps the list filled while the first
                // page is loading.
                if (mPagination.page == 1) {
                    mPagination.clear();
                }
                if (result.getList() != null) {
                    mPagination.addAll(result.getList());
                }
                // For example, cur_page 3 of total_page 3 ends paging. A reply with total_page 0
                // also ends it, so an empty log stops asking.
                if (result.cur_page >= result.total_page) {
                    mPagination.end();
                }
                // The page counter moves only here, on success; after a failure the next load asks
                // for the same page again.
                mPagination.pageAdd();
                mAdapter.notifyDataSetChanged();
                // Both completions are called because the same callback serves a pull refresh and
                // a load more.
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

    private void askAmount() {
        final EditText etAmount = new EditText(this);
        // The number keyboard with the decimal flag allows an amount such as 12.5.
        etAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etAmount.setHint("充值金额（元）");
        new AlertDialog.Builder(this)
                .setTitle("充值")
                .setView(etAmount)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recharge(etAmount.getText().toString().trim());
                    }
                })
                .show();
    }

    /**
     * The amount typed in yuan is sent in fen, as the cashier counts it.
     */
    private void recharge(String yuan) {
        long fen;
        try {
            // Rounding absorbs double error: "0.1" gives 10.000000000000002 and then 10 fen, and
            // "12.5" gives 1250.
            fen = Math.round(Double.parseDouble(yuan) * 100);
        } catch (NumberFormatException e) {
            // Text that does not parse, the empty string included, becomes 0 so the single check
            // below rejects it.
            fen = 0;
        }
        // Also rejects negative amounts and amounts under half a fen, such as "0.004", which
        // rounds to 0.
        if (fen <= 0) {
            showToast("请输入正确的金额");
            return;
        }
        showDialog();
        service.getRecharge(TAG, "" + fen, new CallBack<PaySn>() {
            @Override
            public void onSuccess(PaySn result) {
                // The progress dialog is closed before handing over to the cashier screen.
                dismissDialog();
                Dispatcher.dispatch("native://pay/?act=index&no=" + result.pay_sn, getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> data, Context context) {
                        // Only a response of "1" reloads the balance and log; any other answer
                        // leaves the page as it is.
                        if ("1".equals(data.get("response"))) {
                            viewRefresh();
                        }
                    }
                });
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }
}
