/*
 * Fills a balance-history list row with the title, date, a signed change amount and the running
 * total.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.BalanceDetailBean;

public class BalanceLogViewHolder extends EfficientViewHolder<BalanceDetailBean> {

    public BalanceLogViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, BalanceDetailBean itemData) {
        setText(R.id.title_text,itemData.title);
        setText(R.id.time_text, itemData.date);

        // When change_type is 1, a "+" is put in front of the amount, so "5" shows as "+5". Any
        // other type shows change_amount exactly as stored, so its sign comes from the data.
        int source =itemData.change_type;
        String score = null;
        if (source == 1) {
            score = "+"+itemData.change_amount;
        }else{
            score = itemData.change_amount;
        }

        setText(R.id.score_text, score);
        setText(R.id.score_log_text, "余额："+itemData.total_amount);
    }
}
