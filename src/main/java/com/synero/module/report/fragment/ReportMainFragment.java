/*
 * Shows a list of report reasons read from a bundled JSON asset, lets the user pick one, and posts
 * the report to the server. The target's appid, object name and entity id arrive as arguments, and
 * onCreate builds the views. The first time the fragment is visible, viewRefresh fills the list.
 * The submit button sends the form, and a successful reply sets isReport. When the fragment is
 * destroyed, the callback set by the dispatcher receives a status of 1 or 0 depending on that
 * flag.
 */
package com.synero.module.report.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.R;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.report.api.ReportApi;
import com.synero.module.report.bean.ReportItemBean;
import com.synero.module.report.viewholder.ReportReasonViewHolder;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

public class ReportMainFragment extends BaseFragment {
    private String object_entity_id;
    private String appid;
    private String object_name;
    private RecyclerView mRefreshListView;
    private Button btnSubmit;
    private BaseWiseActivity mActivity;
    private List<ReportItemBean> rebellionReportBeans = new ArrayList<>();
    private LoadMoreRecycleAdapter<ReportItemBean> mAdapter;
    /**
     * Reason sent when the user submits without tapping any row.
     */
    private String reasonId = "1";
    private Dispatcher.OnBackListener callback;
    /**
     * Set only by a successful submit, and read in onDestroy to choose the status reported to the
     * callback.
     */
    private boolean isReport = false;
    private EditText edReport;
    /**
     * Guards viewRefresh, which appends to the list, so the reasons are loaded once rather than
     * duplicated when both visibility paths run.
     */
    public boolean mHasLoadedOnce;

    public static ReportMainFragment newInstance(String msg) {
        ReportMainFragment fragment = new ReportMainFragment();
        Bundle args = new Bundle();
        args.putString("id", msg);
        fragment.setArguments(args);
        return fragment;
    }

    public static ReportMainFragment newInstance(String appid, String object_name, String object_entity_id) {
        ReportMainFragment fragment = new ReportMainFragment();
        Bundle args = new Bundle();
        args.putString("appid", appid);
        args.putString("object_name", object_name);
        args.putString("object_entity_id", object_entity_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseWiseActivity, or this cast throws.
        mActivity = (BaseWiseActivity) getActivity();
        if (getArguments() != null) {
            object_entity_id = getArguments().getString("object_entity_id");
            appid = getArguments().getString("appid");
            object_name = getArguments().getString("object_name");
        }

        // The layout is set before initView because initView finds its views through
        // getContentView.
        setContentView(R.layout.report_main_fragment);
        setTitleView("举报");
        initView();

        // Tapping the background hides the soft keyboard.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(getContentView());
            }
        });
    }

    private void initView() {
        mRefreshListView = (RecyclerView) getContentView().findViewById(R.id.ptr_view);
        initVerticalRecycleView(mRefreshListView);
        edReport = (EditText) getContentView().findViewById(R.id.edReport);
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.report_list_item, ReportReasonViewHolder.class, rebellionReportBeans);
        mRefreshListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ReportItemBean>() {
            @Override
            public void onItemClick(EfficientAdapter<ReportItemBean> parent, View view, ReportItemBean object, int position) {
                // Selection is by id: every bean whose id equals the tapped one is marked and all
                // others are cleared, so duplicate ids would show several checked rows.
                reasonId = object.getId();
                hide(mRefreshListView);
                for (int i = 0; i < rebellionReportBeans.size(); i++) {
                    if (rebellionReportBeans.get(i).getId().equals(reasonId)) {
                        rebellionReportBeans.get(i).setSelect(true);
                    } else {
                        rebellionReportBeans.get(i).setSelect(false);
                    }
                }
                // The free-text box is shown or hidden only when the configured city id matches
                // this value, and it is shown only for reason id "99"; for other cities its
                // visibility is not changed here.
                if ("140821".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
                    if ("99".equals(rebellionReportBeans.get(position).getId())) {
                        edReport.setVisibility(View.VISIBLE);
                    } else {
                        edReport.setVisibility(View.GONE);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        btnSubmit = (Button) getContentView().findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReason();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads here when the fragment is already visible once its view exists; setUserVisibleHint
        // covers the case where it becomes visible later.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
    }

    /**
     * fragment 当前页面是否显示
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // mActivity is null before onCreate, so a hint that arrives earlier is left to
        // onViewCreated.
        if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void viewRefresh() {
        try {
            // The asset must be a JSON object whose "items" field holds an array, and Gson parses
            // that array's text into beans. Any read or parse error is printed and the list stays
            // empty.
            String readAssetFile = FileUtils.readAssetFile("reason.json");
            Type type = new TypeToken<List<ReportItemBean>>() {
            }.getType();
            JSONObject jsonObject = new JSONObject(readAssetFile);
            String items = jsonObject.getString("items");
            Gson gson = new Gson();
            List<ReportItemBean> list = gson.fromJson(items, type);
            rebellionReportBeans.addAll(list);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitReason() {
        // When the user is not logged in, the tap does nothing.
        if (isLogin()) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("appid", appid);
            builder.add("object_entity_id", object_entity_id);
            builder.add("object_name", object_name);
            builder.add("tag_id", reasonId);
            // Free text is sent only when the box holds text.
            if (!edReport.getText().toString().isEmpty()) {
                builder.add("content", edReport.getText().toString());
            }
            ReportApi api = HttpFactory.INSTANCE.getService(ReportApi.class);
            // The request runs on an io thread and its callbacks on the main thread, where they
            // touch views.
            api.submitReasonNew(builder.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DataResult>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request closes the page without setting isReport, so the
                            // callback later gets status 0.
                            viewBack();
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(DataResult result) {
                            showToast("举报成功");
                            viewBack();
                            // Marks success so that onDestroy reports status 1.
                            isReport = true;
                        }
                    });
        }
    }

    //隐藏软键盘
    private void hide(View view) {
        // Checks the activity's input method manager before delegating to HideKeyboard, which
        // checks again using the view's own context.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            HideKeyboard(view);
        }
    }

    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // Hides the keyboard bound to the view's window; the flag value 0 sets no special hide
            // conditions.
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    public void setCallback(Dispatcher.OnBackListener mCallBack) {
        this.callback = mCallBack;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each time the fragment is destroyed, the callback gets one response: a JSON string with
        // status "1" after a successful submit or "0" otherwise. With no callback set, nothing is
        // sent.
        if (callback != null) {
            if (isReport) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("response", "{\n" +
                        "\"status\": \"1\"\n" +
                        "}");
                callback.onBack(hashMap, null);
            } else {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("response", "{\n" +
                        "\"status\": \"0\"\n" +
                        "}");
                callback.onBack(hashMap, null);
            }
        }

    }
}
