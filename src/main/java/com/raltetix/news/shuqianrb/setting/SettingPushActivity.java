/*
 * Screen listing rich-media push items. initList creates an empty list that SettingPushAdapter
 * shares by reference, then GetPushListTask downloads the list behind a non-cancelable progress
 * dialog. Its result is parsed on the UI thread by parsePushList, which appends entries to that
 * same list and notifies the adapter; failures become a short toast. Tapping an item opens
 * RichPushDetailActivity with that item's id and title.
 */
package com.raltetix.news.shuqianrb.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.mainPage.RichPushDetailActivity;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.Constant.NetworkFeedback;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingPushActivity extends BaseActivity {
	/**
	 * Each row map holds "newsId" and "title"; the adapter holds this same list object, so
	 * appended rows appear after notifyDataSetChanged.
	 */
	ArrayList<Map<String,String>> mPushList;
	SettingPushAdapter adapter;
	public static final String TAG = "SettingPushActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setInitLayout(R.layout.setting_push_activity);
		
		initHeader();
		initList(); 		
	}

	@Override
	protected void onResume() {		
		MobclickAgent.onResume(this);
		super.onResume();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	private void initHeader() {
	}
	
	private void initList() {
		ListView list = (ListView) findViewById(R.id.setting_push_list);
		
		mPushList = new ArrayList<Map<String,String>>();
		// The task starts before adapter is assigned, but onPostExecute is posted to the UI thread
		// and runs only after onCreate returns, so adapter is set by the time parsePushList uses
		// it.
		new GetPushListTask().execute() ;
		adapter = new SettingPushAdapter(this, mPushList);		
		
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// getItemAtPosition returns the adapter's getItem, which is the map from
				// mPushList, hence the unchecked cast.
				Map<String,String> selectedItem = (Map<String,String>)arg0.getItemAtPosition(arg2);
				String id = selectedItem.get("newsId") ;
				String title = selectedItem.get("title");
				Intent intent = new Intent(SettingPushActivity.this,RichPushDetailActivity.class) ;
				intent.putExtra("newsId", id) ;
				intent.putExtra("newsTitle", title);
				intent.putExtra("fromset", "fromset") ;
				startActivity(intent) ;
				
			}
			
		});
	}
	
	
	/**
	 * 解析推送列表
	 * @param response response from server in Json format
	 * @return	if parse success<br/>
	 * 		NO_DATA: errorCode = 0, but no list element<br/>
	 * 		DATA_ERROR: errorCode != 0<br/>
	 * 		NETWORK_FAILED: response is empty<br/>
	 * 		SUCCESS: errorCode == 0<br/>
	 * 
	 */
	private NetworkFeedback parsePushList(String response) {
		NetworkFeedback feedback =  NetworkFeedback.SUCCESS;
		if (response.equals("")) {
			feedback = NetworkFeedback.NETWORK_FAILED;
		} else {
			try {
				JSONObject json = new JSONObject(response);
				int errorCode = json.getInt("errorCode");
				JSONArray list = null;
				
				// list is fetched only for errorCode 0, and the next check handles a non-zero code
				// first, so list is never read while null.
				if (errorCode == 0)
					list = json.getJSONArray("list");
				
				if (errorCode != 0){
					feedback = NetworkFeedback.DATA_ERROR;
				} else if (list.length() == 0) {
					feedback = NetworkFeedback.NO_DATA;
				} else {
					int len = list.length();
					
					for (int i=0; i<len; i++) {
						JSONObject pushItem = (JSONObject) list.opt(i);
						
						Map<String,String> item = new HashMap<String,String>();
						// The server field "pId" is stored under "newsId"; for example
						// {"pId":"12","title":"A"} becomes a row with newsId "12" and title "A".
						item.put("newsId", pushItem . getString("pId"));
						item.put("title", pushItem.getString("title"));
						
						mPushList.add(item);
						
					}
					
					adapter.notifyDataSetChanged();
				}
				
			} catch (JSONException e) {
				// Parse failures leave the feedback at SUCCESS, so no toast is shown; rows
				// appended before the bad element stay and are displayed by this refresh.
				Log.w(TAG, "parsing reponse to JSONObject error");
				e.printStackTrace();
				adapter.notifyDataSetChanged();
			}
		}
		
		return feedback;
	}
	
	class GetPushListTask extends AsyncTask<String, Integer, String> {
		ProgressDialog mDialog;
		private String response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = new ProgressDialog(SettingPushActivity.this);
			mDialog.setMessage("正在提交，请稍候...");
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {			
			
			String url = Constant.URL+"?method=GetRichmediaPushList&appVersion=" +Constant.appVersion ;
			Log.i(TAG,"URL: " + url) ;
			// Runs off the UI thread; an empty string from here is what parsePushList reports as
			// NETWORK_FAILED.
			response = HttpConnUtil.getHttpContent(url);
			Log.i(TAG,"Response: "+response) ;
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			
			mDialog.dismiss();
			
			NetworkFeedback feedBack = NetworkFeedback.SUCCESS;
			// Parsing runs here on the UI thread, which matters because it changes the adapter's
			// list and calls notifyDataSetChanged.
			feedBack = parsePushList(response);
			
			switch(feedBack) {
			case DATA_ERROR:
			case NO_DATA:
			case NETWORK_FAILED:
				// The three failure cases share one toast built from the enum's text, then fall
				// through to the break under SUCCESS.
				StaticMethod.showToastShort(SettingPushActivity.this, feedBack.getValue());
			case SUCCESS:
			default:
				break;
			}
		}
	}
	
	/**
	 * 推送列表
	 *
	 */
	class SettingPushAdapter extends BaseAdapter {
		private final ArrayList<Map<String,String>> mList;
		private final LayoutInflater mInflater;
		
		public SettingPushAdapter(Context context, ArrayList<Map<String,String>> list) {
			mList = list;
			mInflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Size of the shared list, so the count grows as parsePushList appends rows.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.setting_push_list_item, null);
			TextView text = (TextView) view.findViewById(R.id.setting_push_list_item_text);
			text.setText(mList.get(position).get("title"));
			
			return view;
		}

	}
}
