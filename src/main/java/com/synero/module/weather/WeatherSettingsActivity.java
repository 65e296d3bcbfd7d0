/*
 * Shows the weather models passed in under BUNDLE_KEY and opens the add-city screen. A long press
 * deletes a saved city, and two buttons pick a picture or colour background through the "isPicBG"
 * preference. The adapter wraps the same list that a deletion shrinks, so notifying it redraws the
 * rows. Any change, whether a city added on the next screen or a deletion here, is reported to the
 * caller as RESULT_OK.
 */
package com.synero.module.weather;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltetix.news.shuqianrb.R;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.weather.adapter.CityListAdapter;
import com.synero.module.weather.http.WeatherHttpService;
import com.synero.module.weather.model.WeatherModel;

import java.util.ArrayList;

public class WeatherSettingsActivity extends BaseWiseActivity {

	private Context mContext;
	private ListView mListView;
	public static final String BUNDLE_KEY = "WeatherSettingsActivity.BUNDLE_KEY";
	private CityListAdapter mCityAdapter;
	private int mPostion;
	private ArrayList<WeatherModel> mWeatherModelList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_settings);
		mContext = this;
		mWeatherModelList = (ArrayList<WeatherModel>) getIntent().getSerializableExtra(BUNDLE_KEY);
		findViewById(R.id.weather_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// 添加城市监听
		findViewById(R.id.weather_add_city_click).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count includes row 0, which cannot be deleted. Below 11 rows the add screen
				// opens; at 11 rows (row 0 plus ten others) it is refused.
				if (mWeatherModelList.size() < 11) {
					Intent intent = new Intent(mContext, WeatherAddCityActivity.class);
					startActivityForResult(intent, 0);
				} else {
					showToast("对不起，最多添加十个城市哦");
				}
			}
		});
		mListView = (ListView) findViewById(R.id.weather_city_selected_list);
		mCityAdapter = new CityListAdapter(mWeatherModelList, this);
		mListView.setAdapter(mCityAdapter);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					showToast("当前城市不能删除");
				} else {
					// mPostion is read when a dialog item is tapped, not when the dialog is built.
					// showDialog builds the dialog through onCreateDialog only once per id and
					// then reuses it, so the pressed row has to be kept in this field.
					mPostion = position;
					showDialog(1);
				}
				return false;
			}
		});
		findViewById(R.id.weather_settings_pic).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreferenceUtil.putBoolean(mContext, "isPicBG", true);
				finish();
			}
		});
		findViewById(R.id.weather_settings_color).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreferenceUtil.putBoolean(mContext, "isPicBG", false);
				finish();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// A city added on the next screen closes this one too and passes RESULT_OK on.
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// 创建dialog的先锋工具
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		String[] choise;
		choise = new String[] { "删除所选项" };
		builder.setItems(choise, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String addCityids = PreferenceUtil.getStringDefaultValue(mContext, "weather_city", "");
				final String cityid = mWeatherModelList.get(mPostion).getCityid();
				// Removing "," plus the id takes the id out of the comma-joined preference:
				// deleting 102 from ",101,102" leaves ",101".
				String new_cities = addCityids.replace("," + cityid, "");
				PreferenceUtil.putString(mContext, "weather_city", new_cities);
				// The model is removed locally right away; the server call below is not awaited.
				mWeatherModelList.remove(mPostion);
				WeatherHttpService.delCityRestful(mContext, cityid, new CallBack<Boolean>() {
					@Override
					public void onSuccess(Boolean deleted) {
					}

					@Override
					public void onFailure(ErrorMsg errorMsg) {
					}
				});
				mCityAdapter.notifyDataSetChanged();
				// The result is delivered only when this screen later finishes.
				setResult(RESULT_OK);
			}
		});

		return builder.create();
	}
}
