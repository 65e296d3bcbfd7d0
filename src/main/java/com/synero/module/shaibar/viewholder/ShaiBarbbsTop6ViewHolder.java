/*
 * Binds one topic entry from a home-page bean into a card. Title and body are rendered as HTML,
 * the participant count gets a suffix, and the cover loads only when a URL is present. Tapping the
 * card first dispatches a hidden click-log event through Dispatcher, then opens the topic list
 * screen with the topic id and title as extras.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarTopicListActivity;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;

import java.net.URLEncoder;

public class ShaiBarbbsTop6ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {
    public ShaiBarbbsTop6ViewHolder(View itemView) {
        super(itemView);
    }
    @Override
    protected void updateView(final Context context, ShaiBarHomeTypeBean object) {
        final ShaiBarHomeTypeBean.HuatiBean.HuatiItemsBean itemData = object.getHuatiItemsBean();
        // Returns before any view is touched, so a bean without a topic item leaves the views as
        // the previous bind set them.
        if(itemData==null){
            return;
        }
        TextView tv_title = (TextView) findViewByIdEfficient(R.id.tv_title);
        TextView tv_content = (TextView) findViewByIdEfficient(R.id.tv_content);
        TextView tv_people = (TextView) findViewByIdEfficient(R.id.tv_people);
        ImageView iv_1 = (ImageView) findViewByIdEfficient(R.id.iv_1);
        LinearLayout ll_top6_main = (LinearLayout) findViewByIdEfficient(R.id.ll_top6_main);
        tv_title.setText(Html.fromHtml(itemData.getTitle()));
        tv_content.setText(Html.fromHtml(itemData.getContent()));
        tv_people.setText(itemData.getJoin_people() + "人参与");
        // There is no else branch, so an empty cover leaves the ImageView showing whatever it last
        // displayed.
        if (!TextUtils.isEmpty(itemData.getCover())) {
            ImageUtil.getInstance().displayImage(context, iv_1, itemData.getCover(), R.drawable.m_default_3b1);
        }
        // The listener captures itemData and context from this bind, and each rebind replaces it.
        ll_top6_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐形采点点击话题
                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("41300", "111", itemData.getHuatiIndex() + "", itemData.getId() + "", itemData.getTitle() + "", ""))));
                // Extra keys are case-sensitive strings, so the receiving screen must read exactly
                // "topic_Id" and "topic_Name".
                Intent intent = new Intent(context, ShaiBarTopicListActivity.class);
                intent.putExtra("topic_Id", itemData.getId());
                intent.putExtra("topic_Name", itemData.getTitle());
                context.startActivity(intent);
            }
        });
    }
}
