/*
 * Binds a horizontal row of app shortcuts. Each item is one fifth of the screen width and shows a
 * name, an icon, an optional corner text and an optional red dot. The adapter keeps the list
 * reference it is given, so binding and getItemCount read that list directly. A tap first reports
 * a statistics event twice, once as a native stat URL and once as a click log, and only then
 * dispatches the app's own URL.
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

public class IF2HomeAppAdapter extends RecyclerView.Adapter<IFStyle2HomeAppViewHolder> {

    private Context mContext;
    private List<AppInfoBean> mList;

    public IF2HomeAppAdapter(Context context, List<AppInfoBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public IFStyle2HomeAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the root
        // RecyclerView.LayoutParams, which the cast below relies on.
        View dView = LayoutInflater.from(mContext).inflate(R.layout.if_style_2_home_app_item, parent, false);
        // Five items per screen width
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) dView.getLayoutParams();
        // Integer division drops the remainder: a 1080 px wide screen gives 216 px per item, and
        // 1082 px also gives 216.
        params.width = DeviceUtils.deviceInfo().getScrnWidth() / 5;
        dView.setLayoutParams(params);


        return new IFStyle2HomeAppViewHolder(dView);
    }

    @Override
    public void onBindViewHolder(IFStyle2HomeAppViewHolder holder, final int position) {
        AppInfoBean appInfoBean = mList.get(position);
        // Both badges are hidden first because holders are recycled. Without this reset a view
        // could keep the badge of the item it showed before.
        holder.redIv.setVisibility(View.GONE);
        holder.noticeTv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(appInfoBean.text_corner)) {
            holder.noticeTv.setVisibility(View.VISIBLE);
            holder.noticeTv.setText(appInfoBean.text_corner);
        }

        // Only the exact value 1 shows the dot; any other number leaves it hidden.
        if (appInfoBean.red_point == 1) {
            holder.redIv.setVisibility(View.VISIBLE);
        }

        holder.title_text.setText(appInfoBean.name);
        ImageUtil.getInstance().displayImage(mContext, holder.image, appInfoBean.icon_url, R.drawable.m_default_circle);
        ImageUtil.getInstance().setGrayImageView(holder.image);
        holder.ll_all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 上报统计
                String logStr = JSONUtils.toJson(new NativeStatEventLogBean("21000", "111", "" + position,
                        "" + appInfoBean.id, "" + appInfoBean.name, "" + appInfoBean.url));
                // The JSON is URL-encoded so it can travel as the detail query value of the stat
                // URL.
                String finallyStr = URLEncoder.encode(logStr);
                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + finallyStr);
                StatisticsUtils.logClickEvent("homepage", "1", "" + appInfoBean.id, appInfoBean.name, position, "");

                // Navigation happens after both statistics calls, using the item's url and this
                // adapter's context.
                Dispatcher.dispatch(appInfoBean.url, mContext);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
