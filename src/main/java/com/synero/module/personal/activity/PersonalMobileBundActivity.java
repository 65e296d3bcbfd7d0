/*
 * Binds a mobile number to a session after an SMS code check. sendCode validates the number and
 * asks the server for a code, and starts a 60-second countdown on the code button once the reply
 * code is 0. bind validates the number and the code, then goes by the "type" extra. Type 1
 * registers through the third-party credentials and stores the returned tokens and profile; any
 * other value binds the number to the current account. Both success paths end in loggedIn, which
 * sends the login notices and closes the screen, and countTime is shared with onDestroy, which
 * cancels it.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * Binds a mobile number with an SMS code. type 1: a third-party login without an account
 * (extras usid_3, nick_name_3, token_3, type_3) registers with the number and is logged in.
 * type 2: a logged-in account without a checked number binds it.
 */
public class PersonalMobileBundActivity extends BaseWiseActivity {

    private EditText etMobile;
    private EditText etCode;
    private Button btnCode;
    /**
     * Stays null until a code request succeeds, so onDestroy has to check it before cancelling.
     */
    private PersonalCountTime countTime;
    private HttpPersonalService service = new HttpPersonalService();
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_mobile_bund_activity);
        setTitleView("绑定手机号");
        // A caller that passes no "type" gets 2, which takes the binding path for an account
        // already logged in.
        type = getIntent().getIntExtra("type", 2);
        etMobile = findViewById(R.id.et_mobile);
        etCode = findViewById(R.id.et_code);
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
                bind();
            }
        });
    }

    private void sendCode() {
        String mobile = etMobile.getText().toString().trim();
        if (!Util.isMobileValid(mobile)) {
            showToast("请输入正确的手机号码");
            return;
        }
        // Disabled before the request so repeated taps cannot send a second one while it is
        // pending. Each failure branch turns it back on; on success it is handed to the countdown
        // instead.
        btnCode.setEnabled(false);
        service.sendCode(TAG, mobile, "1", new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                // Only reply code 0 counts as sent; any other code shows the server's message and
                // leaves the button usable for a retry.
                if (result.getCode() == 0) {
                    // 60 * 1000 = 60000 ms in all, ticking every 1000 ms.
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

    private void bind() {
        final String mobile = etMobile.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (!Util.isMobileValid(mobile)) {
            showToast("请输入正确的手机号码");
            return;
        }
        // Only emptiness is checked here; whether the code matches is left to the server.
        if (code.isEmpty()) {
            showToast("请输入验证码");
            return;
        }
        // The progress dialog stays up until loggedIn or one of the failure callbacks dismisses
        // it.
        showDialog();
        if (type == 1) {
            // Read into a final local so the callback can record it as the login type, which
            // happens only after registration succeeds.
            final int type3 = getIntent().getIntExtra("type_3", 0);
            service.registerThree(TAG, getIntent().getStringExtra("usid_3"), getIntent().getStringExtra("token_3"),
                    mobile, code, getIntent().getStringExtra("nick_name_3"), type3, new CallBack<LoginData>() {
                        @Override
                        public void onSuccess(LoginData data) {
                            Constant.loginType = type3;
                            // Tokens and profile are stored before loggedIn so listeners and the
                            // broadcast see the new session.
                            saveLogin(data, mobile);
                            loggedIn();
                        }

                        @Override
                        public void onFailure(ErrorMsg errorMsg) {
                            dismissDialog();
                            showToast(errorMsg.msg);
                        }
                    });
        } else {
            service.bindMobile(TAG, mobile, code, new CallBack<DataResult>() {
                @Override
                public void onSuccess(DataResult result) {
                    // Binding returns no new tokens. Only the stored number and its check flag
                    // change, and the flag is set to the same "1" that saveLogin writes.
                    UserUtils.INSTANCE.setPhoneNumber(mobile);
                    UserUtils.INSTANCE.setMobileCheck("1");
                    loggedIn();
                }

                @Override
                public void onFailure(ErrorMsg errorMsg) {
                    dismissDialog();
                    showToast(errorMsg.msg);
                }
            });
        }
    }

    /**
     * Builds the stored profile from the server's data but with the number the user typed, marks
     * it checked, and saves the three tokens in the app config. An extra already stored is
     * replaced only when the reply carries one.
     */
    private void saveLogin(LoginData data, String mobile) {
        UserInfo info = new UserInfo();
        info.setOpenid(data.profile.openid);
        info.setUid(data.profile.uid);
        info.setNickName(data.profile.nick_name);
        info.setMobile(mobile);
        info.setAvatar(data.profile.avatar);
        info.setMobilecheck("1");
        AppCenter.INSTANCE.appConfig().setAccessToken(data.access_token);
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret(data.access_token_secret);
        AppCenter.INSTANCE.appConfig().setRefreshToken(data.refresh_token);
        UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(info));
        UserUtils.INSTANCE.setPhoneNumber(mobile);
        if (data.extra != null) {
            UserUtils.INSTANCE.setExtra(data.extra);
        }
    }

    /**
     * The session is complete: the same notices a login gives.
     */
    private void loggedIn() {
        // The dialog is dismissed first. Then privacy is marked accepted, any login listener gets
        // status 0, the device binding is posted and the status broadcast is sent before the
        // screen closes.
        dismissDialog();
        PalauApplication.privacyChecked(true);
        if (PalauApplication.getmPalauApplication().mLoginListener != null) {
            PalauApplication.getmPalauApplication().mLoginListener.loginStatusListener(0);
        }
        BindDeviceUtil.postBindDevice();
        sendBroadcast(new Intent(UserUtils.USER_LOGIN_STATUS_CHANGED));
        showToast("绑定成功");
        finish();
    }

    @Override
    protected void onDestroy() {
        if (countTime != null) {
            countTime.cancel();
        }
        super.onDestroy();
    }
}
