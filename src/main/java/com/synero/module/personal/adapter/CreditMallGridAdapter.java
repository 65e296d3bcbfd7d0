/*
 * Binds CreditMallGoodsBean items into personal_credit_goods_item cells through SuperAdapter's
 * setData. Every cell gets the one adapter-wide title, plus the item's own name, credit price,
 * stock with the "库存" prefix, and picture. ImageUtil loads the picture with a default drawable.
 */
package com.synero.module.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditMallGoodsBean;

import java.util.List;

public class CreditMallGridAdapter extends SuperAdapter<CreditMallGoodsBean>{
    private String title = "积分";
    public CreditMallGridAdapter(Context context, String title, List<CreditMallGoodsBean> listData) {
        super(context, listData, R.layout.personal_credit_goods_item);
        // The constructor always replaces the initial title, so every cell shows the caller's
        // value.
        this.title = title;
    }
    @Override
    protected void setData(int position, View view, CreditMallGoodsBean item) {

        TextView tv_name = (TextView) getViewFromHolder(view,R.id.tv_goods_name);
        TextView tv_price = (TextView) getViewFromHolder(view,R.id.tv_goods_price);
        TextView tv_stock = (TextView) getViewFromHolder(view,R.id.tv_goods_stock);
        TextView tv_title = (TextView) getViewFromHolder(view,R.id.tv_title);
        ImageView iv_good = (ImageView) getViewFromHolder(view,R.id.iv_goods);

        setText(tv_title,title);
        setText(tv_name,item.getGoods_name());
        setText(tv_price,item.getCredit_price());
        // The stock value is concatenated onto the prefix as it is, so a null stock prints as
        // "null".
        setText(tv_stock,"库存"+item.getStock());
        ImageUtil.getInstance().displayImage(getContext(),iv_good,item.getGoods_pic(),R.drawable.m_default_4b3);
    }

}
