/*
 * Collects a new payment password twice and passes it on to PersonalPasswordPayQuestion for the
 * next step. The confirm button turns on only while both fields hold at least 8 characters. Each
 * field's watcher switches its own icon and re-checks the other field's length, so the button
 * follows whichever field changed last. On click, the first entry is checked with
 * Util.isPayPassword and the second must equal it; only then does the next screen start for a
 * result. When that screen returns RESULT_OK, this one passes RESULT_OK back to its own caller and
 * closes.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;

public class PersonalPasswordPay extends BaseWiseActivity
{
	
	/**
	 * 第一次输入密码
	 */
	private NoMenuEditText mPassword1;
	/**
	 * 第二次输入密码
	 */
	private NoMenuEditText mPassword2;
	/**
	 * 确定
	 */
	private Button mConfirm;
	private Context mContext;
	private Animation shake;
	/**
	 * Trimmed copies of both fields, taken on each confirm click and sent to the next screen as
	 * extras.
	 */
	private String mPw1;
	private ImageView password_icon, password2_icon;
	private String mPw2;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_pay_password);
		this.setTitleView("开启支付密码");
		this.mContext = this;
		findView();
		initView();
	}
	
	private void findView()
	{
		this.mPassword1 = (NoMenuEditText) findViewById(R.id.personal_pay_password);
		this.mPassword2 = (NoMenuEditText) findViewById(R.id.personal_pay_password_again);
		this.mConfirm = (Button) findViewById(R.id.personal_pay_button);
		this.shake = AnimationUtils.loadAnimation(this.mContext, R.anim.personal_shake);
		password_icon = (ImageView) findViewById(R.id.password_icon);
		password2_icon = (ImageView) findViewById(R.id.password2_icon);
	}
	
	private void initView()
	{
		this.mPassword1.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Example: field 1 at 8 characters and field 2 at 7 leaves the button off; typing
				// an eighth character in field 2 turns it on through the second watcher.
				if (s.length() > 0)
				{
					password_icon.setImageResource(R.drawable.personal_icon_password_black);
					if (s.length() >= 8 && mPassword2.length() >= 8)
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
					// An empty field only greys the icon here; the button keeps whatever state the
					// last check gave it.
					password_icon.setImageResource(R.drawable.personal_icon_password_gray);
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
		
		this.mPassword2.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() > 0)
				{
					password2_icon.setImageResource(R.drawable.personal_icon_password_black);
					if (s.length() >= 8 && mPassword1.length() >= 8)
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
					password2_icon.setImageResource(R.drawable.personal_icon_password_gray);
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
		
		this.mConfirm.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Trimming drops outer spaces before the checks, while the enable rule counts
				// untrimmed length, so 8 characters that include spaces can enable the button and
				// still fail here.
				mPw1 = mPassword1.getText().toString().trim();
				mPw2 = mPassword2.getText().toString().trim();
				
				// Only the first entry is checked for format; the second only has to match it,
				// which is enough because equal strings share the result.
				if (!Util.isPayPassword(mPw1))
				{
					showToast("密码不符合规范，请重新输入");
					mPassword1.requestFocus();
					mPassword1.startAnimation(shake);
				}
				else if (!mPw2.equals(mPw1))
				{
					showToast("两次密码输入不一致，请重新输入");
					mPassword1.startAnimation(shake);
					mPassword2.startAnimation(shake);
				}
				else
				{
					// Both copies travel to PersonalPasswordPayQuestion with requesttype 1, and
					// onActivityResult handles the reply.
					Intent intent = new Intent(PersonalPasswordPay.this, PersonalPasswordPayQuestion.class);
					intent.putExtra("requesttype", 1);
					intent.putExtra("Password1", mPw1);
					intent.putExtra("Password2", mPw2);
					startActivityForResult(intent, 0);
				}
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as the RESULT_CANCELED a back press gives, keeps this screen open
		// so the user can retry.
		if (resultCode == RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}
	}
}
