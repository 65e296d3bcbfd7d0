/*
 * Lists five fixed text-size options, from the largest at position 0 to the smallest at 4, with no
 * backing data list, so getItem and getItemId return the position itself. setSelect stores the
 * chosen position and redraws the list, and only the row at that position shows its check image. A
 * default marker appears on position 2 when the configured city id is "330109" and on position 3
 * otherwise.
 */
package com.synero.module.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.utils.AppCenter;
import com.synero.module.personal.R;

public class TextSizeAdapter extends BaseAdapter {
	
	private Context m_oContext;

    private LayoutInflater m_layoutInflater;
    
    /**
     * Indexes the same positions as getView's switch; a value outside 0 to 4 checks no row.
     */
    private int select = 3;//0:特大 1:超大 2:大 3:中  4:小
    
    public TextSizeAdapter(Context context) {
        this.m_oContext = context;
        m_layoutInflater = (LayoutInflater) m_oContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void setSelect(int select){
        this.select = select;
        // Redrawing makes the visible rows run getView again, so the check moves to the new
        // position right away.
        notifyDataSetChanged();
    }
    
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            //加载布局并缓存控件
            convertView = m_layoutInflater.inflate( R.layout.item_text_size, null);
            holder = new ViewHolder();
            //获取控件对象
            holder.m_tvName = (TextView) convertView.findViewById(R.id.popupitem_name);
            holder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.image_checkbox);
            
            convertView.setTag(holder);
        } else {
            //查找对象，进行重用
            holder = (ViewHolder) convertView.getTag();
        }
        
        String sizeName = "中";
        // Positions only run from 0 to 4 because getCount returns 5, so the default branch keeps
        // the initial "中".
        switch (position) {
		case 0:
			sizeName = "特大";
			break;
		case 1:
			sizeName = "超大";
			break;
		case 2:
			sizeName = "大";
			break;
		case 3:
			sizeName = "中";
			break;
		case 4:
			sizeName = "小";
			break;
		default:
			break;
		}
        holder.m_tvName.setText(sizeName);
        // Both branches set visibility, because a recycled row may still show the check from its
        // earlier position.
        if(select == position){
            holder.mImageView.setVisibility(View.VISIBLE);
        }else{
            holder.mImageView.setVisibility(View.GONE);
        }
		// The city id is read from the app configuration on every getView call, so the default
		// marker follows the current configuration whenever rows are redrawn.
		if("330109".equals(AppCenter.INSTANCE.appConfig().getCityId())){
            if (position == 2){
                holder.tv_default.setVisibility(View.VISIBLE);
            } else {
                holder.tv_default.setVisibility(View.GONE);
            }
        } else {
            if (position == 3) {
                holder.tv_default.setVisibility(View.VISIBLE);
            } else {
                holder.tv_default.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

    static class ViewHolder {
    	ImageView mImageView;
    	TextView m_tvName;
        TextView tv_default;
    }

    @Override
    public int getCount() {
        // The count is fixed and must stay in step with the five cases in getView and the range
        // used by select.
        return 5;
    }

}
