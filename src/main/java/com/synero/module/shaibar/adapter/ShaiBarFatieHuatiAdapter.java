/*
 * Binds each topic entry's title into a tag view of the topic picker used while writing a post.
 * Tapping a tag hands that entry's title and id to the static
 * ShaiBarFaTieActivity.addTextContentAndId.
 */
package com.synero.module.shaibar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;
import com.synero.module.shaibar.bean.ShaiBarTopicItemBean;
import com.synero.module.shaibar.viewholder.ShaiBarFatieHuatiViewHolder;

import java.util.List;

/**
 * 发帖话题选择列表
 */

public class ShaiBarFatieHuatiAdapter extends RecyclerView.Adapter<ShaiBarFatieHuatiViewHolder> {

    private Context mContext;
    private List<ShaiBarTopicItemBean> mList;

    public ShaiBarFatieHuatiAdapter(Context mContext, List<ShaiBarTopicItemBean> mList) {
        this.mContext = mContext;
        // The list reference is kept as given, so binding and getItemCount follow later changes to
        // it once the adapter is notified.
        this.mList = mList;
    }

    @Override
    public ShaiBarFatieHuatiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(mContext).inflate(R.layout.shaibar_fatie_huati_item, parent, false);
        return new ShaiBarFatieHuatiViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ShaiBarFatieHuatiViewHolder holder, final int position) {
        final ShaiBarTopicItemBean itemData = mList.get(position);
        // Visibility is set on every bind, so a reused holder always shows its tag.
        holder.tv_tag.setVisibility(View.VISIBLE);
        holder.tv_tag.setText(itemData.getTitle());
        holder.tv_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemData is captured per bind, so a tap reports the title and id of the row last
                // bound to this holder.
                ShaiBarFaTieActivity.addTextContentAndId(itemData.getTitle(), itemData.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
