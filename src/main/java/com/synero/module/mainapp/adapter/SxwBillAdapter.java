/*
 * Binds each SxwBillBean to a row of a bill list. For each row it loads the icon, sets the title,
 * amount, time and day text, and derives a status label from refund_status and pay_status. It also
 * shows a month header on rows that start a new month. SuperAdapter calls setData once per row,
 * with views looked up through its holder. needTitle reads neighbouring rows from getData() and
 * turns their created_at seconds into "yyyy-MM" strings with getStrTime, so the list must keep
 * each month's bills next to each other. getStrTime2 is a static helper that uses the same
 * seconds-to-milliseconds step.
 */
package com.synero.module.mainapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.mainapp.bean.SxwBillBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SxwBillAdapter extends SuperAdapter<SxwBillBean> {
    /**
     * Hands SuperAdapter the list data and the row layout whose view ids setData looks up.
     */
    public SxwBillAdapter(Context context, List<SxwBillBean> data) {
        super(context, data, R.layout.personal_mybill_list_item);
    }

    @Override
    protected void setData(int position, View convertView, SxwBillBean data) {
        TextView title = (TextView) getViewFromHolder(convertView, ando.file.R.id.title);
        TextView textView_title = (TextView) getViewFromHolder(convertView, R.id.mybill_subject_list_item_title);
        TextView textView_name = (TextView) getViewFromHolder(convertView, R.id.mybill_subject_list_item_name);
        TextView textView_time = (TextView) getViewFromHolder(convertView, R.id.mybill_subject_list_item_time);
        TextView textView_day = (TextView) getViewFromHolder(convertView, R.id.mybill_subject_list_item_day);
        TextView textView_sum = (TextView) getViewFromHolder(convertView, R.id.mybill_money_sum);
        TextView textView_status = (TextView) getViewFromHolder(convertView, R.id.mybill_status_txt);
        ImageView imageView = (ImageView) getViewFromHolder(convertView, R.id.mybill_subject_list_item_image);
        ImageUtil.getInstance().displayImage(getContext(), imageView, data.getIcon_url(), com.synero.module.pay.R.drawable.m_default_circle);
        String name = data.getOrder_title();
        // A null order title is written as an empty string, so a recycled row never keeps the
        // previous bill's title.
        if (name != null) {
            textView_title.setText(name);
        } else {
            textView_title.setText("");
        }
        // Refund state takes precedence: a positive refund_status picks a refund label, and only
        // zero or a negative value falls back to pay_status. A null or empty refund_status leaves
        // the status text untouched. Both values must then be integer strings, or Integer.parseInt
        // throws NumberFormatException.
        if (!TextUtils.isEmpty(data.getRefund_status())) {
            if (Integer.parseInt(data.getRefund_status()) > 0) {
                switch (Integer.parseInt(data.getRefund_status())) {
                    case 1:
                        textView_status.setText("申请退款中");
                        break;
                    case 2:
                        textView_status.setText("退款成功");
                        break;
                    case 3:
                        textView_status.setText("退款失败");
                        break;
                }
            } else {
                // Codes 1 and 2 share one label, as do 4 and 5. Any other pay_status, like a
                // refund code above 3, sets no text.
                switch (Integer.parseInt(data.getPay_status())) {
                    case 1:
                    case 2:
                        textView_status.setText("待支付");
                        break;
                    case 3:
                        textView_status.setText("付款成功");
                        break;
                    case 4:
                    case 5:
                        textView_status.setText("付款失败");
                        break;
                }
            }
        }

        // These public fields are shown exactly as stored, with no formatting here.
        textView_time.setText(data.time);
        textView_day.setText(data.day);
        textView_sum.setText(data.pay_amount);
        // The header text comes from headtitle, so only the first row of each month shows it.
        if (needTitle(position)) {
            title.setText(data.headtitle);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

    }


    /**
     * Parses cc_time as seconds since the epoch and formats it as year-month-day hour:minute in
     * the default time zone. A null or non-numeric string makes Long.valueOf throw.
     */
    public static String getStrTime2(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // 例如：cc_time=1291778220
        long lcc_time = Long.valueOf(cc_time);
        // Multiplying by 1000L turns seconds into the milliseconds Date expects, and the
        // arithmetic is done in long.
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }

    /**
     * Reduces a seconds timestamp to its "yyyy-MM" string, so two timestamps give equal strings
     * exactly when they fall in the same calendar month in the default zone. It never returns
     * null.
     */
    public static String getStrTime(long cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        re_StrTime = sdf.format(new Date(cc_time * 1000L));
        return re_StrTime;
    }

    /**
     * Position 0 always gets a header, and a later row gets one only when its created_at month
     * differs from the row before it. Example: if rows 3 and 4 fall in the same month, row 4 gets
     * no header; if row 5 is in the next month, it does. created_at must be a decimal seconds
     * string, or Long.parseLong throws.
     */
    private boolean needTitle(int position) {
        if (position == 0) {
            return true;
        }
        if (position < 0) {
            return false;
        }
        String title = getStrTime(Long.parseLong(getData().get(position).getCreated_at()));
        String nextTitle = getStrTime(Long.parseLong(getData().get(position - 1).getCreated_at()));
        if ((title != null) && (nextTitle != null)) {
            return !title.equals(nextTitle);
        }
        return false;
    }
}
