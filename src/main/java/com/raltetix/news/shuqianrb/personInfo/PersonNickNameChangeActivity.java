/*
 * Lets the user change their nickname after entering their password. Submit checks that both
 * fields are non-empty, then runs ChangeNameTask, whose getData calls RestService.changeNickName
 * and leaves the reply in the shared baseModel field. The success Runnable reads that field: error
 * code "0" updates Constant.nickname and the saved "nickname" preference and closes the screen,
 * and anything else shows a failure toast.
 */
package com.raltetix.news.shuqianrb.personInfo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.model.BaseModel;
import com.raltetix.news.shuqianrb.disclosure.http.BaseTask;
import com.raltetix.news.shuqianrb.personal.http.RestService;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.StaticMethod;

public class PersonNickNameChangeActivity extends Activity {

	Button submit, back;
	EditText password, new_name;
	
	/**
	 * Trimmed input copied in onClick and read later by getData, so both are set before the task
	 * runs.
	 */
	String name_str,pass_str;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_changename);
		initView();
	}
	
	
	/**
	 * Written by getData and read by the success Runnable; a null value counts as failure.
	 */
	BaseModel baseModel;
	
	public void initView() {
		TextView top_title = (TextView) findViewById(R.id.top_title);
		TextView tip = (TextView) findViewById(R.id.tip);
		top_title.setText("更改昵称");
		tip.setText("你好，"+Constant.nickname+"，为安全起见请先验证密码");
		password = (EditText) findViewById(R.id.login_username);//原密码
		new_name = (EditText) findViewById(R.id.login_password);//新昵称
		submit = (Button) findViewById(R.id.login_login);
		back = (Button) findViewById(R.id.top_bt_left);// 返回
		back.setOnClickListener(clickListener);
		submit.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.top_bt_left:
				finish();
				break;
			case R.id.login_login://提交昵称
				pass_str = password.getText().toString().trim();
				name_str = new_name.getText().toString().trim();
				boolean name_empty = name_str.equals("");
				boolean pass_empty = pass_str.equals("");
				// The nickname is checked first, so when both fields are empty only the nickname
				// message is shown.
				if(name_empty){
					StaticMethod.showToast( PersonNickNameChangeActivity.this, "昵称不能为空");
				}else if(pass_empty){
					StaticMethod.showToast( PersonNickNameChangeActivity.this, "密码不能为空");
				}else{//提交
					ChangeNameTask changeNameTask = new ChangeNameTask("正在提交..",PersonNickNameChangeActivity.this);
					changeNameTask.execute(new Runnable() {

						@Override
						public void run() {//成功
							// Success requires a non-null reply whose error code is exactly "0";
							// any other code falls through to the failure toast.
							if (baseModel != null && baseModel.getErrorCode().equals("0")) {
								//修改昵称成功
								StaticMethod.showToast( PersonNickNameChangeActivity.this, "修改成功！");
								SharedPreferences info_preferences = StaticMethod.getSharedPreferences( PersonNickNameChangeActivity.this);
								SharedPreferences.Editor info_editor = info_preferences.edit();
								// Constant.nickname is updated before it is written, so the
								// in-memory and saved values match.
								Constant.nickname = name_str;
								info_editor.putString("nickname", Constant.nickname);
								info_editor.commit();
								finish();
							}else{
								StaticMethod.showToast( PersonNickNameChangeActivity.this, "修改失败，请重试");
							}
						}
					}, new Runnable() {//失败
						@Override
						public void run() {}
					});
				}
				break;
			}
		}
	};
	
	class ChangeNameTask extends BaseTask {

		public ChangeNameTask(String preDialogMessage, Context context) {
			super(preDialogMessage, context);
		}

		@Override
		public String getData() throws Exception {
			baseModel = RestService.changeNickName( Constant.userId + "", pass_str,
					name_str);
			// Returns null; the server reply reaches the success Runnable through baseModel
			// instead.
			return null;
		}

		@Override
		public void onStateError(String resString) {
			StaticMethod.showToast( PersonNickNameChangeActivity.this, "修改失败，请重试");
		}

	}
}
