/*
 * Binds one CreditMallOrdersBean to a list row each time updateView is called. It looks up the
 * row's five views and sets them from the bean. The picture loads through ImageUtil with a
 * placeholder drawable.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditMallOrdersBean;
import com.synero.module.personal.constant.PersonalConstant;

/**
 * One exchange record: goods picture and name, price in credit, time and whether it was
 * collected.
 */
public class CreditMallOrderViewHolder extends EfficientViewHolder<CreditMallOrdersBean> {

    public CreditMallOrderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CreditMallOrdersBean itemData) {
        ImageView ivGoods = findViewByIdEfficient(R.id.iv_goods);
        TextView tvName = findViewByIdEfficient(R.id.tv_goods_name);
        TextView tvPrice = findViewByIdEfficient(R.id.tv_goods_price);
        TextView tvTime = findViewByIdEfficient(R.id.time_text);
        TextView tvGet = findViewByIdEfficient(R.id.tv_get);
        // The placeholder drawable shows when the bean has no picture or the picture has not
        // loaded yet.
        ImageUtil.getInstance().displayImage(context, ivGoods, itemData.getGoods_pic(), R.drawable.m_default_4b3);
        tvName.setText(itemData.getGoods_name());
        // Joins price, credit name and count; for example, price "200" and count "2" with the
        // default CreditName give "200积分 x2".
        tvPrice.setText(itemData.getCredit_price() + PersonalConstant.CreditName + " x" + itemData.getGoods_num());
        // created_at is shown as the server sent it, without formatting.
        tvTime.setText(itemData.getCreated_at());
        // Only the string "1" shows as collected; anything else, null included, shows as not
        // collected.
        tvGet.setText("1".equals(itemData.getIs_get()) ? "已领取" : "未领取");
    }
}
