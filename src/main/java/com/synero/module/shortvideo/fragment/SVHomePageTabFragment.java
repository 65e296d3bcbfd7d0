/*
 * Standalone version of the short-video home grid with an optional title bar and a post button; it
 * loads threads without a category filter. Its list logic matches SVHomeListFragment: a header row
 * at index 0 receives topic metadata, thread pages are appended after it, a page-1 reply drops
 * every row but the header, and a counter of pending thread requests blocks load-more while one is
 * out. Arguments decide whether the title bar appears, its text and whether back is visible. The
 * right-hand buttons open search and, depending on login state, either login or a page on the app
 * host.
 */
package com.synero.module.shortvideo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.adapter.SVHomeRecycleAdapter;
import com.synero.module.shortvideo.bean.SVHomeThreadsBean;
import com.synero.module.shortvideo.bean.SVHomeTypeBean;
import com.synero.module.shortvideo.bean.SVTopicBean;
import com.synero.module.shortvideo.http.ShortVideoApi;
import com.synero.module.shortvideo.widget.SpacesItemDecoration;
import com.synero.module.shortvideo.widget.WrapContentStaggeredGridLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SVHomePageTabFragment extends BaseFragment {
    private RelativeLayout rl_title;
    private ImageView iv_back;
    private TextView tv_title;
    private ImageButton ib_right_1;
    private ImageButton ib_right_2;

    private ImageView iv_push;
    private RecyclerView recyclerView;
    private PullToRefreshRecycleView ptr_view;
    /**
     * Stays empty unless a non-empty title argument is given.
     */
    private String title = "";
    /**
     * Both flags default to true, here and when the arguments are read.
     */
    private boolean showBack = true;
    private boolean showTitle = true;

    private SVHomeRecycleAdapter mAdapter;
    private Pagination<SVHomeTypeBean> mPagination = new Pagination<SVHomeTypeBean>();
    private int mThreadRequestsInFlight = 0;
    private String topic_id = "0";

    public static SVHomePageTabFragment newInstance() {
        SVHomePageTabFragment mFragment = new SVHomePageTabFragment();
        Bundle mBundle = new Bundle();
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    /**
     * Puts the three settings into the bundle under "showTitle", "title" and "showBack" for
     * onCreate to read.
     */
    public static SVHomePageTabFragment newInstance(boolean showTitle, String title, boolean showBack) {
        SVHomePageTabFragment mFragment = new SVHomePageTabFragment();
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("showTitle", showTitle);
        mBundle.putString("title", title);
        mBundle.putBoolean("showBack", showBack);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_main_page_tab_fragment);
        // With no bundle at all, the title bar is never set up and its view fields stay null, even
        // though showTitle defaults to true. newInstance() gives an empty bundle instead, so both
        // flags read as true and the bar shows with an empty title.
        if (getArguments() != null) {
            showTitle = getArguments().getBoolean("showTitle", true);
            showBack = getArguments().getBoolean("showBack", true);
            // A null or empty title argument keeps the default empty title.
            if (!TextUtils.isEmpty(getArguments().getString("title"))) {
                title = getArguments().getString("title");
            }

            if (showTitle) {
                initTitleView();
            }

        }

        initView();

        // Same order as in the list fragment: the adapter exists before the header goes into index
        // 0, and requests start only after that, because their handlers write to index 0.
        addTopOneItem();

        //获取数据
        viewRefresh();
    }


    /**
     * Looks up the title bar views, makes the bar visible and wires the back, search and account
     * buttons. It runs only when showTitle is true.
     */
    private void initTitleView() {
        rl_title = (RelativeLayout) getContentView().findViewById(R.id.rl_title);
        rl_title.setVisibility(View.VISIBLE);

        iv_back = (ImageView) getContentView().findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });

        ib_right_1 = (ImageButton) getContentView().findViewById(R.id.ib_right_1);
        ib_right_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "native://42600/?act=search";
                Dispatcher.dispatch(url, SVHomePageTabFragment.this.getActivity());
            }
        });

        ib_right_2 = (ImageButton) getContentView().findViewById(R.id.ib_right_2);
        ib_right_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to the login route; a logged-in user gets the page
                // under HostConstant.App_Host.
                if (!UserUtils.INSTANCE.isLogin()) {
                    String url = "native://login/?act=index";
                    Dispatcher.dispatch(url, SVHomePageTabFragment.this.getContext());
                } else {
                    String url = HostConstant.App_Host + "public/paike/mypaike.html";
                    Dispatcher.dispatch(url, SVHomePageTabFragment.this.getActivity());
                }
            }
        });

        tv_title = (TextView) getContentView().findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);

        // Back button visibility follows showBack, while the title and both right buttons are
        // always shown once the bar is set up.
        iv_back.setVisibility(showBack ? View.VISIBLE : View.GONE);

        ib_right_1.setImageResource(R.drawable.sv_top_search);
        ib_right_1.setVisibility(View.VISIBLE);

        ib_right_2.setImageResource(R.drawable.sv_home_tab_3_pressed);
        ib_right_2.setVisibility(View.VISIBLE);
    }


    /**
     * Clears the list and leaves a single show_type 1 header at index 0.
     */
    private void addTopOneItem() {
        SVHomeTypeBean mSVHomeTypeBean = new SVHomeTypeBean();
        mSVHomeTypeBean.setShow_type(1);
        mPagination.clear();
        mPagination.add(mSVHomeTypeBean);
    }

    private void initView() {
        // The post button is wired whether or not the title bar is shown.
        iv_push = (ImageView) getContentView().findViewById(R.id.iv_push);
        iv_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "native://42600/?act=push";
                Dispatcher.dispatch(url, SVHomePageTabFragment.this.getActivity());
            }
        });

        ptr_view = getContentView().findViewById(R.id.ptr_view);
        recyclerView = ptr_view.getRefreshableView();

        ptr_view.setPullToRefreshEnabled(true);


        recyclerView.setLayoutManager(new WrapContentStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        SpacesItemDecoration decoration = new SpacesItemDecoration(12);
        recyclerView.addItemDecoration(decoration);

        // The adapter is built on mPagination.list, and each change to that list here is followed
        // by a notify call.
        mAdapter = new SVHomeRecycleAdapter(mPagination.list);
        recyclerView.setAdapter(mAdapter);

        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                viewRefresh();
            }
        });
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // 上拉加载更多
                viewLoadMore();
            }
        });

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<SVHomeTypeBean>() {
            @Override
            public void onItemClick(EfficientAdapter<SVHomeTypeBean> adapter, View view, SVHomeTypeBean item, int position) {
                // Only thread rows open the detail page for their id; taps on the header do
                // nothing.
                if (item.getShow_type() == 3) {
                    String url = "native://42600/?act=detail&id="+item.getStBean().getId();
                    Dispatcher.dispatch(url, SVHomePageTabFragment.this.getContext());
                }
            }
        });
    }


    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // The in-flight counter is not checked here, so a refresh goes out even while a load-more
        // is pending.
        mPagination.reset();
        getTopicListHttpData();
        getThreadHttpData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Load-more is skipped once the end flag is set or while any thread request is pending.
        if (!mPagination.end && mThreadRequestsInFlight == 0) {
            getThreadHttpData(mPagination.page);
        }
    }

    //获取topic
    private void getTopicListHttpData() {
        HttpFactory.INSTANCE.getService(ShortVideoApi.class).getHomeTopic()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<SVTopicBean>>(this.getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<SVTopicBean> bean) {
                        if (bean != null) {
                            // Topic metadata goes onto the header at index 0 and only that row is
                            // redrawn; a null body changes nothing.
                            mPagination.list.get(0).setTopicBeanMetaData(bean);
                            mAdapter.notifyItemChanged(0);
                        }
                    }
                });
    }


    //分页获取数据
    private void getThreadHttpData(final int page) {
        // The counter goes up before subscribing and comes down in both handlers below, so it
        // returns to 0 once every request has been answered.
        mThreadRequestsInFlight++;
        // The category is sent as an empty string, so threads are not limited to one category; the
        // page size is always "20".
        HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                .getThreadsByTopicId(topic_id+"", "", page+"", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<SVHomeThreadsBean>>(this.getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<SVHomeThreadsBean> bean) {
                        mThreadRequestsInFlight--;

                        // For a page-1 reply, rows are removed from the end down to index 1, which
                        // keeps the header and avoids index shifts. For example, 21 rows become 1
                        // before the new ones are added.
                        if (page == 1) {
                            //删除list
                            for (int i = mPagination.list.size() - 1; i >= 1; i--) {
                                mPagination.list.remove(i);
                            }
                        }
                        // Reaching the last page, for example current_page 5 with page_count 5,
                        // sets the end flag that stops viewLoadMore.
                        if (bean.get_meta().current_page >= bean.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (bean.getItems() != null) {
                            for (int i=0; i<bean.getItems().size(); i++) {
                                SVHomeTypeBean mSVHomeTypeBean = new SVHomeTypeBean();
                                // Each thread is wrapped as a show_type 3 row after the header and
                                // the earlier pages.
                                mSVHomeTypeBean.setShow_type(3);
                                mSVHomeTypeBean.setStBean(bean.getItems().get(i));
                                mPagination.add(mSVHomeTypeBean);
                            }
                        }

                        mAdapter.notifyDataSetChanged();
                        // The page advances only after a successful reply. On error it stays the
                        // same, so the next load-more retries that page.
                        mPagination.pageAdd();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // Lowered on error as well; otherwise viewLoadMore would stay blocked for
                        // good.
                        mThreadRequestsInFlight--;
                        super.onHandleError(errorMsg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

}
