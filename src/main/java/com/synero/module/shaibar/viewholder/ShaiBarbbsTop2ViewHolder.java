/*
 * Binds the circle block of a home row: a section title and up to two circle cards, each with an
 * image, a name and a description. Missing circle data hides the whole block. A missing or empty
 * item list keeps the block but makes both cards INVISIBLE, so they still take up their space.
 * With two or more items only the first two are shown, and with exactly one the second card is
 * made invisible. Tapping a card image dispatches a native route built from that item's id.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;

public class ShaiBarbbsTop2ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {
    public ShaiBarbbsTop2ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final ShaiBarHomeTypeBean object) {
        final ShaiBarHomeTypeBean.QuanziBean quanziBean = object.getQuanzi();
        final LinearLayout ll_top2_main = findViewByIdEfficient(R.id.ll_top2_main);
        // Returning early skips every lookup below, so a hidden block keeps whatever it showed
        // before.
        if(quanziBean == null){
            ll_top2_main.setVisibility(View.GONE);
            return;
        }else {
            ll_top2_main.setVisibility(View.VISIBLE);
        }

        final TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        final TextView tv_title_1 = findViewByIdEfficient(R.id.tv_title_1);
        final TextView tv_title_2 = findViewByIdEfficient(R.id.tv_title_2);
        final TextView tv_content_1 = findViewByIdEfficient(R.id.tv_content_1);
        final TextView tv_content_2 = findViewByIdEfficient(R.id.tv_content_2);
        final ImageView iv_1 = findViewByIdEfficient(R.id.iv_1);
        final ImageView iv_2 = findViewByIdEfficient(R.id.iv_2);
        final RelativeLayout rl_1 = findViewByIdEfficient(R.id.rl_1);
        final RelativeLayout rl_2 = findViewByIdEfficient(R.id.rl_2);

        tv_title.setText(quanziBean.getTitle());
        if(quanziBean.getItems() ==null || quanziBean.getItems().isEmpty()){
            // INVISIBLE rather than GONE keeps the block's height the same as when cards are
            // present.
            rl_1.setVisibility(View.INVISIBLE);
            rl_2.setVisibility(View.INVISIBLE);
        } else if(quanziBean.getItems().size()>=2){
            rl_1.setVisibility(View.VISIBLE);
            rl_2.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().displayImage(context, iv_1, quanziBean.getItems().get(0).getImage());
             iv_1.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     Dispatcher.dispatch("native://42200/?act=index&id=" + quanziBean.getItems().get(0).getId(), context);

                 }
             });
            tv_title_1.setText(quanziBean.getItems().get(0).getName());
            tv_content_1.setText(quanziBean.getItems().get(0).getDescription());
            ImageUtil.getInstance().displayImage(context, iv_2, quanziBean.getItems().get(1).getImage());
            iv_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dispatcher.dispatch("native://42200/?act=index&id=" + quanziBean.getItems().get(1).getId(), context);
                }
            });
            tv_title_2.setText(quanziBean.getItems().get(1).getName());
            tv_content_2.setText(quanziBean.getItems().get(1).getDescription());
        }else if(quanziBean.getItems().size()==1){
            rl_1.setVisibility(View.VISIBLE);
            // The second card keeps its image, text and listener from an earlier bind, but
            // INVISIBLE views receive no taps.
            rl_2.setVisibility(View.INVISIBLE);
            ImageUtil.getInstance().displayImage(context, iv_1, quanziBean.getItems().get(0).getImage());
            iv_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dispatcher.dispatch("native://42200/?act=index&id=" + quanziBean.getItems().get(0).getId(), context);
                }
            });
            tv_title_1.setText(quanziBean.getItems().get(0).getName());
            tv_content_1.setText(quanziBean.getItems().get(0).getDescription());
        }
    }
}
