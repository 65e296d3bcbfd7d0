/*
 * Settings screen for data-usage options. Four rows send taps through onClick to one of three
 * actions: a managed dialog, a start of OffLineDataService, or a cleanup of offline news in the
 * database. Dialog ids 1 and 0 are built by onCreateDialog, which saves each choice to shared
 * preferences under "offlineDate" or "image_quality". Clearing history first counts the offline
 * rows and asks for confirmation only when at least one exists.
 */
package com.raltetix.news.shuqianrb.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.news.service.OffLineDataService;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.DatabaseHelper;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

/**
 * 设置界面，流量监控
 */
public class SettingFlowControlActivity extends BaseActivity implements View.OnClickListener{
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.setting_flow_control_activity);		
		setTitle("流量监控");
		initViews();
	}

	@Override
	protected void onResume() {		
		// Analytics session tracking; this call pairs with MobclickAgent.onPause in onPause below.
		MobclickAgent.onResume(this);
		super.onResume();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	private void initViews()
	{
		// Each row id bound here must also appear as a case in onClick, or a tap on it falls into
		// the default branch and does nothing.
		RelativeLayout wiFi = (RelativeLayout) findViewById(R.id.setting_flow_control_wifi_auto_download);
		RelativeLayout offline = (RelativeLayout) findViewById(R.id.setting_flow_control_download_offline);
		RelativeLayout picQualityLayout = (RelativeLayout) findViewById(R.id.setting_pic_quality);
		RelativeLayout history = (RelativeLayout) findViewById(R.id.setting_flow_control_clear_history_data);
		wiFi.setOnClickListener(this);
		offline.setOnClickListener(this);
		picQualityLayout.setOnClickListener(this);
		history.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		switch (id) {
		case R.id.setting_flow_control_wifi_auto_download:
			// Id 1 is the auto-download dialog in onCreateDialog; showDialog builds it on first
			// use and reuses it afterwards.
			showDialog(1);
			break;
		
		case R.id.setting_flow_control_download_offline:
			// The wifi check only warns the user; the service is started whatever the network
			// type.
			if (!HttpConnUtil.isWifiAvailable(this)) {
				StaticMethod.showToast(SettingFlowControlActivity.this,"您当前应用非wifi网络， 建议您在wifi网络下使用该功能。");
			}
			startService(new Intent(SettingFlowControlActivity.this,OffLineDataService.class));
			break;

		case R.id.setting_pic_quality:
			showDialog(0);
			break;
		
		case R.id.setting_flow_control_clear_history_data://点击清除历史数据按钮
			
			final DatabaseHelper databaseHelper = new DatabaseHelper(this);
			SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
			// Counting offline titles first avoids a confirmation with nothing to delete; with
			// zero matching rows the user gets the "no offline data" toast instead.
			Cursor cursor = sqLiteDatabase.rawQuery(
					"SELECT news_title FROM news_title_sztv WHERE offline=1", null);
			
			if (cursor.getCount() > 0) 
			{
				cursor.close();
				AlertDialog.Builder builderOffline = new AlertDialog.Builder(this);
				builderOffline.setTitle("提醒");
				builderOffline.setMessage("您确定要清除离线新闻内容吗?");
				builderOffline.setPositiveButton("是的",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0,int arg1) 
					{
						// This runs later, after the database used for the count has been closed
						// below, so it opens one again from the same helper.
						SQLiteDatabase sql = databaseHelper.getReadableDatabase();
						sql.execSQL("DELETE FROM news_title_sztv WHERE offline=1");
						// Content rows are removed only when favorite=0, so saved favorites
						// survive the cleanup even though all offline titles go.
						sql.execSQL("DELETE FROM news_context_sztv WHERE favorite=0");
						
						StaticMethod.showToast(SettingFlowControlActivity.this, "离线新闻数据已经删除");
						if (sql.isOpen()) {
							sql.close();
						}
					}
				});
				
				// A null listener makes the negative button just dismiss the dialog without
				// deleting anything.
				builderOffline.setNegativeButton("暂不", null);
				builderOffline.show();
				
			}
			else
			{
				StaticMethod.showToast(SettingFlowControlActivity.this, "暂时没有离线新闻数据了");
			}
			cursor.close();
			sqLiteDatabase.close();				
				
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public Dialog onCreateDialog(int id) {		
		Dialog dialog;
		final SharedPreferences share = StaticMethod.getSharedPreferences(SettingFlowControlActivity.this);
		switch (id) {
		case 1://wifi自动下载
			AlertDialog.Builder builderWifi = new AlertDialog.Builder(
					SettingFlowControlActivity.this);
			builderWifi.setTitle("是否自动下载");			
			// Constant.offlineDate doubles as the checked index, so its values 0 and 1 line up
			// with the "否" and "是" entries in array order.
			builderWifi.setSingleChoiceItems(new String[] { "否", "是" },
					Constant.offlineDate, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							switch (arg1) {
							case 0://不自动離線
								Constant.offlineDate = 0;
								break;
							case 1://自动離線
								Constant.offlineDate = 1;
								// Choosing "yes" starts the offline service at once only when a
								// network connection is reported; otherwise only the setting is
								// saved.
								if(HttpConnUtil.checkNetworkConnectionState(SettingFlowControlActivity.this))
									startService(new Intent(SettingFlowControlActivity.this,OffLineDataService.class));
								break;
							default:
								break;
							}
							// Runs after every choice, including the default branch, so the
							// current in-memory value is persisted either way.
							SharedPreferences.Editor editor = share.edit();
							editor.putInt("offlineDate",Constant.offlineDate);
							editor.commit();
							arg0.dismiss();
						}
					});
			dialog = builderWifi.create();
			break;
			
			case 0://设置上传图片的质量
				int index = 0;
				// Maps the stored value to a list position: 100 to 0, 75 to 1, 50 to 2; a missing
				// key reads as 100, and any other stored value leaves index at 0.
				switch (StaticMethod.getSharedPreferences(SettingFlowControlActivity.this).getInt("image_quality", 100)) {
				case 75:
					index = 1;
					break;
				case 100:
					index = 0;
					break;
				case 50:
					index = 2;
					break;
				default:
					break;
				}
				
				AlertDialog.Builder builderPic = new AlertDialog.Builder(SettingFlowControlActivity.this);
				builderPic.setTitle("设置上传图片的质量");
				builderPic.setSingleChoiceItems( new String[] { "高清（建议3G或Wi-Fi网络使用）", "普通","低画质（上传速度最快）" }, index,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						// Inverse of the mapping above: position 0 stores 100, 1 stores 75, 2
						// stores 50.
						switch (which) {
						case 0:
							share.edit()
									.putInt("image_quality", 100)
									.commit();
							break;

						case 1:
							share.edit().putInt("image_quality", 75)
									.commit();
							break;

						case 2:
							share.edit().putInt("image_quality", 50)
									.commit();
							break;

						default:
							break;
						}
						dialog.dismiss();
					}
				});
				dialog = builderPic.create();
				break;
		default:
			// Ids other than 0 and 1 are left to the base implementation.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

}
