/*
 * Runs a keyword search screen. The user types a query, or taps a hot word or a history entry, and
 * gets paged results in a list, while the query is saved to a short history in preferences.
 * onCreate reads an optional hint keyword and a fallback dispatch link from the intent, wires the
 * views, then loads hot words from the server. Each search entry point saves history, resets
 * mPagination and calls searchNews. Reaching the last row calls viewLoadMore for the next page.
 * searchNews flattens applications, categories and two news lists into typed rows, appends them to
 * mPagination and switches which panel is visible, while onResume and onPause record visit timing.
 */
package com.synero.module.information.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.http.InformationApi;
import com.synero.module.news.model.HotWordBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.SearchAllBean;
import com.synero.module.information.viewholder.IFHotWordViewHolder;
import com.synero.module.information.widget.SearchHistoryGridView;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.Util;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields below are shared by the listener callbacks. mAdapter is built from mPagination.list
 * and is refreshed with notifyDataSetChanged after mPagination changes.
 */
public class IFSearchActivity extends BaseWiseActivity {
    private Button search_BT;

    private PullToRefreshRecycleView ptr_View;
    private PullToRefreshRecycleView mHotRefreshListView;

    private RecyclerView mRecyclerView;
    private IFRecycleAdapter mAdapter;
    private LinearLayout llSearch;
    private RecyclerView mHotRecyclerView;
    private LoadMoreRecycleAdapter hotAdapter;
    /**
     * This is the list handed to hotAdapter. getHotSearchTag appends to it, and the hot-word click
     * reads from it by position, so its order must match the rows on screen.
     */
    private List<HotWordBean> hotsearch = new ArrayList<>();
    private Pagination<NewsAndCardBean> mPagination = new Pagination();

    private SearchHistoryGridView searchHistoryList_LV;

    private LinearLayout noresult_LL;
    private LinearLayout histroy_LL;
    private ImageView iv_clearHistroy;
    private LinearLayout hotSearch_LL;
    private TextView tv_message;

    private ImageButton clearEdittext_IB;
    private NoMenuEditText search_text;
    private ImageView iv_viewback;
    /**
     * An optional hint from the intent. When it is set, an empty search opens dispatchUrl instead
     * of showing a toast.
     */
    private String keyword;
    private String dispatchUrl;
    /**
     * Holds the query captured when page 1 is requested. Later pages reuse it, so editing the
     * field after a search does not change the query being paged.
     */
    private String searchQuery;
    private int maxLen = 10;

    /**
     * The preference key for the history. It is stored as a JSON string array, newest first, and
     * is written only by saveSearchHistroy and clearHistroy.
     */
    private static String SEARCH_HISTORY = "reading_search_histroy";
    /**
     * The most history entries kept after a save.
     */
    private static int MAX_SEARCH_HISTROY_NUM = 6;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.if_search_activity);
        setTitleView("");
        hideHeader();
        // Both extras must be read before findViews, which uses keyword to set the hint.
        keyword = getIntent().getStringExtra("keyword");
        dispatchUrl = getIntent().getStringExtra("dispatch");
        findViews();
        // This call comes after findViews because its callback refreshes hotAdapter, which
        // findViews creates.
        getHotSearchTag();
    }

    /**
     * Moves the current field text to the front of the stored history, drops an earlier copy of
     * it, trims the list to the cap, then rebuilds the grid. Empty text leaves the history
     * untouched. Example: with [a,b,c,d,e,f] and text c the result is [c,a,b,d,e,f]. With text g
     * the list becomes [g,a,b,c,d,e,f], and index 6 is then removed to leave [g,a,b,c,d,e].
     */
    private void saveSearchHistroy() {
        final String text = search_text.getText().toString();
        if(TextUtils.isEmpty(text)){
            return;
        }

        String searchHistoryString = PreferenceUtil.getString(getContext(), SEARCH_HISTORY);
        Gson gson = new Gson();
        List<String> searchHistroy = new ArrayList<>();
        // With no stored history, the new list holds just this text and needs no dedupe or trim.
        if(searchHistoryString==null || "".equals(searchHistoryString)){
            searchHistroy.add(text);
        }else{
            String[] histroyArray = gson.fromJson(searchHistoryString, String[].class);
            for(String histroy : histroyArray){
                searchHistroy.add(histroy);
            }
            // The removal runs before the insert at index 0, so a repeated query moves to the
            // front instead of appearing twice.
            if(searchHistroy.contains(text)){
                searchHistroy.remove(text);
            }
            searchHistroy.add(0, text);
            // Each call adds at most one entry, so removing the single entry at index 6 restores
            // the cap of six.
            if(searchHistroy.size()>MAX_SEARCH_HISTROY_NUM){
                searchHistroy.remove(MAX_SEARCH_HISTROY_NUM);
            }
        }
        searchHistoryString = gson.toJson(searchHistroy);
        PreferenceUtil.putString(getContext(), SEARCH_HISTORY, searchHistoryString);

        setSearchHistoryList();
    }

    /**
     * Fetches hot words on an io thread. Back on the main thread, it wraps each string in a
     * HotWordBean whose pos is its index in the response, appends them to hotsearch in server
     * order, and refreshes hotAdapter. A null or empty item list leaves the hot list as it was.
     */
    private void getHotSearchTag() {
        HttpFactory.INSTANCE
                .getService(InformationApi.class)
                .getSearchHotWordData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<String>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<String> metaData) {
                        if(metaData.getItems()!=null&&metaData.getItems().size()!=0){
                            List<HotWordBean> hotWordBeans = new ArrayList<>();
                            List<HotWordBean> listLeft = new ArrayList<>();
                            List<HotWordBean> listRight = new ArrayList<>();
                            List<HotWordBean> listSource = new ArrayList<>();
                            for (int i = 0; i < metaData.getItems().size(); i++) {
                                HotWordBean hotWordBean = new HotWordBean();
                                hotWordBean.pos = i;
                                hotWordBean.title = metaData.getItems().get(i);
                                hotWordBeans.add(hotWordBean);
                            }
                            listLeft.addAll(hotWordBeans.subList(0,(hotWordBeans.size()+1)/2));
                            listRight.addAll(hotWordBeans.subList((hotWordBeans.size()+1)/2, hotWordBeans.size()));
                            for (int i = 0; i < listLeft.size(); i++) {
                                listSource.add(listLeft.get(i));
                                if (i < listRight.size()){
                                    listSource.add(listRight.get(i));
                                }
                            }
                            hotsearch.addAll(hotWordBeans);
                            hotAdapter.notifyDataSetChanged();//刷新热搜处理
                        }
                    }
                });
    }

    /**
     * Looks up every view and attaches its listeners. The text watcher added here reads
     * histroy_LL, hotSearch_LL, noresult_LL, tv_message and ptr_View, which are assigned further
     * down. So the field text must not change before this method ends.
     */
    private void findViews() {
        llSearch = (LinearLayout)findViewById(R.id.llSearch);
        mHotRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.gv_hotsearch);
        mHotRefreshListView.setPullToRefreshEnabled(false);
        mHotRecyclerView = mHotRefreshListView.getRefreshableView();
        initVerticalRecycleView(mHotRecyclerView);
        hotAdapter = new LoadMoreRecycleAdapter(R.layout.if_hot_search_item, IFHotWordViewHolder.class, hotsearch);
        mHotRecyclerView.setAdapter(hotAdapter);
        hotAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<HotWordBean>() {
            @Override
            public void onItemClick(EfficientAdapter<HotWordBean> adapter, View view, HotWordBean item, int position) {
                // Setting the tapped word as the field text makes it the text that
                // saveSearchHistroy stores and that searchNews sends as the page-1 query.
                HotWordBean hotbean = hotsearch.get(position);
                String keyword = hotbean.title;
                search_text.setText(keyword);
                Util.hideInputMethod(getContext(), search_text.getWindowToken());
                saveSearchHistroy();
                //新闻请求由分页实现，这里要重置当前的页数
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
                // Clearing the field fires the text watcher, which restores the history and hot
                // panels and hides the results.
                search_text.setText("");
            }
        });

        search_BT = (Button) findViewById(R.id.search_BT);

        iv_clearHistroy = (ImageView) findViewById(R.id.iv_clearHistroy);
        searchHistoryList_LV = (SearchHistoryGridView) findViewById(R.id.searchHistoryList_LV);

        search_text = (NoMenuEditText) findViewById(R.id.search_text);
        // The intent keyword becomes only a hint, not text. So the field starts empty, and the
        // clear button starts hidden in both branches.
        if(!TextUtils.isEmpty(keyword)){
            search_text.setHint(keyword);
            clearEdittext_IB.setVisibility(View.GONE);
        }else{
            clearEdittext_IB.setVisibility(View.GONE);
        }


        //进货控制输入框中的内容为可清楚 or 不可清除
        search_text.addTextChangedListener(textWatcher);
        search_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pagination is reset here even when the input turns out empty and no search
                // follows.
                mPagination.reset();
                if(!TextUtils.isEmpty(search_text.getText().toString().trim())){
                    // The button stays disabled until the success or error callback in searchNews
                    // enables it again. This blocks repeat submits while a request runs.
                    search_BT.setEnabled(false);
                    Util.hideInputMethod(getContext(), search_text.getWindowToken());
                    saveSearchHistroy();
                    //新闻请求由分页实现，这里要重置当前的页数
                    mPagination.reset();
                    searchNews(mPagination.page);
                }else {
                    // With an empty field, a hint keyword from the intent means the intent's
                    // dispatchUrl is opened instead of a search.
                    if(!TextUtils.isEmpty(keyword)){
                        Dispatcher.dispatch(dispatchUrl, getContext());
                    }else {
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

        searchHistoryList_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The history text is read from the row's text1 view, the same id that
                // setSearchHistoryList passes to its ArrayAdapter.
                final String text = ((TextView) view.findViewById(R.id.text1)).getText().toString();
                search_text.setText(text);
                Util.hideInputMethod(getContext(), search_text.getWindowToken());
                saveSearchHistroy();
                //新闻请求由分页实现，这里要重置当前的页数
                mPagination.reset();
                searchNews(mPagination.page);
            }
        });

        // This must come after searchHistoryList_LV and iv_clearHistroy are assigned, since it
        // sets their visibility.
        setSearchHistoryList();

        histroy_LL = (LinearLayout) findViewById(R.id.histroy_LL);

        hotSearch_LL = (LinearLayout) findViewById(R.id.hotSearch_LL);

        noresult_LL = (LinearLayout) findViewById(R.id.noresult_LL);

        tv_message = findViewById(R.id.tv_message);

        ptr_View = (PullToRefreshRecycleView) findViewById(R.id.search_result_LV);
        ptr_View.setPullToRefreshEnabled(false);
        mRecyclerView = ptr_View.getRefreshableView();
        initMyVerticalRecycleView(mRecyclerView);
        // The result adapter is given mPagination.list. searchNews changes rows only through
        // mPagination and then notifies this adapter.
        mAdapter = new IFRecycleAdapter(mPagination.list);

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsAndCardBean>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsAndCardBean> adapter, View view, NewsAndCardBean item, int position) {
                // Type 1 rows carry newsBean, and types 98 and 99 carry searchBean, matching how
                // searchNews builds them. Rows of any other type, or null items, do nothing on
                // tap.
                if (item != null){
                    if (item.newsOrcardOrAdType == 1){//文章
                        String dispath = item.newsBean.dispatch;
                        Dispatcher.dispatch(dispath, getContext());
                    }
                    if (item.newsOrcardOrAdType == 99 || item.newsOrcardOrAdType == 98){//分类，应用
                        Dispatcher.dispatch(item.searchBean.getDispatch(), getContext());
                    }
                }
            }
        });
        // The footer is shown at start. searchNews removes it on the last page and adds it again
        // when a new first page arrives.
        mAdapter.setFootView(R.layout.common_more_footer);
        mRecyclerView.setAdapter(mAdapter);
        // Reaching the last row asks for the next page. viewLoadMore stops once mPagination has
        // been marked ended.
        ptr_View.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });

        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same flow as the search button. The search action returns true so the editor
                // treats it as handled, and other actions return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    mPagination.reset();
                    if(!TextUtils.isEmpty(search_text.getText().toString().trim())){
                        search_BT.setEnabled(false);
                        Util.hideInputMethod(getContext(), search_text.getWindowToken());
                        saveSearchHistroy();
                        //新闻请求由分页实现，这里要重置当前的页数
                        mPagination.reset();
                        searchNews(mPagination.page);
                    }else {
                        if(!TextUtils.isEmpty(keyword)){
                            Dispatcher.dispatch(dispatchUrl, getContext());
                        }else {
                            showToast("请先输入搜索内容");
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Gives the result list a vertical layout manager, a white background and a divider. When
     * Constant.Style_Information_Flow is 3 the divider has thickness 12 and uses
     * R.color.StandardGray_f5. Otherwise it has thickness 1 and uses R.color.StandardGray_ee.
     */
    protected LinearLayoutManager initMyVerticalRecycleView(RecyclerView mRecyclerView){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager( this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        if (Constant.Style_Information_Flow == 3){
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 12,ContextCompat.getColor(getContext(),R.color.StandardGray_f5)));
        }else {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 1,ContextCompat.getColor(getContext(),R.color.StandardGray_ee)));
        }
        return mLayoutManager;
    }

    /**
     * Rebuilds the history grid from preferences with a new adapter on each call. An empty stored
     * value, as written by clearHistroy, hides both the grid and the clear icon.
     */
    private void setSearchHistoryList() {
        String historyJson = PreferenceUtil.getString(getContext(), SEARCH_HISTORY);
        if(TextUtils.isEmpty(historyJson)){
            searchHistoryList_LV.setVisibility(View.GONE);
            iv_clearHistroy.setVisibility(View.GONE);
        }else {
            searchHistoryList_LV.setVisibility(View.VISIBLE);
            iv_clearHistroy.setVisibility(View.VISIBLE);

            Gson gson = new Gson();
            String[] histroyArray = gson.fromJson(historyJson, String[].class);
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.if_search_histroy_item, R.id.text1, histroyArray);
            searchHistoryList_LV.setAdapter(adapter);
        }
    }

    /**
     * Only onTextChanged acts. When the trimmed text is empty, it returns to the start state:
     * search, history and hot panels shown, and the no-result panel, message, result list and
     * clear button hidden. Otherwise it only shows the clear button. Typing alone never starts a
     * search.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            search_text.getText();
            if("".equals(search_text.getText().toString().trim())){
                llSearch.setVisibility(View.VISIBLE);
                histroy_LL.setVisibility(View.VISIBLE);
                hotSearch_LL.setVisibility(View.VISIBLE);
                noresult_LL.setVisibility(View.GONE);
                tv_message.setVisibility(View.GONE);
                ptr_View.setVisibility(View.GONE);
                clearEdittext_IB.setVisibility(View.GONE);
            }else {
                clearEdittext_IB.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Called from the last-row listener. It requests mPagination.page, which onHandleSuccess
     * advances with pageAdd only when a page returns rows.
     */
    @Override
    public void viewLoadMore(){
        if (mPagination.end)
            return;
        searchNews(mPagination.page);
    }

    /**
     * Logs a search event carrying the query, then requests the given page. Page 1 takes the
     * current field text as the query; later pages keep that query. page1 keeps the requested
     * page number for the callbacks.
     */
    private void searchNews(int page) {
        // The dialog is dismissed again in the success, error and completion callbacks.
        showDialog();
        //埋点
        Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" +
                URLEncoder.encode(JSONUtils.toJson(
                        new NativeStatEventLogBean("21200", "110","0","",search_text.getText().toString()+"","")
                )));

        if (page == 1) {
            searchQuery = search_text.getText().toString();
        }
        // The event log above uses the live field text even for later pages, while this request
        // sends the saved searchQuery and the page number as a string.
        Observable<DataResult<SearchAllBean>> searchInfoData = HttpFactory.INSTANCE
                .getService(InformationApi.class)
                .getSearchInfoData(searchQuery,page +"");

        final int page1 = page;

        searchInfoData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SearchAllBean>(getActivity()){

                    @Override
                    protected void onHandleSuccess(SearchAllBean result) {
                        // A new first page drops the old rows and adds back the footer that an
                        // earlier last page may have removed.
                        if (page1 == 1) {//如果请求的是第一页，先清空数据
                            mPagination.clear();
                            mAdapter.setFootView(R.layout.common_more_footer);
                        }
                        if (result._meta != null){
                            // The end is reached once current_page is at or past page_count. For
                            // example, current_page 3 with page_count 3 ends paging and removes
                            // the footer. A null _meta leaves the end flag unchanged.
                            if (result._meta.current_page >= result._meta.page_count){//最后一页
                                mPagination.end();
                                mAdapter.removeFootView();
                            }
                        }
                        // Rows are built in a fixed order: applications as type 98, categories as
                        // type 99, then subject news and other news both as type 1.
                        List<NewsAndCardBean> newsAndCardBeanList = new ArrayList<>();
                        newsAndCardBeanList.clear();
                        //app
                        if (result.getApplication() != null && result.getApplication().size() > 0){
                            for (int i = 0; i < result.getApplication().size();i ++){
                                NewsAndCardBean newsAndCardBean = new NewsAndCardBean();
                                newsAndCardBean.newsOrcardOrAdType = 98;
                                newsAndCardBean.searchBean = result.getApplication().get(i);
                                newsAndCardBeanList.add(newsAndCardBean);
                            }
                        }
                        //category
                        if (result.getCategory() != null && result.getCategory().size() >0){
                            for (int i = 0;i < result.getCategory().size();i ++){
                                NewsAndCardBean newsAndCardBean = new NewsAndCardBean();
                                newsAndCardBean.newsOrcardOrAdType = 99;
                                newsAndCardBean.searchBean = result.getCategory().get(i);
                                newsAndCardBeanList.add(newsAndCardBean);
                            }
                        }
                        //subject_news
                        if (result.getSubject_news() != null && result.getSubject_news().size() > 0){
                            for (int i = 0;i < result.getSubject_news().size();i ++){
                                NewsAndCardBean newsAndCardBean = new NewsAndCardBean();
                                newsAndCardBean.newsOrcardOrAdType = 1;
                                newsAndCardBean.newsBean = result.getSubject_news().get(i);
                                newsAndCardBeanList.add(newsAndCardBean);
                            }
                        }
                        //other_news
                        if (result.getOther_news() != null && result.getOther_news().size() > 0){
                            for (int i = 0;i < result.getOther_news().size();i ++){
                                NewsAndCardBean newsAndCardBean = new NewsAndCardBean();
                                newsAndCardBean.newsOrcardOrAdType = 1;
                                newsAndCardBean.newsBean = result.getOther_news().get(i);
                                newsAndCardBeanList.add(newsAndCardBean);
                            }
                        }
                        // When rows came back, they are appended, the result list replaces the
                        // other panels, and the page advances so the next load asks for the
                        // following page.
                        if(newsAndCardBeanList.size() > 0){
                            mPagination.addAll(newsAndCardBeanList);

                            llSearch.setVisibility(View.GONE);
                            histroy_LL.setVisibility(View.GONE);
                            hotSearch_LL.setVisibility(View.GONE);
                            noresult_LL.setVisibility(View.GONE);
                            tv_message.setVisibility(View.GONE);
                            ptr_View.setVisibility(View.VISIBLE);
                            mPagination.pageAdd();
                            mAdapter.notifyDataSetChanged();//刷新列表
                        }else if (page1 == 1){
                            llSearch.setVisibility(View.GONE);
                            noresult_LL.setVisibility(View.VISIBLE);
                            tv_message.setVisibility(View.GONE);
                            histroy_LL.setVisibility(View.GONE);
                            ptr_View.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        }

                        // Both branches above end the load-more state and re-enable the search
                        // button.
                        ptr_View.onLoadingMoreComplete();
                        search_BT.setEnabled(true);
                        dismissDialog();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // For code 10000, the server message is shown in tv_message and the base
                        // handler is skipped. Other codes go to the base handler, and on page 1
                        // they also show the no-result panel.
                        if("10000".equals(errorMsg.code)){
                            tv_message.setVisibility(View.VISIBLE);
                            tv_message.setText(errorMsg.msg+"");
                        }else{
                            super.onHandleError(errorMsg);
                            if (page1 == 1) {//第一页请求失败，显示无结果
                                noresult_LL.setVisibility(View.VISIBLE);
                                histroy_LL.setVisibility(View.GONE);
                                tv_message.setVisibility(View.GONE);
                            }
                        }
                        ptr_View.onLoadingMoreComplete();
                        search_BT.setEnabled(true);
                        dismissDialog();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // This runs after onHandleSuccess has already dismissed the dialog, so it
                        // dismisses once more when the stream completes.
                        dismissDialog();
                    }
                });
    }

    /**
     * Stores an empty string instead of removing the key. setSearchHistoryList treats that as no
     * history and hides the grid.
     */
    private void clearHistroy() {
        PreferenceUtil.putString(this, SEARCH_HISTORY, "");
        setSearchHistoryList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the entry time under TAG and sets the current dispatch, both of which onPause
        // reads for the visit log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21200?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The exit time must be set before the log is built, since the stay time comes from the in
        // and out times. The dispatch set in onResume is removed once the log is sent.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" +
                URLEncoder.encode(JSONUtils.toJson(
                        new NativeStatVisitLogBean("" + unique_id, "21200",
                                "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),
                                "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                                "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                                "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),
                                "", "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(), "0", "搜索",
                                "", "", "", "", "")
                )));
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }
}
