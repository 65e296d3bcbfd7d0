/*
 * Drives a news search screen made of a text box with a search button, a stored list of recent
 * queries, a list of hot search words fetched from the server, and a paged result list. Each way
 * of starting a search (the button, the keyboard's search action, tapping a history entry or
 * tapping a hot word) records the query in preferences, resets the shared pagination and requests
 * a first page through searchNews. Scrolling to the last result requests the next page. Results
 * are appended to mPagination.list, which the result adapter wraps, so each response only needs a
 * notify call. A text watcher switches back to the history and hot-word panels whenever the box is
 * emptied.
 */
package com.synero.module.news.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.Util;
import com.synero.module.news.R;
import com.synero.module.news.adapter.NewsRecycleAdapter;
import com.synero.module.news.http.HttpService;
import com.synero.module.news.model.HotWordBean;
import com.synero.module.news.model.NewsItem;
import com.synero.module.news.model.SearchAllBean;
import com.synero.module.news.viewholder.HistoryViewHolder;
import com.synero.module.news.widget.SearchHistoryGridView;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReadingSearchActivity extends BaseWiseActivity {
    private ImageView iv_viewback;
    private Button search_BT;
    private ImageView iv_clearHistroy;
    private EditText search_text;
    private SearchHistoryGridView searchHistoryList_LV;
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private NewsRecycleAdapter mAdapter;
    private LinearLayout noresult_LL;
    private LinearLayout hotSearch_LL;
    private LinearLayout histroy_LL;
    private LinearLayout llSearch;
    private PullToRefreshRecycleView mHotRefreshListView;
    private RecyclerView mHotRecyclerView;
    /**
     * Hot-word items shown by hotAdapter. The adapter is built over this same list, so the network
     * callback appends here and then notifies.
     */
    private List<HotWordBean> hotsearch = new ArrayList<>();
    private LoadMoreRecycleAdapter hotAdapter;
    /**
     * Target opened by the search action when the box is empty but a keyword was passed in.
     */
    private String dispatchUrl;

    /**
     * Preference key holding the recent queries as a JSON array of strings. An empty string means
     * there is no history.
     */
    private static String SEARCH_HISTORY = "reading_search_histroy";
    /**
     * Upper bound on stored queries. saveSearchHistroy trims the list to this size.
     */
    private static int MAX_SEARCH_HISTROY_NUM = 6;
    /**
     * Shared paging state. Its list backs mAdapter, page is the next page to request, and end
     * stops further loads.
     */
    private Pagination<NewsItem> mPagination = new Pagination<>();
    /**
     * Optional keyword from the launching intent. It is shown as the hint and decides whether an
     * empty search dispatches or shows a toast.
     */
    private String keyword;
    private ImageButton clearEdittext_IB;
    private int maxLen = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_search_activity);
        keyword = getIntent().getStringExtra("keyword");
        dispatchUrl = getIntent().getStringExtra("dispatch");
        findViews();
        // Called after findViews, so hotAdapter already exists when the hot-word response arrives
        // and calls notifyDataSetChanged.
        getHotSearchTag();

    }

    /**
     * Moves the current box text to the front of the stored history without duplicates. With six
     * stored [a,b,c,d,e,f], searching c gives [c,a,b,d,e,f], still six entries. Searching g gives
     * seven entries [g,a,b,c,d,e,f], and removing index 6 drops f. Only one entry is removed,
     * which holds the size at six as long as the stored list already had at most six.
     */
    private void saveSearchHistroy() {
        String searchContent = search_text.getText().toString();
        if (!TextUtils.isEmpty(searchContent)) {

            // A missing or empty preference means this is the first saved query.
            String histroy = PreferenceUtil.getString(getContext(), SEARCH_HISTORY);
            Gson gson = new Gson();
            List<String> tempList = new ArrayList<String>();
            if (histroy == null || "".equals(histroy)) {
                tempList.add(searchContent);
            } else {
                for (String temp : gson.fromJson(histroy, String[].class)) {
                    tempList.add(temp);
                }
                // remove(Object) drops the earlier occurrence so the query appears once, at the
                // front.
                if (tempList.contains(searchContent)) {
                    tempList.remove(searchContent);
                }
                tempList.add(0, searchContent);
                if (tempList.size() > MAX_SEARCH_HISTROY_NUM) {
                    tempList.remove(MAX_SEARCH_HISTROY_NUM);
                }
            }

            // Writes the whole list back as JSON and rebuilds the history grid from it.
            PreferenceUtil.putString(getContext(), SEARCH_HISTORY, gson.toJson(tempList));
            setSearchHistoryList();
        }
    }


    /**
     * Fetches hot words. Each string becomes a HotWordBean carrying its index in pos.
     */
    private void getHotSearchTag() {
        HttpService.getHotSearchTag(TAG, new CallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> strings) {
                // A null or empty response leaves the hot list as it was.
                if (strings != null && strings.size() != 0) {
                    List<HotWordBean> all = new ArrayList<>();
                    List<HotWordBean> left = new ArrayList<>();
                    List<HotWordBean> right = new ArrayList<>();
                    List<HotWordBean> result = new ArrayList<>();
                    for (int i = 0; i < strings.size(); i++) {
                        HotWordBean hwb = new HotWordBean();
                        hwb.pos = i;
                        hwb.title = strings.get(i);
                        all.add(hwb);
                    }

                    left.addAll(all.subList(0, (all.size() + 1) / 2));
                    right.addAll(all.subList((all.size() + 1) / 2, all.size()));
                    for (int j = 0; j < left.size(); j++) {
                        result.add(left.get(j));
                        if (j < right.size()) {
                            result.add(right.get(j));
                        }
                    }

                    // Appends to the list the adapter wraps, in server order, then refreshes it.
                    hotsearch.addAll(all);
                    hotAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {

            }
        });
    }


    private void findViews() {
        llSearch= (LinearLayout) findViewById(R.id.llSearch);
        // The hot words and the results both sit in pull-to-refresh views with pulling switched
        // off. Only their inner RecyclerView is used.
        mHotRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.gv_hotsearch);
        mHotRefreshListView.setPullToRefreshEnabled(false);
        mHotRecyclerView=mHotRefreshListView.getRefreshableView();
        initVerticalRecycleView(mHotRecyclerView);
        hotAdapter = new LoadMoreRecycleAdapter<HotWordBean>(R.layout.reading_hot_search_item, HistoryViewHolder.class, hotsearch);
        mHotRecyclerView.setAdapter(hotAdapter);
        // Tapping a hot word fills the box with its title and runs a fresh search. setText also
        // fires the text watcher, which shows the clear button.
        hotAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, Object object, int position) {
                HotWordBean item = hotsearch.get(position);
                search_text.setText(hotsearch.get(position).title);
                Util.hideInputMethod(getContext(), search_text.getWindowToken());
                saveSearchHistroy();
                mPagination.reset();
                searchNews(mPagination.page);
            }
        });

        iv_viewback = (ImageView) findViewById(R.id.iv_viewback);
        iv_viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        clearEdittext_IB = (ImageButton) findViewById(R.id.clearEdittext_IB);
        clearEdittext_IB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_text.setText("");
            }
        });
        search_BT = (Button) findViewById(R.id.search_BT);
        iv_clearHistroy = (ImageView) findViewById(R.id.iv_clearHistroy);
        searchHistoryList_LV = (SearchHistoryGridView) findViewById(R.id.searchHistoryList_LV);
        search_text = (EditText) findViewById(R.id.search_text);
        // Both branches hide the clear button at start. The watcher shows it once text is entered.
        if (!TextUtils.isEmpty(keyword)) {
            search_text.setHint(keyword);
            clearEdittext_IB.setVisibility(View.GONE);
        } else {
            clearEdittext_IB.setVisibility(View.GONE);
        }
        search_text.addTextChangedListener(textWatcher);
        // With text, the button is disabled until the searchNews callback re-enables it, so it
        // cannot be tapped again while the request runs. With an empty or blank box, a passed-in
        // keyword opens dispatchUrl; otherwise a toast asks for input.
        search_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPagination.reset();
                if (!TextUtils.isEmpty(search_text.getText().toString().trim())) {

                    search_BT.setEnabled(false);
                    Util.hideInputMethod(getContext(), search_text.getWindowToken());
                    saveSearchHistroy();
                    mPagination.reset();
                    searchNews(mPagination.page);
                } else {
                    if (!TextUtils.isEmpty(keyword)) {
                        Dispatcher.dispatch(dispatchUrl, getContext());
                    } else {
                        showToast("请先输入搜索内容");
                    }
                }

            }
        });
        iv_clearHistroy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistroy();

            }
        });
        // History cells are inflated with text1 by setSearchHistoryList, so the tapped query is
        // read back from that TextView.
        searchHistoryList_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                search_text.setText(((TextView) view.findViewById(R.id.text1)).getText().toString());
                Util.hideInputMethod(getContext(), search_text.getWindowToken());
                saveSearchHistroy();
                mPagination.reset();
                searchNews(mPagination.page);
            }
        });
        // Needs searchHistoryList_LV and iv_clearHistroy, which are looked up just above.
        setSearchHistoryList();
        histroy_LL = (LinearLayout) findViewById(R.id.histroy_LL);
        hotSearch_LL = (LinearLayout) findViewById(R.id.hotSearch_LL);
        noresult_LL = (LinearLayout) findViewById(R.id.noresult_LL);
        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.search_result_LV);
        mRefreshListView.setPullToRefreshEnabled(false);
        mRecyclerView=mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter holds mPagination.list itself, so appending to the pagination changes what
        // it shows.
        mAdapter = new NewsRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsItem>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsItem> adapter, View view, NewsItem newsItem, int position) {
                if (newsItem != null) {
                    Dispatcher.dispatch(newsItem.dispatch, getContext());
                }
            }
        });
        // The footer stays until searchNews sees the last page and removes it.
        mAdapter.setFootView(R.layout.common_more_footer);
        mRecyclerView.setAdapter(mAdapter);
        // Reaching the bottom asks viewLoadMore for the next page.
        mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });


        // Mirrors the search button for the keyboard's search action. Returning true only for that
        // action lets other editor actions keep their default handling.
        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isHandled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPagination.reset();
                    if (!TextUtils.isEmpty(search_text.getText().toString().trim())) {

                        search_BT.setEnabled(false);
                        Util.hideInputMethod(getContext(), search_text.getWindowToken());
                        saveSearchHistroy();
                        mPagination.reset();
                        searchNews(mPagination.page);
                    } else {
                        if (!TextUtils.isEmpty(keyword)) {
                            Dispatcher.dispatch(dispatchUrl, getContext());
                        } else {
                            showToast("请先输入搜索内容");
                        }
                    }

                    isHandled = true;
                }
                return isHandled;
            }
        });
    }

    /**
     * Rebuilds the history grid from preferences each time. An empty or missing value, as written
     * by clearHistroy, hides the grid and its clear icon.
     */
    private void setSearchHistoryList() {
        String histroy = PreferenceUtil.getString(getContext(), SEARCH_HISTORY);
        if (TextUtils.isEmpty(histroy)) {
            searchHistoryList_LV.setVisibility(View.GONE);
            iv_clearHistroy.setVisibility(View.GONE);
        } else {
            searchHistoryList_LV.setVisibility(View.VISIBLE);
            iv_clearHistroy.setVisibility(View.VISIBLE);
            // Entries keep their stored order, newest first.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.reading_search_histroy_item, R.id.text1, new Gson().fromJson(histroy, String[].class));
            searchHistoryList_LV.setAdapter(adapter);
        }

    }

    @Override
    public void viewLoadMore() {
        // Once end is set, no more pages are requested. page already points to the page after the
        // last loaded one.
        if (!mPagination.end) {
            searchNews(mPagination.page);
        }
    }

    /**
     * Requests one page for the current box text while a progress dialog shows. page is captured
     * so the callback knows whether this was a fresh search.
     */
    private void searchNews(final int page) {
        showDialog();
        HttpService.getNewsSearch(TAG, search_text.getText().toString(), "" + page, new CallBack<SearchAllBean>() {

            @Override
            public void onSuccess(SearchAllBean result) {
                // A first page replaces earlier results instead of appending to them.
                if (page == 1) {
                    mPagination.clear();
                }

                // Reaching or passing total_page marks the end and drops the footer. For example,
                // cur_page 3 with total_page 3 stops further loads.
                if (result.cur_page >= result.total_page) {
                    mPagination.end();
                    mAdapter.removeFootView();
                }
                // Merges four server lists into one page in a fixed order: applications,
                // categories, subject news, then other news.
                ArrayList<NewsItem> tempList = new ArrayList<>();
                tempList.clear();
                if (result.getApplication() != null && result.getApplication().size() > 0) {
                    for (int i = 0; i < result.getApplication().size(); i++) {
                        NewsItem newsItem = result.getApplication().get(i);
                        // Application and category entries get fixed show_type values, overwriting
                        // what the server sent.
                        newsItem.show_type = "98";
                        tempList.add(newsItem);
                    }
                }

                if (result.getCategory() != null && result.getCategory().size() > 0) {
                    for (int i = 0; i < result.getCategory().size(); i++) {
                        NewsItem newsItem = result.getCategory().get(i);
                        newsItem.show_type = "99";
                        tempList.add(newsItem);
                    }
                }
                if (result.getSubject_news() != null && result.getSubject_news().size() > 0) {
                    // Null entries are stripped from the news lists before they are appended.
                    Iterator<NewsItem> subjectIterator = result.getSubject_news().iterator();
                    while (subjectIterator.hasNext()) {
                        if (subjectIterator.next() == null)
                            subjectIterator.remove();
                    }
                    tempList.addAll(result.getSubject_news());
                }
                if (result.getOther_news() != null && result.getOther_news().size() > 0) {
                    Iterator<NewsItem> otherIterator = result.getOther_news().iterator();
                    while (otherIterator.hasNext()) {
                        if (otherIterator.next() == null)
                            otherIterator.remove();
                    }
                    tempList.addAll(result.getOther_news());
                }
                // page advances only when this response added items. An empty later page leaves it
                // unchanged, so the next scroll asks for the same page unless end was set.
                if (tempList.size() > 0) {
                    mPagination.addAll(tempList);
                    llSearch.setVisibility(View.GONE);
                    histroy_LL.setVisibility(View.GONE);
                    hotSearch_LL.setVisibility(View.GONE);
                    noresult_LL.setVisibility(View.GONE);
                    mRefreshListView.setVisibility(View.VISIBLE);
                    mPagination.page++;
                    mAdapter.notifyDataSetChanged();
                } else if (page == 1) {//第一页数据为空，显示结果为空的layout
                    llSearch.setVisibility(View.GONE);
                    noresult_LL.setVisibility(View.VISIBLE);
                    histroy_LL.setVisibility(View.GONE);
                }
                // Both outcomes end the load-more state, re-enable the search button and close the
                // dialog.
                mRefreshListView.onLoadingMoreComplete();
                search_BT.setEnabled(true);
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // A failed first page shows the empty-result panel. A failed later page leaves the
                // loaded list in place, and scrolling to the end asks for the same page again.
                if (page == 1) {
                    noresult_LL.setVisibility(View.VISIBLE);
                    histroy_LL.setVisibility(View.GONE);
                }
                mRefreshListView.onLoadingMoreComplete();
                search_BT.setEnabled(true);
                dismissDialog();
            }
        });
    }

    /**
     * Stores an empty string, which both setSearchHistoryList and saveSearchHistroy treat as no
     * history.
     */
    private void clearHistroy() {
        PreferenceUtil.putString(this, SEARCH_HISTORY, "");
        setSearchHistoryList();
    }

    /**
     * Initialised with the other fields, before onCreate runs, so it exists when findViews
     * registers it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            Editable editable = search_text.getText();
            String query = search_text.getText().toString().trim();
            // Blank text, including text of only spaces, returns to the history and hot-word
            // panels and hides the results and the clear button. The loaded result list itself is
            // kept.
            if (TextUtils.isEmpty(query)) {
                llSearch.setVisibility(View.VISIBLE);
                histroy_LL.setVisibility(View.VISIBLE);
                hotSearch_LL.setVisibility(View.VISIBLE);
                noresult_LL.setVisibility(View.GONE);
                mRefreshListView.setVisibility(View.GONE);
                clearEdittext_IB.setVisibility(View.GONE);
            } else {
                clearEdittext_IB.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
}
