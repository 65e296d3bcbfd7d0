package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;

/**
 * View holder for a notice card backed by CardInfoBean, with the views iv_1, tv_notice_1 and
 * tv_notice_2.
 */
public class IFCardShowStyle2SNoticeViewHolder extends EfficientViewHolder<CardInfoBean> {

    public IFCardShowStyle2SNoticeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final CardInfoBean itemData) {

        ImageView iv_1 = findViewByIdEfficient(R.id.iv_1);
        TextView notice_1 = findViewByIdEfficient(R.id.tv_notice_1);
        TextView notice_2 = findViewByIdEfficient(R.id.tv_notice_2);
    }
}
