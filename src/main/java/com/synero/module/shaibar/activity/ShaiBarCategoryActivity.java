/*
 * Shows the threads of one circle page by page, with a button that opens the composer for that
 * circle. onCreate takes the circle id and name from the intent, builds the list and loads the
 * first page. A pull to refresh calls reset on mPagination and asks for its page again. Reaching
 * the last visible row asks for the current page, unless the pagination has been marked ended.
 * Each response turns the threads into show_type 5 rows of mPagination.list, which is the
 * adapter's own list, then either ends paging or moves to the next page.
 */
package com.synero.module.shaibar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarbbsMainTypeAdapter;
import com.synero.module.shaibar.bean.ShaiBarCircleItemBean;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.utils.MediaPlayUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 圈子: the threads of one circle (paged, newest replies first) and posting into it. Started from
 * the circles strip of the forum home with the extras "circle" (ShaiBarCircleItemBean) and
 * "topic_id" (the circle's id).
 */
public class ShaiBarCategoryActivity extends BaseWiseActivity {

    /**
     * Sent as the circle argument of every list request; it stays null if neither the "topic_id"
     * extra nor a circle bean is given.
     */
    private String circleId;
    /**
     * Never null: it stays "" when there is no circle or the circle has no name, so it can go into
     * the title and the composer extras as it is.
     */
    private String circleName = "";

    /**
     * Its list is the same object handed to the adapter, so rows added here appear after
     * notifyDataSetChanged; page is the page number the next request asks for.
     */
    private Pagination<ShaiBarHomeTypeBean> mPagination = new Pagination<>();
    private PullToRefreshRecycleView mRefreshListView;
    private ShaiBarbbsMainTypeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_activity_topic_list);
        ShaiBarCircleItemBean circle = (ShaiBarCircleItemBean) getIntent().getSerializableExtra("circle");
        circleId = getIntent().getStringExtra("topic_id");
        // The "topic_id" extra takes priority; the circle's own id is used only when that extra is
        // missing or empty.
        if (circle != null) {
            if (TextUtils.isEmpty(circleId)) {
                circleId = circle.getId();
            }
            circleName = TextUtils.isEmpty(circle.getName()) ? "" : circle.getName();
        }
        setTitleView(circleName);
        initView();
        viewRefresh();
    }

    private void initView() {
        Button releaseBtn = findViewById(R.id.releaseBtn);
        releaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in gets no composer; isLogin alone decides what happens
                // then.
                if (!isLogin()) {
                    return;
                }
                // A normal post, with this circle chosen.
                Intent intent = new Intent(getActivity(), ShaiBarFaTieActivity.class);
                intent.putExtra("fromtype", "1");
                intent.putExtra("CircleId", circleId);
                intent.putExtra("CirlceName", circleName);
                startActivity(intent);
            }
        });
        mRefreshListView = findViewById(R.id.topicListRecycleView);
        RecyclerView recyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        // The adapter gets mPagination.list itself, not a copy, so the list must be changed in
        // place and never replaced.
        mAdapter = new ShaiBarbbsMainTypeAdapter(mPagination.list);
        recyclerView.setAdapter(mAdapter);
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
        // Reset comes before the request, so a refresh always asks for the page that reset leaves
        // in place rather than the page a load-more had reached.
        mPagination.reset();
        getCategoryList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        if (!mPagination.end) {
            getCategoryList(mPagination.page);
        }
    }

    /**
     * page is captured as final so the callback knows which page the response belongs to, even if
     * the pagination moves on in the meantime.
     */
    private void getCategoryList(final int page) {
        // The dialog is dismissed on both success and error, so every request ends with it closed.
        showDialog();
        HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                .getCategorysList(circleId, page + "", "reply")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<ShaiBarThreadsDetailBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ShaiBarThreadsDetailBean> result) {
                        dismissDialog();
                        // Only a page 1 response replaces the rows; every later page is appended,
                        // and old rows stay on screen until the new page 1 arrives.
                        if (page == 1) {
                            mPagination.list.clear();
                        }
                        if (result.getItems() != null) {
                            for (ShaiBarThreadsDetailBean bean : result.getItems()) {
                                ShaiBarHomeTypeBean row = new ShaiBarHomeTypeBean();
                                // Thread card of ShaiBarbbsMainTypeAdapter.
                                row.setShow_type(5);
                                row.setBaoliaoItem(bean);
                                mPagination.add(row);
                            }
                        }
                        // A response without meta counts as the last page. For example,
                        // current_page 3 of page_count 3 ends paging, while 2 of 3 calls pageAdd,
                        // so the next load-more asks for the following page.
                        if (result.get_meta() == null || result.get_meta().current_page >= result.get_meta().page_count) {
                            mPagination.end();
                        } else {
                            mPagination.pageAdd();
                        }
                        mAdapter.notifyDataSetChanged();
                        // The same callback serves both refresh and load-more, so both indicators
                        // are stopped whichever one started the request.
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // The pagination is left untouched on failure, so the next load-more
                        // retries the same page.
                        super.onHandleError(errorMsg);
                        dismissDialog();
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // If the video player takes the back press, for example to leave full screen, the activity
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video and audio that are playing are paused or released when the screen leaves the
        // foreground.
        Jzvd.goOnPlayOnPause();
        MediaPlayUtil.getInstance().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All videos are released so no player outlives the activity.
        Jzvd.releaseAllVideos();
    }
}
