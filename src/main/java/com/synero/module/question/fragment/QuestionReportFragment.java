/*
 * Lets the user report a post. It lists report reasons read from the bundled asset "reason.json",
 * lets the user select one, and submits it together with the post id taken from the arguments.
 * onActivityCreated clears the list and fills it once. Tapping an item stores its id in reasonId
 * and marks only the items with that id as selected. On submit, a logged-in user's post id, reason
 * id and an empty string go to the server. Code 0 shows a success toast and goes back; any other
 * code shows the server's message.
 */
package com.synero.module.question.fragment;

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
import com.synero.module.question.api.QuestionApi;
import com.synero.module.question.model.QuestionReportBean;
import com.synero.module.question.viewHolder.QuestionReportViewHolder;
import com.synero.module.questions.R;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 主题举报
 */
public class QuestionReportFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private PullToRefreshRecycleView mRefreshListView;
    private List<QuestionReportBean> rebellionReportBeans = new ArrayList<QuestionReportBean>();
    private LoadMoreRecycleAdapter<QuestionReportBean> mAdapter;
    private Button btnSubmit;
    private String post_id;
    private String key;
    /**
     * This default reason id is sent if the user submits without tapping any item.
     */
    private String reasonId = "1";

    /**
     * The post id goes into the arguments bundle, and onCreate reads it back as post_id.
     */
    public static QuestionReportFragment newInstance(String id) {
        QuestionReportFragment reportFragment = new QuestionReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        reportFragment.setArguments(bundle);
        return reportFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            post_id = getArguments().getString("id");
        }
        setContentView(R.layout.question_report_fragment);
        setTitleView("举报");
        initView();
    }

    private void initView() {
        mRefreshListView = (PullToRefreshRecycleView) getContentView().findViewById(R.id.detailRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new LoadMoreRecycleAdapter<QuestionReportBean>(R.layout.question_report_list_item,
                QuestionReportViewHolder.class, rebellionReportBeans);
        // Pull-to-refresh is switched off here, so the refresh listener below only runs if pulling
        // is enabled again.
        mRefreshListView.setPullToRefreshEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                viewRefresh();
            }
        });

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<QuestionReportBean>() {
            @Override
            public void onItemClick(EfficientAdapter<QuestionReportBean> adapter, View view, QuestionReportBean item, int position) {
                // Selection is decided by comparing ids, so every item whose id equals the tapped
                // one is marked. Afterwards the whole list is redrawn.
                reasonId = item.getId();
                for (int i = 0; i < rebellionReportBeans.size(); i++) {
                    if (rebellionReportBeans.get(i).getId().equals(reasonId)) {
                        rebellionReportBeans.get(i).setSelect(true);
                    }else{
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
        // The list is cleared first because viewRefresh only appends; without the clear, a second
        // call would duplicate the reasons.
        rebellionReportBeans.clear();
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        String result;
        try {
            // The asset must hold a JSON object with an "items" array. The TypeToken keeps the
            // element type, so Gson builds QuestionReportBean objects rather than maps.
            result = FileUtils.readAssetFile("reason.json");
            Type type = new TypeToken<List<QuestionReportBean>>() {
            }.getType();
            JSONObject jsonObject = new JSONObject(result);
            String itemsJson = jsonObject.getString("items");
            Gson gson = new Gson();
            List<QuestionReportBean> newData = gson.fromJson(itemsJson, type);
            rebellionReportBeans.addAll(newData);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交举报原因
     */
    private void submitReason() {
        // When the user is not logged in, tapping submit does nothing.
        if (isLogin()) {

            HttpFactory.INSTANCE.getService(QuestionApi.class).submitReason(post_id, reasonId, "").subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DataResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(DataResult data) {
                            // A code of 0 counts as success and closes the screen through
                            // viewBack. Any other code keeps the user here and shows the server's
                            // message.
                            if (data.getCode() == 0) {
                                showToast("举报成功");
                                viewBack();
                            } else {
                                showToast(data.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A request that fails on the way tells the user, who stays here to
                            // send it again.
                            showToast(ERROR.NET.value());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }

}
