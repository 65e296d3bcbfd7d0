/*
 * Binds MyBillBean rows into personal_mybill_list_item, filling the icon, order title, time, day,
 * amount and status. A section header with the item's headtitle shows on the first row and
 * wherever the month of created_at differs from the previous row's. needTitle compares months by
 * formatting both timestamps as yyyy-MM through getStrTime, so headers mark month changes in list
 * order.
 */
package com.synero.module.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.MyBillBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyBillAdapter extends SuperAdapter<MyBillBean> {


    public MyBillAdapter(Context context, List<MyBillBean> data) {
        super(context, data, R.layout.personal_mybill_list_item);
    }

    @Override
    protected void setData(int position, View view, MyBillBean item) {
        TextView textViewTitile = (TextView) getViewFromHolder(view, R.id.title);
        TextView tvsubject_title = (TextView) getViewFromHolder(view, R.id.mybill_subject_list_item_title);
        TextView tv_name = (TextView) getViewFromHolder(view, R.id.mybill_subject_list_item_name);
        TextView tv_time = (TextView) getViewFromHolder(view, R.id.mybill_subject_list_item_time);
        TextView tv_day = (TextView) getViewFromHolder(view, R.id.mybill_subject_list_item_day);
        TextView tv_money = (TextView)getViewFromHolder(view, R.id.mybill_money_sum);
        TextView tv_status_txt = (TextView)getViewFromHolder(view, R.id.mybill_status_txt);
        ImageView iv_maps = (ImageView) getViewFromHolder(view, R.id.mybill_subject_list_item_image);

        ImageUtil.getInstance().displayImage(getContext(), iv_maps, item.getCom_ico(), R.drawable.m_default_circle);
        String subject_title = item.getOrder_title();
        // A null order title becomes empty text, so a recycled row never keeps another order's
        // title.
        if (subject_title != null){
            tvsubject_title.setText(subject_title);
        }else{
            tvsubject_title.setText("");
        }

        tv_time.setText(item.time);
        tv_day.setText(item.day);
        tv_money.setText(item.total_amount);
        tv_status_txt.setText(item.getStatus_txt());

        // The header is hidden explicitly when not needed, because the row view may come from a
        // row that showed one.
        if (needTitle(position)) {
            textViewTitile.setText(item.headtitle);
            textViewTitile.setVisibility(View.VISIBLE);
        } else {
            textViewTitile.setVisibility(View.GONE);
        }

    }

    /**
     * Converts a seconds-since-epoch string to "yyyy-MM-dd HH:mm" in the default time zone;
     * non-numeric input throws NumberFormatException.
     */
    public static String getStrTime2(String cc_time) {
        String re_StrTime = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // 例如：cc_time=1291778220
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }

    /**
     * Formats only year and month, which gives needTitle a key that is equal for any two
     * timestamps in the same month.
     */
    public static String getStrTime(long cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        re_StrTime = sdf.format(new Date(cc_time * 1000L));
        return re_StrTime;
    }

    private boolean needTitle(int position) {
        if (position == 0)
            return true;
        if (position < 0)
            return false;
        // Both this row's and the previous row's created_at must be numeric seconds, because
        // parseLong throws on anything else.
        String text = getStrTime(Long.parseLong(getData().get(position).getCreated_at()));
        String previous = getStrTime(Long.parseLong(getData().get(position - 1).getCreated_at()));
        // True only when the two month keys differ; two timestamps in the same month give no
        // header.
        return null != text && null != previous && !text.equals(previous);
    }

}
