/*
 * Feeds a grid with ten fixed labelled cells. Each cell gets a fresh view showing its label in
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

public class RegionDateAdapter extends BaseAdapter
{
	private Context context;
	private TextView txtAge;
	private ImageView imageView;
	/**
	 * Rows are skins and each row's ten columns line up with itemName by position. There is only
	 * one row, so every skin value resolves to row 0.
	 */
	int[][] imteImage = new int[][] {
			{ R.drawable.main_area_shuyang, R.drawable.main_area_siyang, R.drawable.main_area_sihong,
					R.drawable.main_area_suyu, R.drawable.main_area_sucheng,R.drawable.main_area_guokai,
					R.drawable.main_area_hubin, R.drawable.main_area_yanghe, R.drawable.main_area_susu, R.drawable.main_area_ruanjian }, };
	/**
	 * Its length sets getCount, so each skin row needs at least this many drawables.
	 */
	String itemName[] =new String[] { "沭阳县", "泗阳县", "泗洪县", "宿豫区", "宿城区","经开区","湖滨新区","洋河新区","苏宿园区","软件园"};

	public RegionDateAdapter(Context c) {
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
		// Skin values at or above the row count fall back to row 0. A stored 3 therefore selects
		// row 0, and position picks the drawable within it.
		imageView.setBackgroundResource(imteImage[recordType < imteImage.length ? recordType : 0][position]);

		return view;
	}

}
