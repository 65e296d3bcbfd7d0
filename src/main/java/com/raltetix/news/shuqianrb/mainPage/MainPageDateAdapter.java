/*
 * Feeds the home-page grid with one cell per name in itemName2, each showing a gray label and an
 * icon. The icon comes from imteImage2: the row is a skin index read through SharedprefUtil, and
 * the column is the cell position. The name array and each icon row must therefore stay in the
 * same order and length.
 */
package com.raltetix.news.shuqianrb.mainPage;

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

/**
 * 首页宫格适配器
 *
 */
public class MainPageDateAdapter extends BaseAdapter {
	private Context context;
	private TextView txtAge;
	private ImageView imageView;

	public MainPageDateAdapter(Context mContext) {
		context = mContext;
	}
	/**
	 * Each row is one icon set, and its entries must follow the same order as itemName2's 26
	 * names, because getView indexes both with the same position.
	 */
	int[][]	imteImage2 = {
			{R.drawable.main_page_zixun, R.drawable.main_page_area,
			R.drawable.main_page_zhibo, R.drawable.main_page_famous,
			R.drawable.main_page_zhuanti, R.drawable.main_page_baoliao,
			R.drawable.main_page_zhenwu, R.drawable.main_page_zhenjie,
			R.drawable.main_page_activities,
			R.drawable.main_page_violations,
			R.drawable.main_page_bus
			, R.drawable.main_page_food, R.drawable.main_page_movie,
			R.drawable.main_page_bike, R.drawable.main_page_busticket,
			R.drawable.main_page_traffic,
			R.drawable.main_page_convenience, R.drawable.main_page_sqw, 
			R.drawable.main_page_dj, R.drawable.main_page_library,
			R.drawable.main_page_haoma, R.drawable.main_page_jingwu, 
			R.drawable.main_page_reporter, R.drawable.main_page_yunshang,
			R.drawable.main_page_zt, R.drawable.main_page_game},
	};
	
	/**
	 * Position in this array selects both the label and the icon column, so inserting a name means
	 * inserting its icon at the same index in every row.
	 */
	String[] itemName2 = { "新闻", "县·区","视频","鼎鼎有民",
			"专题","拉呱社区","政务",
			"镇街","活动","违章查询",
			"公交","宿团","看电影","自行车",
			"汽车票","智慧交通","便民查询","宿迁网",
			"宿迁党建","图书馆","号码通","警方咨讯",
			"小记者","云商城","掌厅","玩游戏" };

	@Override
	public int getCount() {
		// The count comes from the names alone, so any icon row shorter than this array would fail
		// at the missing positions.
		return itemName2.length;
	}

	@Override
	public Object getItem(int position) {
		return itemName2[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and the passed-in convertView is not reused.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.ui_main_page_grid_item, null);
		txtAge=(TextView)convertView.findViewById(R.id.txt_userAge);
		txtAge.setTextColor(Color.GRAY);
		imageView=(ImageView)convertView.findViewById(R.id.imageView_ItemImage); 
		// Reads the stored skin index, which is 0 when the key has never been set.
		Integer index=	SharedprefUtil.getInt(context, "SetingChangItemImageActivity.BUNDKE_KEY_SKIN",0);
		txtAge.setText(itemName2[position]);
		// An index past the last row falls back to row 0. With the single row shown, a stored
		// index of 1 or more still uses the first icon set.
		imageView.setImageResource(imteImage2[index < imteImage2.length ? index : 0][position]);
		return convertView;
	}
}
