/*
 * Renders the header of a topic page from the topic bean held in SVHomeTypeBean: the cover, title,
 * joined text and description. When there is no topic bean, the whole header block is hidden
 * instead.
 */
package com.synero.module.shortvideo.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.bean.SVHomeTypeBean;

public class SVTopicHeaderViewHolder extends EfficientViewHolder<SVHomeTypeBean> {


    public SVTopicHeaderViewHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(Context context, SVHomeTypeBean home) {

        LinearLayout ll_main = (LinearLayout) findViewByIdEfficient(R.id.ll_main);
        ImageView iv_topic = (ImageView) findViewByIdEfficient(R.id.iv_topic);
        TextView tv_title = (TextView) findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag = (TextView) findViewByIdEfficient(R.id.tv_tag);
        TextView tv_topic_des = (TextView) findViewByIdEfficient(R.id.tv_topic_des);

        // All views are looked up before the null check so that ll_main can be hidden; the early
        // return leaves the other views untouched, and they stay hidden inside it.
        if (home.getTopicBean() == null) {
            ll_main.setVisibility(View.GONE);
            return;
        }
        // Made visible again on each non-null bind, because a recycled holder may have been hidden
        // by an earlier bind that had no topic.
        ll_main.setVisibility(View.VISIBLE);
        ImageUtil.getInstance().displayImage(getContext(), iv_topic, home.getTopicBean().getCover(), R.drawable.m_default_square);
        tv_title.setText(home.getTopicBean().getTitle());
        tv_tag.setText(home.getTopicBean().getJoined_text());
        tv_topic_des.setText(home.getTopicBean().getDesc());
    }


}
