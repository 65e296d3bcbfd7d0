/*
 * Binds a list of weather entries to list rows: each row shows the city name, a small icon chosen
 * by the first forecast entry's weather code, and that entry's low and high temperatures. The
 * adapter keeps the caller's list by reference, so the caller's changes to it appear on the next
 * redraw.
 */
package com.synero.module.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.weather.R;
import com.synero.module.weather.model.WeatherModel;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {

	private ArrayList<WeatherModel> cityModelList;

	private LayoutInflater inflater;

    public CityListAdapter(ArrayList<WeatherModel> city_list, Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      	cityModelList = city_list;
    }

    @Override
    public int getCount() {
		// A null list counts as zero rows, so the list view shows empty instead of failing.
		return cityModelList == null ? 0 : cityModelList.size();
    }

    public Object getItem(int position) {
      	return cityModelList.get(position);
    }

    public long getItemId(int position) {
      	// The row id is the position itself, so ids change when the list order changes.
      	return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      	// A fresh row is inflated on every call, so no state from an earlier row carries over.
      	convertView = inflater.inflate(R.layout.weather_settings_list_item, null);
      
    	TextView city_name = convertView.findViewById(R.id.city_name);
		city_name.setText(cityModelList.get(position).getCityname());

		TextView city_temperature = convertView.findViewById(R.id.city_degree);

        //当前
        ImageView weather_code = (ImageView) convertView.findViewById(R.id.weather_code);

		// Only the first forecast entry is used; any code above 22 falls back to icon 0, because
		// SMALL_PICS has entries 0 to 22. For example, "7" shows small7 and "30" shows small0.
		int code=Integer.parseInt(cityModelList.get(position).getFuture().get(0).getCode());
		if (code > 22) code = 0;
        weather_code.setImageResource(SMALL_PICS[code]);

		// With low "3" and high "12" this gives "3°~12°".
		String temperature=cityModelList.get(position).getFuture().get(0).getLow()+"°~"+cityModelList.get(position).getFuture().get(0).getHigh()+"°";
        city_temperature.setText(temperature);

		return convertView;
	}
	
	/**
	 * Twenty-three small icons, indexed directly by weather code 0 to 22.
	 */
	private static final int[] SMALL_PICS = new int[]{
            R.drawable.weather_statue_small0,R.drawable.weather_statue_small1,R.drawable.weather_statue_small2,
            R.drawable.weather_statue_small3,R.drawable.weather_statue_small4,R.drawable.weather_statue_small5,
            R.drawable.weather_statue_small6,R.drawable.weather_statue_small7,R.drawable.weather_statue_small8,
            R.drawable.weather_statue_small9,R.drawable.weather_statue_small10,R.drawable.weather_statue_small11,
            R.drawable.weather_statue_small12,R.drawable.weather_statue_small13,R.drawable.weather_statue_small14,
            R.drawable.weather_statue_small15,R.drawable.weather_statue_small16,R.drawable.weather_statue_small17,
            R.drawable.weather_statue_small18,R.drawable.weather_statue_small19,R.drawable.weather_statue_small20,
            R.drawable.weather_statue_small21,R.drawable.weather_statue_small22
	};
}
