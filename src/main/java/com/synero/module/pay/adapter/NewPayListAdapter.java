/*
 * Renders payment methods as a single-choice list whose rounded-corner backgrounds depend on each
 * row's position. Clicking an unselected row clears every item's selected flag, selects that row
 * and records its index in select. The click also rewrites the owning screen's title text and icon
 * through the public views, which the owner must assign before any click. setClickable lets the
 * owner block selection changes.
 */
package com.synero.module.pay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.pay.R;
import com.synero.module.pay.bean.PayItem;

import java.util.List;

public class NewPayListAdapter extends SuperAdapter<PayItem> {
    /**
     * These views belong to the enclosing screen; the adapter only writes to text_order_title and
     * img_yue, and only on click.
     */
    public TextView text_money_sum,text_order_title,text_coupon_amount;
    public ImageView img_yue;
    /**
     * Index of the chosen row, -1 until the user picks one.
     */
    public int select = -1;
    public NewPayListAdapter(Context context, List<PayItem> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    /**
     * 控制重复点击
     */
    private boolean clickable = true;
    @Override
    protected void setData(final int pos, View convertView, final PayItem itemData) {
        LinearLayout layout_bg= (LinearLayout) getViewFromHolder(convertView,R.id.layout_bg);

        /**
         * 设置支付按钮点击背景
         */
        if (getCount()==1){
            layout_bg.setBackgroundResource(R.drawable.pay_corner_bg);
        }else if (getCount()==2){
            if (pos==0){
                layout_bg.setBackgroundResource(R.drawable.pay_corner_top);
            } else if (pos == getCount()-1){
                layout_bg.setBackgroundResource(R.drawable.pay_corner_bottom);
            }
        }else {
            if (pos == 0){
                layout_bg.setBackgroundResource(R.drawable.pay_corner_top);
            } else if (pos == getCount()-1){
                layout_bg.setBackgroundResource(R.drawable.pay_corner_bottom);
            } else {
                layout_bg.setBackgroundResource(R.drawable.pay_corner_middle);
            }
        }

        final TextView text_title = (TextView) getViewFromHolder(convertView, R.id.text_title);
        final TextView text_content = (TextView) getViewFromHolder(convertView, R.id.text_content);
        final ImageView img_icon = (ImageView) getViewFromHolder(convertView,R.id.img_icon);
        final ImageView img_select= (ImageView) getViewFromHolder(convertView,R.id.img_select);

        // The check icon comes only from the item's selected flag, so the click handler must
        // update the flags and call notifyDataSetChanged for the icons to change.
        if (itemData.selected){
            img_select.setImageResource(R.drawable.pay_wxpay_checked);
        }else {
            img_select.setImageResource(R.drawable.pay_wxpay_unchecked);
        }
        ImageUtil.getInstance().displayImage(getContext(), img_icon,itemData.ico_url, R.drawable.m_default_4b3);
        text_title.setText(""+itemData.bank_name);
        text_content.setText(""+itemData.content);


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (!clickable)
                    return;
                    // Tapping the already selected row does nothing, so a selection can be moved
                    // but never cleared.
                    if (!itemData.selected){
                        //取消其他项的选中状态
                        for (int i = 0; i < getData().size(); i++) {
                            getData().get(i).selected = false;
                        }
                        itemData.selected = true;
                        select = pos;
                        // Avoids doubling the word: "微信支付" yields "使用微信支付", while "银行卡" yields
                        // "使用银行卡支付".
                        if (itemData.bank_name.contains("支付")){
                            text_order_title.setText("使用"+itemData.bank_name);
                        }else {
                            text_order_title.setText("使用"+itemData.bank_name+"支付");
                        }
                        // Redraws all rows so that the previously checked row shows as unchecked.
                        notifyDataSetChanged();
                        ImageUtil.getInstance().displayImage(getContext(),img_yue,itemData.ico_url);
                    }
            }
        });
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }



}
