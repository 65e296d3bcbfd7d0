/*
 * Binds a system-message row: a selection check icon, an unread dot, the title, the app name and
 * the time. The logo is always the bundled app icon, and the content block is shown only when the
 * content is not empty.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.MessageNoticeBean;

public class MessageSystemViewHolder extends EfficientViewHolder<MessageNoticeBean> {


    public MessageSystemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, MessageNoticeBean itemData) {
        ImageView iv_check=findViewByIdEfficient(R.id.iv_check);
        ImageView iv_message_logo=findViewByIdEfficient(R.id.iv_message_logo);
        ImageView iv_message_red=findViewByIdEfficient(R.id.iv_message_red);
        TextView tv_message_title_app=findViewByIdEfficient(R.id.tv_message_title_app);
        TextView tv_message_time=findViewByIdEfficient(R.id.tv_message_time);
        TextView tv_message_title=findViewByIdEfficient(R.id.tv_message_title);
        LinearLayout llMessageContent = findViewByIdEfficient(R.id.llMessageContent);
        TextView messageContentTv=findViewByIdEfficient(R.id.messageContent);



        // Selection mode and checked state are set on every bind, so a reused row does not keep an
        // earlier item's state.
        if(itemData.isShowCheck()){
            iv_check.setVisibility(View.VISIBLE);
            if(itemData.isCheck()){
                iv_check.setImageResource(R.drawable.personal_btn_check_on);
            }
            else{
                iv_check.setImageResource(R.drawable.personal_btn_check_off);
            }
        }else{
            iv_check.setVisibility(View.GONE);
        }

        // "0" means unread. Any other value, including null, leaves the dot INVISIBLE, which keeps
        // its space in the layout.
        if("0".equals(itemData.getIs_read()))
            iv_message_red.setVisibility(View.VISIBLE);
        else
            iv_message_red.setVisibility(View.INVISIBLE);

        // equals is called directly on the content, so content must not be null here. An empty
        // string hides the whole content block.
        if (!itemData.getContent().equals("")){
            messageContentTv.setText(itemData.getContent());
            llMessageContent.setVisibility(View.VISIBLE);
        }else {
            llMessageContent.setVisibility(View.GONE);
        }

        // The item's app_ico is ignored here; Glide always loads R.drawable.app_icon.
        Glide.with(context).load(R.drawable.app_icon).into(iv_message_logo);
        tv_message_title_app.setText(itemData.getApp_name());
        tv_message_time.setText(itemData.getReceived_at());
        tv_message_title.setText(itemData.getTitle());
    }
}
