/*
 * Lists article drafts kept in the local database and uploads them to the server. Drafts are read
 * in pages of 20 into mPagination, whose list also backs the adapter. The list reloads on every
 * resume. Tapping a row opens it for editing, and a long press deletes it after confirmation.
 * While the fragment is resumed, a local broadcast can ask it to upload one draft or every loaded
 * draft. Each draft is marked "2", its existing image files are uploaded, and then the article is
 * sent as new or as a modification. Success deletes the database row and failure marks it "4";
 * both then reload the list. The hosting context is cast to MobileEditMainActivity to show or hide
 * its upload button.
 */
package com.synero.module.mobileedit.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.mobileedit.R;
import com.synero.module.mobileedit.activity.MEAddArticleActivity;
import com.synero.module.mobileedit.activity.MEEditArticleActivity;
import com.synero.module.mobileedit.activity.MobileEditMainActivity;
import com.synero.module.mobileedit.bean.MEIndexBean;
import com.synero.module.mobileedit.http.HttpService;
import com.synero.module.mobileedit.util.MEdbUtil;
import com.synero.module.mobileedit.viewholder.MEMainViewHolder;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.io.File;
import java.util.ArrayList;

/**
 * <p/>
 * 文章待上传Fragment
 *
 */

public class MEDraftArticleFragment extends BaseFragment {
    /**
     * Root view cached across onCreateView calls, so the layout is inflated and its listeners
     * attached only once.
     */
    private View view;

    /**
     * Placeholder shown in place of the list when no drafts are loaded; tapping it opens the
     * add-article screen.
     */
    private LinearLayout ll_no_data;

    //PullToRefresh
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;

    /**
     * Its list is the adapter's backing list, so adding to or removing from it shows after
     * notifyDataSetChanged.
     */
    private Pagination<MEIndexBean> mPagination = new Pagination<>();
    private LoadMoreRecycleAdapter mAdapter;

    /**
     * Created in onCreate and used for paging, deleting and state updates of drafts by their local
     * _id.
     */
    private MEdbUtil dbUtil;

    public static MEDraftArticleFragment newInstance() {
        MEDraftArticleFragment fragment = new MEDraftArticleFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbUtil = new MEdbUtil(getContext());

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls reuse the cached view, and the listeners below are not added twice.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.me_draft_article_fragment, null);

            ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);

            ll_no_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进入新增加文章页面
                    startActivity(new Intent(getContext(), MEAddArticleActivity.class));
                }
            });
            mRefreshListView = (PullToRefreshRecycleView) view.findViewById(R.id.refreshRecycleView);
            mRecyclerView = mRefreshListView.getRefreshableView();
            initVerticalRecycleView(mRecyclerView);

            mAdapter = new LoadMoreRecycleAdapter(R.layout.me_main_item, MEMainViewHolder.class, mPagination.list);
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
            // The whole bean is handed to the edit screen under the key "edit_Bean".
            mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(EfficientAdapter efficientAdapter, View view, Object o, int i) {
                    MEIndexBean bean = (MEIndexBean) o;

                    Intent intent = new Intent(getContext(), MEEditArticleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("edit_Bean", bean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener() {
                @Override
                public void onLongItemClick(EfficientAdapter efficientAdapter, View view, Object o, final int i) {
                    final MEIndexBean bean = (MEIndexBean) o;
                    DialogHelper.showAlert(getContext(), "删除该条采编草稿", new DialogHelper.DialogHelperImp() {
                        @Override
                        public void confirm() {
                            // The row is deleted by its local _id before index i is removed from
                            // the shared list. The placeholder and the host's upload button are
                            // then updated the same way getMEDBList updates them.
                            dbUtil.delete(bean.get_id());
                            mPagination.list.remove(i);
                            mAdapter.notifyDataSetChanged();
                            if (mPagination.list.size() == 0) {
                                ((MobileEditMainActivity) getContext()).setNeedShowBtnUpload(false);
                                ll_no_data.setVisibility(View.VISIBLE);
                                mRefreshListView.setVisibility(View.GONE);
                            } else {
                                ((MobileEditMainActivity) getContext()).setNeedShowBtnUpload(true);
                                ll_no_data.setVisibility(View.GONE);
                                mRefreshListView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading here picks up drafts added or changed on other screens. A new receiver is
        // registered on each resume and unregistered in onPause, so upload broadcasts are handled
        // only while the fragment is resumed.
        viewRefresh();
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localReceiver = new LocalReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    @Override
    public void viewRefresh() {
        // Resets paging and loads the current page; getMEDBList clears the list only when that
        // page is 1.
        mPagination.reset();
        setFoodView();
        getMEDBList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // After a short page has set end, further last-item events load nothing.
        if (!mPagination.end) {
            setFoodView();
            getMEDBList(mPagination.page);
        }
    }

    /**
     * Guarded because the adapter is null until onCreateView has built it.
     */
    private void setFoodView() {
        if (mAdapter != null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    public void removeFooterView() {
        mAdapter.removeFootView();
    }


    /**
     * Reads one page from the database synchronously, so the dialog is shown and dismissed within
     * this call. The same path serves refresh and load-more.
     */
    private void getMEDBList(final int page) {
        showDialog();
        //查询DB
        ArrayList<MEIndexBean> listData = new ArrayList<>();
        listData.clear();
        listData.addAll(dbUtil.find20All(page));

        // A refresh replaces the list, while later pages are appended to it.
        if (page == 1) {
            mPagination.clear();
        }

        // A page of fewer than 20 rows is taken as the last. For example, 45 drafts give 20, 20
        // and then 5 rows, and the third page ends paging. With exactly 40 drafts, a third read
        // returning 0 rows ends it.
        if (listData.size() < 20) {
            mPagination.end();
            removeFooterView();
        }
        mPagination.addAll(listData);
        // Advances the page number for the next load-more.
        mPagination.pageAdd();

        mAdapter.notifyDataSetChanged();
        // Both the refresh and the load-more indicators are stopped, because either may have
        // started this load.
        mRefreshListView.onRefreshComplete();
        mRefreshListView.onLoadingMoreComplete();

        // The footer is removed after every load, not only at the end.
        removeFooterView();

        dismissDialog();
        // An empty list shows the placeholder and hides the host's upload button; otherwise the
        // list and the button are shown.
        if (mPagination.list.size() == 0) {
            ((MobileEditMainActivity) getContext()).setNeedShowBtnUpload(false);
            ll_no_data.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
        } else {
            ((MobileEditMainActivity) getContext()).setNeedShowBtnUpload(true);
            ll_no_data.setVisibility(View.GONE);
            mRefreshListView.setVisibility(View.VISIBLE);
        }

    }

    /**********************************
     * Recycler View 列表设置
     *******************************************/
    @Override
    protected void initVerticalRecycleView(RecyclerView mRecycleView) {
        // Vertical list on the framework background color, with 1-unit dividers in the framework's
        // gray.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setBackgroundColor(getResources().getColor(com.synero.module.framework.R.color.BackgroundColor));
        mRecycleView.addItemDecoration(new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL, 1, getResources().getColor(com.synero.module.framework.R.color.DividerLineGray)));
    }


    /**********************************
     * 上传所有文章数据******************************************* ↓
     *******************************************/

    public void setNewsUploadOrModify(final String _id, final String id, final String title, final String content, final ArrayList<String> localImages) {
        //先把文章状态设为正在上传
        dbUtil.update(_id, null, null, null, null, null, null, "2", null, null);

        // Copies the state just written to the database onto the loaded row with the same _id, so
        // the list shows it without a reload.
        for (MEIndexBean bean : mPagination.list) {
            if (_id.equals(bean.get_id())) {
                bean.setState("2");
            }
        }
        mAdapter.notifyDataSetChanged();

        //把所有图片上传
        final ArrayList<String> uploadImages = new ArrayList<>();
        // Shared by all image callbacks of this article. The article is sent when its size reaches
        // localImages.size(), whichever branch adds the last entry.
        uploadImages.clear();

        // With no images, the article is sent at once with an empty image string, because "[]"
        // reduces to "".
        if (localImages.size() > 0) {
            for (int i = 0; i < localImages.size(); i++) {
                // Paths that exist as files are uploaded and replaced by the string the server
                // returns; other paths are kept unchanged. Example: three paths where the first is
                // not a file. That path makes the count 1, the two upload successes make it 2 and
                // then 3, and the third triggers the article upload. Entries follow completion
                // order, not input order.
                if (new File(localImages.get(i)).exists()) {
                    setUploadImages(_id, id, title, content, localImages.get(i), localImages.size(), uploadImages);
                } else {
                    uploadImages.add(localImages.get(i));
                    if (uploadImages.size() == localImages.size()) {
                        String ImagesString = ArrayListToString(uploadImages);
                        // An empty server id means the article is new; otherwise the existing
                        // server article with that id is modified.
                        if (TextUtils.isEmpty(id))
                            setNewsUpload(_id, title, content, ImagesString);
                        else
                            setModifyNews(_id, id, title, content, ImagesString);
                    }
                }
            }
        } else {
            String ImagesString = ArrayListToString(uploadImages);

            if (TextUtils.isEmpty(id))
                setNewsUpload(_id, title, content, ImagesString);
            else
                setModifyNews(_id, id, title, content, ImagesString);
        }

    }

    /**
     * 所有图片地址拼接转换成String
     */
    private String ArrayListToString(ArrayList<String> uploadImages) {
        // Example: [a, b] becomes "[a,b]" once spaces are dropped, and then "a,b" once the first
        // and last characters are cut. Every space in the entries is removed too.
        String joined = uploadImages.toString().replaceAll(" ", "");
        return joined.substring(1, joined.length() - 1);
    }

    /**
     * 上传图片
     */
    private void setUploadImages(final String _id, final String id, final String title, final String content,
                                 String local_image, final int localImagesSize, final ArrayList<String> uploadImages) {
        // Uploads one local file. Each success adds the returned string, and when the count
        // reaches localImagesSize the article is sent.
        HttpService.setUpLoadImages(TAG, local_image, new CallBack<String>() {
            @Override
            public void onSuccess(String bean) {
                System.out.println("image service url = " + bean);
                uploadImages.add(bean);
                if (uploadImages.size() == localImagesSize) {
                    String ImagesString = ArrayListToString(uploadImages);
                    //所有图片上传完毕，上传此新闻
                    if (TextUtils.isEmpty(id))
                        setNewsUpload(_id, title, content, ImagesString);
                    else
                        setModifyNews(_id, id, title, content, ImagesString);
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // Marks the draft "4" and reloads. Once one image fails, the count cannot reach
                // localImagesSize, so this article is not sent. Other pending image uploads are
                // not stopped.
                System.out.println("image service url ErrorMsg = " + errorMsg.msg);
                //标记为上传失败
                dbUtil.update(_id, null, null, null, null, null, null, "4", null, null);
                showToast("上传图片失败");
                viewRefresh();
            }
        });
    }

    /**
     * 上传新闻至服务器
     */
    private void setNewsUpload(final String _id, String title, String content, String ImagesString) {
        // On success the draft row is deleted; on failure it is marked "4". Both then reload the
        // list from the database.
        HttpService.setNewsUpload(TAG, title, content, ImagesString, new CallBack<String>() {
            @Override
            public void onSuccess(String s) {
                ///将数据从临时数据表中删除，刷新数据
                dbUtil.delete(_id);
                showToast("上传成功");
                viewRefresh();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dbUtil.update(_id, null, null, null, null, null, null, "4", null, null);
                showToast("上传失败");
                viewRefresh();
            }
        });
    }

    /**
     * 上传修改新闻至服务器
     */
    private void setModifyNews(final String _id, String id, String title, String content, String ImagesString) {
        // Same handling as setNewsUpload, but the server id is sent so the existing article is
        // modified.
        HttpService.setModifyNews(TAG, id, title, content, ImagesString, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                ///将数据从临时数据表中删除，刷新数据
                dbUtil.delete(_id);
                showToast("上传成功");
                viewRefresh();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dbUtil.update(_id, null, null, null, null, null, null, "4", null, null);
                showToast("上传失败");
                viewRefresh();
            }
        });
    }


    /**
     * Covers only the drafts already paged into the list. Each call starts its own asynchronous
     * uploads.
     */
    private void setAllUploadOrModify() {
        for (MEIndexBean bean : mPagination.list) {
            setNewsUploadOrModify(bean.get_id(), bean.getId(), bean.getTitle(),
                    bean.getContent(), bean.getImages());
        }
    }

    /**********************************
     * 上传所有文章数据****************************↑
     *******************************************/

    /**********************************
     * LocalBroadcastManager**********↓
     *******************************************/
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    /**
     * Action the receiver listens for. The extras pick what to do: "setNewsUploadOrModify" with an
     * "itemData" bean, or "setAllUploadOrModify".
     */
    public static final String LOCAL_BROADCAST = "article_upload";

    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case LOCAL_BROADCAST:
                    // The two flags are checked separately, so one intent carrying both uploads
                    // the given draft and then every loaded draft.
                    if (intent.getBooleanExtra("setNewsUploadOrModify", false)) {
                        MEIndexBean mIndexBean = (MEIndexBean) intent.getSerializableExtra("itemData");
                        setNewsUploadOrModify(mIndexBean.get_id(), mIndexBean.getId(), mIndexBean.getTitle(),
                                mIndexBean.getContent(), mIndexBean.getImages());
                    }
                    if (intent.getBooleanExtra("setAllUploadOrModify", false)) {
                        setAllUploadOrModify();
                    }
                    break;
            }
        }
    }

    /**********************************
     * LocalBroadcastManager**********↑
     *******************************************/

}
