/*
 * Binds a HotWordBean to a ranked row: the number pos+1 followed by a dot, then the title, with
 * the number colored by rank.
 */
package com.synero.module.news.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.news.R;
import com.synero.module.news.model.HotWordBean;

public class HistoryViewHolder extends EfficientViewHolder<HotWordBean> {
    public HistoryViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, HotWordBean model) {
        TextView pos_text = findViewByIdEfficient(R.id.pos_text);
        TextView content_text = findViewByIdEfficient(R.id.content_text);
        // Logs every bind; HotWordBean has no toString, so the model prints as its class name and
        // hash.
        Log.e("HistoryViewHolder","HistoryViewHolder"+model);
        // Positions 0, 1 and 2 each get their own color; every other value, negatives included,
        // shares the default color, and text is set the same way in all branches.
        switch (model.pos){
            case 0:
                // The addition runs before the string join, so pos 0 shows "1." rather than "01.".
                pos_text.setText(model.pos+1+".");
                content_text.setText(model.title);
                pos_text.setTextColor(Color.parseColor("#FF6666"));
                break;
            case 1:
                pos_text.setText(model.pos+1+".");
                content_text.setText(model.title);
                pos_text.setTextColor(Color.parseColor("#FBAF4F"));
                break;
            case 2:
                pos_text.setText(model.pos+1+".");
                content_text.setText(model.title);
                pos_text.setTextColor(Color.parseColor("#FFDE4C"));
                break;
                default:
                    pos_text.setText(model.pos+1+".");
                    content_text.setText(model.title);
                    pos_text.setTextColor(Color.parseColor("#E0E0E0"));
                    break;
        }


    }
}
