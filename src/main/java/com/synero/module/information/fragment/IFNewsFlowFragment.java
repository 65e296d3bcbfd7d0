/*
 * Shows a paged, pull-to-refresh vertical feed whose first row is a header entry (type 4) that
 * carries ad collections and app modules, followed by news rows (type 1), card rows (type 2), a
 * 24-hour ad card (type 101) and a groups row (type 100). A refresh resets the pagination and zips
 * five requests (ads, app info, groups, a news page and 24-hour ads) into one update of the shared
 * list. Reaching the last item loads further news pages alone through getNewsFlowList. Both paths
 * change the same mPagination.list the adapter was built on and then call notifyDataSetChanged. A
 * separate request fills the floating ad, and an action_refresh_all broadcast, registered on the
 * host activity in onCreate and unregistered in onDestroy, swaps the city id and triggers a full
 * refresh.
 */
package com.synero.module.information.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.lzf.easyfloat.widget.activityfloat.FloatingView;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.constant.InformationConstant;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.Ad24HoursBean;
import com.synero.module.group.bean.AppInfoBean;
import com.synero.module.information.model.AppInfoPageBean;
import com.synero.module.information.model.CardBean;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function5;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFNewsFlowFragment extends BaseFragment {

    /**
     * Holds the page counter, the end flag and the backing list shared with the adapter; all feed
     * code expects index 0 of that list to be the header entry seeded in onCreate.
     */
    private Pagination<NewsAndCardBean> mPagination = new Pagination<>();
    private PullToRefreshRecycleView ptr_View;
    private RecyclerView mRecyclerView;
    private IFRecycleAdapter mAdapter;
    private RelativeLayout rlError;
    /**
     * Replaced only when the groups response is non-empty, so earlier groups survive an empty
     * response; this same list instance is handed to every type 100 row, so refilling it changes
     * that row's data as well.
     */
    public List<AppInfoBean> groupsData = new ArrayList<>();
    /**
     * Assigned only in onPause, from the first visible row; onResume restarts auto-scroll only
     * when the pager's adapter has more than one page, so nothing starts before the first pause.
     */
    private AutoScrollViewPager viewPager;
    private BaseWiseActivity mActivity;
    /**
     * Collects the subscription of the zipped refresh so onDestroy can dispose it; the float-ad
     * and load-more requests subscribe through BaseObserver and are not added here.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Attaches an empty Bundle; nothing in this class reads arguments back from it.
     */
    public static IFNewsFlowFragment newInstance() {
        IFNewsFlowFragment contentFragment = new IFNewsFlowFragment();
        Bundle bundle = new Bundle();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a BaseWiseActivity or this cast throws ClassCastException; the
        // reference is used to register and unregister the broadcast receiver.
        mActivity = (BaseWiseActivity) getActivity();
        getArguments();
        // An empty stored city id selects the request variants that send no city parameters.
        city_client_id = PreferenceUtil.getString(getContext(), "cityId");
        // Must run before initView, which finds every view through getContentView().
        setContentView(R.layout.if_news_flow_fragment);
        // Seeding the header entry ensures list.get(0) exists before any response arrives, because
        // the zip function writes ad and module fields straight into it.
        mPagination.list.clear();
        NewsAndCardBean newsAndCardBean = new NewsAndCardBean();
        newsAndCardBean.newsOrcardOrAdType = 4;
        mPagination.list.add(newsAndCardBean);
        // initView creates mRecyclerView and mAdapter, which viewRefresh needs for
        // scrollToPosition and for the later notifyDataSetChanged.
        initView();
        this.viewRefresh();
        gotoRegisterReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ties Jzvd video playback to the fragment lifecycle, resuming here and pausing in
        // onPause.
        Jzvd.goOnPlayOnResume();
        if(viewPager!=null && viewPager.getAdapter() !=null && viewPager.getAdapter().getCount()>1) {
            viewPager.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
        if (mRecyclerView != null) {
            // Child 0 is the first visible row; when the list is scrolled past the header,
            // findViewById finds no ato_vpg and viewPager becomes null, so onResume then skips
            // auto-scroll.
            View childView = mRecyclerView.getChildAt(0);
            if (childView != null) {
                viewPager = childView.findViewById(R.id.ato_vpg);
                if (viewPager != null) {
                    viewPager.stopAutoScroll();
                }
            }
        }
    }

    private void initView() {
        ptr_View = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_View);
        mRecyclerView = ptr_View.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        rlError = getContentView().findViewById(R.id.rlError);
        // Taps within 3000 ms of the last accepted tap are ignored, so the retry button cannot
        // start refreshes back to back.
        ClickUtils.applySingleDebouncing(getContentView().findViewById(R.id.reConnectButton), 3000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewRefresh();
            }
        });

        // The adapter is given the very list instance that the requests fill; replacing
        // mPagination.list with a new list would leave the adapter showing the old one.
        mAdapter = new IFRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsAndCardBean>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsAndCardBean> parent, View view, NewsAndCardBean item, int pos) {
                // Only news rows (type 1) carry newsBean, so taps on the header, card, ad or
                // groups rows do nothing here.
                if (item != null && item.newsBean != null) {
                    // Logs a stat event whose JSON detail holds the two fixed codes, the position,
                    // id, title and dispatch target, URL-encoded so it fits in the query
                    // parameter; the item's dispatch target is opened next.
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21000", "113", "" + pos, "" + item.newsBean.id, "" + item.newsBean.title, "" + item.newsBean.dispatch))));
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
        // Fires on every arrival at the last row; viewLoadMore turns it into a request only while
        // the pagination has not ended.
        ptr_View.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });

        // getFloatAdData writes to these two views, so they must be found before the first
        // refresh.
        floatView = getContentView().findViewById(R.id.floatingView);
        ivFloat = getContentView().findViewById(R.id.ivFloatAD);
    }

    @Override
    protected void initVerticalRecycleView(RecyclerView recyclerView) {
        // Replaces the base class layout with a plain vertical LinearLayoutManager.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void viewRefresh() {
        // The page value left by reset is passed on; the zip function clears rows past the header
        // only when that page equals 1.
        mPagination.reset();
        mRecyclerView.scrollToPosition(0);
        getMegraData(mPagination.page);
        // The floating ad has its own request, so its failure never affects the feed or the error
        // layout.
        getFloatAdData();
    }

    @Override
    public void viewLoadMore() {
        // The end flag is set once the response meta reports current_page at or beyond page_count.
        if (!mPagination.end)
            getNewsFlowList(mPagination.page);
    }

    /**
     * Set from preferences in onCreate and from the refresh broadcast; an empty value selects
     * request variants without city parameters.
     */
    private String city_client_id = "";

    /**
     * Builds the five refresh requests, zips them, fills the header entry and the feed rows in the
     * zip function, and refreshes the adapter in onNext.
     */
    private void getMegraData(final int page) {
        String adBatchs = "";
        // Builds the comma list step by step: "" becomes "1001", then "1001,1005", and finally
        // "1001,1005,10001,10002".
        adBatchs = addAdBatchs(adBatchs, "1001");
        adBatchs = addAdBatchs(adBatchs, "1005");
        adBatchs = addAdBatchs(adBatchs, "10001");
        adBatchs = addAdBatchs(adBatchs, "10002");

        Observable<DataResult<MetaData<AdCollection>>> observable5;
        if (TextUtils.isEmpty(city_client_id)) {
            observable5 = HttpFactory.INSTANCE.getService(AdApi.class).getAdsData(adBatchs);
        } else {
            // With a city set, the same id is sent as both client_id and city_id alongside the
            // batch list.
            Map<String, String> params = new HashMap<>();
            params.put("batch", adBatchs);
            params.put("client_id", city_client_id);
            params.put("city_id", city_client_id);
            observable5 = HttpFactory.INSTANCE.getService(AdApi.class).getAdsData(params);
        }

        Observable<DataResult<MetaData<AppInfoBean>>> observable1;
        if (TextUtils.isEmpty(city_client_id)) {
            observable1 = HttpFactory.INSTANCE.getService(InformationApi.class).getAppInfoData("10", "");
        } else {
            observable1 = HttpFactory.INSTANCE.getService(InformationApi.class).getAppInfoData("10", city_client_id + "", city_client_id + "", "");
        }

        Observable<DataResult<MetaData<AppInfoBean>>> observable2 = HttpFactory.INSTANCE.getService(InformationApi.class).getGroups("10015");

        Observable<DataResult<MetaData<NewsInfoBean>>> observable3;
        if (TextUtils.isEmpty(city_client_id)) {
            // Requests 40 items per page; mPagination.page matches the page argument here because
            // viewRefresh passes that value.
            observable3 = HttpFactory.INSTANCE.getService(InformationApi.class).getNewsFlowData(Constant.Style_Information_Flow + "", mPagination.page + "", "40");
        } else {
            observable3 = HttpFactory.INSTANCE.getService(InformationApi.class).getNewsFlowData(Constant.Style_Information_Flow + "", mPagination.page + "", "40", city_client_id + "", city_client_id + "");
        }
        /**
         * 24 h
         */
        Observable<DataResult<List<Ad24HoursBean>>> ad24HoursBeanObservable = HttpFactory.INSTANCE.getService(InformationApi.class).get24HourAds();

        // Zip emits once, after all five requests have answered, and any one failure sends the
        // whole refresh to onError; because every source is observed on the main thread, the
        // combining function runs there too and can change the adapter's list directly.
        Observable.zip(observable5.observeOn(AndroidSchedulers.mainThread()), observable1.observeOn(AndroidSchedulers.mainThread()), observable2.observeOn(AndroidSchedulers.mainThread()), observable3.observeOn(AndroidSchedulers.mainThread()), ad24HoursBeanObservable.observeOn(AndroidSchedulers.mainThread()), new Function5<DataResult<MetaData<AdCollection>>, DataResult<MetaData<AppInfoBean>>, DataResult<MetaData<AppInfoBean>>, DataResult<MetaData<NewsInfoBean>>, DataResult<List<Ad24HoursBean>>, List<NewsAndCardBean>>() {
            @Override
            public List<NewsAndCardBean> apply(DataResult<MetaData<AdCollection>> adResult, DataResult<MetaData<AppInfoBean>> appInfoResult, DataResult<MetaData<AppInfoBean>> groupsAppInfoResult, DataResult<MetaData<NewsInfoBean>> result, DataResult<List<Ad24HoursBean>> hours24Ads) throws Exception {
                AdCollection adsTopApp = null;
                AdCollection adsMarquee1 = null;
                AdCollection adsMarquee2 = null;
                // A non-zero ads code leaves every header ad field exactly as the previous refresh
                // set it.
                if (adResult.getCode() == 0) {
                    if (adResult.getData() != null && adResult.getData().getItems() != null) {
                        // Clearing these two first keeps a position missing from this response
                        // from showing stale ads; the marquee fields are not cleared here, so they
                        // keep earlier values when their positions are absent.
                        mPagination.list.get(0).ads = null;
                        mPagination.list.get(0).adsTopApp = null;
                        for (int j = 0; j < adResult.getData().getItems().size(); j++) {
                            AdCollection adCollection = adResult.getData().getItems().get(j);
                            // Each position is matched on its own; if a position appears twice,
                            // the later collection overwrites the earlier one.
                            if (adCollection.position == 1001) {
                                mPagination.list.get(0).ads = adCollection;
                            }
                            if (adCollection.position == 1005) {
                                adsTopApp = adCollection;
                                mPagination.list.get(0).adsTopApp = adsTopApp;
                            }
                            if (adCollection.position == 10001) {
                                adsMarquee1 = adCollection;
                                mPagination.list.get(0).adsMarquee1 = adsMarquee1;
                            }
                            if (adCollection.position == 10002) {
                                adsMarquee2 = adCollection;
                                mPagination.list.get(0).adsMarquee2 = adsMarquee2;
                            }
                        }
                    } else {
                        mPagination.list.get(0).ads = null;
                        mPagination.list.get(0).adsTopApp = null;
                        mPagination.list.get(0).adsMarquee1 = null;
                        mPagination.list.get(0).adsMarquee2 = null;
                    }
                }

                if (appInfoResult.getCode() == 0 && appInfoResult.getData() != null) {
                    // In the two-line layout the apps are cut into pages of 10: j % 10 == 0 opens
                    // a new page at j = 0, 10 and 20, so 23 apps give pages of 10, 10 and 3.
                    if (InformationConstant.App_Show_Lines == 2) {
                        if (appInfoResult.getData().getItems() != null && appInfoResult.getData().getItems().size() > 0) {
                            List<AppInfoPageBean> allappInfoBeanList = new ArrayList<>();
                            allappInfoBeanList.clear();
                            AppInfoPageBean appInfoPageBean = null;
                            for (int j = 0; j < appInfoResult.getData().getItems().size(); j++) {
                                AppInfoBean appInfoBean = appInfoResult.getData().getItems().get(j);
                                if (j % 10 == 0) {
                                    appInfoPageBean = new AppInfoPageBean();
                                    appInfoPageBean.list = new ArrayList<>();
                                    allappInfoBeanList.add(appInfoPageBean);
                                }
                                appInfoPageBean.list.add(appInfoBean);
                            }

                            // Refilling the existing modulesPage list keeps its instance, so
                            // anything already holding it sees the new pages.
                            if (mPagination.list.get(0).modulesPage != null) {
                                mPagination.list.get(0).modulesPage.clear();
                                mPagination.list.get(0).modulesPage.addAll(allappInfoBeanList);
                            } else {
                                mPagination.list.get(0).modulesPage = allappInfoBeanList;
                            }
                        } else {
                            if (mPagination.list.get(0).modulesPage != null)
                                mPagination.list.get(0).modulesPage.clear();
                        }
                    } else {
                        // Otherwise the app list is used as is; an empty response leaves the
                        // previous modules in place.
                        if (appInfoResult.getData().getItems() != null && appInfoResult.getData().getItems().size() > 0) {
                            mPagination.list.get(0).modules = appInfoResult.getData().getItems();
                        }
                    }
                }

                if (groupsAppInfoResult.getCode() == 0 && groupsAppInfoResult.getData() != null && groupsAppInfoResult.getData().getItems() != null && groupsAppInfoResult.getData().getItems().size() > 0) {
                    groupsData.clear();
                    groupsData.addAll(groupsAppInfoResult.getData().getItems());
                }
                /**
                 * 24h ad
                 */
                if (hours24Ads.getCode() == 0) {
                    hours24Ads.getData();
                }
                if (result.getCode() == 0 && result.getData() != null) {
                    MetaData<NewsInfoBean> newsFlowBean = result.getData();
                    // Walking from the end down to index 1 removes every old row but keeps the
                    // header at index 0.
                    if (page == 1) {
                        for (int i = mPagination.list.size() - 1; i >= 1; i--) {
                            mPagination.list.remove(i);
                        }
                    }
                    // Marks the end when the server's current page has reached its page count, for
                    // example page 3 of 3, which stops further load-more requests.
                    if (newsFlowBean.get_meta() != null && newsFlowBean.get_meta().current_page >= newsFlowBean.get_meta().page_count) {
                        mPagination.end();
                    }
                    if (newsFlowBean.getItems() != null) {
                        for (int i = 0; i < newsFlowBean.getItems().size(); i++) {
                            // Items with an empty card_fixed become news rows; the rest become
                            // card rows whose CardBean copies each card_ field and the item list.
                            if (TextUtils.isEmpty(newsFlowBean.getItems().get(i).card_fixed)) {
                                NewsAndCardBean newsAndCardBean = new NewsAndCardBean();
                                newsAndCardBean.newsOrcardOrAdType = 1;
                                newsAndCardBean.newsBean = newsFlowBean.getItems().get(i);
                                mPagination.add(newsAndCardBean);
                            } else {
                                NewsAndCardBean second = new NewsAndCardBean();
                                second.newsOrcardOrAdType = 2;
                                CardBean cardBean = new CardBean();
                                cardBean.setTitle(newsFlowBean.getItems().get(i).card_title);
                                cardBean.setSub_style(newsFlowBean.getItems().get(i).card_sub_style);
                                cardBean.setSub_type(newsFlowBean.getItems().get(i).card_sub_type);
                                cardBean.setTag(newsFlowBean.getItems().get(i).card_tag);
                                cardBean.setUrl(newsFlowBean.getItems().get(i).card_url);
                                cardBean.setType(newsFlowBean.getItems().get(i).card_type);
                                cardBean.setItems(newsFlowBean.getItems().get(i).items);
                                second.cardBean = cardBean;
                                mPagination.add(second);
                            }
                        }
                        //广告
                        if (hours24Ads.getCode() == 0 && !CollectionUtils.isEmpty(hours24Ads.getData())) {
                            ArrayList<CardInfoBean> cardInfoBeans = new ArrayList<>();
                            NewsAndCardBean second = new NewsAndCardBean();
                            // The ad card holds one CardInfoBean per 24-hour ad, each with that
                            // ad's title and dispatch.
                            second.newsOrcardOrAdType = 101;
                            CardBean cardBean = new CardBean();
                            for (int i = 0; i < hours24Ads.getData().size(); i++) {
                                CardInfoBean cardInfoBean = new CardInfoBean();
                                cardInfoBean.setTitle(hours24Ads.getData().get(i).title);
                                cardInfoBean.setDispatch(hours24Ads.getData().get(i).dispatch);
                                cardInfoBeans.add(cardInfoBean);
                            }
                            cardBean.items = cardInfoBeans;
                            second.cardBean = cardBean;
                            // Inserted at index min(7, size): with the header and 3 news rows it
                            // is appended at index 4, and with the header and 40 news rows it
                            // lands at index 7.
                            mPagination.list.add(Math.min(7, mPagination.list.size()), second);
                        }

                        // Added only on page 1 at index min(8, size); with the header, 40 news
                        // rows and the ad card at 7, the groups row lands at index 8, right after
                        // the ad card.
                        if (groupsData != null && page == 1 && !groupsData.isEmpty()) {
                            NewsAndCardBean newsAndCardBean = new NewsAndCardBean();
                            newsAndCardBean.newsOrcardOrAdType = 100;
                            newsAndCardBean.groups = groupsData;
                            mPagination.list.add(Math.min(8, mPagination.list.size()), newsAndCardBean);
                        }
                    } else {
                        // When the news response has no item list, the groups row is simply
                        // appended after the header.
                        if (groupsData != null && page == 1 && !groupsData.isEmpty()) {
                            NewsAndCardBean newsAndCardBean = new NewsAndCardBean();
                            newsAndCardBean.newsOrcardOrAdType = 100;
                            newsAndCardBean.groups = groupsData;
                            mPagination.add(newsAndCardBean);
                        }
                    }
                    // The page counter advances only after a successful news result, so the next
                    // load-more asks for the following page.
                    mPagination.pageAdd();
                }
                // Returns the shared list itself, so onNext only has to notify the adapter.
                return mPagination.list;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<List<NewsAndCardBean>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Registering the disposable lets onDestroy cancel a refresh still in flight.
                mDisposables.add(d);
            }

            @Override
            public void onNext(@NonNull List<NewsAndCardBean> newsFlowBean) {
                LogUtils.i(TAG, "onNext: " + newsFlowBean);
                mAdapter.notifyDataSetChanged();
                ptr_View.onRefreshComplete();
                ptr_View.onLoadingMoreComplete();
                rlError.setVisibility(View.GONE);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // A failure of any of the five requests shows the error layout with its retry
                // button and toasts the error message.
                rlError.setVisibility(View.VISIBLE);
                showToast(e.getMessage());
                ptr_View.onRefreshComplete();
                ptr_View.onLoadingMoreComplete();
            }

            @Override
            public void onComplete() {
                ptr_View.onRefreshComplete();
                ptr_View.onLoadingMoreComplete();
            }
        });
    }

    /**
     * 浮标广告
     */
    private FloatingView floatView;
    private ImageView ivFloat;

    /**
     * Requests the collection for position 1401 and shows the floating view with the first ad's
     * first image as a circle, or the default drawable when that ad has no image; it hides the
     * view when there are no collections or the first has no ads.
     */
    private void getFloatAdData() {
        HttpFactory.INSTANCE.getService(AdApi.class).getAdsData("1401")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> adCollectionMetaData) {
                        if (adCollectionMetaData != null) {
                            // Only the first collection and its first ad are ever used.
                            if (adCollectionMetaData.getItems().size() == 0 || CollectionUtils.isEmpty(adCollectionMetaData.getItems().get(0).ads)) {
                                floatView.setVisibility(View.GONE);
                            } else {
                                floatView.setVisibility(View.VISIBLE);
                                if (adCollectionMetaData.getItems().get(0).ads.get(0).images.size() > 0) {
                                    ImageUtil.getInstance().displayCircleImage(getContext(), ivFloat, adCollectionMetaData.getItems().get(0).ads.get(0).images.get(0).url, R.drawable.m_default_4b3);
                                } else {
                                    ivFloat.setImageResource(R.drawable.m_default_4b3);
                                }
                                // The gray filter is applied in both image branches.
                                ImageUtil.getInstance().setGrayImageView(ivFloat);
                                ivFloat.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The listener reads from this response's data, so the
                                        // click follows the ad shown until the next refresh sets a
                                        // new listener.
                                        Dispatcher.dispatch(adCollectionMetaData.getItems().get(0).ads.get(0).dispatch);
                                    }
                                });
                            }
                        } else {
                            floatView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Load-more path: maps news items to rows exactly like the refresh, but adds no 24-hour ad
     * card or groups row and leaves the header untouched.
     */
    private void getNewsFlowList(final int page) {
        Observable<DataResult<MetaData<NewsInfoBean>>> observable;
        if (TextUtils.isEmpty(city_client_id)) {
            observable = HttpFactory.INSTANCE.getService(InformationApi.class).getNewsFlowData(Constant.Style_Information_Flow + "", mPagination.page + "", "40");
        } else {
            observable = HttpFactory.INSTANCE.getService(InformationApi.class).getNewsFlowData(Constant.Style_Information_Flow + "", mPagination.page + "", "40", city_client_id + "", city_client_id + "");
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<NewsInfoBean>>(getActivity()) {

                    @Override
                    protected void onHandleSuccess(MetaData<NewsInfoBean> newsFlowBean) {
                        // Same removal down to index 1 as in the refresh, so the header row stays
                        // at index 0.
                        if (page == 1) {
                            for (int i = mPagination.list.size() - 1; i >= 1; i--) {
                                mPagination.list.remove(i);
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        if (newsFlowBean.get_meta() != null && newsFlowBean.get_meta().current_page >= newsFlowBean.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (newsFlowBean.getItems() != null) {
                            for (int i = 0; i < newsFlowBean.getItems().size(); i++) {
                                if (TextUtils.isEmpty(newsFlowBean.getItems().get(i).card_fixed)) {
                                    NewsAndCardBean newsAndCardBean = new NewsAndCardBean();
                                    newsAndCardBean.newsOrcardOrAdType = 1;
                                    newsAndCardBean.newsBean = newsFlowBean.getItems().get(i);
                                    mPagination.add(newsAndCardBean);
                                } else {
                                    NewsAndCardBean second = new NewsAndCardBean();
                                    second.newsOrcardOrAdType = 2;
                                    CardBean cardBean = new CardBean();
                                    cardBean.setTitle(newsFlowBean.getItems().get(i).card_title);
                                    cardBean.setSub_style(newsFlowBean.getItems().get(i).card_sub_style);
                                    cardBean.setSub_type(newsFlowBean.getItems().get(i).card_sub_type);
                                    cardBean.setTag(newsFlowBean.getItems().get(i).card_tag);
                                    cardBean.setUrl(newsFlowBean.getItems().get(i).card_url);
                                    cardBean.setType(newsFlowBean.getItems().get(i).card_type);
                                    cardBean.setItems(newsFlowBean.getItems().get(i).items);
                                    second.cardBean = cardBean;
                                    mPagination.add(second);
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // The page counter advances only on success; after an error the next
                        // last-item event requests the same page again.
                        mPagination.pageAdd();
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // Stopping both indicators lets the user pull or scroll to retry once the
                        // base error handling has run.
                        super.onHandleError(errorMsg);
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }
                });
    }

    /**
     * Skips an empty or "0" position and otherwise appends it, adding a comma only when the string
     * already has content.
     */
    private String addAdBatchs(String adBatchs, String pos) {
        if (!TextUtils.isEmpty(pos) && !"0".equals(pos)) {
            if (adBatchs.length() > 0)
                adBatchs += "," + pos;
            else
                adBatchs += "" + pos;
        }
        return adBatchs;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_refresh_all".equals(intent.getAction())) {
                // A missing city_id extra gives null, which TextUtils.isEmpty treats as empty, so
                // the refresh then uses the requests without city parameters.
                city_client_id = intent.getStringExtra("city_id");
                viewRefresh();
            }
        }
    };

    public void gotoRegisterReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_refresh_all");
        // Registered on the host activity, so it must be paired with the unregister call in
        // onDestroy on that same activity.
        mActivity.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes any refresh still pending so its callbacks do not touch views after
        // destruction.
        mDisposables.clear();
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }
}
