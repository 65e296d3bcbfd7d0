/*
 * Lists one channel's news with paging, with the channel's ad held in row 0. The first onResume
 * triggers viewRefresh: it resets the pagination, restores the footer and starts both the news
 * request and the ad request. Reaching the last row calls viewLoadMore, which asks for
 * mPagination.page until the pagination is marked ended. mPagination.list is the adapter's own
 * list. Each news answer edits it in place and keeps index 0, and the ad answer writes only into
 * that row.
 */
package com.synero.module.information.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.CardBean;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.information.util.IFBroadcastTagUtil;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * News list of one channel (IFMainFragment page for open_type "0"): api/v1/news for the channel
 * id, paged, with the channel's ad (ad_pos) as a banner in row 0. News rows and card rows use the
 * same view holders as the news flow. A district channel (is_district "1") shows a "切换区县" bar
 * that asks the hosting IFMainFragment to open the district picker.
 */
public class IFRecycleViewFragment extends BaseFragment {

    /**
     * Never null after onCreate. A missing argument becomes an empty CategoryBean, whose null
     * is_district hides the district bar.
     */
    private CategoryBean mCategory;
    private Pagination<NewsAndCardBean> mPagination = new Pagination<>();
    private PullToRefreshRecycleView ptr_View;
    private RecyclerView mRecyclerView;
    private IFRecycleAdapter mAdapter;
    /**
     * Set on the first resume only, so later resumes do not reload; after that, reloading comes
     * from pull-to-refresh.
     */
    private boolean mHasLoadedOnce;

    public static IFRecycleViewFragment newInstance(CategoryBean categoryBean) {
        IFRecycleViewFragment fragment = new IFRecycleViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", categoryBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCategory = (CategoryBean) getArguments().getSerializable("category");
        }
        if (mCategory == null) {
            mCategory = new CategoryBean();
        }
        setContentView(R.layout.if_recycle_view_fragment);
        // Row 0 is the ad banner row (type 3); it stays when a first page is reloaded.
        mPagination.list.clear();
        // ads stays null until getAd answers, and the ad holder shows nothing for a null
        // collection.
        NewsAndCardBean adRow = new NewsAndCardBean();
        adRow.newsOrcardOrAdType = 3;
        mPagination.list.add(adRow);
        initView();
    }

    private void initView() {
        TextView tvChangeArea = getContentView().findViewById(R.id.tv_change_area);
        // Comparing from the literal side means a null is_district simply hides the bar.
        if ("1".equals(mCategory.is_district)) {
            tvChangeArea.setVisibility(View.VISIBLE);
            tvChangeArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The from-tag suffix is part of the action name, so only a receiver
                    // registered for that same suffixed action gets it.
                    getActivity().sendBroadcast(new Intent("ACTION_SHOW_AREA_POP" + IFBroadcastTagUtil.getInstance().getFromTag()));
                }
            });
        } else {
            tvChangeArea.setVisibility(View.GONE);
        }

        ptr_View = getContentView().findViewById(R.id.ptr_View);
        mRecyclerView = ptr_View.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter is given mPagination.list itself. Every add and remove below changes what it
        // shows once it is notified.
        mAdapter = new IFRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsAndCardBean>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsAndCardBean> adapter, View view, NewsAndCardBean item, int pos) {
                if (item != null && item.newsBean != null) {
                    Dispatcher.dispatch(item.newsBean.dispatch, getContext());
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        ptr_View.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        ptr_View.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    /**
     * The pager resumes only the page on screen, so a channel loads when it is first shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
    }

    @Override
    public void viewRefresh() {
        // The footer is set again because reaching the last page removed it. The news and ad
        // requests then run in parallel.
        mPagination.reset();
        mAdapter.setFootView(R.layout.common_more_footer);
        getNewsList(mPagination.page);
        getAd();
    }

    @Override
    public void viewLoadMore() {
        // After end() further scrolls send nothing; the next viewRefresh resets end along with the
        // page.
        if (!mPagination.end) {
            getNewsList(mPagination.page);
        }
    }

    /**
     * page is captured so the answer knows which page it fills, even though mPagination.page moves
     * on.
     */
    private void getNewsList(final int page) {
        HttpFactory.INSTANCE.getService(InformationApi.class)
                .getNewsListData(mCategory.id + "", page + "", mPagination.rowsofpage + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<NewsInfoBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<NewsInfoBean> result) {
                        // Old rows are removed only when the first page's answer arrives, so the
                        // list keeps its content while the request runs.
                        if (page == 1) {
                            // Removing from the end down to index 1 keeps the ad row. For example,
                            // 21 rows lose indices 20 to 1 and leave just row 0.
                            for (int i = mPagination.list.size() - 1; i >= 1; i--) {
                                mPagination.list.remove(i);
                            }
                        }
                        // The list ends on a null result, a missing meta, or a current page at or
                        // past the page count. For example, current_page 3 with page_count 3 ends
                        // paging and drops the footer.
                        if (result == null || result.get_meta() == null
                                || result.get_meta().current_page >= result.get_meta().page_count) {
                            mPagination.end();
                            mAdapter.removeFootView();
                        }
                        if (result != null && result.getItems() != null) {
                            for (NewsInfoBean news : result.getItems()) {
                                mPagination.add(toRow(news));
                            }
                        }
                        // Clears any empty view left by an earlier failed load.
                        mAdapter.removeEmptyView();
                        mAdapter.notifyDataSetChanged();
                        // The page number advances only on success, so after an error the same
                        // page is requested again.
                        mPagination.pageAdd();
                        // Both completions are called because the answer may belong to either a
                        // pull or a load-more.
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                        // A size of 1 or less means only the ad row is present, so the failure
                        // left no news and the empty view is shown.
                        if (mPagination.list.size() <= 1) {
                            mAdapter.removeFootView();
                            mAdapter.setEmptyView(R.layout.common_empty);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * A news item with an empty card_fixed is a news row (type 1); any other is a card row (type
     * 2) built from its card_* fields, as in the news flow.
     */
    private NewsAndCardBean toRow(NewsInfoBean news) {
        NewsAndCardBean row = new NewsAndCardBean();
        // An empty card_fixed means no card, and TextUtils.isEmpty treats null the same as "".
        if (TextUtils.isEmpty(news.card_fixed)) {
            row.newsOrcardOrAdType = 1;
            row.newsBean = news;
        } else {
            row.newsOrcardOrAdType = 2;
            CardBean cardBean = new CardBean();
            cardBean.setTitle(news.card_title);
            cardBean.setSub_style(news.card_sub_style);
            cardBean.setSub_type(news.card_sub_type);
            cardBean.setTag(news.card_tag);
            cardBean.setUrl(news.card_url);
            cardBean.setType(news.card_type);
            // The card gets the news item's own items list; no copy is made here.
            cardBean.setItems(news.items);
            row.cardBean = cardBean;
        }
        return row;
    }

    /**
     * Loads the channel's ad position (ad_pos) into row 0. An empty or "0" position shows no
     * banner.
     */
    private void getAd() {
        // Captured in a final local for use inside the observer.
        final String adPos = mCategory.ad_pos;
        // A missing or "0" ad position sends no request, and row 0 keeps ads as null.
        if (TextUtils.isEmpty(adPos) || "0".equals(adPos)) {
            return;
        }
        HttpFactory.INSTANCE.getService(AdApi.class).getAdsData(adPos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> result) {
                        AdCollection ads = null;
                        if (result != null && result.getItems() != null) {
                            // Positions are compared as text, so "12" matches position 12. If
                            // several collections match, the last one wins.
                            for (AdCollection collection : result.getItems()) {
                                if (adPos.equals(collection.position + "")) {
                                    ads = collection;
                                }
                            }
                        }
                        // Row 0 always exists, because onCreate adds it and the page-1 removal
                        // keeps index 0. A null ads value hides the banner.
                        mPagination.list.get(0).ads = ads;
                        // Only row 0 is rebound, so the news rows are not redrawn.
                        mAdapter.notifyItemChanged(0);
                    }
                });
    }
}
