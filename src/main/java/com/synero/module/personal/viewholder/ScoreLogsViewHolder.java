/*
 * Binds one credit log entry: an optional month header, the event note, its time and a signed
 * score.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditLogBean;

public class ScoreLogsViewHolder extends EfficientViewHolder<CreditLogBean> {

    public ScoreLogsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CreditLogBean bean) {
        TextView tvMonth = findViewByIdEfficient(R.id.tv_month);
        // An empty month hides the header, so only rows that carry a month show one. A month
        // containing 年 has its first five characters dropped before display.
        if (!TextUtils.isEmpty(bean.getTimeBean().getMonth())) {
            tvMonth.setVisibility(View.VISIBLE);
            if (bean.getTimeBean().getMonth().contains("年")){
                tvMonth.setText(bean.getTimeBean().getMonth().substring(5));
            }else{
                tvMonth.setText(bean.getTimeBean().getMonth());
            }

        } else {
            tvMonth.setVisibility(View.GONE);
        }

        setText(R.id.title_text, bean.getEvent_note());
        setText(R.id.time_text, bean.getCreate_at());
        // Scores must parse as an integer or NumberFormatException is thrown. Zero and positive
        // values get a plus, so "5" shows +5 and "0" shows +0. Negatives keep one minus, so "-3"
        // shows -3.
        int score = Integer.parseInt(bean.getScores());
        if (score >= 0) {
            setText(R.id.score_text, "+" + score);
        } else {
            setText(R.id.score_text, "-" + Math.abs(score));
        }
    }
}
