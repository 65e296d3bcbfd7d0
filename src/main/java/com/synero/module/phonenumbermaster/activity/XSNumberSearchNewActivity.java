/*
 * Runs a keyword search over phone-number listings and shows the results in a pull-to-refresh list
 * with paging. onCreate takes the starting keyword from the launching intent. initView wires the
 * input box, the icons and the list listeners, then fires the first viewRefresh. viewRefresh
 * resets paging and calls getData, and reaching the last row calls viewLoadMore, which also goes
 * through getData. getData fills mPagination, and the adapter is built over its list, so each
 * fetch changes the shown rows after notifyDataSetChanged. Category rows and number rows share one
 * list, and only number rows react to a click.
 */
package com.synero.module.phonenumbermaster.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.phonenumbermaster.R;
import com.synero.module.phonenumbermaster.adapter.XSNumberSearchNewAdapter;
import com.synero.module.phonenumbermaster.http.HttpService;
import com.synero.module.phonenumbermaster.model.XSNumberMainModel;
import com.synero.module.phonenumbermaster.model.XSNumberSearchCateModel;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.net.URLEncoder;

/**
 * 搜索页
 */

public class XSNumberSearchNewActivity extends BaseWiseActivity{


    /**
     * Holds the rows, the page to ask for next and the end flag; the adapter is built over its
     * list, so clearing or adding here is what the list shows once notified.
     */
    private Pagination<XSNumberMainModel> mPagination=new Pagination<XSNumberMainModel>();

    private XSNumberSearchNewAdapter mAdapter;
    /**
     * Starts as the intent's keyword and is later set to the trimmed typed text; requests in
     * getData read the edit box, not this field.
     */
    private String content;
    private NoMenuEditText mEditText;
    private ImageView mSearch;
    private ImageView mDelete;

    private View mEmptyView;
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xs_number_search_new);
        setTitleView("号码通");
        // getExtras() returns null when the intent carries no extras, so the launching code must
        // always put a "content" extra.
        content=getIntent().getExtras().getString("content");
        initView();
    }

    private void initView() {

        mEditText = findViewById(R.id.number_edit);
        mSearch = findViewById(R.id.number_search_search);
        mDelete = findViewById(R.id.number_delete);
        // Set before the text watcher is attached, so this initial text does not switch the search
        // and delete icons.
        mEditText.setText(content);
        // Inflated without a parent and hidden; the refresh view takes it as its empty view below.
        mEmptyView = View.inflate(getApplicationContext(), R.layout.xs_number_empy_view, null);
        mEmptyView.setVisibility(View.GONE);

        mRefreshListView = findViewById(R.id.refreshRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mRefreshListView.setEmptyView(mEmptyView);
        mAdapter = new XSNumberSearchNewAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<XSNumberMainModel>() {
            @Override
            public void onItemClick(EfficientAdapter<XSNumberMainModel> adapter, View view, XSNumberMainModel item, int position) {
                // Only rows tagged "1" in getData, which come from the response items, open a
                // detail URL; category rows tagged "0" ignore clicks.
                if("1".equals(item.type)) {
                    Dispatcher.dispatch(item.getDetail_url());//详情跳转
                }
            }
        });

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



        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the delete icon and empty text shows the search icon; the
                // delete click empties the box and so swaps them back.
                if(s.length()!=0)
                {
                    mSearch.setVisibility(View.GONE);
                    mDelete.setVisibility(View.VISIBLE);
                }
                else
                {
                    mSearch.setVisibility(View.VISIBLE);
                    mDelete.setVisibility(View.GONE);

                }
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Acts only on the keyboard's search key: hide the keyboard, then search unless
                // the trimmed text is empty, e.g. "  " trims to "" and only shows a toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    content = mEditText.getText().toString().trim();
                    if (content.equals("")) {
                        showToast("搜索内容不能为空！");
                    } else
                        viewRefresh();
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs.
                    return false;
                }
                return false;
            }
        });

        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the text; the shown results stay until the next search.
                mEditText.setText("");
            }
        });

        // First load, using the keyword placed in the box from the intent.
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        // Empties the shared list and redraws before fetching, so old results disappear while the
        // new first page loads.
        mPagination.reset();
        mPagination.list.clear();
        mAdapter.notifyDataSetChanged();
        getData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // This asks for the page that the last successful pageAdd left, until the last page.
        if (!mPagination.end) {
            getData(mPagination.page);
        }
    }


    /**
     * Shows a progress dialog and logs a stat event carrying the typed text as URL-encoded JSON,
     * then requests the given page with the box's current text.
     */
    private void getData(final int page){
        showDialog();
        Dispatcher.dispatch("native://nativestat/?act=eventlog&detail="+ URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("41700", "111", "0", "", "" + mEditText.getText().toString(), ""))));
        HttpService.getSearchList(TAG,mEditText.getText().toString(), String.valueOf(page), new CallBack<XSNumberSearchCateModel>() {
            @Override
            public void onSuccess(XSNumberSearchCateModel data) {
                dismissDialog();


                // A page-1 response drops any rows already held before adding its own.
                if(1==page){
                    mPagination.clear();
                }
                // Paging ends when the server's current page reaches its page count, e.g. page 3
                // of 3 marks the end and removes the footer, while page 2 of 3 leaves loading
                // open.
                if(data._meta.getCurrent_page()>=data._meta.getPage_count()){
                    mPagination.end();
                    mAdapter.removeFootView();
                }
                // Categories are added before items, each tagged with the type string the adapter
                // maps to a row layout: "0" for categories, "1" for numbers.
                if(null!=data.cate) {
                    for (XSNumberMainModel bean : data.cate) {
                        bean.setType("0");
                        mPagination.add(bean);
                    }
                }
                if(null!=data.items) {
                    for (XSNumberMainModel bean : data.items) {
                        bean.setType("1");
                        mPagination.add(bean);
                    }
                }

                // The page advances only on success, so after a failure the next load-more asks
                // for the same page again.
                mPagination.pageAdd();
                mAdapter.notifyDataSetChanged();
                // Both indicators are stopped because this one callback serves pull-to-refresh and
                // load-more alike.
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();

            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                // Shows the code and message, e.g. "-1" followed by two spaces and the error text
                // chosen in HttpService.
                showToast(errorMsg.code+"  "+ errorMsg.msg);
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();

            }


        });

    }


}
