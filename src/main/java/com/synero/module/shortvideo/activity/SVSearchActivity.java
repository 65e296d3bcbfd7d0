/*
 * Runs a keyword search over short videos and keeps a search history. The screen shows one of
 * three panels: history, a staggered two-column result list, or a no-result panel. Any submit path
 * first saves the key to a JSON list in preferences, then resets result_Pagination and fetches
 * page by page into the list the adapter shares. The search button's enabled state is also the
 * busy flag: it is disabled while a request runs, and load-more waits until it is enabled again.
 */
package com.synero.module.shortvideo.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.Util;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.adapter.SVHomeRecycleAdapter;
import com.synero.module.shortvideo.bean.SVHomeThreadsBean;
import com.synero.module.shortvideo.bean.SVHomeTypeBean;
import com.synero.module.shortvideo.http.ShortVideoApi;
import com.synero.module.shortvideo.viewholder.SVSearchHistoryViewHolder;
import com.synero.module.shortvideo.widget.SpacesItemDecoration;
import com.synero.module.shortvideo.widget.WrapContentStaggeredGridLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SVSearchActivity extends BaseWiseActivity {


    private ImageView iv_viewback;
    private ImageButton ib_clear_et;
    private Button bt_search;
    private NoMenuEditText et_search;

    private LinearLayout ll_history;
    private RecyclerView rcy_view_history;
    private LoadMoreRecycleAdapter<String> history_adapter;
    /**
     * Preference key whose value is a JSON array of past keys with the newest first, or an empty
     * string once the history is cleared.
     */
    private static String SV_SEARCH_HISTORY = "sv_search_histroy";
    /**
     * Upper bound on stored history entries, kept by saveSearchHistory.
     */
    private static int MAX_SEARCH_HISTROY_NUM = 6;
    private TextView tv_clear_history;

    private LinearLayout ll_no_result;
    private PullToRefreshRecycleView ptr_view_result;
    private RecyclerView rcy_result;
    private SVHomeRecycleAdapter result_adapter;
    /**
     * Its list is the same object the result adapter renders, so adding to the pagination and then
     * calling notifyDataSetChanged updates the grid.
     */
    private Pagination<SVHomeTypeBean> result_Pagination = new Pagination<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_search_activity);
        // An empty title view is set and the header is then hidden, so the page relies on the
        // back, input and search views of its own layout.
        setTitleView("");
        hideHeader();
        initView();
    }


    private void initView() {
        initTitleView();
        initHistoryView();
        // The history and result views must exist before reviewView, which sets the visibility of
        // all three panels.
        initResultView();
        reviewView();
    }

    private void initTitleView() {
        //left_back
        iv_viewback = (ImageView) findViewById(R.id.iv_viewback);
        iv_viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        //search
        bt_search = (Button) findViewById(R.id.bt_search);
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    // Disabling the button marks a request in flight and blocks viewLoadMore until
                    // the callback enables it again.
                    bt_search.setEnabled(false);
                    Util.hideInputMethod(getContext(), et_search.getWindowToken()); //Input Method keyboard
                    saveSearchHistory();
                    result_Pagination.reset();
                    // Reset comes first, so the fetch uses the pagination's starting page and a
                    // page index of 1 clears the old results on success.
                    gotoSearchByKey(result_Pagination.page);

                } else {
                    showToast("请先输入搜索内容");
                }

            }
        });
        //input
        et_search = (NoMenuEditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                        bt_search.setEnabled(false);
                        Util.hideInputMethod(getContext(), et_search.getWindowToken()); //input method keyboard
                        saveSearchHistory();
                        result_Pagination.reset();
                        gotoSearchByKey(result_Pagination.page);
                    } else {
                        showToast("请先输入搜索内容");
                    }
                    // Returning true consumes the IME search action, including an empty one that
                    // only shows the toast, and other actions fall through to the default
                    // handling.
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = et_search.getText();
                if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    // Clearing the box, or leaving only spaces, returns to the history panel and
                    // hides the results without discarding them.
                    reviewView();
                    ib_clear_et.setVisibility(View.GONE);
                } else {
                    ib_clear_et.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //clear
        ib_clear_et = (ImageButton) findViewById(R.id.ib_clear_et);
        ib_clear_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the text watcher, which then hides this button and shows the
                // history.
                et_search.setText("");
            }
        });
    }

    private void gotoSearchByKey(int page) {
        showDialog();
        // The key is read from the box on every call, so a load-more request uses whatever text is
        // there at that moment.
        String key = et_search.getText().toString().trim();
        // The final copy lets both callbacks tell a first page from a later one.
        final int pageIndex = page;
        HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                .getSearchByKeyword(pageIndex + "", 20 + "", key + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<SVHomeThreadsBean>>(getActivity()) {

                    @Override
                    protected void onHandleSuccess(MetaData<SVHomeThreadsBean> metaData) {
                        dismissDialog();
                        // On page 1 the old results are cleared before new ones are added, so a
                        // fresh search replaces the list.
                        if (pageIndex == 1) {
                            result_Pagination.clear();
                        }

                        if (metaData._meta != null) {
                            // Paging stops once the server's current page reaches its page count.
                            // For example, current_page 3 with page_count 3 ends it, and
                            // viewLoadMore then does nothing.
                            if (metaData._meta.current_page >= metaData._meta.page_count) {
                                result_Pagination.end();
                            }
                        }

                        if (metaData.getItems() != null && metaData.getItems().size() > 0) {

                            for (int i = 0; i < metaData.getItems().size(); i++) {
                                SVHomeTypeBean bean = new SVHomeTypeBean();
                                //show video thread
                                bean.setShow_type(3);
                                bean.setStBean(metaData.getItems().get(i));
                                result_Pagination.add(bean);
                            }
                            showResultView();
                            // The page counter moves on only when items came back, so the next
                            // load-more asks for the following page.
                            result_Pagination.pageAdd();
                            result_adapter.notifyDataSetChanged();
                        } else {
                            // An empty later page leaves the shown results in place, and only an
                            // empty first page shows the no-result panel.
                            if (pageIndex == 1) {
                                showNoResultView();
                            }

                        }

                        ptr_view_result.onRefreshComplete();
                        ptr_view_result.onLoadingMoreComplete();
                        // Re-enabling the button ends the busy state, and this callback and the
                        // error callback must both do it or load-more stays blocked.
                        bt_search.setEnabled(true);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);
                        dismissDialog();
                        // A failed first page shows the no-result panel, and a failed later page
                        // keeps the results already shown.
                        if (pageIndex == 1) {
                            showNoResultView();
                        }
                        ptr_view_result.onRefreshComplete();
                        ptr_view_result.onLoadingMoreComplete();
                        bt_search.setEnabled(true);

                    }
                });

    }


    private void reviewView() {
        ll_no_result.setVisibility(View.GONE);
        ptr_view_result.setVisibility(View.GONE);
        ll_history.setVisibility(View.VISIBLE);
    }

    private void initHistoryView() {
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        tv_clear_history = (TextView) findViewById(R.id.tv_clear_history);
        tv_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistroy();
            }
        });
        rcy_view_history = (RecyclerView) findViewById(R.id.rcy_view_history);
        initVerticalRecycleView(rcy_view_history);
        setSearchHistoryRecycleView();
    }

    private void setSearchHistoryRecycleView() {
        String searchHistory = PreferenceUtil.getString(getContext(), SV_SEARCH_HISTORY);
        // Null or empty stored history hides the list and the clear button.
        if (TextUtils.isEmpty(searchHistory)) {
            rcy_view_history.setVisibility(View.GONE);
            tv_clear_history.setVisibility(View.GONE);
            return;
        }
        rcy_view_history.setVisibility(View.VISIBLE);
        tv_clear_history.setVisibility(View.VISIBLE);
        // The JSON is parsed as a raw ArrayList of strings, and a new adapter replaces the old one
        // each time the history is saved or cleared.
        List<String> historyList = JSONUtils.fromJson(searchHistory, ArrayList.class);
        history_adapter = new LoadMoreRecycleAdapter<String>(R.layout.sv_search_histroy_item, SVSearchHistoryViewHolder.class, historyList);
        rcy_view_history.setAdapter(history_adapter);

        history_adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(EfficientAdapter<String> adapter, View view, String object, int position) {
                et_search.setText(object);
                // The cursor goes to the end of the filled key.
                et_search.setSelection(object.length());
                bt_search.setEnabled(false);
                Util.hideInputMethod(getContext(), et_search.getWindowToken()); //input method keyboard
                // Saving before searching moves the tapped key to the front of the history.
                saveSearchHistory();
                result_Pagination.reset();
                gotoSearchByKey(result_Pagination.page);
            }
        });
    }

    private void saveSearchHistory() {
        // The key is saved untrimmed, while the search uses the trimmed text.
        String mKey = et_search.getText().toString();
        if (TextUtils.isEmpty(mKey)) {
            return;
        }
        String searchHistory = PreferenceUtil.getString(getContext(), SV_SEARCH_HISTORY);
        List<String> historyList = new ArrayList<>();
        if (null == searchHistory || "".equals(searchHistory)) {
            historyList.add(mKey);
        } else {
            List<String> list = JSONUtils.fromJson(searchHistory, ArrayList.class);
            for (String item : list) {
                historyList.add(item);
            }

            // An existing copy is removed first, so a repeated key moves to the front instead of
            // appearing twice.
            if (historyList.contains(mKey)) {
                historyList.remove(mKey);
            }

            historyList.add(0, mKey);

            //keep at most MAX_SEARCH_HISTROY_NUM entries
            if (historyList.size() > MAX_SEARCH_HISTROY_NUM) {
                // Adding one key to a list of at most six gives at most seven, so removing index 6
                // is enough. For example, [a,b,c,d,e,f] plus "g" becomes [g,a,b,c,d,e,f], then
                // drops "f".
                historyList.remove(MAX_SEARCH_HISTROY_NUM);
            }
        }
        String json_string = JSONUtils.toJson(historyList);
        PreferenceUtil.putString(getContext(), SV_SEARCH_HISTORY, json_string);
        // The history list is rebuilt from the value just stored.
        setSearchHistoryRecycleView();
    }

    private void clearHistroy() {
        // An empty string, not a removed key, marks no history, and setSearchHistoryRecycleView
        // checks for it.
        PreferenceUtil.putString(getContext(), SV_SEARCH_HISTORY, "");
        setSearchHistoryRecycleView();
    }

    private void initResultView() {
        ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);

        ptr_view_result = (PullToRefreshRecycleView) findViewById(R.id.ptr_view_result);
        rcy_result = ptr_view_result.getRefreshableView();
        ptr_view_result.setPullToRefreshEnabled(true);
        //Staggered recycleview
        initStaggeredRecycleView(rcy_result);


        // The adapter renders result_Pagination.list in place, so every change to the pagination
        // is seen after notifyDataSetChanged.
        result_adapter = new SVHomeRecycleAdapter(result_Pagination.list, false);
        rcy_result.setAdapter(result_adapter);

        result_adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<SVHomeTypeBean>() {
            @Override
            public void onItemClick(EfficientAdapter<SVHomeTypeBean> adapter, View view, SVHomeTypeBean object, int position) {
                if (object.getShow_type() == 3) {
                    Dispatcher.dispatch("native://42600/?act=detail&id=" + object.getStBean().getId(), getActivity());
                }
            }
        });


        // Reaching the last visible item asks viewLoadMore for the next page.
        ptr_view_result.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    private void initStaggeredRecycleView(RecyclerView rcy_result) {
        // Two columns in a vertical staggered grid, with 12 passed to SpacesItemDecoration as the
        // spacing between items.
        rcy_result.setLayoutManager(new WrapContentStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rcy_result.addItemDecoration(new SpacesItemDecoration(12));
    }

    private void showNoResultView() {
        ll_no_result.setVisibility(View.VISIBLE);
        ptr_view_result.setVisibility(View.GONE);
        ll_history.setVisibility(View.GONE);
    }

    private void showResultView() {
        ll_no_result.setVisibility(View.GONE);
        ptr_view_result.setVisibility(View.VISIBLE);
        ll_history.setVisibility(View.GONE);
    }


    @Override
    public void viewLoadMore() {
        // It loads only while more pages remain and no request is in flight, which the enabled
        // search button shows. The page used is the one pageAdd moved to after the last success.
        if (!result_Pagination.end && bt_search.isEnabled()) {
            bt_search.setEnabled(false);
            gotoSearchByKey(result_Pagination.page);
        }

    }
}
