/*
 * Binds a notice card to one image and two text lines: the first image URL or a placeholder, the
 * title as HTML in the first line, and foot_left as HTML in the second. No tag, grey mode or gift
 * icon is handled here.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.library.util.ImageUtil;

public class IFCardShowStyle2SNoticeViewHolder extends EfficientViewHolder<CardInfoBean> {

    public IFCardShowStyle2SNoticeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final CardInfoBean itemData) {

        ImageView iv_1 = findViewByIdEfficient(R.id.iv_1);
        TextView notice_1 = findViewByIdEfficient(R.id.tv_notice_1);
        TextView notice_2 = findViewByIdEfficient(R.id.tv_notice_2);
        if (itemData.images != null && itemData.images.length > 0)
            ImageUtil.getInstance().displayImage(getContext(), iv_1, itemData.images[0], R.drawable.m_default_4b3);
        else
            iv_1.setImageResource(R.drawable.m_default_4b3);
        // An empty or null value sets an empty string, so a reused row drops the previous card's
        // notice text.
        notice_1.setText(TextUtils.isEmpty(itemData.title) ? "" : Html.fromHtml(itemData.title));
        notice_2.setText(TextUtils.isEmpty(itemData.foot_left) ? "" : Html.fromHtml(itemData.foot_left));
    }
}
