/*
 * Binds the header row of a topic's thread list from the topic bean inside the home item. The
 * whole row is hidden when that bean is null and shown again otherwise, since holders are
 * recycled. The title is wrapped in # signs before HTML parsing, and the participant count gets
 * the 人参与 suffix.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarTopicBean;

/**
 * Header row of a topic's thread list (show_type 0): the topic's cover, title, text and number of
 * participants.
 */
public class ShaiBarbbsTop0ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {

    public ShaiBarbbsTop0ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ShaiBarHomeTypeBean object) {
        ShaiBarTopicBean topic = object.getTopicBean();
        if (topic == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        TextView tvTitle = findViewByIdEfficient(R.id.tv_title);
        TextView tvContent = findViewByIdEfficient(R.id.tv_content);
        TextView tvPeople = findViewByIdEfficient(R.id.tv_people);
        ImageView ivCover = findViewByIdEfficient(R.id.iv_1);
        // Title and text may hold HTML markup, as on the topic cards of the home list.
        tvTitle.setText(TextUtils.isEmpty(topic.getTitle()) ? "" : Html.fromHtml("#" + topic.getTitle() + "#"));
        // An empty title or text becomes an empty string and skips Html.fromHtml, so an empty
        // title shows no bare pair of # signs.
        tvContent.setText(TextUtils.isEmpty(topic.getContent()) ? "" : Html.fromHtml(topic.getContent()));
        // join_people is joined as it stands, e.g. 120 becomes 120人参与.
        tvPeople.setText(topic.getJoin_people() + "人参与");
        // The cover loads only when an address is present, with m_default_3b1 as placeholder.
        if (!TextUtils.isEmpty(topic.getCover())) {
            ImageUtil.getInstance().displayImage(context, ivCover, topic.getCover(), R.drawable.m_default_3b1);
        }
    }
}
