/*
 * Shows a security screen with a login-password row and three pay-password rows. Either the set-up
 * row or the change and find rows are visible, depending on whether a pay password is enabled.
 * onCreate first applies the state cached in shared preferences under "mSwitch". Each onResume
 * then fetches the real state through SecurityTask, whose callback updates the rows and rewrites
 * the cache. The fetched model is shared with the change and find click handlers, which pass its
 * mobile number on to the next screen.
 */
package com.raltetix.news.shuqianrb.personal.activity;

import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.activity.PersonalDetailDataActivity;
import com.synero.module.personal.activity.PersonalPasswordPay;
import com.synero.module.personal.activity.PersonalPasswordPayChange;
import com.synero.module.personal.activity.PersonalPasswordPayFind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.common.model.BaseDataModel;
import com.raltetix.news.shuqianrb.disclosure.http.BaseTask;
import com.raltetix.news.shuqianrb.personal.http.RestService;
import com.raltetix.news.shuqianrb.personal.model.PayPasswordModel;
import com.raltetix.news.shuqianrb.util.AsyncTaskUtil;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.SharedprefUtil;

public class PersonalSecurityActivity extends BaseActivity {

	private Context mContext;
	private RelativeLayout mLoginPassword;
	private RelativeLayout mPayPassword;
	private RelativeLayout mPayPasswordChange;
	private RelativeLayout mPayPasswordFind;
	/**
	 * Only the value 1 from the server counts as enabled; any other value shows the set-up row.
	 */
	private int mSwitchState = 2;// 1为on，2为off
	/**
	 * Written by SecurityTask.getData and read by the task callback and by the change and find
	 * click handlers.
	 */
	BaseDataModel<PayPasswordModel> mPayPasswordBase;
	private SecurityTask mSecurityTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.personal_security);
		setTitle("安全中心");
		mContext = this;
		findView();
		// Must run after findView, because it sets visibility on the rows that findView looks up.
		// It uses only the cached flag, so the screen has a state before the network answer
		// arrives.
		updateView();
		initView();
	}

	@Override
	protected void onResume() {
		// Refreshes on every return to the screen, so a pay password set up in PersonalPasswordPay
		// shows when the user comes back.
		getPayPasswordStateTask();
		super.onResume();
	}

	private void updateView() {
		// Defaults to false, so on first launch only the set-up row shows until the server says
		// otherwise.
		boolean mSwitch = SharedprefUtil.getBoolean(mContext, "mSwitch", false);
		if (mSwitch) { // 打开
			mPayPassword.setVisibility(View.GONE);
			mPayPasswordFind.setVisibility(View.VISIBLE);
			mPayPasswordChange.setVisibility(View.VISIBLE);
		} else { // 关闭
			mPayPassword.setVisibility(View.VISIBLE);
			mPayPasswordFind.setVisibility(View.GONE);
			mPayPasswordChange.setVisibility(View.GONE);
		}
	}

	// 获取控件
	private void findView() {
		mLoginPassword = (RelativeLayout) findViewById(R.id.security_flow_control);
		mPayPasswordChange = (RelativeLayout) findViewById(R.id.security_change_password);
		mPayPassword = (RelativeLayout) findViewById(R.id.security_push_control);
		mPayPasswordFind = (RelativeLayout) findViewById(R.id.security_find_password);
	}

	// 初始化控件
	private void initView() {
		mPayPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalSecurityActivity.this,
						PersonalPasswordPay.class);
				startActivity(intent);
			}
		});
		// Starts as an empty model so the click handlers have an object to test;
		// SecurityTask.getData later replaces it with the server's response.
		mPayPasswordBase = new BaseDataModel<PayPasswordModel>();
		mLoginPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A userId of 0 is treated as not logged in, so the login screen opens instead of
				// the profile details.
				if (Constant.userId == 0) {
					Intent intent = new Intent();
					intent.setClass(PersonalSecurityActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(PersonalSecurityActivity.this,
							PersonalDetailDataActivity.class);
					startActivity(intent);
				}
			}
		});
		mPayPasswordChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("radom", "mSwitchState" + mSwitchState);
				Intent intent = new Intent();
			// Adds the "mobile" extra only once a response with data has arrived; before that the
			// next screen gets none.
			if (mPayPasswordBase != null && mPayPasswordBase.getData() != null) {
					intent.putExtra("mobile",
							mPayPasswordBase.getData().getmobile());
				}
				intent.setClass(PersonalSecurityActivity.this,
						PersonalPasswordPayChange.class);
				startActivity(intent);
			}
		});
		mPayPasswordFind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (mPayPasswordBase != null && mPayPasswordBase.getData() != null) {
					intent.putExtra("mobile",
							mPayPasswordBase.getData().getmobile());
				}
				intent.setClass(PersonalSecurityActivity.this,
						PersonalPasswordPayFind.class);
				startActivity(intent);
			}
		});
	}

	/*
	 * 判断是否开通支付密码
	 */
	private void getPayPasswordStateTask() {
		// If mSecurityTask is still running, the call is skipped rather than starting a second
		// request.
		if (AsyncTaskUtil.isAsyncTaskFinished(mSecurityTask)) {
			mSecurityTask = new SecurityTask(mContext);
			mSecurityTask.execute(new Runnable() {
				public void run() {
					if (mPayPasswordBase != null) {
						// Only an errorCode of "0" updates the rows and the cached flag; any other
						// code leaves both as they were.
						if (mPayPasswordBase.getErrorCode().equals("0")) {
							mSwitchState = mPayPasswordBase.getData()
									.getisopen();
							Log.v("radom", "mSwitchState2" + mSwitchState);
							if (mSwitchState == 1) { // 如果已开通
								SharedprefUtil.save(mContext, "mSwitch", true);
								mPayPassword.setVisibility(View.GONE);
								mPayPasswordFind.setVisibility(View.VISIBLE);
								mPayPasswordChange.setVisibility(View.VISIBLE);
							} else { // 没有开通
								mPayPassword.setVisibility(View.VISIBLE);
								mPayPasswordFind.setVisibility(View.GONE);
								mPayPasswordChange.setVisibility(View.GONE);
								SharedprefUtil.save(mContext, "mSwitch", false);
							}
						}
					}
				}
			}, new Runnable() {
				public void run() {
				}
			});
		}
	}

	class SecurityTask extends BaseTask {

		public SecurityTask(Context context) {
			super(context);
		}

		public SecurityTask(String predialogString, Context context) {
			super(predialogString, context);
		}

		@Override
		public void onStateError(String resString) {
		}

		@Override
		public String getData() throws Exception {
			// Stores the response in the outer field instead of returning it; null is what
			// BaseTask receives from this method.
			mPayPasswordBase = RestService.getPayPasswordState();
			return null;
		}
	}
}
