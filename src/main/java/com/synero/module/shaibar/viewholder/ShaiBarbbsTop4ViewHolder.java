/*
 * Binds the sort switch of the bbs list, with two options, "new" and "reply", each made of a label
 * and a marker image. The bean's order string picks which option appears selected; any other value
 * leaves the views as they were last bound. Tapping the unselected label swaps the markers and
 * label colors and sends a "change_bbs_tab" broadcast. The marker's visibility itself serves as
 * the selection state.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;

public class ShaiBarbbsTop4ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {
    public ShaiBarbbsTop4ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final ShaiBarHomeTypeBean object) {
        final TextView tv_new = findViewByIdEfficient(R.id.tv_new);
        final ImageView iv_new = findViewByIdEfficient(R.id.iv_new);

        final TextView tv_reply = findViewByIdEfficient(R.id.tv_reply);
        final ImageView iv_reply = findViewByIdEfficient(R.id.iv_reply);
        // The selected option gets the darker #000000 label and a visible marker; the other gets
        // #999999 and a GONE marker.
        if(object.getOrder().equals("new")){
            iv_new.setVisibility(View.VISIBLE);
            iv_reply.setVisibility(View.GONE);
            tv_new.setTextColor(Color.parseColor("#000000"));
            tv_reply.setTextColor(Color.parseColor("#999999"));
        }else if(object.getOrder().equals("reply")){
            iv_new.setVisibility(View.GONE);
            iv_reply.setVisibility(View.VISIBLE);
            tv_new.setTextColor(Color.parseColor("#999999"));
            tv_reply.setTextColor(Color.parseColor("#000000"));
        }
        tv_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a GONE marker means this option is unselected, so tapping the current
                // option changes nothing and sends no broadcast.
                if(iv_new.getVisibility() == View.GONE){
                    iv_new.setVisibility(View.VISIBLE);
                    iv_reply.setVisibility(View.GONE);
                    tv_new.setTextColor(Color.parseColor("#000000"));
                    tv_reply.setTextColor(Color.parseColor("#999999"));
                    // The intent carries only the action and no extras; it is sent through the
                    // context passed to this bind.
                    Intent intent = new Intent();
                    intent.setAction("change_bbs_tab");
                    context.sendBroadcast(intent);
                }
            }
        });
        // Mirrors the new-label handler with the roles of the two options swapped.
        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iv_reply.getVisibility() == View.GONE){
                    iv_reply.setVisibility(View.VISIBLE);
                    iv_new.setVisibility(View.GONE);
                    tv_reply.setTextColor(Color.parseColor("#000000"));
                    tv_new.setTextColor(Color.parseColor("#999999"));
                    Intent intent = new Intent();
                    intent.setAction("change_bbs_tab");
                    context.sendBroadcast(intent);
                }
            }
        });
    }
}
