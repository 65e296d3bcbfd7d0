/*
 * Binds one topic row in the home header's nested list: the topic's cover image, its title and its
 * joined text. SVHomeHeaderViewHolder hands this class to its LoadMoreRecycleAdapter, which builds
 * one of these for each SVTopicBean.
 */
package com.synero.module.shortvideo.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.bean.SVTopicBean;

public class SVHomeHeaderTopicViewHolder extends EfficientViewHolder<SVTopicBean> {


    public SVHomeHeaderTopicViewHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(Context context, SVTopicBean home) {
        ImageView iv_topic = (ImageView) findViewByIdEfficient(R.id.iv_topic);
        TextView tv_title = (TextView) findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag = (TextView) findViewByIdEfficient(R.id.tv_tag);
        // R.drawable.m_default_square is passed to ImageUtil as the default image for the cover.
        ImageUtil.getInstance().displayImage(getContext(), iv_topic, home.getCover(), R.drawable.m_default_square);
        tv_title.setText(home.getTitle());
        tv_tag.setText(home.getJoined_text());
    }


}
