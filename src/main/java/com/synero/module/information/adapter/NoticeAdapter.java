/*
 * Feeds CardInfoBean items to a banner as text notices: onCreateHolder inflates notice_item_layout
 * through BannerUtils into a NoticeViewHolder, and onBindView writes each card's title into that
 * holder.
 */
package com.synero.module.information.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class NoticeAdapter extends BannerAdapter<CardInfoBean, NoticeAdapter.NoticeViewHolder> {
    public NoticeAdapter(List<CardInfoBean> mDatas) {
        super(mDatas);

    }

    @Override
    public NoticeViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        NoticeViewHolder holder= new NoticeViewHolder(BannerUtils.getView(parent, R.layout.notice_item_layout));
        return holder;
    }

    @Override
    public void onBindView(NoticeViewHolder holder, CardInfoBean data, int position, int size) {
        holder.title.setText(data.title);
    }
    /**
     * Looks up the title view once per inflated item, so onBindView only sets text.
     */
    class NoticeViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
