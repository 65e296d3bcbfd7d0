/*
 * Fills a credit-rule row with an icon, a name, a description and the score earned next to the
 * credit amount on offer.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditRuleBean;

public class CreditRuleViewHolder extends EfficientViewHolder<CreditRuleBean> {


    public CreditRuleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CreditRuleBean itemData) {
        ImageView iv_icon=findViewByIdEfficient(R.id.iv_icon);
        TextView tv_name=findViewByIdEfficient(R.id.tv_name);
        TextView tv_desc=findViewByIdEfficient(R.id.tv_desc);
        TextView tv_get_credit=findViewByIdEfficient(R.id.tv_get_credit);




        TextView tv_can_get_credit=findViewByIdEfficient(R.id.tv_can_get_credit);
        tv_name.setText(itemData.getName());
        tv_desc.setText(itemData.getDesc());
        // The "/" is appended to the earned score, so that together with the next view the row
        // reads like "3/" followed by "10".
        tv_get_credit.setText(itemData.getScores()+"/");
        tv_can_get_credit.setText(itemData.getCredit_amount()+"");
        // The icon is loaded from the item's URL, with m_default_4b3 passed as the default
        // drawable.
        ImageUtil.getInstance().displayImage(context, iv_icon, itemData.getIcon(), R.drawable.m_default_4b3);
    }
}
