/*
 * Shows one news channel as a pull-to-refresh list whose row 0 is an ad header (show_type "91")
 * created in onCreate, followed by rows fetched page by page. The first load runs once, from
 * setUserVisibleHint or onViewCreated, whichever first sees the fragment visible, guarded by
 * mHasLoadedOnce. viewRefresh requests page data plus up to two ad positions; the ad callbacks
 * write only into row 0 and rebind it, while getNewsList drops everything after row 0 on page 1
 * and appends one channel row per page. Pull-down calls viewRefresh, and reaching the last item
 * calls viewLoadMore until the server's last page is seen.
 */
package com.synero.module.livenews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.livenews.R;
import com.synero.module.livenews.adapter.NewsRecycleAdapter;
import com.synero.module.livenews.http.HttpService;
import com.synero.module.livenews.http.ReadingListData;
import com.synero.module.livenews.model.ChannelItem;
import com.synero.module.livenews.model.NewsItem;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.util.List;

public class LiveNewsRecycleViewFragment extends BaseFragment {

    private BaseWiseActivity mActivity;
    private String mChannelid;
    private String mChannelName, mCanReply,mAdpos,mAdpos2,is_district;


    private PullToRefreshRecycleView mRefreshListView;
    private NewsRecycleAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View view;
    /**
     * Backing list shared with mAdapter by reference, so edits here show after a notify call;
     * index 0 is kept for the ad header.
     */
    private Pagination<NewsItem> mPagination = new Pagination<>();
    private NewsItem midNewsItem = new NewsItem();
    /**
     * Only assigned in onPause from the first attached row, so onResume has nothing to restart
     * until a pause has happened.
     */
    private AutoScrollViewPager viewPager;
    /**
     * Set true by whichever of setUserVisibleHint or onViewCreated triggers the first refresh, so
     * the initial load runs once per fragment instance.
     */
    public boolean mHasLoadedOnce;

    /**
     * Arguments go into a Bundle so they survive fragment re-creation; onCreate reads them back
     * with "" as the default, or "0" for can_reply.
     */
    public static LiveNewsRecycleViewFragment newInstance(String channelid, String channelName,String can_reply,String ad_pos,String ad_pos2,String is_district) {
        LiveNewsRecycleViewFragment fragment = new LiveNewsRecycleViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelid", channelid);
        bundle.putString("title", channelName);
        bundle.putString("can_reply", can_reply);
        bundle.putString("ad_pos", ad_pos);
        bundle.putString("ad_pos2", ad_pos2);
        bundle.putString("is_district", is_district);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("",toString());
        // The mActivity check skips hints delivered before onCreate; the hint is still stored by
        // super, so onViewCreated performs the first load instead.
        if (mActivity != null) {
            if (isVisibleToUser) {
                if (!mHasLoadedOnce) {
                    mHasLoadedOnce = true;
                    viewRefresh();
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        if (getArguments() != null) {
            mChannelid = getArguments().getString("channelid", "");
            mChannelName = getArguments().getString("title", "");
            mCanReply = getArguments().getString("can_reply","0");
            mAdpos = getArguments().getString("ad_pos","");
            mAdpos2 = getArguments().getString("ad_pos2","");
            is_district = getArguments().getString("is_district","");
        }
        //初始的时候添加一个陈列
        NewsItem adnews = new NewsItem();
        // Type 91 equals NewsRecycleAdapter.VIEW_TYPE_AD, so this row binds with the ad holder;
        // getAds and getAds2 later fill its ad fields.
        adnews.show_type = "91" ;
        mPagination.list.add(adnews);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        // The inflated view and adapter are cached, so when the view is created again it reuses
        // the same hierarchy and list instead of building new ones.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.livenews_recycleview_fragment, null);
            mRefreshListView = view.findViewById(R.id.refreshRecycleView);
            mRecyclerView = mRefreshListView.getRefreshableView();
            initVerticalRecycleView(mRecyclerView);

            mAdapter = new NewsRecycleAdapter(mPagination.list);
            mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsItem>() {
                @Override
                public void onItemClick(EfficientAdapter<NewsItem> efficientAdapter, View view, NewsItem item, int i) {
                }
            });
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
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
    }


    /**
     * The null check is needed because viewRefresh can run from setUserVisibleHint before
     * onCreateView has created the adapter.
     */
    private void setFoodView() {
        if(mAdapter != null){
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    private void getNewsList(final int page) {
        HttpService.getNewsList(TAG, mChannelid, page + "", new CallBack<ReadingListData<ChannelItem>>() {
            @Override
            public void onSuccess(ReadingListData<ChannelItem> newsItemListData) {
                // A first-page response replaces content: rows are removed from the end down to
                // index 1, keeping the ad header at index 0.
                if (page == 1) {
                    for (int i = mPagination.list.size() - 1; i >= 1; i--) {
                        mPagination.list.remove(i);
                    }

                    mPagination.list.get(0).isSearchShow = false;

                }
                // Once the reported current page reaches total_page, paging is marked ended so
                // viewLoadMore stops requesting, and the footer is removed; for example cur_page 3
                // of total_page 3 ends it.
                if (newsItemListData.cur_page >= newsItemListData.total_page) {
                    mPagination.end();
                    removeFooterView();
                }
                // The whole page becomes a single row of type "2" holding the channel list, so a
                // page with five channels adds one row, not five.
                if(newsItemListData.getList()!=null ){
                    NewsItem channelNewsItem = new NewsItem();
                    channelNewsItem.show_type = "2";
                    channelNewsItem.channelItems = newsItemListData.getList();
                    mPagination.add(channelNewsItem);
                }
                mAdapter.notifyDataSetChanged();
                mPagination.pageAdd();
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();

                if(page == 1){
                    RecyclerView recyclerView = mRecyclerView;
                }

            }

            @Override
            public void onFailure(ErrorMsg error) {
                // Both spinners are stopped on failure so neither refresh nor load-more stays in
                // its loading state.
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
                mAdapter.setEmptyView(R.layout.common_empty);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        if (null != viewPager) {
            if (null != viewPager.getAdapter() && viewPager.getAdapter().getCount() > 1) {
                viewPager.startAutoScroll();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mRecyclerView!=null){
            // getChildAt(0) is the first attached row, not necessarily row 0 of the data, so a
            // pager is found and stopped only if that row contains the ato_vpg view.
            View view = mRecyclerView.getChildAt(0);
            if(view!=null){
                viewPager= view.findViewById(R.id.ato_vpg);
                if (null != viewPager) {
                    viewPager.stopAutoScroll();
                }
            }
        }


    }

    private void getAds() {
        // An empty or "0" position means no ad slot; otherwise the first returned collection, if
        // it has ads, is stored on the header row and only row 0 is rebound.
        if(TextUtils.isEmpty(mAdpos) || mAdpos.equals("0")){
            return ;
        }
        com.synero.module.ad.http.HttpService.getAds(TAG,mAdpos, new CallBack<List<AdCollection>>() {
            @Override
            public void onSuccess(List<AdCollection> adCollections) {
                if(adCollections.size()>0){
                    AdCollection adCollection = adCollections.get(0);
                    if (null != adCollection.ads&&adCollection.ads.size()>0) {
                        try {
                            // A non-numeric position is logged and leaves adPos unchanged, while
                            // the ads are still attached below.
                            mPagination.list.get(0).adPos = Integer.parseInt(mAdpos) ;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        mPagination.list.get(0).ads = adCollection.ads;
                        mAdapter.notifyItemChanged(0);
                    }
                }

            }

            @Override
            public void onFailure(ErrorMsg error) {
            }
        });
    }

    private void getAds2() {
        if(TextUtils.isEmpty(mAdpos2) || mAdpos2.equals("0")){
            return ;
        }
        com.synero.module.ad.http.HttpService.getAds(TAG, mAdpos2, new CallBack<List<AdCollection>>() {
            @Override
            public void onSuccess(List<AdCollection> adCollections) {
                if(adCollections.size()>0){
                    AdCollection adCollection = adCollections.get(0);
                    if (null != adCollection.ads&&adCollection.ads.size()>0) {
                        try {
                            // adPos is shared with getAds, so the value left after a refresh comes
                            // from whichever ad response arrives last; these ads go to the
                            // separate ads2 field.
                            mPagination.list.get(0).adPos = Integer.parseInt(mAdpos2) ;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        mPagination.list.get(0).ads2 = adCollection.ads;
                        mAdapter.notifyItemChanged(0);
                    }
                }

            }

            @Override
            public void onFailure(ErrorMsg error) {
            }
        });


    }

    public void notifyChanged(){
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public void viewRefresh() {
        mPagination.reset();
        setFoodView();
        // adViewPageRefresh marks the header row for the adapter; the size check avoids touching
        // index 0 on an empty list.
        if(mPagination.list.size()>0){
            mPagination.list.get(0).adViewPageRefresh = true ;
        }
        // The news request and both ad requests are issued together and may finish in any order;
        // the ad callbacks only touch row 0, which the news callback never removes.
        getNewsList(mPagination.page);
        getAds();
        getAds2();
    }

    @Override
    public void viewLoadMore() {
        // end is set by getNewsList after the last page, so repeated last-item events then do
        // nothing.
        if (!mPagination.end) {
            setFoodView();
            getNewsList(mPagination.page);
        }
    }

    public void removeFooterView() {
        mAdapter.removeFootView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
