/*
 * Binds a HotWordBean as a ranked line: the zero-based pos is shown one-based with a trailing dot,
 * followed by the title. The first three ranks each get their own number color, and every other
 * rank shares a light gray.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.news.model.HotWordBean;

public class IFHotWordViewHolder extends EfficientViewHolder<HotWordBean> {

    public IFHotWordViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, HotWordBean item) {
        //  排名1、2、3的字体颜色；
        TextView posText = findViewByIdEfficient(R.id.pos_text);
        TextView contentText = findViewByIdEfficient(R.id.content_text);

        // Logs the whole item at error level on every bind, using the bean's string form.
        Log.e("HotWordViewHolder", "HotWordViewHolder" + item);

        switch (item.pos) {

            case 0:
                // The expression is evaluated left to right, so pos + 1 is added as numbers before
                // the string is joined; pos 0 shows "1." rather than "01.".
                posText.setText(item.pos + 1 + ".");
                contentText.setText(item.title);
                posText.setTextColor(Color.parseColor("#FF6666"));
                break;
            case 1:
                posText.setText(item.pos + 1 + ".");
                contentText.setText(item.title);
                posText.setTextColor(Color.parseColor("#FBAF4F"));
                break;
            case 2:
                posText.setText(item.pos + 1 + ".");
                contentText.setText(item.title);
                posText.setTextColor(Color.parseColor("#FFDE4C"));
                break;
            // Ranks from pos 3 upward, and any negative pos, take this branch.
            default:
                posText.setText(item.pos + 1 + ".");
                contentText.setText(item.title);
                posText.setTextColor(Color.parseColor("#E0E0E0"));
                break;
        }
    }
}
