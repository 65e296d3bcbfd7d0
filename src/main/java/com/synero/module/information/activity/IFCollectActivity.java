/*
 * Shows the user's collected news as a paged list with pull-to-refresh and load-more, with an
 * optional image ad above it. onCreate builds the views, asks for the ad unless the user closed it
 * before, then loads the first page. getCollectList requests mPagination.page on an IO thread,
 * wraps each returned item in a NewsAndCardBean in mPagination.list and refreshes the adapter on
 * the main thread. The mLoading flag and the pagination's end flag keep load-more from overlapping
 * requests or asking past the last page.
 */
package com.synero.module.information.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.HttpService;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class IFCollectActivity extends BaseWiseActivity {

    private RecyclerView mRecyclerView;
    private IFRecycleAdapter mAdapter;
    private Pagination<NewsAndCardBean> mPagination = new Pagination<>();
    private PullToRefreshRecycleView ptr_View;
    private ImageView iv_adv;
    private ImageView iv_adv_xx;
    private RelativeLayout ad_layout;
    /**
     * True while a page request is in flight; viewLoadMore skips requests while it is set.
     */
    private boolean mLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_collect_activity);
        // Falls back to a default title when the extra is missing or empty.
        String title = TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "我的收藏" : getIntent().getStringExtra("title");
        setTitleView(title);

        initView();
        GetAd();
        viewRefresh();
    }

    private void initView(){
        ptr_View = (PullToRefreshRecycleView)findViewById(R.id.ptr_View);
        ptr_View.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));

        mRecyclerView = ptr_View.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter is given mPagination.list; later loads clear and append to that list and
        // then notify the adapter.
        mAdapter = new IFRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsAndCardBean>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsAndCardBean> adapter, View view, NewsAndCardBean object,int position) {
                // Entries without a news bean are ignored, since only the news bean's dispatch
                // target is opened.
                if (object == null || object.newsBean == null) return;
                Dispatcher.dispatch(object.newsBean.dispatch,getContext());
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        ptr_View.setOnRefreshListener( new PullToRefreshBaseView.OnRefreshListener(){
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        // Reaching the last item triggers load-more, which viewLoadMore's guards may turn into a
        // no-op.
        ptr_View.setOnLastItemVisibleListener( new PullToRefreshBaseView.OnLastItemVisibleListener(){
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });

        //头部广告
        iv_adv = (ImageView) findViewById(R.id.iv_adv);
        iv_adv_xx = (ImageView) findViewById(R.id.iv_adv_xx);
        ad_layout = (RelativeLayout) findViewById(R.id.adv_layout);
    }

    private void GetAd(){
        // Closing the ad hides it and stores a flag, so later visits skip the ad request entirely.
        iv_adv_xx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_layout.setVisibility(View.GONE);
                PreferenceUtil.putBoolean(getContext(),"news_collect_ad", true);
            }
        });

        if (PreferenceUtil.getBoolean(getContext(), "news_collect_ad")) {
            ad_layout.setVisibility(View.GONE);
        } else {
            HttpService.getAds(TAG, "1152", new CallBack<List<AdCollection>>() {
                @Override
                public void onSuccess(final List<AdCollection> adCollections) {
                    // The ad is shown only when the first collection has at least one ad; only its
                    // first ad and that ad's first image are used.
                    if(adCollections.size() > 0 && adCollections.get(0).ads != null && adCollections.get(0).ads.size()>0){
                        List<AdBean.AdImage> image_lst = adCollections.get(0).ads.get(0).images;

                        if(image_lst.size() > 0){
                            if (adCollections.get(0).width != 0 && adCollections.get(0).height != 0) {
                                // The banner keeps the collection's aspect ratio against screen
                                // width: for a 1080 px wide screen and a 640 by 100 collection,
                                // 1080 * 100 / 640 gives 168 px.
                                iv_adv.getLayoutParams().height = DensityUtil.getWidth(getContext()) * adCollections.get(0).height / adCollections.get(0).width;
                            } else {
                                // Without a size the height is a fifth of the width; the
                                // multiplication runs first, so 1080 * 1 / 5 gives 216 instead of
                                // the 0 that 1/5 alone would give in integer arithmetic.
                                iv_adv.getLayoutParams().height = DensityUtil.getWidth(getContext()) * 1/5;
                            }

                            ImageUtil.getInstance().displayImage(getContext(), iv_adv, image_lst.get(0).url, R.drawable.m_default_3b1);
                        }

                        // The click opens the first ad's dispatch target even when that ad has no
                        // image.
                        iv_adv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Dispatcher.dispatch(adCollections.get(0).ads.get(0).dispatch, getContext());
                            }
                        });

                        ad_layout.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFailure(ErrorMsg errorMessage) {
                }
            });
        }
    }

    private void getCollectList(final int page){
        mLoading = true;
        // The request uses mPagination.page, not the page argument; the argument only decides
        // whether existing items are cleared.
        HttpFactory.INSTANCE.getService(InformationApi.class).getNewsCollectionList(mPagination.page+"","20","")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<NewsInfoBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(final MetaData<NewsInfoBean> result) {
                        if(page == 1){
                            mPagination.list.clear();
                        }

                        // Marks the end once the server's current page reaches its page count,
                        // which stops further load-more calls.
                        if(result.get_meta().current_page >= result.get_meta().page_count){
                            mPagination.end();
                        }

                        if(result.getItems() != null){
                            for (int i = 0; i < result.getItems().size(); i++) {
                                NewsAndCardBean newsAndCardBean = new NewsAndCardBean();
                                // Every entry gets type 1 and carries the received item as its
                                // news bean.
                                newsAndCardBean.newsOrcardOrAdType = 1;
                                newsAndCardBean.newsBean = result.getItems().get(i);
                                mPagination.add(newsAndCardBean);
                            }
                        }

                        mAdapter.notifyDataSetChanged();
                        // The page counter advances only after a successful load, so a failed
                        // request is retried with the same page.
                        mPagination.pageAdd();
                        mLoading = false;
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        mLoading = false;
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();

                        // On error the empty view is set only when no items are shown, so a failed
                        // load-more keeps the existing list.
                        if(mPagination.list.size() <= 0){
                            mAdapter.setEmptyView(R.layout.common_empty);
                        }

                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    @Override
    public void viewRefresh() {
        // Refresh resets paging and requests the resulting page; unlike load-more it does not
        // check mLoading.
        mPagination.reset();
        getCollectList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Load-more runs only when more pages remain and no request is running.
        if (!mPagination.end && !mLoading) {
            getCollectList(mPagination.page);
        }
    }

}
