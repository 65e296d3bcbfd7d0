/*
 * First step of resetting a forgotten payment password. The screen shows the user's masked phone
 * number, requests an SMS code with type "2", and checks the typed code through verifyCode. Only a
 * response with code 0 and an empty message opens PersonalFindPayPwdQuestion, passing the mobile
 * number and the code. Any other response shows the message in an alert whose confirm empties the
 * field. The resend button is handed to a PersonalCountTime, which onDestroy cancels. When the
 * next screen returns RESULT_OK, this one closes.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

public class PersonalPasswordPayFind extends BaseWiseActivity
{
	
	private HttpPersonalService service = new HttpPersonalService();
	private Button mConfirm;
	private TextView mFront, mBack;
	public String TAG;
	private Context mContext;
	private Animation shake;
	/**
	 * Created only after a successful sendCode, and cancelled in onDestroy.
	 */
	private PersonalCountTime mMyCountTime;
	private String mMobile;
	private NoMenuEditText mSecurity;
	private ImageView personal_verify_icon;
	private String mSecuritys;
	private TextView mGetSecurity;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TAG = this.toString();
		setContentView(R.layout.personal_pay_password_find);
		this.setTitleView("重置支付密码");
		this.mContext = this;
		findView();
		initView();
	}
	
	private void findView()
	{
		this.mSecurity = (NoMenuEditText) findViewById(R.id.personal_pay_find_verify);
		this.mGetSecurity = (TextView) findViewById(R.id.person_find_code_button);
		this.mConfirm = (Button) findViewById(R.id.personal_pay_password_find_button);
		this.mFront = (TextView) findViewById(R.id.personal_pay_front);
		this.mBack = (TextView) findViewById(R.id.personal_pay_back);
		this.shake = AnimationUtils.loadAnimation(this.mContext, R.anim.personal_shake);
		
		personal_verify_icon = (ImageView) findViewById(R.id.personal_verify_icon);
	}
	
	@Override
	protected void onDestroy()
	{
		if (mMyCountTime != null)
		{
			mMyCountTime.cancel();
			mMyCountTime = null;
		}
		super.onDestroy();
	}
	
	private void initView()
	{
		// Needs at least 11 characters: the hint, mFront and mBack all cut substring(0, 3) and
		// substring(7, 11). Example: 12345678901 shows 123 and 8901.
		mMobile = UserUtils.INSTANCE.getPhoneNumber();
		mSecurity.setHint((mMobile.substring(0, 3) + "****" + mMobile.substring(7, 11) + "短信验证码"));
		mFront.setText(mMobile.substring(0, 3));
		mBack.setText(mMobile.substring(7, 11));
		
		this.mGetSecurity.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				setCodeTask();
			}
		});
		
		mSecurity.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Trimmed length is used, so a field of spaces counts as empty, greys the icon and
				// turns the button off.
				if (s.toString().trim().length() > 0)
				{
					personal_verify_icon.setImageResource(R.drawable.personal_icon_verification_code_black);
					// Enabling needs 5 or more non-space characters. Emptying the field also
					// disables the button.
					if (s.toString().trim().length() > 4)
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
					personal_verify_icon.setImageResource(R.drawable.personal_icon_verification_code_gray);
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
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only while the code field owns the input method, so that
				// no request is made for a window that doesn't have it.
				if (imm.isActive(mSecurity))
				{
					imm.hideSoftInputFromWindow(mSecurity.getWindowToken(), 0);
				}
				// Must be stored before checkVerifyCodeTask, which reads mSecuritys instead of the
				// field.
				mSecuritys = mSecurity.getText().toString().trim();
				checkVerifyCodeTask();
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			// No setResult is called, so this screen's own caller gets RESULT_CANCELED, the
			// default, even after a completed reset.
			finish();
		}
	}
	
	private void setCodeTask()
	{
		mGetSecurity.setEnabled(false);
		// Same flow as the change screen, but with code type "2" in place of "0".
		service.sendCode(TAG, mMobile, "2", new CallBack<DataResult>()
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
				if (mGetSecurity != null)
				{
					mGetSecurity.setEnabled(true);
				}
				showToast(errorMsg.msg);
			}
		});
	}
	
	private void checkVerifyCodeTask()
	{
		showDialog();
		service.verifyCode(TAG, mMobile, mSecuritys, "", new CallBack<DataResult>()
		{
			@Override
			public void onSuccess(DataResult dataResult)
			{
				dismissDialog();
				// Both conditions are required. Example: code 0 with a non-empty message still
				// goes to the alert branch and shows that message.
				if (dataResult.getCode() == 0 && TextUtils.isEmpty(dataResult.getMessage()))
				{
					Intent intent = new Intent(PersonalPasswordPayFind.this, PersonalFindPayPwdQuestion.class);
					intent.putExtra("mobile", mMobile);
					intent.putExtra("verifycode", mSecuritys);
					startActivityForResult(intent, 0);
				}
				else
				{
					
					DialogHelper.showAlert(getContext(), dataResult.getMessage(), new DialogHelper.DialogHelperImp()
					{
						@Override
						public void confirm()
						{
							mSecurity.requestFocus();
							// Clearing the text fires the watcher, which greys the icon and turns
							// the confirm button off until a new code is typed.
							mSecurity.setText("");
						}
						
						@Override
						public void cancel()
						{
							
						}
					});
				}
			}
			
			@Override
			public void onFailure(ErrorMsg errorMsg)
			{
				
				// A network or service failure only shows a toast and leaves the typed code in
				// place for another try.
				dismissDialog();
				showToast(errorMsg.msg);
				
			}
		});
	}
	
	@Override
	public void viewLoadMore()
	{
		
	}
	
	@Override
	public void viewRefresh()
	{
	}
}
