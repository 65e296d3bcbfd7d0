/*
 * Binds a notification row: an optional selection check icon, an unread dot, the sending app's
 * icon and name, and the time, title and content.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.MessageNoticeBean;

public class MessageNoticeViewHolder extends EfficientViewHolder<MessageNoticeBean> {


    public MessageNoticeViewHolder(View itemView) {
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
        TextView tv_message_content=findViewByIdEfficient(R.id.tv_message_content);



        // isShowCheck switches the row into selection mode, and isCheck chooses the on or off
        // image. Both cases are set on every bind, so a reused row does not keep another item's
        // check state.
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

        // Only an is_read value of "0" counts as unread; any other value, including null, is
        // treated as read. INVISIBLE keeps the dot's space, so the row layout does not shift
        // between read and unread.
        if("0".equals(itemData.getIs_read()))
            iv_message_red.setVisibility(View.VISIBLE);
        else
            iv_message_red.setVisibility(View.INVISIBLE);
        
        // The logo comes from the item's app_ico URL, with m_default_circle passed as the default
        // drawable.
        ImageUtil.getInstance().displayImage(context, iv_message_logo, itemData.getApp_ico(), R.drawable.m_default_circle);
        tv_message_title_app.setText(itemData.getApp_name());
        tv_message_time.setText(itemData.getReceived_at());
        tv_message_title.setText(itemData.getTitle());
        tv_message_content.setText(itemData.getContent());
    }
}
