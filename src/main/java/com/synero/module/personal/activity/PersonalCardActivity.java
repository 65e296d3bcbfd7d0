/*
 * Shows the user's cards for one type at a time in a paged pull-to-refresh ListView. The current
 * type lives in the adapter's type field, and the tabs, refresh, paging and answer handling all
 * read it there. Switching tabs sets the type and tab highlight and then refreshes, which empties
 * the list at once. An answer that arrives for a type no longer shown is dropped. Tapping a card
 * fetches its detail and shows it in an alert.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.CardCouponsAdapter;
import com.synero.module.personal.bean.CardBean;
import com.synero.module.personal.bean.CardDetailBean;
import com.synero.module.personal.bean.CardListData;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshListView;

/**
 * The user's coupons and cards (route user/?act=privilege): usable ones (type "1") and expired
 * ones (type "4"), paged. A tap shows the card's detail with its code.
 */
public class PersonalCardActivity extends BaseWiseActivity {

    private TextView tvTabLeft;
    private TextView tvTabRight;
    private PullToRefreshListView ptrList;
    private CardCouponsAdapter mAdapter;
    private Pagination<CardBean> mPagination = new Pagination<>();
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_card_activity);
        setTitleView("我的卡券");
        tvTabLeft = findViewById(R.id.tv_tab_left);
        tvTabRight = findViewById(R.id.tv_tab_right);
        tvTabLeft.setText("可使用");
        tvTabRight.setText("已过期");
        ptrList = findViewById(R.id.ptr_list);
        ListView listView = ptrList.getRefreshableView();
        // The adapter starts on type "1" and renders mPagination.list directly.
        mAdapter = new CardCouponsAdapter(this, "1", mPagination.list);
        listView.setAdapter(mAdapter);
        tvTabLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showType("1");
            }
        });
        tvTabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showType("4");
            }
        });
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the parent at that position and used only when it is a
                // CardBean.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof CardBean) {
                    showDetail((CardBean) item);
                }
            }
        });
        // Opens on the usable tab and loads its first page.
        showType("1");
    }

    private void showType(String type) {
        mAdapter.type = type;
        // Exactly one tab is highlighted, and any type other than "1" highlights the right tab.
        tvTabLeft.setSelected("1".equals(type));
        tvTabRight.setSelected(!"1".equals(type));
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        mPagination.reset();
        // The old rows are emptied and redrawn before the request, so a tab switch never shows the
        // other type's cards while it loads.
        mPagination.clear();
        mAdapter.notifyDataSetChanged();
        getCards();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        if (!mPagination.end) {
            getCards();
        }
    }

    private void getCards() {
        // The type is captured at send time so the answer can be matched against the tab shown
        // when it arrives.
        final String type = mAdapter.type;
        service.getMyDiscount(TAG, mPagination.page, type, new CallBack<CardListData<CardBean>>() {
            @Override
            public void onSuccess(CardListData<CardBean> result) {
                // For example, if the user taps the expired tab while a usable-cards request is
                // pending, that answer carries type "1" against adapter type "4". It is ignored
                // rather than mixed into the expired list.
                if (!type.equals(mAdapter.type)) {
                    return;
                }
                if (mPagination.page == 1) {
                    mPagination.clear();
                }
                if (result.getList() != null) {
                    mPagination.addAll(result.getList());
                }
                // For example, cur_page 2 with total_page 2 sets end, so scrolling to the bottom
                // sends no more requests.
                if (result.cur_page >= result.total_page) {
                    mPagination.end();
                }
                // The page advances only on success, so after a failure the same page is asked for
                // again.
                mPagination.pageAdd();
                mAdapter.notifyDataSetChanged();
                ptrList.onLoadingMoreComplete();
                ptrList.onRefreshComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                showToast(errorMsg.msg);
                ptrList.onLoadingMoreComplete();
                ptrList.onRefreshComplete();
            }
        });
    }

    private void showDetail(CardBean card) {
        showDialog();
        service.getCardDetail(TAG, card.id, new CallBack<CardDetailBean>() {
            @Override
            public void onSuccess(CardDetailBean detail) {
                dismissDialog();
                // The message shows the code and validity dates as received, followed by the
                // description or an empty line when there is none.
                new AlertDialog.Builder(getContext())
                        .setTitle(detail.title)
                        .setMessage("券码：" + detail.code + "\n有效期：" + detail.begin_time + " 至 " + detail.end_time
                                + "\n" + (detail.description == null ? "" : detail.description))
                        .setPositiveButton("确定", null)
                        .show();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }
}
