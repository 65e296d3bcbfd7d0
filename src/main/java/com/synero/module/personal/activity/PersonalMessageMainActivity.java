package com.synero.module.personal.activity;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.MessageNoticeBean;
import com.synero.module.personal.viewholder.MessageSystemViewHolder;

/**
 * The older message list (route user/?act=oldmessage): system messages, shown with the app's
 * icon and the text in full.
 */
public class PersonalMessageMainActivity extends PersonalMessageActivity {

    @Override
    protected String sysMsg() {
        return "1";
    }

    @Override
    protected int itemLayout() {
        return R.layout.personal_message_system_item;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends MessageNoticeBean>> itemHolder() {
        return MessageSystemViewHolder.class;
    }
}
