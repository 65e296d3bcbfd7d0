/*
 * Lists the groups of the type named by the "from" extra and marks the one whose id matches
 * select_group_id. A tap hands the row to pick: a logged-in user's choice is first posted to the
 * server, while a logged-out user's is accepted at once. Either way the chosen bean is stored in
 * picked and the screen closes. onDestroy turns picked into the answer for the caller registered
 * under callBackId.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.GroupSelectBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.SelectAreaViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Area/group picker (route user/?act=selectarea&name&id&from). The group with the given id is
 * marked; "from" is the group type asked for. A pick is followed on the server for a logged-in
 * user, then answered as {response:"1", id, name}; leaving without a pick answers "0".
 */
public class PersonalSelectAreaActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView ptrView;
    private LoadMoreRecycleAdapter<GroupSelectBean> mAdapter;
    private List<GroupSelectBean> mList = new ArrayList<>();
    /**
     * May be null, in which case no row is marked.
     */
    private String selectId;
    /**
     * Set only just before finish, so onDestroy sees it only after an accepted pick.
     */
    private GroupSelectBean picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_list_activity);
        String name = getIntent().getStringExtra("select_group_name");
        setTitleView(TextUtils.isEmpty(name) ? "选择区域" : "当前：" + name);
        selectId = getIntent().getStringExtra("select_group_id");

        ptrView = findViewById(R.id.ptr_view);
        RecyclerView recyclerView = ptrView.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_select_area_item, SelectAreaViewHolder.class, mList);
        recyclerView.setAdapter(mAdapter);
        ptrView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getGroups();
            }
        });
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<GroupSelectBean>() {
            @Override
            public void onItemClick(EfficientAdapter<GroupSelectBean> adapter, View view, GroupSelectBean object, int position) {
                // The bean is read from mList by position rather than from the listener's object
                // argument.
                pick(mList.get(position));
            }
        });
        getGroups();
    }

    private void getGroups() {
        String from = getIntent().getStringExtra("from");
        showDialog();
        // A missing "from" extra is sent as "".
        HttpPersonalService.getGroups(TAG, from == null ? "" : from, new CallBack<List<GroupSelectBean>>() {
            @Override
            public void onSuccess(List<GroupSelectBean> result) {
                dismissDialog();
                mList.clear();
                if (result != null) {
                    for (GroupSelectBean bean : result) {
                        // Every row's flag is recomputed on each load; for example, selectId "12"
                        // marks only the bean whose id equals "12".
                        bean.isSeclect = selectId != null && selectId.equals(bean.getId());
                        mList.add(bean);
                    }
                }
                mAdapter.notifyDataSetChanged();
                ptrView.onRefreshComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
                ptrView.onRefreshComplete();
            }
        });
    }

    private void pick(final GroupSelectBean bean) {
        // A logged-out user has no server relation to save, so the pick is accepted directly.
        if (!UserUtils.INSTANCE.isLogin()) {
            picked = bean;
            finish();
            return;
        }
        showDialog();
        HttpPersonalService.postGroupsRelation(TAG, bean.getId(), new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                picked = bean;
                finish();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // On failure picked stays unset and the screen stays open, so the user can pick
                // again.
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(getIntent().getStringExtra("callBackId"));
        if (callBack != null) {
            HashMap<String, Object> data = new HashMap<>();
            // Without a pick the caller gets "0" and no id or name.
            data.put("response", picked != null ? "1" : "0");
            if (picked != null) {
                data.put("id", picked.getId());
                data.put("name", picked.getName());
            }
            callBack.onBack(data, this);
        }
        super.onDestroy();
    }
}
