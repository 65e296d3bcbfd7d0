/*
 * Shows a list of report reasons loaded from the bundled asset reason.json, lets the user pick
 * one, and posts the chosen reason for a post through ShaiBarNewApi.submitReason. onCreate reads
 * the post id from the arguments and builds the views and the adapter. onActivityCreated then
 * fills the list, so the adapter exists before viewRefresh uses it. Tapping a row stores its id in
 * reasonId and marks that row as selected. The submit button sends post_id with reasonId and
 * closes the screen when the result code is zero.
 */
package com.synero.module.shaibar.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarReportBean;
import com.synero.module.shaibar.http.ShaiBarNewApi;
import com.synero.module.shaibar.viewholder.ShaiBarReportViewHolder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 举报
 */
public class ShaiBarReportFragment extends BaseFragment {
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter<ShaiBarReportBean> mAdapter;
    /**
     * Backing list handed to the adapter in initView. viewRefresh and the click handler change it
     * in place, and each change is followed by notifyDataSetChanged.
     */
    private List<ShaiBarReportBean> rebellionReportBeans = new ArrayList<>();
    private Button btnSubmit;
    //请求参数
    private String post_id;
    private String key;
    /**
     * Reason id sent on submit. It stays "1" until the user taps a row, so submitting without a
     * tap sends "1".
     */
    private String reasonId = "1";

    /**
     * Puts id and key in the argument Bundle under "id" and "key", which onCreate reads back. A
     * fragment made with the empty constructor alone has no arguments, so its post_id stays null.
     */
    public static ShaiBarReportFragment newInstance(String id, String key) {
        ShaiBarReportFragment fragment = new ShaiBarReportFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    public ShaiBarReportFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            post_id = getArguments().getString("id");
            key = getArguments().getString("key");
        }
        // The content view must be set before initView, which finds its children through
        // getContentView().
        setContentView(R.layout.shaibar_report_fragment);
        setTitleView("举报");
        initView();
    }

    private void initView() {
        mRefreshListView = (PullToRefreshRecycleView) getContentView().findViewById(R.id.detailRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.shaibar_report_list_item, ShaiBarReportViewHolder.class, rebellionReportBeans);

        // Pulling is switched off, so the gesture does not reload the list; the listener below
        // only routes a refresh to viewRefresh.
        mRefreshListView.setPullToRefreshEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ShaiBarReportBean>() {
            @Override
            public void onItemClick(EfficientAdapter<ShaiBarReportBean> adapter, View view, ShaiBarReportBean object, int position) {
                // Selection goes by id, not position. Each row whose id equals the tapped id is
                // flagged and every other row is cleared, so rows that share an id are flagged
                // together. notifyDataSetChanged then redraws all rows, which removes the old
                // mark.
                reasonId = object.getId();
                for (int i = 0; i < rebellionReportBeans.size(); i++) {
                    if (rebellionReportBeans.get(i).getId().equals(reasonId)) {
                        rebellionReportBeans.get(i).setSelect(true);
                    } else {
                        rebellionReportBeans.get(i).setSelect(false);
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The reasons are loaded here rather than in onCreate's own steps because viewRefresh
        // notifies mAdapter, which initView has created by now.
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        try {
            // The asset must hold a JSON object whose "items" field is an array of reason objects.
            // getString returns that array as JSON text, which Gson turns into the bean list. A
            // missing file, a missing "items" key or malformed JSON throws before the list is
            // cleared, so the earlier rows stay and the error is only printed.
            String content = FileUtils.readAssetFile("reason.json");
            Type listType = new TypeToken<List<ShaiBarReportBean>>() {
            }.getType();

            JSONObject jsonObject = new JSONObject(content);
            String listObj = jsonObject.getString("items");
            List<ShaiBarReportBean> thisItems = new Gson().fromJson(listObj, listType);

            // Refills the same list instance the adapter was built with, so the adapter never has
            // to be replaced.
            rebellionReportBeans.clear();
            rebellionReportBeans.addAll(thisItems);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitReason() {
        // Returns without any request when isLogin() is false.
        if (!isLogin()) return;

        // The request runs on the io scheduler and its callbacks on the main thread, so the toasts
        // and viewBack run on the UI thread. The access_token form field is sent as an empty
        // string.
        HttpFactory.INSTANCE.getService(ShaiBarNewApi.class)
                .submitReason(this.post_id, this.reasonId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResult dataResult) {
                        // Code 0 means success: toast, then leave the screen. Any other code shows
                        // the server message and keeps the screen open so the user can try again.
                        if (dataResult.getCode() == 0) {
                            showToast("举报成功");
                            viewBack();
                        } else {
                            showToast(dataResult.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error is told too, and the screen stays for another try.
                        showToast(ERROR.NET.value());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
