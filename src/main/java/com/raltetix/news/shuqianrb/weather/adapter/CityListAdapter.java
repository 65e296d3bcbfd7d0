/*
 * Adapter that shows, for each WeatherModel, its city name, an icon chosen by the first forecast
 * entry's code, and that entry's low and high temperatures. Each row is inflated anew from the
 * layout on every getView call.
 */
package com.raltetix.news.shuqianrb.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.synero.module.weather.model.WeatherModel;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {
	/**
	 * Icons indexed by weather code, 23 entries covering codes 0 through 22.
	 */
	private static final int[] SMALL_PICS = { R.drawable.weather_statue_small0,
			R.drawable.weather_statue_small1, R.drawable.weather_statue_small2,
			R.drawable.weather_statue_small3, R.drawable.weather_statue_small4,
			R.drawable.weather_statue_small5, R.drawable.weather_statue_small6,
			R.drawable.weather_statue_small7, R.drawable.weather_statue_small8,
			R.drawable.weather_statue_small9, R.drawable.weather_statue_small10,
			R.drawable.weather_statue_small11, R.drawable.weather_statue_small12,
			R.drawable.weather_statue_small13, R.drawable.weather_statue_small14,
			R.drawable.weather_statue_small15, R.drawable.weather_statue_small16,
			R.drawable.weather_statue_small17, R.drawable.weather_statue_small18,
			R.drawable.weather_statue_small19, R.drawable.weather_statue_small20,
			R.drawable.weather_statue_small21, R.drawable.weather_statue_small22 };

	private LayoutInflater inflater;
	private ArrayList<WeatherModel> cityModelList;

	public CityListAdapter(ArrayList<WeatherModel> cityModelList, Context context) {
		super();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.cityModelList = cityModelList;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return cityModelList == null ? 0 : cityModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.weather_settings_list_item, null);
		TextView cityNameTextView = (TextView) view.findViewById(R.id.city_name);
		cityNameTextView.setText(cityModelList.get(position).getCityname());
		
		// The code arrives as text and is parsed; codes above 22 fall back to index 0, so "30"
		// shows weather_statue_small0 while "7" shows weather_statue_small7.
		int code = Integer.parseInt(cityModelList.get(position).getFuture().get(0).getCode());
		if (code > 22)
		{
			code = 0;
		}
		ImageView cityCode=(ImageView) view.findViewById(R.id.weather_code);
		cityCode.setImageResource(SMALL_PICS[code]);
		TextView city_degree=(TextView) view.findViewById(R.id.city_degree);
		// Shows the range as low°~high°; for example, low 3 and high 12 give "3°~12°".
		city_degree.setText(cityModelList.get(position).getFuture().get(0).getLow()+"°~"+cityModelList.get(position).getFuture().get(0).getHigh()+"°");
		return view;
	}

}
