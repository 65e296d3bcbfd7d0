/*
 * Binds a live-stream card from the bean's cardBean. It shows the card title, and the first item's
 * cover, title and footer text, or a default cover and blank texts when there are no items.
 * Clicking the card opens the first item's dispatch target, and clicking "more" dispatches the
 * card's URL. The listeners are created again on each bind, so they always refer to the currently
 * bound bean.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.util.ImageUtil;

public class IFShowStyleLivingViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFShowStyleLivingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final NewsAndCardBean object) {
        ConstraintLayout cs_main=findViewByIdEfficient(R.id.cs_main);
        TextView tv_title=findViewByIdEfficient(R.id.tv_title);
        TextView tv_more=findViewByIdEfficient(R.id.tv_more);
        ImageView iv_cover=findViewByIdEfficient(R.id.iv_cover);
        TextView tv_living_title=findViewByIdEfficient(R.id.tv_living_title);
        TextView tv_release_time=findViewByIdEfficient(R.id.tv_release_time);
        // The whole card opens the first item only; the size check makes a click on an empty card
        // do nothing.
        cs_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (object.cardBean.getItems().size() > 0) {
                    Dispatcher.dispatch(object.cardBean.getItems().get(0).dispatch);
                }
            }
        });
        tv_title.setText(object.cardBean.getTitle());
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more link always dispatches the card URL, even when the card has no items.
                Dispatcher.dispatch(object.cardBean.getUrl());
            }
        });

        // With no items, the cover falls back to the default and the live title and time are cleared.
        if (object.cardBean.getItems().size() > 0) {
            CardInfoBean cardInfoBean = object.cardBean.getItems().get(0);
            // An empty image array falls back to the m_default_4b3 cover instead of loading.
            if (cardInfoBean.getImages().length > 0)
                ImageUtil.getInstance().displayImage(getContext(), iv_cover, cardInfoBean.getImages()[0], R.drawable.m_default_4b3);
            else
                iv_cover.setImageResource(R.drawable.m_default_4b3);
            tv_living_title.setText(cardInfoBean.getTitle());
            // The item's foot_left text is shown as the release time.
            tv_release_time.setText(cardInfoBean.getFoot_left());
        } else {
            iv_cover.setImageResource(R.drawable.m_default_4b3);
            tv_living_title.setText("");
            tv_release_time.setText("");
        }
    }

}
