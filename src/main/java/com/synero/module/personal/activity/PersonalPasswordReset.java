/*
 * Resets the login password from one screen in two actions. sendCode checks the mobile, disables
 * the code button and asks the server for an SMS code; once it is accepted, a 60-second
 * PersonalCountTime runs on that button. reset checks mobile, code and password in that order,
 * sends the reset, then dispatches to the login route and closes. onDestroy cancels any running
 * countdown.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * Forgotten login password: an SMS code to the account's mobile, then a new password. Login
 * closed itself on the way here, so it is opened again afterwards.
 */
public class PersonalPasswordReset extends BaseWiseActivity {

    private EditText etMobile;
    private EditText etCode;
    private EditText etPwd;
    private Button btnCode;
    /**
     * Null until the first code is accepted; onDestroy checks for that.
     */
    private PersonalCountTime countTime;
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_password_reset_activity);
        setTitleView("找回密码");
        etMobile = findViewById(R.id.et_mobile);
        etCode = findViewById(R.id.et_code);
        etPwd = findViewById(R.id.et_pwd);
        btnCode = findViewById(R.id.btn_code);
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
    }

    private void sendCode() {
        String mobile = etMobile.getText().toString().trim();
        if (!Util.isMobileValid(mobile)) {
            showToast("请输入正确的手机号码");
            return;
        }
        // Disabled before the request to block repeat taps; every failure path enables it again.
        btnCode.setEnabled(false);
        service.sendCode(TAG, mobile, "2", new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                // Only code 0 starts the countdown; any other code keeps the button usable and
                // shows the server's message.
                if (result.getCode() == 0) {
                    // 60 * 1000L is 60 000 ms in total, with a tick every 1 000 ms.
                    countTime = new PersonalCountTime(getContext(), 60 * 1000L, 1000L, btnCode, "重新获取", "重试", null, false);
                    countTime.start();
                } else {
                    btnCode.setEnabled(true);
                    showToast(result.getMessage());
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                btnCode.setEnabled(true);
                showToast(errorMsg.msg);
            }
        });
    }

    private void reset() {
        String mobile = etMobile.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        // The checks stop at the first failure, so only one message shows per tap.
        if (!Util.isMobileValid(mobile)) {
            showToast("请输入正确的手机号码");
        } else if (code.isEmpty()) {
            showToast("请输入验证码");
        } else if (!Util.isPassword(pwd)) {
            // The password field's hint is reused as the error message.
            showToast(etPwd.getHint().toString());
        } else {
            showDialog();
            // The single password field is sent as both the entry and its confirmation.
            service.resetPsw(TAG, pwd, pwd, mobile, code, new CallBack<DataResult>() {
                @Override
                public void onSuccess(DataResult result) {
                    dismissDialog();
                    showToast("密码已重置，请重新登录");
                    // Login is dispatched before finish so the user lands on the login screen and
                    // not on whatever lies beneath.
                    Dispatcher.dispatch("native://login/?act=index", getContext());
                    finish();
                }

                @Override
                public void onFailure(ErrorMsg errorMsg) {
                    dismissDialog();
                    showToast(errorMsg.msg);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown begun in sendCode when the screen goes away.
        if (countTime != null) {
            countTime.cancel();
        }
        super.onDestroy();
    }
}
