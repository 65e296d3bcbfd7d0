/*
 * Changes the payment password from four inputs: the old password, the new one twice, and an SMS
 * code sent to the signed-in user's phone. setCodeTask asks HttpPersonalService.sendCode for a
 * code with type "0". On success it hands the code button to a PersonalCountTime, which onDestroy
 * cancels. Four watchers enable confirm only when the old password is non-empty, both new fields
 * have at least 8 characters and the code has at least 4. Each watcher re-checks all four fields.
 * Confirm validates the new password locally and then calls changePayPsw; success closes the
 * screen. tag is the first argument of every service call.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

public class PersonalPasswordPayChange extends BaseWiseActivity
{
	
	private HttpPersonalService service = new HttpPersonalService();
	private Button mConfirm, mGetSecurity;
	public String tag;
	private Context mContext;
	private Animation shake;
	/**
	 * Created only after a successful sendCode, and cancelled and cleared in onDestroy.
	 */
	private PersonalCountTime mMyCountTime;
	private String mMobile;
	private EditText mSecurity;
	private ImageView passwordIcon, password2Icon, password3Icon, password4Icon;
	private String mSecuritys, mNewPw1, mNewPw2, mOldPw;
	private EditText mOldPassword, mNewPassword, mNewPasswordAgain;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before initView, so any request started from the listeners already carries it.
		tag = this.toString();
		setContentView(R.layout.personal_pay_password_change);
		this.setTitleView("修改支付密码");
		this.mContext = this;
		findView();
		initView();
	}
	
	private void findView()
	{
		this.mOldPassword = (EditText) findViewById(R.id.personal_pay_password_change_old);
		this.mNewPassword = (EditText) findViewById(R.id.personal_pay_password_change_new);
		this.mNewPasswordAgain = (EditText) findViewById(R.id.personal_pay_password_change_new_again);
		
		this.mSecurity = (EditText) findViewById(R.id.personal_pay_change_verify);
		this.mGetSecurity = (Button) findViewById(R.id.person_get_code_button);
		this.mConfirm = (Button) findViewById(R.id.personal_pay_password_change_button);
		this.shake = AnimationUtils.loadAnimation(this.mContext, R.anim.personal_shake);
		
		passwordIcon = (ImageView) findViewById(R.id.password_icon);
		password2Icon = (ImageView) findViewById(R.id.password2_icon);
		password3Icon = (ImageView) findViewById(R.id.password3_icon);
		password4Icon = (ImageView) findViewById(R.id.password4_icon);
	}
	
	@Override
	protected void onDestroy()
	{
		if (mMyCountTime != null)
		{
			// Cancelled before the base teardown so the countdown stops driving a button on a
			// destroyed screen.
			mMyCountTime.cancel();
			mMyCountTime = null;
		}
		super.onDestroy();
	}
	
	private void initView()
	{
		// The phone number must have at least 11 characters, or substring(7, 11) throws. Example:
		// 12345678901 gives the hint 123****8901 followed by the SMS-code text.
		mMobile = UserUtils.INSTANCE.getPhoneNumber();
		mSecurity.setHint((mMobile.substring(0, 3) + "****" + mMobile.substring(7, 11) + "短信验证码"));
		
		this.mGetSecurity.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				setCodeTask();
			}
		});
		
		mOldPassword.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() > 0)
				{
					passwordIcon.setImageResource(R.drawable.personal_icon_password_black);
					// The old password needs just one character here, while the new fields need 8
					// and the code 4.
					if (s.length() > 0 && mNewPassword.length() >= 8 && mNewPasswordAgain.length() >= 8 && mSecurity.length() >= 4)
					{
						mConfirm.setEnabled(true);
					}
					else
					{
						mConfirm.setEnabled(false);
					}
				}
				else
				{
					passwordIcon.setImageResource(R.drawable.personal_icon_password_gray);
					// Clearing the old password or the code always turns the button off. Clearing
					// either new-password field only greys its icon.
					mConfirm.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
		
		mNewPassword.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() > 0)
				{
					password2Icon.setImageResource(R.drawable.personal_icon_password_black);
					if (s.length() >= 8 && mOldPassword.length() > 0 && mNewPasswordAgain.length() >= 8 && mSecurity.length() >= 4)
					{
						mConfirm.setEnabled(true);
					}
					else
					{
						mConfirm.setEnabled(false);
					}
				}
				else
				{
					password2Icon.setImageResource(R.drawable.personal_icon_password_gray);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
		
		mNewPasswordAgain.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() > 0)
				{
					password3Icon.setImageResource(R.drawable.personal_icon_password_black);
					if (s.length() >= 8 && mOldPassword.length() > 0 && mNewPassword.length() >= 8 && mSecurity.length() >= 4)
					{
						mConfirm.setEnabled(true);
					}
					else
					{
						mConfirm.setEnabled(false);
					}
				}
				else
				{
					password3Icon.setImageResource(R.drawable.personal_icon_password_gray);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
		
		mSecurity.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() > 0)
				{
					password4Icon.setImageResource(R.drawable.personal_icon_verification_code_black);
					if (s.length() >= 4 && mOldPassword.length() > 0 && mNewPasswordAgain.length() >= 8 && mNewPassword.length() >= 8)
					{
						mConfirm.setEnabled(true);
					}
					else
					{
						mConfirm.setEnabled(false);
					}
				}
				else
				{
					password4Icon.setImageResource(R.drawable.personal_icon_verification_code_gray);
					mConfirm.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
		
		mConfirm.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Values are taken as typed, without trimming, so spaces count toward the checks
				// and are sent as entered.
				mOldPw = mOldPassword.getText().toString();
				mNewPw1 = mNewPassword.getText().toString();
				mNewPw2 = mNewPasswordAgain.getText().toString();
				mSecuritys = mSecurity.getText().toString();
				// Only the new password is checked on this screen; the old password and the code
				// go to changePayPsw unchanged.
				if (!Util.isPayPassword(mNewPw1))
				{
					showToast("新密码不符合规范，请重新输入");
					mNewPassword.requestFocus();
					mNewPassword.startAnimation(shake);
				}
				else if (!mNewPw2.equals(mNewPw1))
				{
					showToast("两次密码输入不一致，请重新输入");
					mNewPasswordAgain.requestFocus();
					mNewPasswordAgain.startAnimation(shake);
				}
				else
				{
					setPayPasswordChangeTask();
				}
			}
		});
	}
	
	private void setPayPasswordChangeTask()
	{
		// The progress dialog opened here is dismissed in both callbacks, so neither outcome
		// leaves it showing.
		showDialog();
		service.changePayPsw(tag, mOldPw, mNewPw1, mNewPw2, mMobile, mSecuritys, new CallBack<DataResult>()
		{
			@Override
			public void onSuccess(DataResult dataResult)
			{
				dismissDialog();
				showToast("支付密码修改成功");
				finish();
			}
			
			@Override
			public void onFailure(ErrorMsg errorMsg)
			{
				dismissDialog();
				// On failure the screen stays open with every field intact, so the user can
				// correct the input and resubmit.
				showToast(errorMsg.msg);
			}
		});
		
	}
	
	private void setCodeTask()
	{
		// Turned off before the request so repeated taps cannot send several codes. Only a failure
		// turns it back on; after success the countdown takes over the button.
		mGetSecurity.setEnabled(false);
		service.sendCode(tag, mMobile, "0", new CallBack<DataResult>()
		{
			@Override
			public void onSuccess(DataResult dataResult)
			{
				mMyCountTime = new PersonalCountTime(mContext, 60000, 100, mGetSecurity, "重新获取", "重试", null, false);
				mMyCountTime.start();
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mGetSecurity.getWindowToken(), 0); // 隐藏键盘
			}
			
			@Override
			public void onFailure(ErrorMsg errorMsg)
			{
				// Guards the button in case the view lookup found nothing.
				if (mGetSecurity != null)
				{
					mGetSecurity.setEnabled(true);
				}
				showToast(errorMsg.msg);
			}
		});
	}
	
	/**
	 * Empty: this screen has nothing to page or reload.
	 */
	@Override
	public void viewLoadMore()
	{
		
	}
	
	@Override
	public void viewRefresh()
	{
		
	}
}
