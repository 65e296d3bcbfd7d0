/*
 * Shows a menu of four image tiles, and each tap logs a statistic code through Util.mainPageStatis
 * before opening another activity (weather, hospitals, housing fund or bill payment). The medical
 * and housing-fund tiles also call chickLog01, which uploads a log entry with the device IMEI and
 * the coordinates held in Constant. That upload runs on its own thread, so the next screen opens
 * without waiting for it.
 */
package com.raltetix.news.shuqianrb.bianmin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.gold.GoldActivity;
import com.raltetix.news.shuqianrb.hospital.HospitalActivity;
import com.raltetix.news.shuqianrb.subway.util.AppUtils;
import com.raltetix.news.shuqianrb.subway.util.RestService;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.Util;
import com.raltetix.news.shuqianrb.water.WaterWebActivity;
import com.synero.module.weather.WeatherActivity;
import com.theotino.tplayer.BaseActivity;

/**
 * 便民查询
 */
public class BmfwActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.bmfw_activity);
		setTitle("便民查询");
		
		ImageView img_weather=(ImageView) findViewById(R.id.img_weather);
		ImageView img_medical=(ImageView) findViewById(R.id.img_common_medical);
		ImageView img_gongjijin=(ImageView) findViewById(R.id.img_accumulation_gongjijin);
		ImageView img_water = (ImageView) findViewById(R.id.img_accumulation_water);

		//天气预报
		img_weather.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.mainPageStatis("107");
				Intent intent=new Intent(BmfwActivity.this,WeatherActivity.class);
				startActivity(intent);
				
			}
		});
		//常用医疗
		img_medical.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				Util.mainPageStatis("116");
				// Only this tile and the housing-fund tile send a second log id besides the
				// statistic code; the weather and payment tiles send just the statistic code.
				chickLog01("23");
				Intent intent=new Intent(BmfwActivity.this,HospitalActivity.class);
				startActivity(intent);
				
			}
		});
		//公积金
		img_gongjijin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.mainPageStatis("115");
				chickLog01("26");
				Intent intent=new Intent(BmfwActivity.this,GoldActivity.class);
				startActivity(intent);
			}
		});
		//生活缴费
		img_water.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.mainPageStatis("408");
				Intent intent=new Intent(BmfwActivity.this,WaterWebActivity.class);
				startActivity(intent);
				
			}
		});
	}

	/**
	 * 日志上传
	 * @param mid
	 */
	private void chickLog01(final String mid) {
		// A new thread per call keeps the upload off the UI thread; no result or error comes back
		// to the activity.
		new Thread(){
			public void run() {
				// Constant.lat and Constant.lng are read when the thread runs, not when the tile
				// was tapped, and are sent as strings through concatenation.
				RestService.writelog03(mid,AppUtils.getImei(BmfwActivity.this),Constant.lat+"",Constant.lng+"", "1");
			};
		}.start();
	}
}
