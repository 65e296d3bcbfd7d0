/*
 * Fills a credit-history row with the event note, its time and a signed score.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditLogBean;

public class CreditLogsViewHolder extends EfficientViewHolder<CreditLogBean> {

    public CreditLogsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CreditLogBean itemData) {
        setText(R.id.title_text,itemData.getEvent_note());
        setText(R.id.time_text, itemData.getCreate_at());

        // The score string is parsed as an int, so non-numeric text throws NumberFormatException.
        // Zero and positive values get a "+", so 0 shows as "+0". Negatives are rebuilt from their
        // absolute value, so -15 shows as "-15".
        int source =Integer.valueOf(itemData.getScores());
        String score = null;
        if (source >= 0) {
            score = "+"+source+"";
        }else{
            score = "-"+Math.abs(source);
        }
        setText(R.id.score_text, score);
    }
}
