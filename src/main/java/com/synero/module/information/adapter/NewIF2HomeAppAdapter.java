/*
 * Binds app entries into cells for a RecyclerView, each showing a name, an icon, an optional
 * corner label and an optional red dot. onCreateViewHolder sizes each cell from the screen width.
 * onBindViewHolder fills the cell from the AppInfoBean at that position. A tap sends a native stat
 * event, logs a click and then dispatches the entry's url.
 */
package com.synero.module.information.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.information.R;
import com.synero.module.group.bean.AppInfoBean;
import com.synero.module.information.viewholder.IFStyle2HomeAppViewHolder;
import com.synero.module.library.util.ImageUtil;

import java.net.URLEncoder;
import java.util.List;

/**
 * App入口列表适配器
 */

public class NewIF2HomeAppAdapter extends RecyclerView.Adapter<IFStyle2HomeAppViewHolder> {

    private Context mContext;
    private List<AppInfoBean> mList;

    public NewIF2HomeAppAdapter(Context context, List<AppInfoBean> list) {
        this.mContext = context;
        this.mList = list;

    }


    @Override
    public IFStyle2HomeAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.new_if_style_home_app_item, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
        // A fifth of the screen width fits five cells in one row; on a 1080-pixel-wide screen each
        // cell is 216 pixels, and integer division drops any remainder.
        layoutParams.width = DeviceUtils.deviceInfo().getScrnWidth() / 5;
        v.setLayoutParams(layoutParams);
        return new IFStyle2HomeAppViewHolder(v);
    }


    @Override
    public void onBindViewHolder(IFStyle2HomeAppViewHolder holder, final int position) {

        final AppInfoBean itemData=mList.get(position);

        //----------------清除数据--------------------//
        holder.redIv.setVisibility(View.GONE);
        // Holders are recycled, so both markers are hidden first and the checks below show them
        // again only for items that have them; otherwise a reused cell would keep the previous
        // item's label or dot.
        holder.noticeTv.setVisibility(View.GONE);

        //----------------角标--------------------//
        if (TextUtils.isEmpty(itemData.text_corner) == false) {
            holder.noticeTv.setVisibility(View.VISIBLE);
            holder.noticeTv.setText(itemData.text_corner);
        }

        //----------------红点--------------------//
        if (itemData.red_point == 1) {
            holder.redIv.setVisibility(View.VISIBLE);
        }

        holder.title_text.setText(itemData.name);
        ImageUtil.getInstance().displayImage(mContext, holder.image, itemData.icon_url, R.drawable.m_default_circle);

        ImageUtil.getInstance().setGrayImageView(holder.image);

        holder.ll_all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The detail is the JSON of a NativeStatEventLogBean built from fixed ids, the
                // adapter position and the item's id, name and url, URL-encoded to fit the query
                // string; concatenating with "" turns a null field into the text "null".
                String dispatch = "native://nativestat/?act=eventlog&detail=" +
                        URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21000"//app_id
                                , "111"//pos_id
                                , "" + position//app_item_pos_id
                                , "" + itemData.id//item_id
                                , "" + itemData.name//item_name
                                , "" + itemData.url//dispatch
                        )));
                Dispatcher.dispatch(dispatch);

                //PV统计
                StatisticsUtils.logClickEvent("homepage",
                        "1", itemData.id + "", itemData.name, position, "");

                // The entry's own url is dispatched last with the adapter's context, after both
                // stat calls have run.
                Dispatcher.dispatch(itemData.url, mContext);
            }
        });

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }
}
