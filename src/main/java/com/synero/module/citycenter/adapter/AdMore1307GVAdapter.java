/*
 * Binds each AdBean to a grid cell that shows one circular image taken from the ad's first image
 * URL. Tapping the image first dispatches a native stat event log, with codes "21100" and "114",
 * the position, the title and the dispatch target serialized to JSON and URL-encoded. It then
 * dispatches the ad's own target with the adapter's context.
 */
package com.synero.module.citycenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.synero.module.ad.bean.AdBean;
import com.synero.module.citycenter.R;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;

import java.net.URLEncoder;
import java.util.List;

public class AdMore1307GVAdapter extends SuperAdapter<AdBean> {


    public AdMore1307GVAdapter(Context context, List<AdBean> list) {
        super(context, list, R.layout.citycenter_ad_more_gv_item);
    }

    @Override
    protected void setData(final int pos, View view, final AdBean itemData) {
        ImageView ivContainer = getViewFromHolder(view, R.id.iv_ad_1307);
        // The image is loaded only when the ad has at least one, because get(0) on an empty list
        // would throw.
        if (itemData.images.size()>0){
            ImageUtil.getInstance().displayCircleImage(getContext(),ivContainer, itemData.images.get(0).url, R.drawable.m_default_square);
        }

        ivContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending "" to a null title or dispatch gives the string "null" in the logged
                // JSON, not a null field.
                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21100", "114", pos + "", "", itemData.title + "", itemData.dispatch + ""))));
                Dispatcher.dispatch(itemData.dispatch + "", getContext());
            }
        });

    }
}
