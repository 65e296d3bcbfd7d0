/*
 * Registers a new user by mobile number. The code button validates the number, starts a 60-second
 * countdown and asks the server for a verification code. The register button validates every field
 * in turn before requestServer posts them from a background thread. That thread reports back only
 * through handler messages: -4 closes the progress dialog, 0 means success, 1 is a server-reported
 * error held in backInfo, and 44 is a connection or parse failure. On success the handler saves
 * the account, nickname and MD5-hashed password to shared preferences and Constant, registers for
 * push messages and closes the screen.
 */
package com.raltetix.news.shuqianrb.personal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseAdWeb;
import com.raltetix.news.shuqianrb.common.model.BaseModel;
import com.raltetix.news.shuqianrb.disclosure.http.BaseTask;
import com.raltetix.news.shuqianrb.personal.http.RestService;
import com.raltetix.news.shuqianrb.taxi.tool.MyCountTime;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.DialogHelper;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.MD5HashUtil;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.raltetix.news.shuqianrb.util.widget.baidupush.MyPushMessageReceiver;
import com.mobclick.android.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:用户注册
 */
public class RegisterActivity extends Activity {

	private EditText account;
	private TextView personal_regist_privacy;
	private CheckBox mCheckBox;
	/**
	 * Opened in BaseAdWeb by bindUrlRules when the terms text is tapped.
	 */
	private static final String URL = "http://news.example/html/agreement.html";
	private EditText password;

	private String accountStr, nickNameStr;
	private EditText code;
	private EditText surePassword;
	private EditText nickName;
	private String passwordStr, surePasswordStr;
	private ProgressDialog progressDialog;

	private Animation shake;
	private Button register;
	private Button codeBt;

	private String codeStr; // 验证码
	/**
	 * Set by the worker thread from the response's errorMsg before message 1 is sent, so handler
	 * case 1 shows the server's own text.
	 */
	private String backInfo;
	private String mMobilePhone;
	private Context mContext = this;
	private MyCountTime mMyCountTime = null;

	/**
	 * Handles only message 0, which the code button sends once the phone number passes
	 * checkCellPhone.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 开始倒计时
				// Counts down 60 000 ms in 1 000 ms steps on codeBt, so a new code can be
				// requested after one minute.
				mMyCountTime = new MyCountTime(mContext, 60 * 1000, 1000,
						codeBt, "重新获取", "重试", null, false);
				mMyCountTime.start();

				InputMethodManager mInputMethodManager = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard and moves focus to the code field so the user can type the
				// code once it arrives.
				mInputMethodManager.hideSoftInputFromWindow(
						codeBt.getWindowToken(), 0);
				code.requestFocus();
				break;
			}
		}
	};
	/**
	 * Receives results posted by the requestServer thread, so all UI work for registration happens
	 * on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case -4:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case 0:
				StaticMethod.showToastShort(RegisterActivity.this,
						"注册成功，下次将帮您自动登录。");
				SharedPreferences userInfo = StaticMethod
						.getSharedPreferences(RegisterActivity.this);
				SharedPreferences.Editor editor = userInfo.edit();
				editor.putInt("login_type", 0);

				editor.putString("userName", accountStr);
				// Only the MD5 hash of the password is stored, the same value that was sent to the
				// server as pwd1.
				editor.putString("password", MD5HashUtil.hashCode(passwordStr));
				editor.putString("nickname", nickNameStr);
				if (checkCellPhone(accountStr)) {
					Constant.userPhoneNum = accountStr;
					editor.putString("userPhoneNum", accountStr);
				}
				editor.commit();

				Constant.userName = accountStr;
				Constant.loginType = 0;
				Constant.nickname = nickNameStr;
				Constant.password = MD5HashUtil.hashCode(passwordStr);

				// Uses the userId that the worker thread parsed from the response's uid before it
				// sent message 0.
				MyPushMessageReceiver.register(Constant.baidu_appid,
						Constant.baidu_channelid, Constant.baidu_userid, Constant.userId
								+ "", 1);

				finish();
				overridePendingTransition(R.anim.back_in, R.anim.back_left_out);
				break;
			case 1:
				StaticMethod.showToast(RegisterActivity.this, backInfo);
				Animation shake = AnimationUtils.loadAnimation(
						RegisterActivity.this, R.anim.shake);

				account.requestFocus();
				account.startAnimation(shake);
				break;
			case 44:
				StaticMethod.showToast(RegisterActivity.this, "网络连接错误，请重试");
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		Button back = (Button) findViewById(R.id.top_bt_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.back_in, R.anim.back_left_out);
			}
		});
		Button right = (Button) findViewById(R.id.top_bt_right);
		right.setVisibility(View.GONE);
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("注 册");

		personal_regist_privacy = (TextView) findViewById(R.id.personal_regist_privacy);
		mCheckBox = (CheckBox) findViewById(R.id.bind_checkbox);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		account = (EditText) findViewById(R.id.register_account);
		password = (EditText) findViewById(R.id.register_password);
		surePassword = (EditText) findViewById(R.id.register_sure_password);
		nickName = (EditText) findViewById(R.id.register_nickname);
		code = (EditText) findViewById(R.id.register_code_et);
		register = (Button) findViewById(R.id.register_button);
		codeBt = (Button) findViewById(R.id.register_code_bt);
		codeBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mMobilePhone = account.getText().toString().trim();
				// An empty number only shows a toast, and a malformed one also clears the field.
				// Only a valid number starts the countdown and the code request.
				if (TextUtils.isEmpty(mMobilePhone)) {
					DialogHelper.showToast(RegisterActivity.this, "手机号码不能为空");
				} else if (!checkCellPhone(mMobilePhone)) {
					DialogHelper.showToast(RegisterActivity.this, "请填写正确的手机号码");
					account.setText("");
				} else {
					// The countdown starts before the request is made and runs whatever the
					// request's outcome.
					mHandler.sendEmptyMessage(0); // 开始倒计时
					getCheckCode();
				}
			}
		});
		// 服务条款
		personal_regist_privacy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bindUrlRules();
			}
		});

		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				accountStr = account.getText().toString().trim();
				// Fields are checked in a fixed order, and the first failure stops the chain:
				// account, phone format, password, length, confirmation, terms checkbox, nickname,
				// code. For example, a password of "12345" passes the empty check but fails the
				// length check, since it has 5 characters after trimming.
				if (accountStr.equals("")) {
					StaticMethod
							.showToast(RegisterActivity.this, "账号不能为空");
					account.requestFocus();
					account.startAnimation(shake);
				} else if (!checkCellPhone(accountStr)) {
					StaticMethod.showToast(RegisterActivity.this,
							"账号必须为手机号码");
					account.requestFocus();
					account.startAnimation(shake);
				} else {
					passwordStr = password.getText().toString().trim();
					if (passwordStr.equals("")) {
						StaticMethod.showToast(RegisterActivity.this, "密码不能为空");
						password.requestFocus();
						password.startAnimation(shake);
					} else if (passwordStr.length() < 6) {
						StaticMethod.showToast(RegisterActivity.this,
								"密码长度不符合要求");
						password.requestFocus();
						password.startAnimation(shake);
					} else {
						surePasswordStr = surePassword.getText().toString()
								.trim();
						if (!surePasswordStr.equals(passwordStr)) {
							StaticMethod.showToast(RegisterActivity.this,
									"确认密码错误，请重新输入");
							surePassword.requestFocus();
							surePassword.startAnimation(shake);
						} else if (!mCheckBox.isChecked()) {
							StaticMethod.showToast(RegisterActivity.this,
									"请先同意服务条款再进行注册");
						} else {
							nickNameStr = nickName.getText().toString().trim();
							if (nickNameStr.equals("")) {
								StaticMethod.showToast(RegisterActivity.this,
										"昵称不能为空");
								nickName.requestFocus();
								nickName.startAnimation(shake);
							} else { // 验证码
								codeStr = code.getText().toString().trim();
								if (codeStr.equals("")) {
									StaticMethod.showToast(
											RegisterActivity.this, "请输入验证码");
									code.requestFocus();
								} else {
									requestServer();
								}
							}
						}
					}
				}
			}
		});
	}

	// 打开服务条款页面
	private void bindUrlRules() {
		Intent intent = new Intent(this, BaseAdWeb.class);
		intent.putExtra("URL", URL);
		startActivity(intent);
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

	// 验证手机号
	private boolean checkCellPhone(String cellPhoneNr) {
		// Matches a 1 followed by exactly ten digits, 11 characters in all. Because startCheck
		// uses matches(), the whole string must fit, so "13800000000" passes while "1380000000"
		// fails.
		String reg = "^[1][\\d]{10}";
		return startCheck(reg, cellPhoneNr);
	}

	// 验证邮箱
	private boolean checkEmail(String email) {
		String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		return startCheck(regex, email);
	}

	/**
	 * Compiles the pattern on each call; the result is true only when the entire input matches.
	 */
	private boolean startCheck(String reg, String string) {
		boolean tem = false;
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(string);
		tem = matcher.matches();
		return tem;
	}

	private void requestServer() {
		// Created on the main thread before the worker starts; handler case -4 dismisses it.
		progressDialog = StaticMethod.createProgressDialog(this,
				"正在为您注册，请稍候...");
		Thread thread = new Thread() {
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("uname", nickNameStr);
				params.put("mobile", accountStr);

				params.put("verifycode", codeStr);// 验证码
				params.put("pwd1", MD5HashUtil.hashCode(passwordStr));
				params.put("pwd2", MD5HashUtil.hashCode(surePasswordStr));
				// The sign covers the mobile number followed by the two password hashes, in the
				// same order as pwd1 and pwd2.
				params.put("sign", MD5HashUtil.sign(accountStr
						+ MD5HashUtil.hashCode(passwordStr)
						+ MD5HashUtil.hashCode(surePasswordStr)));

				String backData = HttpConnUtil.postHttpContent(Constant.IP
						+ "ucenter/user/register", params);

				Message message = new Message();
				// -4 is sent as soon as the POST returns and before the response is parsed, so the
				// dialog closes whichever result message follows.
				message.what = -4;
				handler.sendMessage(message);
				// An empty response is treated as a connection failure and reported as message 44.
				if (!backData.equals("")) {
					JSONObject json;
					try {
						json = new JSONObject(backData);
						backInfo = json.getString("errorMsg");
						// Success needs both errorCode "0" and an empty errorMsg; anything else
						// goes to message 1, with backInfo holding the server's message.
						if (json.getString("errorCode").equals("0")
								&& TextUtils.isEmpty(backInfo)) {
							JSONObject data = json.getJSONObject("data");
							// Constant.userId and userName are set here on the worker thread
							// before message 0 is sent, so the handler can use them.
							Constant.userId = Integer.parseInt(data
									.getString("uid"));
							Constant.userName = data.getString("uname");
							// 发送 注册成功
							Message message1 = new Message();
							message1.what = 0;
							handler.sendMessage(message1);
						} else {
							Message message1 = new Message();
							message1.what = 1;
							handler.sendMessage(message1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(44);
					}
				} else {
					Message message1 = new Message();
					message1.what = 44;
					handler.sendMessage(message1);
				}
			}
		};
		thread.start();
	}

	// 获取验证码
	private void getCheckCode() {
		BaseTask task = new BaseTask(this) {
			@Override
			public void onStateError(String resString) {
			}

			@Override
			public String getData() throws Exception {
				BaseModel baseModel = RestService.getMobileCode(mMobilePhone);
				String errorCode = baseModel.getErrorCode();
				// Returns null when the server reports errorCode "0" with no error message, and
				// "1" otherwise; BaseTask receives this string from getData.
				if (errorCode.equals("0")
						&& TextUtils.isEmpty(baseModel.getErrorMsg())) {
					return null;
				} else {
					return "1";
				}
			}
		};
		// Both Runnables are empty, so this activity adds no handling for either outcome of the
		// code request, and the countdown keeps running either way.
		task.execute(new Runnable() {
			public void run() {

			}
		}, new Runnable() {
			public void run() {
			}
		});
	}
}
