/*
 * Shows the news related to one album in a vertical list. onCreate reads the id, binds the adapter
 * to the list field and loads at once. viewRefresh requests the related items and, on success,
 * rebuilds that same list in place, wrapping each item as a type-1 news row before notifying the
 * adapter. When nothing comes back, the common empty layout is shown.
 */
package com.synero.module.information.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Last page of the photo album viewer: news related to the album (api/v1/news/{id}/related), shown
 * as news rows. A tap opens the item's dispatch.
 */
public class IFAlbumRelationFragment extends BaseFragment {

    /**
     * Stays null when the fragment has no arguments, and viewRefresh then sends no request.
     */
    private String newsId;
    /**
     * This same list object is handed to the adapter. It is only cleared and refilled, never
     * replaced, so the adapter keeps seeing the current rows.
     */
    private List<NewsAndCardBean> list = new ArrayList<>();
    private IFRecycleAdapter mAdapter;

    /**
     * @param newsId id of the album whose related news are shown
     * @param param  not used
     */
    public static IFAlbumRelationFragment newInstance(String newsId, String param) {
        // The second parameter is dropped; only newsId reaches the bundle.
        IFAlbumRelationFragment fragment = new IFAlbumRelationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("newsId", newsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            newsId = getArguments().getString("newsId");
        }
        // Must come before getContentView, which returns the root built by setContentView.
        setContentView(R.layout.if_album_relation_fragment);
        RecyclerView recyclerView = getContentView().findViewById(R.id.rv_relation);
        initVerticalRecycleView(recyclerView);
        mAdapter = new IFRecycleAdapter(list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsAndCardBean>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsAndCardBean> adapter, View view, NewsAndCardBean item, int pos) {
                // Rows without a newsBean, or null items, do nothing on tap.
                if (item != null && item.newsBean != null) {
                    Dispatcher.dispatch(item.newsBean.dispatch, getContext());
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        // The first load runs at creation, so the request starts before the page is shown.
        viewRefresh();
    }

    /**
     * news_type, category_id and num are not known here; they are left out of the request so the
     * server's defaults apply.
     */
    @Override
    public void viewRefresh() {
        // Without an album id there is nothing to ask for, so a refresh is silently skipped.
        if (newsId == null) return;
        HttpFactory.INSTANCE.getService(InformationApi.class)
                .getRelationAlbumList(newsId, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<NewsInfoBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<NewsInfoBean> result) {
                        // Clearing before adding makes a repeated refresh replace the rows instead
                        // of appending to them.
                        list.clear();
                        if (result != null && result.getItems() != null) {
                            for (NewsInfoBean news : result.getItems()) {
                                NewsAndCardBean row = new NewsAndCardBean();
                                // Type 1 makes IFRecycleAdapter draw the row as a plain news item
                                // held in newsBean.
                                row.newsOrcardOrAdType = 1;
                                row.newsBean = news;
                                list.add(row);
                            }
                        }
                        // The empty view is set only when the answer has no items, including a
                        // null result.
                        if (list.isEmpty()) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }
}
