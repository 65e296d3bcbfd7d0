/*
 * Settings screen for the personal area: a push on/off toggle, links to sub-screens, sharing, an
 * update check and logout. onCreate registers a receiver for the "UPDOWNLBROADCAST" action and
 * wires the views, and onClick dispatches on the clicked view id. update() parses the server's
 * intro JSON into downUrl, which DataReceiver later hands to UpdateManager, so a download dialog
 * gets a real URL only after update() has parsed a response. Logout resets the static Constant
 * login fields, the stored preferences, WebView session cookies, one notification and three road
 * tables.
 */
package com.raltetix.news.shuqianrb.personal.activity;

import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.setting.SettingFeedbackActivity;
import com.synero.module.framework.utils.UserUtils;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.personInfo.PersonInfoEmailActivity;
import com.raltetix.news.shuqianrb.setting.AboutPageActivity;
import com.raltetix.news.shuqianrb.setting.PifuUesrTagCache;
import com.raltetix.news.shuqianrb.setting.SettingBoundWeiboActivity;
import com.raltetix.news.shuqianrb.setting.SettingFlowControlActivity;
import com.raltetix.news.shuqianrb.setting.SettingHelpActivity;
import com.raltetix.news.shuqianrb.setting.SettingPushActivity;
import com.raltetix.news.shuqianrb.setting.SettingQuestionActivity;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.DatabaseHelper;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.SharedprefUtil;
import com.raltetix.news.shuqianrb.util.SlipButton;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.raltetix.news.shuqianrb.util.share.um.UMShareUtil;
import com.mobclick.android.MobclickAgent;
import com.theotino.sztv.down.DownRestService;
import com.synero.module.update.UpdateManager;
import com.synero.module.update.UpdateTipsDialog;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMoreActivity extends BaseActivity implements View.OnClickListener {

	/** 推送关闭 */
	public static final int PUSH_OFF = 0;
	/** 推送开启 */
	public static final int PUSH_ON = 1;
	private final String[] pushItems = { "开启", "关闭" };
	private TextView changeTextView;
	private SlipButton sb;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
	 * receiver leaks or unregistering throws.
	 */
	private DataReceiver dataReceiver;
	/**
	 * Set only by update() from the "download_url" field and read by DataReceiver; it stays null
	 * until a response has been parsed.
	 */
	private String downUrl;
	/**
	 * Created in findView and used only by logout, which deletes rows through it and then closes
	 * it.
	 */
	private DatabaseHelper databaseHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.personal_more);
		setTitle("更多");

		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("UPDOWNLBROADCAST");
		registerReceiver(dataReceiver, filter);
		Constant.activityList.add(this);

		// Must run after setInitLayout, otherwise every findViewById lookup in findView returns
		// null.
		findView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 与 onCreate 中的注册一一对应
		unregisterReceiver(dataReceiver);
	}

	private void findView() {

		// 推送
		sb = (SlipButton) findViewById(R.id.sb_push_split);
		final SharedPreferences push = getSharedPreferences("push_info",
				Context.MODE_PRIVATE);
		// A missing key counts as enabled, so a fresh install shows push as on.
		boolean isOpen = push.getBoolean(
				"SETTINGS_NOTIFICATION_ENABLED", true);
		sb.SetOnChangedListener(new SlipButton.OnChangedListener() {

			// The new state comes from the stored flag, not from CheckState: a stored true is
			// flipped to false, committed, and the button is set to match, so the preference and
			// the button stay in step.
			public void OnChanged(boolean CheckState) {
				SharedPreferences share = getSharedPreferences("push_info",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor_push = share.edit();
				boolean isOpen = share.getBoolean(
						"SETTINGS_NOTIFICATION_ENABLED", true);
				editor_push.putBoolean(
						"SETTINGS_NOTIFICATION_ENABLED",
						!isOpen).commit();
				sb.setCheck(!isOpen);

			}
		});
		// Shows the saved state when the screen opens; later changes go through the listener
		// above.
		sb.setCheck(isOpen);

		RelativeLayout flow_contro = (RelativeLayout) findViewById(R.id.setting_flow_control);
		RelativeLayout help = (RelativeLayout) findViewById(R.id.setting_help);
		RelativeLayout question = (RelativeLayout) findViewById(R.id.setting_questin_and_answer);
		RelativeLayout feedback = (RelativeLayout) findViewById(R.id.setting_feedback);
		RelativeLayout recommend = (RelativeLayout) findViewById(R.id.setting_recommend);
		RelativeLayout message = (RelativeLayout) findViewById(R.id.setting_message);
		RelativeLayout upgrade = (RelativeLayout) findViewById(R.id.setting_upgrade);
		RelativeLayout about = (RelativeLayout) findViewById(R.id.setting_about);
		RelativeLayout changeView = (RelativeLayout) findViewById(R.id.setting_change_view_rel);
		ImageView imageView = (ImageView) findViewById(R.id.personal_setting_recommend_tip);

		// 未进入过推荐阅读时显示小红点
		boolean isFirstStartRecommendRead = SharedprefUtil.getBoolean(this,
				"personal_settings_news_first_start", true);
		// The red dot shows until the recommend-reading entry has been opened once (see the
		// setting_recommend case).
		if (isFirstStartRecommendRead) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}

		changeTextView = (TextView) findViewById(R.id.setting_change_view_name);
		databaseHelper = new DatabaseHelper(this);
		PifuUesrTagCache cahce = new PifuUesrTagCache(this);
		// The saved label replaces the layout default only when isCache() returns 1; the + ""
		// turns the query result into a String for setText.
		if (cahce.isCache() == 1) {
			changeTextView
					.setText(cahce.querrByName("1")
							+ "");
		}

		findViewById(R.id.setting_change_view_mail).setOnClickListener(this);
		findViewById(R.id.setting_other_bind).setOnClickListener(this);
		findViewById(R.id.setting_my_account_logout).setOnClickListener(this);
		findViewById(R.id.setting_morning_post).setOnClickListener(this);

		flow_contro.setOnClickListener(this);
		help.setOnClickListener(this);
		question.setOnClickListener(this);
		feedback.setOnClickListener(this);
		message.setOnClickListener(this);
		upgrade.setOnClickListener(this);
		about.setOnClickListener(this);
		changeView.setOnClickListener(this);
		recommend.setOnClickListener(this);

	}

	/***
	 * 退出推送的接口
	 */
	private void logoutNotifyPushServer(final int uid) {

		// The POST runs on its own thread so the network call stays off the UI thread; the caller
		// does not wait for it.
		new Thread() {
			public void run() {

				Map<String, Object> map = new HashMap<String, Object>();
				// The request carries Constant.baidu_userid together with the uid passed in, which
				// the logout branch reads before it resets Constant.userId.
				map.put("user_id", Constant.baidu_userid);
				map.put("uid", uid);
				Log.e("uid  ========== ", uid + "");
				String url = Constant.IP + "mcenter/push/cancelbind";

				String returnString = HttpConnUtil.postHttpContent(url, map);
				if (returnString.equals("")) {

				}

			};

		}.start();

	}

	/**
	 * One handler serves every row registered in findView; most branches open a sub-screen with
	 * the same slide animation, and ids without a case are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_change_view_rel:// 换肤

			Intent intent = new Intent(PersonalMoreActivity.this,
					SetingChangItemImageActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;
		case R.id.setting_change_view_mail:// 查看邮件

			// The network check comes first, so with no connection the user gets a toast and
			// neither the mail screen nor the login screen opens.
			if (!HttpConnUtil.checkNetworkConnectionState(this)) {
				StaticMethod.showToast(this, "网络连接失败，请检查网络");
				return;
			}
			// A userId of 0 means logged out, the same value the logout branch writes back.
			if (Constant.userId != 0) {
				startActivity(new Intent(this, PersonInfoEmailActivity.class));
			} else {
				StaticMethod.showToast(this, "登录后才能查看您的邮件");
				// 跳转到登录页面
				startActivity(new Intent(this, LoginActivity.class));
				overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			}
			break;

		case R.id.setting_flow_control: // 省流量
			Intent intent2 = new Intent(PersonalMoreActivity.this,
					SettingFlowControlActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;

		case R.id.setting_help: // 帮助
			Intent intent4 = new Intent(PersonalMoreActivity.this,
					SettingHelpActivity.class);
			startActivity(intent4);
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;

		case R.id.setting_questin_and_answer: // 常见问题
			Intent intent5 = new Intent(PersonalMoreActivity.this,
					SettingQuestionActivity.class);
			startActivity(intent5);
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;

		case R.id.setting_message: // 推荐给好友

			UMShareUtil.getInstance().share(
					"速新闻",
					this,
					"",
					"看新闻、换公交、查公共自行车、玩游戏、享大片，速新闻一网打尽。欢迎下载使用速新闻客户端，速新闻 知天下。www.newsportal.example。");

			break;

		case R.id.setting_other_bind: // 绑定微博

			startActivity(new Intent(this, SettingBoundWeiboActivity.class));
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;
		case R.id.setting_recommend:// 推荐阅读

			// 进入推荐阅读后不再显示小红点
			SharedprefUtil.save(this,
					"personal_settings_news_first_start", false);
			Intent intent_recommend = new Intent(PersonalMoreActivity.this,
					PersonalRecommendReadActivity.class);
			startActivity(intent_recommend);
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;
		case R.id.setting_feedback: // 意见反馈

			Intent intent3 = new Intent(PersonalMoreActivity.this,
					SettingFeedbackActivity.class);
			startActivity(intent3);
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;

		case R.id.setting_upgrade: // 版本升级
			update();
			break;

		case R.id.setting_about: // 关于
			Intent intent9 = new Intent(PersonalMoreActivity.this,
					AboutPageActivity.class);
			startActivity(intent9);
			break;

		case R.id.setting_my_account_logout: // 退出登录
			Log.e("Constant.userId  ========== ", Constant.userId + "");
			// Must run before Constant.userId is reset below; otherwise the server would be sent
			// uid 0 instead of the current user.
			logoutNotifyPushServer(Constant.userId);

			clearCookie();
			NotificationManager notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes only the notification posted with id 99; other notifications stay.
			notificationManager.cancel(99);// 清除消息通知栏的消息
			SharedPreferences userinfo = StaticMethod
					.getSharedPreferences(this);
			SharedPreferences.Editor editor = userinfo.edit();

			// loginType doubles as the slot in Constant.boundWeibo: for example, type 4 clears
			// boundWeibo[4] and the kaixin token pair. Type 0 and any value outside 1 to 5 skip
			// this block, so no provider token is touched.
			if (Constant.loginType != 0) {// 第三方帐号退出
				if (5 == Constant.loginType) {// 豆瓣
					Constant.boundWeibo[5] = false;
					Constant.doubanToken = "";
					Constant.doubanTokenSecret = "";
					editor.putString("doubanToken", "");
					editor.putString("doubanTokenSecret", "");
					editor.commit();
				} else if (4 == Constant.loginType) {// 开心
					Constant.boundWeibo[4] = false;
					Constant.kaixinToken = "";
					Constant.kaixinTokenSecret = "";
					editor.putString("kaixinToken", "");
					editor.putString("kaixinTokenSecret", "");
					editor.commit();
				} else if (2 == Constant.loginType) {// 腾讯微博
					Constant.boundWeibo[2] = false;
					Constant.qqToken = "";
					editor.putString("qqToken", "");
					editor.putString("qqTokenSecret", "");
					editor.commit();
				} else if (3 == Constant.loginType) {// 人人
					Constant.boundWeibo[3] = false;
					Constant.renrenToken = "";
					editor.putString("renrenToken", "");
					editor.putString("renrenTokenSecret", "");
					editor.commit();
				} else if (1 == Constant.loginType) {// 新浪微博
					Constant.boundWeibo[1] = false;
					Constant.sinaToken = "";
					Constant.sinaUserName = "";
					editor.putString("sinaUserName" + Constant.sinaToken, "");
					editor.putString("sinaToken", "");
					editor.putString("sinaTokenSecret", "");
					editor.commit();
				}
			}
			// Resets the in-memory login state; -1 is also written to "login_type" below, so the
			// stored and the static values agree.
			Constant.loginType = -1;
			Constant.userId = 0;
			Constant.userName = "";
			Constant.password = "";
			Constant.unReadNum = "";
			Constant.userPhoneNum = "";
			// Persists the cleared identity and sets "road_distance" back to 10000; a single
			// commit writes all these keys together.
			editor.putInt("userId", Constant.userId);
			editor.putInt("login_type", -1);
			editor.putString("userName", "");
			editor.putString("password", "");
			editor.putString("userPhoneNum", "");
			editor.putInt("road_distance", 10000);
			editor.commit();
			// the current sign-in (its tokens and profile) ends with it
			UserUtils.INSTANCE.clearInfo();
			// Deleting with a null where clause removes every row of each table. The helper is
			// closed afterwards, and a later getReadableDatabase call opens it again.
			SQLiteDatabase sql = databaseHelper.getReadableDatabase();
			sql.delete("ROAD_KEYWORD", null, null);
			sql.delete("ROAD_POINT", null, null);
			sql.delete("ROAD_LINE", null, null);
			sql.close();
			databaseHelper.close();
			break;

		case R.id.setting_morning_post: // 提醒
			Intent intent12 = new Intent(PersonalMoreActivity.this,
					SettingPushActivity.class);
			startActivity(intent12);
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;

		}
	}

	/**
	 * Reacts only to the download-status broadcast registered in onCreate and opens the download
	 * dialog for the URL saved by update().
	 */
	private class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The literal is the receiver of equals, so an intent without a "STUS" extra compares
			// as false instead of throwing.
			if (intent.getAction().equals("UPDOWNLBROADCAST")
					&& "更新".equals(intent.getStringExtra("STUS"))) {
				// Passes the downUrl field as it stands when the broadcast arrives; it is still
				// null if update() never parsed a response.
				UpdateManager upm = new UpdateManager(PersonalMoreActivity.this,
						"", downUrl);
				upm.showDownloadDialog();
			}
		}
	}

	/**
	 * 是否需要更新
	 */
	private void update() {
		// Fetches the intro text and decides between the update dialog and an "already latest"
		// toast.
		DownRestService downRestService = new DownRestService();
		String textContent = downRestService.getIntroText(this);
		try {
			// 解析服务器返回的JSON
			JSONObject json = new JSONObject(textContent);
			downUrl = json.getString("download_url");
			String conTent = json.getString("intro");
			String update_level = json.getString("update_level");
			// An empty "update_level" leaves -1; a value such as "2" becomes 2 and is passed to
			// the dialog.
			int update_level2 = -1;
			if (!TextUtils.isEmpty(update_level)) {
				update_level2 = Integer
						.valueOf(json.getString("update_level"));
			}
			String need_update = json.getString("need_update");
			// Only the exact string "1" opens the dialog; "0" or any other value shows the toast
			// instead.
			if (need_update.equals("1")) {
				// 加载提示对话框
				UpdateTipsDialog updateTipsDialog = new UpdateTipsDialog(this,
						conTent, update_level2, downUrl);
				updateTipsDialog.show();
			} else {
				StaticMethod.showToast(this, "当前版本为最新版本");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void clearCookie() {
		// CookieSyncManager.getInstance throws unless createInstance has been called first, so
		// this call must stay ahead of the sync below.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Removes session cookies only; persistent cookies are kept.
		cookieManager.removeSessionCookie(); // 移除
		CookieSyncManager.getInstance().sync();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results from sign-in flows started through UMShareUtil to the matching SSO
		// handler; request codes with no handler are ignored.
		UMSsoHandler ssoHandler = UMShareUtil.getInstance()
				.getSocialService().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
