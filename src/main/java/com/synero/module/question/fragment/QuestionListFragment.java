/*
 * Shows a paged, pull-to-refresh list of forum threads for one category. newInstance stores the
 * category and the full category list in the fragment arguments, and onCreate reads them back
 * before initView wires up the adapter, refresh, load-more and retry, then requests page 1.
 * getData appends each page to the list that is shared with the adapter, turns off load-more at
 * the last page, labels items by category name for category "0", and shows an empty view or an
 * error panel. mPage and isNeedLoadMore carry the paging state between the listeners and the
 * responses.
 */
package com.synero.module.question.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.question.adapter.QuestionListAdapter;
import com.synero.module.question.api.QuestionApi;
import com.synero.module.question.model.CategoryBean;
import com.synero.module.question.model.QuestionItemBean;
import com.synero.module.questions.R;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionListFragment extends BaseFragment {
    private CategoryBean categoryBean;
    private RecyclerView mRecyclerView;
    private QuestionListAdapter adapter;
    private List<QuestionItemBean> questionItemBeans = new ArrayList<>();
    private RefreshLayout refreshLayout;
    /**
     * Last page requested; load-more raises it before each request, refresh resets it to 1, and a
     * failed request steps it back.
     */
    private int mPage = 1;
    private RelativeLayout rlError;
    /**
     * Cleared once a response reports current_page at or past page_count, and set again only by
     * pull-to-refresh.
     */
    private boolean isNeedLoadMore = true;
    /**
     * Used only to look up category names when this fragment's category id is "0".
     */
    private List<CategoryBean> categoryBeans;


    public static QuestionListFragment newInstance(CategoryBean categoryBean, List<CategoryBean> categoryBeans) {
        QuestionListFragment fragment = new QuestionListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("categoryBean", categoryBean);
        // The cast to Serializable needs the list passed in to be serializable at runtime, as an
        // ArrayList is; any other list throws ClassCastException here.
        bundle.putSerializable("categoryBeans",(Serializable) categoryBeans);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_list_fragment);
        // The fragment must be built through newInstance, because getData reads
        // categoryBean.getId() on the first request.
        if (getArguments() != null) {
            categoryBean = (CategoryBean) getArguments().getSerializable("categoryBean");
            categoryBeans = (List<CategoryBean>)getArguments().getSerializable("categoryBeans");
        }
        // initView comes after the arguments are read, since its last step calls getData, which
        // needs categoryBean.
        initView();
    }

    private void initView() {

        mRecyclerView = getContentView().findViewById(R.id.rvData);

        initVerticalRecycleView(mRecyclerView);


        adapter = new QuestionListAdapter(questionItemBeans, getActivity());
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Reads the clicked item from questionItemBeans, the list the adapter was built
                // with and that getData appends to.
                Dispatcher.dispatch(questionItemBeans.get(position).getUrl(), getActivity());
            }
        });

        refreshLayout = getContentView().findViewById(R.id.refreshLayout);
        // The request is sent before the list is cleared. This is fine because the response is
        // delivered on the main thread only after this listener returns, so the clear always
        // happens before the new items are added.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isNeedLoadMore = true;
            mPage = 1;
            getData(mPage);
            refreshLayout.setEnableLoadMore(true);
            questionItemBeans.clear();
            adapter.notifyDataSetChanged();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Once the last page has loaded, pulls ask for no further pages.
            if (isNeedLoadMore) {
                mPage++;
                getData(mPage);
            }
        });
        rlError = getContentView().findViewById(R.id.rlError);
        // The retry button ignores repeat taps for 3000 ms. It restarts from page 1 with an
        // emptied list.
        ClickUtils.applySingleDebouncing(getContentView().findViewById(R.id.reConnectButton), 3000, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPage = 1;
                questionItemBeans.clear();
                adapter.notifyDataSetChanged();
                getData(1);
            }
        });

        getData(mPage);
    }


    private void getData(int page) {

        // The category id is sent as the path id and the page as its decimal string. The request
        // runs on the io scheduler, and its result is handled on the main thread.
        HttpFactory.INSTANCE.getService(QuestionApi.class).getData(categoryBean.getId(),page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<QuestionItemBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<QuestionItemBean> questionItemBeanMetaData) {
                        // Both indicators are finished whichever gesture started the request,
                        // since getData does not know which one did.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        rlError.setVisibility(View.GONE);
                        // With current_page 3 and page_count 3, load-more is switched off and
                        // later pulls fetch nothing.
                        if (questionItemBeanMetaData.get_meta().current_page >= questionItemBeanMetaData.get_meta().page_count) {
                            isNeedLoadMore = false;
                            refreshLayout.setEnableLoadMore(false);
                        }
                        if (questionItemBeanMetaData.items.size() > 0) {
                            // "0" is the aggregate category: label each item with its own category name
                            if(categoryBean.getId().equals("0")){
                                // Each item is compared against every category by cate_id. A match
                                // sets categoryName to that category's name and sets category to
                                // this aggregate category's name; items with no match keep both
                                // values.
                                for(int i=0;i<questionItemBeanMetaData.items.size();i++){
                                    for(int j=0;j<categoryBeans.size();j++){
                                        if(questionItemBeanMetaData.items.get(i).getCate_id().equals(categoryBeans.get(j).getId())){
                                            questionItemBeanMetaData.items.get(i).setCategoryName(categoryBeans.get(j).getName());
                                            questionItemBeanMetaData.items.get(i).setCategory(categoryBean.getName());
                                        }
                                    }
                                }
                            }
                            questionItemBeans.addAll(questionItemBeanMetaData.items);
                            adapter.notifyDataSetChanged();
                        }

                        // The empty view is added only for a first page that leaves the list
                        // empty, and only once. It is inflated with no parent, so its layout
                        // params are set here to fill the list.
                        if (page == 1 && adapter.getData().size() == 0 && adapter.getEmptyLayout() == null) {
                            View view = getLayoutInflater().inflate(R.layout.question_empty, null);
                            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            adapter.setEmptyView(view);
                        }

                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // the failed page is asked for again by the next load-more
                        mPage = Math.max(1, page - 1);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        rlError.setVisibility(View.VISIBLE);
                    }
                });
    }
}
