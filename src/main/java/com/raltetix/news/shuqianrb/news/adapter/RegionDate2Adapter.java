/*
 * Feeds a grid with two fixed labelled cells. Each cell gets a fresh view showing its label in
 * gray over a background drawable, taken from the skin row that a saved preference selects.
 */
package com.raltetix.news.shuqianrb.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.util.SharedprefUtil;

public class RegionDate2Adapter extends BaseAdapter
{
	private Context context;
	private TextView txtAge;
	private ImageView imageView;
	/**
	 * Rows are skins and columns line up with itemName positions. There is only one row, so every
	 * skin value resolves to row 0.
	 */
	int[][] imteImage = new int[][] {
			{ R.drawable.main_area_gaoxin,R.drawable.jiuchang },};
	String itemName[] =new String[] { "高新区", "苏酒集团"};

	public RegionDate2Adapter(Context c) {
		context = c;
	}

	@Override
	public int getCount() {
		return itemName.length;
	}

	@Override
	public Object getItem(int position)
	{
		return itemName[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new cell.
		View view=LayoutInflater.from(context).inflate(R.layout.ui_main_page_grid_item,null);
		txtAge=(TextView) view.findViewById(R.id.txt_userAge);
		txtAge.setText(itemName[position]);
		txtAge.setTextColor(Color.GRAY);
		imageView=(ImageView)view.findViewById(R.id.imageView_ItemImage);

		Integer recordType = SharedprefUtil.getInt(context, "SetingChangItemImageActivity.BUNDKE_KEY_SKIN", 0);
		// Skin values at or above the row count fall back to row 0. With one row, a stored 2
		// selects row 0, column position.
		imageView.setBackgroundResource(imteImage[recordType < imteImage.length ? recordType : 0][position]);
		return view;
	}


}
