/*
 * Binds one task entry in one of two layouts, chosen by whether the entry has an id. With an id,
 * it shows a header row of name and HTML description. Without one, it shows the first element of
 * items as a card with an icon, two names, optional earned/total scores and a nested list of
 * description lines. initDesData wires that nested RecyclerView, whose rows use
 * ScoreRuleDesViewHolder.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.ScoreHomeBean;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

public class ScoreRuleViewHolder extends EfficientViewHolder<ScoreHomeBean.TaskInfoBean> {

    /**
     * Rebuilt on every bind of a card whose first item has description lines; it is never reused
     * across binds.
     */
    private LoadMoreRecycleAdapter<String> desAdapter;

    public ScoreRuleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ScoreHomeBean.TaskInfoBean bean) {
        LinearLayout llTop = findViewByIdEfficient(R.id.ll_top);
        TextView tvTopLeft = findViewByIdEfficient(R.id.tv_top_left);
        TextView tvTopRight = findViewByIdEfficient(R.id.tv_top_right);

        LinearLayout llCenter = findViewByIdEfficient(R.id.ll_center);
        ImageView ivIcon = findViewByIdEfficient(R.id.iv_icon);
        TextView tvName = findViewByIdEfficient(R.id.tv_name);
        TextView tvBName = findViewByIdEfficient(R.id.tv_b_name);
        TextView tvGetCredit = findViewByIdEfficient(R.id.tv_get_credit);
        TextView tvCanGetCredit = findViewByIdEfficient(R.id.tv_can_get_credit);
        PullToRefreshRecycleView ptrView = findViewByIdEfficient(R.id.ptr_view);

        RecyclerView recyclerView = ptrView.getRefreshableView();
        // Disabled on every bind so the nested list can never be pulled to refresh.
        ptrView.setPullToRefreshEnabled(false);

        if (!TextUtils.isEmpty(bean.getId())) {
            llTop.setVisibility(View.VISIBLE);
            llCenter.setVisibility(View.GONE);
            ptrView.setVisibility(View.GONE);

            tvTopLeft.setText(bean.getName());
            tvTopRight.setText(Html.fromHtml(bean.getDesc()));
        } else {
            // Card mode reads items.get(0) throughout, so items must hold at least one element
            // when id is empty.
            llTop.setVisibility(View.GONE);
            llCenter.setVisibility(View.VISIBLE);
            // A null or empty desc_items list hides the nested list instead of binding an empty
            // adapter.
            if (bean.getItems().get(0).getDesc_items() != null && bean.getItems().get(0).getDesc_items().size() > 0) {
                ptrView.setVisibility(View.VISIBLE);
                desAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_score_rule_des_item, ScoreRuleDesViewHolder.class, bean.getItems().get(0).getDesc_items());
                initDesData(context, recyclerView, desAdapter);
            } else {
                ptrView.setVisibility(View.GONE);
            }
            tvName.setText(bean.getItems().get(0).getName());
            tvBName.setText(bean.getItems().get(0).getBname());
            // Scores show only when show_scores is exactly "1". For example, user_scores 3 and
            // total_scores 10 render as "3/" and "10" side by side.
            if ("1".equals(bean.getShow_scores())) {
                tvGetCredit.setText(bean.getItems().get(0).getUser_scores() + "/");
                tvCanGetCredit.setText(bean.getItems().get(0).getTotal_scores() + "");
                tvGetCredit.setVisibility(View.VISIBLE);
                tvCanGetCredit.setVisibility(View.VISIBLE);
            } else {
                tvGetCredit.setVisibility(View.GONE);
                tvCanGetCredit.setVisibility(View.GONE);
            }
            ImageUtil.getInstance().displayImage(context, ivIcon, bean.getItems().get(0).getIco(), R.drawable.m_default_4b3);
        }
    }

    /**
     * Sets a vertical LinearLayoutManager, a white background and the adapter. Since it is called
     * on each bind, it replaces the manager and adapter from any previous bind.
     */
    public void initDesData(Context context, RecyclerView orgListView, RecyclerView.Adapter adapter) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        orgListView.setLayoutManager(manager);
        orgListView.setBackgroundColor(Color.WHITE);
        orgListView.setAdapter(adapter);
    }
}
