/*
 * Lists the user's orders page by page. viewRefresh restarts at the first page and viewLoadMore
 * fetches the next until the last has arrived, both through getBills. Every bill from the server
 * passes through fill before it is added. fill turns its seconds timestamp into a month heading, a
 * day and a time, and turns its fen amount into a yuan string. The adapter then shows
 * mPagination.list as it is.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.MyBillAdapter;
import com.synero.module.personal.bean.MyBillBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The user's orders (route user/?act=myBill), paged, under a heading per month. Amounts come in
 * fen and show in yuan.
 */
public class PersonalMyBillActivity extends BaseWiseActivity {

    private PullToRefreshListView ptrList;
    private MyBillAdapter mAdapter;
    private Pagination<MyBillBean> mPagination = new Pagination<>();
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_mybill_activity);
        setTitleView("我的账单");
        ptrList = findViewById(R.id.bill_more_list);
        ListView listView = ptrList.getRefreshableView();
        mAdapter = new MyBillAdapter(this, mPagination.list);
        listView.setAdapter(mAdapter);
        ptrList.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        ptrList.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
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
        mPagination.reset();
        getBills();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        if (!mPagination.end) {
            getBills();
        }
    }

    private void getBills() {
        // The page is passed as an int here. The list is cleared only when page 1 arrives, so old
        // rows stay while it loads.
        service.getorderlist(TAG, mPagination.page, new CallBack<ListData<MyBillBean>>() {
            @Override
            public void onSuccess(ListData<MyBillBean> result) {
                if (mPagination.page == 1) {
                    mPagination.clear();
                }
                if (result.getList() != null) {
                    for (MyBillBean bill : result.getList()) {
                        // fill runs before add so the adapter never sees the raw timestamp or fen
                        // amount. It must run once per bill, since a second pass would divide the
                        // amount by 100 again.
                        fill(bill);
                        mPagination.add(bill);
                    }
                }
                // cur_page at or past total_page marks the last page, so further load-more events
                // do nothing.
                if (result.cur_page >= result.total_page) {
                    mPagination.end();
                }
                mPagination.pageAdd();
                mAdapter.notifyDataSetChanged();
                ptrList.onLoadingMoreComplete();
                ptrList.onRefreshComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // Unlike the success path, a failure leaves the page counter as it is, so the next
                // load retries the same page.
                showToast(errorMsg.msg);
                ptrList.onLoadingMoreComplete();
                ptrList.onRefreshComplete();
            }
        });
    }

    private void fill(MyBillBean bill) {
        try {
            // created_at holds seconds, multiplied by 1000 for the millisecond Date. A null or
            // non-numeric value throws NumberFormatException and leaves only the heading set, to
            // the empty string.
            Date date = new Date(Long.parseLong(bill.getCreated_at()) * 1000L);
            // The formats use the device's default time zone.
            bill.headtitle = new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(date);
            bill.day = new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
            bill.time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        } catch (NumberFormatException e) {
            bill.headtitle = "";
        }
        try {
            // Fen to yuan with two decimals: "1234" becomes "12.34" and "5" becomes "0.05".
            // Anything that fails, null included, shows as "0.00".
            bill.total_amount = new DecimalFormat("#0.00").format(Double.parseDouble(bill.total_amount) / 100);
        } catch (Exception e) {
            bill.total_amount = "0.00";
        }
    }
}
