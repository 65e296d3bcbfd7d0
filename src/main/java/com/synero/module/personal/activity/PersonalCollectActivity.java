/*
 * Keeps two independent paged lists of collected articles and videos, each with its own Pagination
 * and adapter. Both share one RecyclerView and pull-to-refresh view. showVideos picks which
 * adapter is attached and which list refresh and load-more work on. Switching tabs swaps the
 * adapter and reloads that tab from its first page. Each answer is checked against the page it
 * asked for, and tapping a row hands its url to Dispatcher.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CollectArticleBean;
import com.synero.module.personal.bean.CollectVideoBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.PersonalCollectArticleViewHolder;
import com.synero.module.personal.viewholder.PersonalCollectVideoViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's collections (route user/?act=collect): articles and videos, each paged. A tap opens
 * the item's link.
 */
public class PersonalCollectActivity extends BaseWiseActivity {

    private TextView tvTabLeft;
    private TextView tvTabRight;
    private PullToRefreshRecycleView ptrView;
    private RecyclerView recyclerView;
    private Pagination<CollectArticleBean> articles = new Pagination<>();
    private Pagination<CollectVideoBean> videos = new Pagination<>();
    private LoadMoreRecycleAdapter<CollectArticleBean> articleAdapter;
    private LoadMoreRecycleAdapter<CollectVideoBean> videoAdapter;
    /**
     * False means the article tab is shown; viewRefresh and viewLoadMore both branch on it.
     */
    private boolean showVideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_tab_list_activity);
        setTitleView("我的收藏");
        tvTabLeft = findViewById(R.id.tv_tab_left);
        tvTabRight = findViewById(R.id.tv_tab_right);
        tvTabLeft.setText("文章");
        tvTabRight.setText("视频");
        ptrView = findViewById(R.id.ptr_view);
        recyclerView = ptrView.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        // Both adapters use the same row layout but different view holders, and each renders its
        // own Pagination list directly.
        articleAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_collect_item, PersonalCollectArticleViewHolder.class, articles.list);
        videoAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_collect_item, PersonalCollectVideoViewHolder.class, videos.list);
        articleAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CollectArticleBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CollectArticleBean> adapter, View view, CollectArticleBean object, int position) {
                // The row is looked up by position in the list this adapter renders.
                open(articles.list.get(position).url);
            }
        });
        videoAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CollectVideoBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CollectVideoBean> adapter, View view, CollectVideoBean object, int position) {
                open(videos.list.get(position).url);
            }
        });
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
        // Opens on the article tab and loads its first page.
        showTab(false);
    }

    private void showTab(boolean videoTab) {
        showVideos = videoTab;
        tvTabLeft.setSelected(!videoTab);
        tvTabRight.setSelected(videoTab);
        // Swapping the adapter keeps the other tab's rows in memory, but showTab always reloads
        // the tab it switches to.
        recyclerView.setAdapter(videoTab ? videoAdapter : articleAdapter);
        viewRefresh();
    }

    private void open(String url) {
        // Rows with a null or empty url do nothing on tap.
        if (!TextUtils.isEmpty(url)) {
            Dispatcher.dispatch(url, getContext());
        }
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Only the visible tab is reset and reloaded; the other tab keeps its page and end flag.
        if (showVideos) {
            videos.reset();
            getVideos();
        } else {
            articles.reset();
            getArticles();
        }
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Each tab has its own end flag, so an exhausted article list does not stop video paging.
        if (showVideos && !videos.end) {
            getVideos();
        } else if (!showVideos && !articles.end) {
            getArticles();
        }
    }

    private void getArticles() {
        // The page is captured when the request is sent so the answer can be matched to it.
        final int requestPage = articles.page;
        HttpFactory.INSTANCE.getService(PersonalApi.class).getCollectArticles("" + requestPage)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CollectArticleBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CollectArticleBean> result) {
                        // For example, if a page-3 request is in flight and a refresh resets the
                        // counter off 3, the late page-3 answer is ignored. This keeps it from
                        // being appended after the fresh first page.
                        if (requestPage != articles.page) {
                            return;
                        }
                        if (articles.page == 1) {
                            articles.clear();
                        }
                        if (result.getItems() != null) {
                            articles.addAll(result.getItems());
                        }
                        // A missing meta ends paging. Otherwise current_page 2 with page_count 2
                        // ends it and current_page 1 with page_count 2 does not.
                        if (result.get_meta() == null || result.get_meta().current_page >= result.get_meta().page_count) {
                            articles.end();
                        }
                        // The page advances only after a matching success, so a failed page is
                        // requested again on the next load-more.
                        articles.pageAdd();
                        articleAdapter.notifyDataSetChanged();
                        done();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        done();
                    }
                });
    }

    private void getVideos() {
        // Same page capture as for articles, kept separately for the video pagination.
        final int requestPage = videos.page;
        HttpFactory.INSTANCE.getService(PersonalApi.class).getCollectVideos("" + requestPage)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CollectVideoBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CollectVideoBean> result) {
                        // A video answer whose page no longer matches the video counter is
                        // ignored, as on the article side.
                        if (requestPage != videos.page) {
                            return;
                        }
                        if (videos.page == 1) {
                            videos.clear();
                        }
                        if (result.getItems() != null) {
                            videos.addAll(result.getItems());
                        }
                        // Same end rule as articles: missing meta, or current_page reaching
                        // page_count, stops video paging.
                        if (result.get_meta() == null || result.get_meta().current_page >= result.get_meta().page_count) {
                            videos.end();
                        }
                        videos.pageAdd();
                        videoAdapter.notifyDataSetChanged();
                        done();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        done();
                    }
                });
    }

    /**
     * Stops both indicators because the same handlers serve pull-to-refresh and load-more on
     * either tab.
     */
    private void done() {
        ptrView.onLoadingMoreComplete();
        ptrView.onRefreshComplete();
    }
}
