/*
 * Home screen of the phone-number module: a two-column grid of entries loaded once from
 * HttpService, plus a search box that opens XSNumberSearchNewActivity with the trimmed query.
 * Pull-to-refresh is switched off, so the grid changes only through getMainList. A TextWatcher
 * swaps the search and clear icons depending on whether the box is empty. onResume and onPause
 * record visit times in NativeStatVisitLogRefControl, and onPause turns them into a visit-log
 * dispatch.
 */
package com.synero.module.phonenumbermaster.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.phonenumbermaster.R;
import com.synero.module.phonenumbermaster.http.HttpService;
import com.synero.module.phonenumbermaster.model.XSNumberMainModel;
import com.synero.module.phonenumbermaster.viewholder.NumberMainViewHolder;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.net.URLEncoder;
import java.util.List;

public class XSNumberMainActivity extends BaseWiseActivity {

    private LoadMoreRecycleAdapter<XSNumberMainModel> mAdapter;
    private RecyclerView mRecyclerView;
    private PullToRefreshRecycleView mRefreshListView;
    /**
     * Only its list is used on this screen; no paging methods are called.
     */
    private Pagination<XSNumberMainModel> mPagination = new Pagination<>();
    private NoMenuEditText mEditText;
    private ImageView mSearch, mDelete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xs_number_main_layout);
        setTitleView("号码通");
        initView();
        getMainList();
    }

    private void initView() {
        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.number_refreshlist);
        mRecyclerView = mRefreshListView.getRefreshableView();
        // Refresh is disabled here and its listener is cleared below, so nothing reloads the grid
        // after onCreate.
        mRefreshListView.setPullToRefreshEnabled(false);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        // The first argument matches the grid's 2 columns set on the layout manager above.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.xs_number_main_list_item,
                NumberMainViewHolder.class, mPagination.list);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshListView.setOnRefreshListener(null);
        mEditText = (NoMenuEditText) findViewById(R.id.number_search_edit);
        mSearch = (ImageView) findViewById(R.id.number_search);
        mDelete = (ImageView) findViewById(R.id.number_search_delete);

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of spaces counts as empty and shows the
                // toast.
                String searchContent = mEditText.getText().toString().trim();
                if (searchContent.equals("")) {
                    showToast("搜索内容不能为空！");
                } else {
                    Intent intent = new Intent(getActivity(), XSNumberSearchNewActivity.class);
                    Bundle bundle = new Bundle();
                    // The search screen receives the query under the "content" key.
                    bundle.putString("content", searchContent);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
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
                // Empty text shows the search icon; any text, even spaces, shows the clear icon in
                // its place.
                if (s.length() == 0) {
                    mSearch.setVisibility(View.VISIBLE);
                    mDelete.setVisibility(View.GONE);
                } else {
                    mSearch.setVisibility(View.GONE);
                    mDelete.setVisibility(View.VISIBLE);
                }
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here, and other actions return
                // false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before validation, so it closes even when the query
                    // turns out empty.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String searchContent = mEditText.getText().toString().trim();
                    if (searchContent.equals("")) {
                        showToast("搜索内容不能为空！");
                        // Returning false on empty input leaves the action unconsumed.
                        return false;
                    } else {
                        Intent intent = new Intent(XSNumberMainActivity.this, XSNumberSearchNewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("content", searchContent);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    return true;
                }
                return false;
            }
        });
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which brings the search icon back.
                mEditText.setText("");
            }
        });
    }


    public void getMainList() {
        showDialog();
        // Called once from onCreate. Results are appended to the list, not swapped in.
        HttpService.getMainList(TAG, new CallBack<List<XSNumberMainModel>>() {
            @Override
            public void onSuccess(List<XSNumberMainModel> xsNumberMainModels) {
                dismissDialog();
                // An empty result leaves the grid unchanged and shows no message.
                if (xsNumberMainModels.size() > 0) {
                    mPagination.list.addAll(xsNumberMainModels);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                dismissDialog();
                // The toast shows the raw code and message, for example "-1  " when the message is
                // empty.
                showToast(errorMessage.code + "  " + errorMessage.msg);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The in-time and current dispatch are stored under TAG and read back in onPause; the page
        // id 41700 here is the one placed in the visit-log bean.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41700?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The out-time has to be set before the bean is built, because get_out_time and
        // get_stay_time are read right after.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // report the visit of this page
        NativeStatVisitLogBean bean = new NativeStatVisitLogBean("" + unique_id, "41700",
                NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + ""
                , NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + ""
                , NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + ""
                , NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + ""
                , ""
                , NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + ""
                , "0"
                , "号码通"
                , ""
                , ""
                , ""
                , ""
                , "");
        // The bean is serialized to JSON and URL-encoded so it can travel as the detail value of a
        // nativestat visitlog dispatch.
        String dispatch = "native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(bean));
        // The stored dispatch is removed only after the bean has read it.
        Dispatcher.dispatch(dispatch);
        //reset
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }
}
