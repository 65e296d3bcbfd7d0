/*
 * Lets the user search the local city table and add one city to the weather list. Each keystroke
 * queries CityData and rebuilds two parallel lists: the CityModel matches and the names the
 * ListView shows. Because the lists stay parallel, a tapped row's position indexes its model.
 * Picking a city appends its id to the comma-joined "weather_city" preference, tells the server
 * and finishes with RESULT_OK. A city already saved, or the one stored as the local city, is
 * refused with a toast.
 */
package com.synero.module.weather;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.raltetix.news.shuqianrb.R;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.weather.database.CityData;
import com.synero.module.weather.http.WeatherHttpService;
import com.synero.module.weather.model.CityModel;

import java.util.ArrayList;
import java.util.List;

public class WeatherAddCityActivity extends BaseWiseActivity {

	private EditText mEditText;
	private Context mContext;
	private CityData mCityData;
	private ArrayList<CityModel> mCityModels;
	private ListView mListView;
	private List<String> mListString;
	private ArrayAdapter<String> mAdapter;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_settings_addcity);
		mContext = this;
		mCityData = new CityData(mContext);
		mCityModels = new ArrayList<>();
		findViewById(R.id.weather_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The settings screen ignores this result.
				setResult(RESULT_CANCELED);
				finish();

			}
		});
		mEditText = (EditText) findViewById(R.id.weather_search);
		// The watcher fills mListString and refreshes mAdapter, which are only assigned a few
		// lines below, so both must exist before the first edit reaches it.
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				ArrayList<CityModel> cityModel = mCityData.getCitys(s.toString());

				// Both lists are cleared and refilled in the same order, which keeps row i of the
				// list on mCityModels entry i.
				mCityModels.clear();
				mListString.clear();
				mCityModels.addAll(cityModel);
				for (CityModel model : mCityModels) {
					mListString.add(model.getCityname());
				}
				// With no match the list shows a single placeholder row, so position 0 then has no
				// model behind it; the click handler checks for that.
				if (mCityModels.size() == 0) {
					mListString.add("未找到结果");
				}

				mAdapter.notifyDataSetChanged();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mListString = new ArrayList<String>();
		mListView = (ListView) findViewById(R.id.weather_mycity_list);
		mAdapter = new ArrayAdapter<String>(this, R.layout.weather_city_list_item, mListString);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

				// the "no result" placeholder row has no city behind it
				if (position >= mCityModels.size()) {
					return;
				}
				// "weather_city" holds the added ids, each preceded by a comma: starting from "",
				// adding 101 gives ",101", and then adding 102 gives ",101,102".
				String cityId = PreferenceUtil.getStringDefaultValue(mContext, "weather_city", "");
				// The local city is read from a preference keyed by the configured city id, and
				// falls back to the configured weather id when that preference is unset.
				String localCity = PreferenceUtil.getStringDefaultValue(mContext, "WeatherCityId" + AppCenter.INSTANCE.appConfig().getCityId(), AppCenter.INSTANCE.appConfig().getWeatherId());
				if (cityId.contains(mCityModels.get(position).getCityid())
						|| localCity.equals(mCityModels.get(position).getCityid())) {
					showToast("对不起该城市已存在");
				} else {
					cityId = cityId + "," + mCityModels.get(position).getCityid();
					PreferenceUtil.putString(mContext, "weather_city", cityId);
					// The soft keyboard opened by the search field is closed before the screen
					// goes away.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
					// The server call is asynchronous and its outcome is not awaited before
					// finishing.
					WeatherHttpService.createCityRestful(mContext, mCityModels.get(position).getCityid(), mCityModels.get(position).getCityname(), new CallBack<Boolean>() {
						@Override
						public void onSuccess(Boolean added) {
						}

						@Override
						public void onFailure(ErrorMsg errorMsg) {
						}
					});
					
					// On RESULT_OK the settings screen also finishes with RESULT_OK.
					setResult(RESULT_OK);
					finish();
				}
			}

		});
	}

}
