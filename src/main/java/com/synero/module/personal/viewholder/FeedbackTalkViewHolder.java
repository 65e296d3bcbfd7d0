/*
 * Draws one message in the feedback conversation as either a left or a right chat bubble. Items
 * whose type is "1" go on the left as support, titled with the app name plus "客服". Every other
 * type goes on the right, titled with the current user's nickname from UserUtils instead of a
 * field on the item. Both sides set the time and load a circular avatar with the same fallback
 * drawable.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.FeedbackTalkBean;

public class FeedbackTalkViewHolder extends EfficientViewHolder<FeedbackTalkBean> {

    public FeedbackTalkViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, FeedbackTalkBean itemData) {
        LinearLayout leftLL=findViewByIdEfficient(R.id.ll_show_left);
        ImageView leftImg=findViewByIdEfficient(R.id.iv_left_icon);
        TextView leftTitle=findViewByIdEfficient(R.id.tv_left_name);
        TextView leftContent=findViewByIdEfficient(R.id.tv_left_content);
        LinearLayout rightLL=findViewByIdEfficient(R.id.ll_show_right);
        ImageView rightImg=findViewByIdEfficient(R.id.iv_right_icon);
        TextView rightTitle=findViewByIdEfficient(R.id.tv_right_name);
        TextView rightContent=findViewByIdEfficient(R.id.tv_right_content);
        TextView tvTime=findViewByIdEfficient(R.id.tvTime);
        // Both bubble layouts are switched on every bind. Without this, a reused row could keep
        // the other side visible from its previous item.
        if("1".equals(itemData.getType())){//客服
            leftLL.setVisibility(View.VISIBLE);
            rightLL.setVisibility(View.GONE);
            tvTime.setText(itemData.getCreated_at());
            ImageUtil.getInstance().displayCircleImage(context, leftImg, itemData.getAvatar(), R.drawable.feedback_talk_icon);
            // The support title is built from AppCenter's app name, not from the item.
            leftTitle.setText(AppCenter.INSTANCE.appName()+"客服");
            leftContent.setText(itemData.getContent());
        }else{//用户
            tvTime.setText(itemData.getCreated_at());
            leftLL.setVisibility(View.GONE);
            rightLL.setVisibility(View.VISIBLE);
            // This name is the signed-in user's nickname, so every user-side message shows the
            // same title.
            rightTitle.setText(UserUtils.INSTANCE.getNickName());
            ImageUtil.getInstance().displayCircleImage(context, rightImg, itemData.getAvatar(), R.drawable.feedback_talk_icon);
            rightContent.setText(itemData.getContent());
        }


    }

}
