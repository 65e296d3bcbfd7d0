/*
 * Binds each AdBean to an icon cell that shows the ad's title and its first image, or a default
 * circle icon when it has no image. Tapping the icon dispatches a native stat event log with codes
 * "21100" and "112", then dispatches the ad's target. It follows the same click sequence as the
 * 1307 grid adapter and differs only in its layout, its title text and that event code.
 */
package com.synero.module.citycenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.ad.bean.AdBean;
import com.synero.module.citycenter.R;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;

import java.net.URLEncoder;
import java.util.List;

public class AdMore1308GVAdapter extends SuperAdapter<AdBean> {


    public AdMore1308GVAdapter(Context context, List<AdBean> list) {
        super(context, list, R.layout.citycenter_module_item);
    }

    @Override
    protected void setData(final int pos, View view, final AdBean itemData) {

        ImageView ivIcon = getViewFromHolder(view, R.id.image);
        TextView tvTitle = getViewFromHolder(view, R.id.title_text);
        // The title is bound on every call, so a recycled cell never keeps an earlier ad's text.
        setText(tvTitle, itemData.title);
        // An ad with no image shows the default icon, because get(0) throws on an empty list.
        if (itemData.images.isEmpty()) {
            ivIcon.setImageResource(R.drawable.m_default_circle);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), ivIcon, itemData.images.get(0).url, R.drawable.m_default_circle);
        }

        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is the cell's index in this adapter's list and is logged as a string; a null
                // title or dispatch is logged as "null".
                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21100", "112", pos + "", "", itemData.title + "", itemData.dispatch + ""))));
                // The stat log is sent before navigation so the click is recorded even if the
                // target opens another screen.
                Dispatcher.dispatch(itemData.dispatch + "", getContext());
            }
        });

    }
}
