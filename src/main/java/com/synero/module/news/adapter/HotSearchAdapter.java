/*
 * Binds HotWordBean items into the hot search row layout through SuperAdapter, showing a one-based
 * rank badge next to each title.
 */
package com.synero.module.news.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.synero.module.library.base.SuperAdapter;
import com.synero.module.news.R;
import com.synero.module.news.model.HotWordBean;

import java.util.List;

public class HotSearchAdapter extends SuperAdapter<HotWordBean> {
    public HotSearchAdapter(Context context, List<HotWordBean> data) {
        super(context, data, R.layout.reading_hot_search_item);
    }

    @Override
    protected void setData(int pos, View convertView, HotWordBean itemData) {
        TextView posText = getViewFromHolder(convertView,R.id.pos_text);
        TextView contentText = getViewFromHolder(convertView,R.id.content_text);
        // pos is zero-based, so an item with pos 0 displays "1".
        setText(posText,""+(itemData.pos+1));
        setText(contentText,itemData.title);
        // Only positions 0, 1 and 2 get their own badge backgrounds. Every other value, including
        // negatives, gets the fourth one.
        if (itemData.pos==0){
            posText.setBackgroundResource(R.drawable.reading_tag1);
        }else if (itemData.pos==1){
            posText.setBackgroundResource(R.drawable.reading_tag2);
        }else if (itemData.pos==2){
            posText.setBackgroundResource(R.drawable.reading_tag3);
        }else {
            posText.setBackgroundResource(R.drawable.reading_tag4);
        }
    }
}
