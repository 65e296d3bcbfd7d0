/*
 * Fills a saved-address row with the name, phone and address. It also shows a checkbox marking the
 * default address and a head image for an item flagged as top.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.NewAddressBean;

public class MyAddressViewHolder extends EfficientViewHolder<NewAddressBean> {


    public MyAddressViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewAddressBean itemData) {
        TextView receiving_name=findViewByIdEfficient(R.id.myname);
        TextView receiving_phone=findViewByIdEfficient(R.id.myphonenum);
        TextView receiving_address=findViewByIdEfficient(R.id.mydetailadrass);
        ImageView iv_top_head=findViewByIdEfficient(R.id.iv_top_head);
        CheckBox bind_checkbox=  findViewByIdEfficient(R.id.bind_checkbox);
        receiving_name.setText(itemData.getName());
        receiving_phone.setText(itemData.getPhone());
        receiving_address.setText(itemData.getAddress());
        // An is_default of 0 hides the checkbox. Any other value shows it, so the checkbox only
        // marks the default address and is not tied to the stored flag.
        if (itemData.getIs_default()==0){
            bind_checkbox.setVisibility(View.GONE);
        }else {
            bind_checkbox.setVisibility(View.VISIBLE);
        }
        // Only the exact string "top" shows the head image. A null value or any other value hides
        // it.
        if (itemData.getIsTop() != null && itemData.getIsTop().equals("top")){
            iv_top_head.setVisibility(View.VISIBLE);
        }
        else {
            iv_top_head.setVisibility(View.GONE);
        }
    }
}
