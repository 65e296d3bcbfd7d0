/*
 * Personal-data settings screen that routes taps on its rows to favourites, inbox, push list,
 * bound-weibo, nickname and password screens. Users who are not logged in are sent to the login
 * screen. On each resume with a non-zero Constant.userId, getEmail fetches mail status on a
 * background thread, stores the raw reply in backNewsEmail and posts MSG_SHOW_MAIL. The handler
 * then parses that JSON on the main thread and shows or hides the unread badge. Login state comes
 * from Constant: some rows test userId against 0, others test loginType against -1.
 */
package com.raltetix.news.shuqianrb.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.mainPage.HttpRequest;
import com.raltetix.news.shuqianrb.personInfo.PersonInfoEmailActivity;
import com.raltetix.news.shuqianrb.personInfo.PersonInfoFavoriteActivity;
import com.raltetix.news.shuqianrb.personInfo.PersonNickNameChangeActivity;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.activity.PersonalDetailDataActivity;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面，个人资料界面
 */
public class SettingPersonalDataActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Badge for the unread mail count; hidden when the count is zero or no user id is set.
	 */
	private TextView unReadNum;
	/**
	 * Raw server reply, written by the worker thread in getEmail and read by the handler only
	 * after the message arrives.
	 */
	private String backNewsEmail;
	
	protected static final int MSG_SHOW_MAIL = 0;
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
			case MSG_SHOW_MAIL:
				try{					
					JSONObject jsonObj = new JSONObject(backNewsEmail);
					String errorCode = jsonObj.getString("errorCode");
					// Only the string "0" counts as success; any other errorCode leaves the badge
					// as it already was.
					if ("0".equals(errorCode))//如果没有错误
					{
						// Expects a "list2" object holding "noreadCount"; a missing key throws
						// JSONException, which is printed, and the badge is left unchanged.
						// Example: noreadCount 3 stores "3" in Constant.unReadNum and shows the
						// badge with that text.
						int noReadEmail = jsonObj.getJSONObject("list2").getInt("noreadCount");
						if (noReadEmail > 0) 
						{
							Constant.unReadNum = noReadEmail + "";
							unReadNum.setText(Constant.unReadNum);
							unReadNum.setVisibility(View.VISIBLE);
						}
						else
						{
							unReadNum.setVisibility(View.GONE);
						}
					}
				}catch (JSONException e) 
				{					
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_personal_data_setting_activity);
		initViews();
	}

	@Override
	protected void onResume() 
	{		
		MobclickAgent.onResume(this);
		// Refreshing on every resume updates the badge after returning from the inbox or login; a
		// logged-out user gets the badge hidden without any request.
		if (Constant.userId != 0) {
			getEmail(Constant.userId);
		} else {
			unReadNum.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化相关组件
	 */
	private void initViews()
	{
		RelativeLayout myFavouriteLayout = (RelativeLayout)findViewById(R.id.setting_my_favourite);
		RelativeLayout myInboxLayout = (RelativeLayout)findViewById(R.id.setting_my_inbox);
		unReadNum = (TextView)findViewById(R.id.setting_unread_num);
		RelativeLayout bound = (RelativeLayout)findViewById(R.id.setting_personal_data_bound_weibo);
		RelativeLayout changeNickName = (RelativeLayout)findViewById(R.id.setting_personal_data_nickname_setting);
		RelativeLayout changePasswd = (RelativeLayout)findViewById(R.id.setting_personal_data_passwd_setting);
		RelativeLayout paper = (RelativeLayout)findViewById(R.id.setting_personal_data_bound_paper);
		Button back = (Button)findViewById(R.id.setting_personal_data_back);
		
		RelativeLayout changename = (RelativeLayout)findViewById(R.id.setting_changename);
		changename.setOnClickListener(this);
		myFavouriteLayout.setOnClickListener(this);
		paper.setOnClickListener(this);
		myInboxLayout.setOnClickListener(this);
		bound.setOnClickListener(this);
		changeNickName.setOnClickListener(this);
		changePasswd.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		int id= v.getId() ;
		switch(id) {
			case R.id.setting_changename://修改昵称
				//判断用户是否登录			
				if(Constant.userId != 0)
				{
					startActivity(new Intent(this,PersonNickNameChangeActivity.class));
				}
				else
				{
					StaticMethod.showToast(SettingPersonalDataActivity.this, "登录后才能修改昵称");
					startActivity(new Intent(this,LoginActivity.class));
					overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
				}
				
				break;
			case R.id.setting_personal_data_back://点击返回按钮
				finish();
				overridePendingTransition(R.anim.back_in,R.anim.back_left_out);
				
				break;
			
			case R.id.setting_my_favourite://点击我的收藏
				startActivity(new Intent(this,PersonInfoFavoriteActivity.class));
				overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
				break;
			
			case R.id.setting_my_inbox://点击我的信箱
				//判断网络连接读
				if(HttpConnUtil.checkNetworkConnectionState(this)) {
					if (Constant.userId != 0) {
						startActivity(new Intent(this,PersonInfoEmailActivity.class));
					} else {
						StaticMethod.showToast(SettingPersonalDataActivity.this, "登录后才能查看您的邮件");
						startActivity(new Intent(this,LoginActivity.class));
						overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
					}
				} else {
					StaticMethod.showToast(SettingPersonalDataActivity.this, "网络连接失败，请检查网络");
				}
				
				break;
			case R.id.setting_personal_data_bound_paper://打开推送列表
				startActivity(new Intent(this,SettingPushActivity.class));
				overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
				break;
			
			case R.id.setting_personal_data_bound_weibo://点击已绑定微博
				startActivity(new Intent(this,SettingBoundWeiboActivity.class));
				overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
				break;
			
			case R.id.setting_personal_data_nickname_setting://昵称设置
				// loginType -1 means not logged in and 0 means a site account; any other value is
				// treated as a social account whose nickname cannot be changed here.
				if (Constant.loginType != -1) {
					if (Constant.loginType == 0) 
					{
						startActivity(new Intent(this,PersonNickNameChangeActivity.class));
						overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
					} else {
						StaticMethod.showToast(SettingPersonalDataActivity.this,"您使用的是社会化账号进行登录的，请到对应的网站进行修改昵称");
					}
				} else {
					StaticMethod.showToast(SettingPersonalDataActivity.this, "您还没有登录");
					startActivity(new Intent(this,LoginActivity.class));
				}
				break;
			
			case R.id.setting_personal_data_passwd_setting://密码设置
				//先判断用户是否已经登录				
				if (Constant.loginType != -1) {
					if (Constant.loginType == 0)// 表示用户是用本站帐号进行登录的
					{
						startActivity(new Intent(this,PersonalDetailDataActivity.class));
						overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
					} else {
						StaticMethod.showToast(SettingPersonalDataActivity.this,"您应该到微博的官方网站修改密码");
					}
				} else {
					StaticMethod.showToast(SettingPersonalDataActivity.this,"您还没有登录");
					startActivity(new Intent(this,LoginActivity.class));
					overridePendingTransition(R.anim.enter_left_in,R.anim.enter_out);
				}				
				break;
	
			default:
				break;
		}
		
	}

	private void getEmail(final int userId) 
	{
		// The request runs off the main thread; only a non-empty reply posts MSG_SHOW_MAIL, so an
		// empty reply leaves the badge in its previous state.
		new Thread()
		{
			@Override
			public void run() 
			{
				backNewsEmail = HttpRequest.getInstance().getEmail(userId);
				if(!backNewsEmail.equals(""))
				{
					handler.sendEmptyMessage(MSG_SHOW_MAIL);
				}
			}
		}.start();
	}
}
