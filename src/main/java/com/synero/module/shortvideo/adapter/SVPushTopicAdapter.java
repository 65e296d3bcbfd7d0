/*
 * Shows topics as toggleable tags on the push page and keeps the host activity's chosen topics in
 * step with taps. Each tag's look comes from the bean's selected flag. A tap flips that flag,
 * restyles the tag, and calls the activity's add or remove method with the topic title and id. The
 * context passed in must be an SVThreadPushActivity, because the click handler casts it.
 */
package com.synero.module.shortvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.activity.SVThreadPushActivity;
import com.synero.module.shortvideo.bean.SVTopicBean;
import com.synero.module.shortvideo.viewholder.SVPushTopicViewHolder;

import java.util.List;

/**
 * 推送详情页面，添加主题
 **/
public class SVPushTopicAdapter extends RecyclerView.Adapter<SVPushTopicViewHolder> {

    /**
     * Keeps the caller's list reference rather than a copy, so changes to that list show up in
     * getItemCount and binding once the adapter is notified.
     */
    private List<SVTopicBean> mList;
    private Context mContext;

    public SVPushTopicAdapter(Context mContext, List<SVTopicBean> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public SVPushTopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.sv_push_topic_item, parent, false);
        SVPushTopicViewHolder viewHolder = new SVPushTopicViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SVPushTopicViewHolder viewHolder, final int position) {

        final SVTopicBean itemData = mList.get(position);

        // Both branches set the background and the selected state, because a recycled holder would
        // otherwise keep the previous tag's styling.
        viewHolder.tv_tag.setVisibility(View.VISIBLE);
        viewHolder.tv_tag.setText(itemData.getTitle());
        if (itemData.isSelected()) {
            viewHolder.tv_tag.setBackgroundResource(R.drawable.sv_tag_stroke_blue);
            viewHolder.tv_tag.setSelected(true);
        } else {
            viewHolder.tv_tag.setBackgroundResource(R.drawable.sv_tag_stroke_gray);
            viewHolder.tv_tag.setSelected(false);
        }

        viewHolder.tv_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean's flag is updated along with the view, so a later rebind of this
                // position shows the same state the tap left.
                if (itemData.isSelected()) { //选中则取消
                    ((SVThreadPushActivity)mContext).removeTopicNameAndId(itemData.getTitle(),itemData.getId());
                    viewHolder.tv_tag.setBackgroundResource(R.drawable.sv_tag_stroke_gray);
                    viewHolder.tv_tag.setSelected(false);
                    itemData.setSelected(false);
                } else {
                    ((SVThreadPushActivity)mContext).addTopicNameAndId(itemData.getTitle(),itemData.getId());
                    viewHolder.tv_tag.setBackgroundResource(R.drawable.sv_tag_stroke_blue);
                    viewHolder.tv_tag.setSelected(true);
                    itemData.setSelected(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

}
