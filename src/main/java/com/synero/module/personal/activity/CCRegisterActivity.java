/*
 * Registration screen that collects a mobile number, SMS code, optional invite code, nickname and
 * password, then creates the account in two server steps. Text watchers recompute whether the next
 * button is enabled from the four required fields, and the code button requests an SMS code and
 * starts a 60-second countdown on itself. Pressing next validates locally, then requestServer
 * verifies the code and, only on result code 0, doRegister creates the account. On success the
 * returned tokens and profile are stored, the login listener is notified, and the activity
 * finishes with RESULT_OK and an "isRegist" extra. The fields mobileStr, verifycodeStr and
 * yaoqingStr are shared state written during input and validation and read by the network calls.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * 此界面作为注册用
 */
public class CCRegisterActivity extends BaseWiseActivity {
    private TextView tvRegistPrivacy;
    private TextView tvRegistUser;
    private NoMenuEditText etMobile;
    private NoMenuEditText etCode;
    private NoMenuEditText etYaoqing;
    private NoMenuEditText etNickName;
    private NoMenuEditText etPwd;
    private Button btnCode;
    private Button btnNext;
    private CheckBox mCheckBox;

    /**
     * Values captured from the inputs; registerBtnEnable overwrites mobileStr and verifycodeStr on
     * edits, and attemptRegister refreshes all four right before requestServer and doRegister read
     * them.
     */
    private String usernameStr;
    private String mobileStr;
    private String verifycodeStr;
    private String yaoqingStr;

    /**
     * Played on whichever field fails validation in attemptRegister.
     */
    private Animation shake;

    /**
     * Countdown created each time getCheckCode gets a send result; kept here so onDestroy can
     * cancel it, and null until the first one starts.
     */
    private PersonalCountTime mMyCountTime = null;

    private Context mContext = this;
    /**
     * Set to this activity's toString() in onCreate and passed as the first argument of every
     * service call.
     */
    public String tag;

    private HttpPersonalService service = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = toString();
        setContentView(R.layout.cc_register_activity);
        setTitleView("注册");
        // 加载抖动动画
        shake = AnimationUtils.loadAnimation(this, R.anim.personal_shake);

        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancels any countdown started by getCheckCode and drops the reference before the base
        // class teardown runs.
        if (mMyCountTime != null) {
            mMyCountTime.cancel();
            mMyCountTime = null;
        }
        super.onDestroy();
    }

    private void initView() {
        tvRegistPrivacy = (TextView) findViewById(R.id.tv_regist_privacy);
        tvRegistUser = (TextView) findViewById(R.id.tv_regist_user);
        ImageView iconMoible = (ImageView) findViewById(R.id.icon_mobile);
        ImageView iconCode = (ImageView) findViewById(R.id.icon_code);
        ImageView iconYaoqing = (ImageView) findViewById(R.id.icon_yaoqing);
        etMobile = (NoMenuEditText) findViewById(R.id.et_mobile);
        btnCode = (Button) findViewById(R.id.btn_code);
        etCode = (NoMenuEditText) findViewById(R.id.et_code);
        etYaoqing = (NoMenuEditText) findViewById(R.id.et_yaoqing);
        btnNext = (Button) findViewById(R.id.btn_next);
        etPwd = (NoMenuEditText) findViewById(R.id.et_pwd);
        etNickName = (NoMenuEditText) findViewById(R.id.et_nickname);
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code button is enabled only at exactly 11 characters and when its label
                // lacks "重试", the same string handed to PersonalCountTime in getCheckCode; for
                // example, 10 digits disables it.
                if (s.length() > 0) {
                    iconMoible.setImageResource(R.drawable.personal_icon_phone_black);
                    if (s.length() == 11 && !btnCode.getText().toString().contains("重试")) {
                        btnCode.setEnabled(true);
                    } else {
                        btnCode.setEnabled(false);
                    }
                    btnNext.setEnabled(registerBtnEnable());
                } else {
                    iconMoible.setImageResource(R.drawable.personal_icon_phone_gray);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Code, password and nickname watchers each re-evaluate the next button on every change,
        // so it reflects all four required fields.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnNext.setEnabled(registerBtnEnable());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnNext.setEnabled(registerBtnEnable());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnNext.setEnabled(registerBtnEnable());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The invite code is optional: its watcher only swaps the icon and never touches the next
        // button.
        etYaoqing.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    iconYaoqing.setImageResource(R.drawable.personal_icon_yaoqing);
                } else {
                    iconYaoqing.setImageResource(R.drawable.personal_icon_yaoqing_gray);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mCheckBox = (CheckBox) findViewById(R.id.bind_checkbox);
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckCode();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegister();
            }
        });
        tvRegistPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindUrlRules();
            }
        });
        tvRegistUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindUrlUserRules();
            }
        });
    }

    /**
     * Returns true only when mobile, code, password and nickname are all non-empty after trimming,
     * so a nickname of only spaces keeps next disabled; it also writes mobileStr and verifycodeStr
     * as a side effect.
     */
    private boolean registerBtnEnable() {
        mobileStr = etMobile.getText().toString().trim();
        verifycodeStr = etCode.getText().toString().trim();
        String pwdStr = etPwd.getText().toString().trim();
        String nickNameStr = etNickName.getText().toString().trim();
        if (mobileStr.isEmpty() || verifycodeStr.isEmpty() || pwdStr.isEmpty() || nickNameStr.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks run in order (mobile format, non-empty code, password rule, consent box), and the
     * first failure shows a toast and returns; the first three also focus and shake their field.
     * The username sent to the server is the mobile number.
     */
    private void attemptRegister() {
        usernameStr = etMobile.getText().toString().trim();
        mobileStr = etMobile.getText().toString().trim();
        verifycodeStr = etCode.getText().toString().trim();
        yaoqingStr = etYaoqing.getText().toString().trim();

        if (!Util.isMobileValid(mobileStr)) {
            showToast("请输入正确的手机号码");
            etMobile.requestFocus();
            etMobile.startAnimation(shake);
            return;
        }


        if (TextUtils.isEmpty(verifycodeStr)) {
            showToast("请输入正确的验证码");
            etCode.requestFocus();
            etCode.startAnimation(shake);
            return;
        }

        // The password field's hint text doubles as the error message shown when the password rule
        // fails.
        if (!Util.isPassword(etPwd.getText().toString().trim())) {
            showToast(etPwd.getHint().toString());
            etPwd.requestFocus();
            etPwd.startAnimation(shake);
            return;
        }

        if (!mCheckBox.isChecked()) {
            showToast("请先阅读并同意《隐私政策》和《用户协议》再进行注册");
            return;
        }

        // Reached only when every check above passed.
        requestServer();
    }

    /**
     * Runs only after requestServer got code 0, while the progress dialog from requestServer is
     * still showing; password, nickname and invite are reread here, and the local yaoqingStr hides
     * the field of the same name.
     */
    private void doRegister() {
        String pwdStr = etPwd.getText().toString().trim();
        String yaoqingStr = etYaoqing.getText().toString().trim();
        String nickNameStr = etNickName.getText().toString().trim();

        service.registerUser(tag, usernameStr, mobileStr, pwdStr, nickNameStr, verifycodeStr, yaoqingStr, new CallBack<LoginData>() {
            @Override
            public void onSuccess(LoginData loginData) {
                showToast("注册成功");
                dismissDialog();

                // Success steps run in this order: consent flag, device bind post, profile and
                // tokens stored, sign-in call, user info saved, listeners notified, then the
                // result is returned.
                PalauApplication.privacyChecked(true);

                BindDeviceUtil.postBindDevice();

                // 设置登录数据
                UserInfo info = new UserInfo();
                // The profile is copied into a UserInfo that is serialized to JSON and saved via
                // UserUtils below; mobilecheck is stored in its string form.
                info.setOpenid(loginData.profile.openid);
                info.setNickName(loginData.profile.nick_name);
                info.setMobile(loginData.profile.mobile);
                info.setMobilecheck(loginData.profile.mobilecheck + "");
                info.setUid(loginData.profile.uid);
                // The three tokens from the response are written into the app config.
                AppCenter.INSTANCE.appConfig().setAccessToken(loginData.access_token);
                AppCenter.INSTANCE.appConfig().setAccessTokenSecret(loginData.access_token_secret);
                AppCenter.INSTANCE.appConfig().setRefreshToken(loginData.refresh_token);

                com.raltetix.news.shuqianrb.util.Constant.signIn(getActivity(), loginData.profile.uid, loginData.profile.mobile,
                        com.synero.module.library.app.Constant.LOGIN_TYPE_DEFAULT);
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(info));
                UserUtils.INSTANCE.setPhoneNumber(mobileStr);

                if (loginData.extra != null) {
                    UserUtils.INSTANCE.setExtra(loginData.extra);
                }
                // 通知其他参考登录接口的页面跟随改变
                if (PalauApplication.getmPalauApplication().mLoginListener != null) {
                    // The login listener receives 0 here on success and 1 in onFailure.
                    PalauApplication.getmPalauApplication().mLoginListener.loginStatusListener(0);
                }
                Dispatcher.dispatch("native://nativestat/?act=reglog", getActivity());

                // The caller learns through the RESULT_OK intent that the user has just
                // registered.
                Intent intent = new Intent();
                intent.putExtra("isRegist", true);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // On failure the listener gets 1, the server message is shown and the dialog is
                // closed; the activity stays open so the user can retry.
                if (PalauApplication.getmPalauApplication().mLoginListener != null) {
                    PalauApplication.getmPalauApplication().mLoginListener.loginStatusListener(1);
                }
                showToast(errorMessage.msg);
                dismissDialog();
            }
        });
    }

    /**
     * 跳转到隐私政策界面
     */
    private void bindUrlRules() {
        // Opens the privacy policy page, whose address is built from HostConstant.App_Host.
        Dispatcher.dispatch(HostConstant.App_Host + "spa/system/privacy", getContext());
    }

    /**
     * 跳转到用户协议界面
     */
    private void bindUrlUserRules() {
        // Opens the user agreement page under the same host.
        Dispatcher.dispatch(HostConstant.App_Host + "spa/system/user-agreement", getContext());
    }

    /**
     * First server step: the dialog is shown here and is dismissed by whichever callback ends the
     * flow, either below or in doRegister. Any result code other than 0 shows the server message
     * and stops.
     */
    private void requestServer() {
        showDialog("正在为您注册，请稍候...");
        service.verifyCode(tag, mobileStr, verifycodeStr, yaoqingStr, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult dataResult) {
                if (dataResult.getCode() == 0) {
                    doRegister();
                } else {
                    showToast(dataResult.getMessage());
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                showToast(errorMessage.msg);
                dismissDialog();
            }
        });
    }

    /**
     * The consent box is checked before the mobile number, so an unchecked box blocks sending even
     * for a valid number.
     */
    private void getCheckCode() {
        if(!mCheckBox.isChecked()){
            showToast("请先阅读并同意《隐私政策》和《用户协议》再进行注册");
            return;
        }
        mobileStr = etMobile.getText().toString().trim();
        if (!Util.isMobileValid(mobileStr)) {
            showToast("请输入正确的手机号码");
            return;
        }
        // Disabled before the request so it cannot be pressed again while the send is in flight;
        // each failure path below re-enables it.
        btnCode.setEnabled(false);
        service.sendCode(tag, mobileStr, "1", new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult dataResult) {
                // Result 21006 shows the server message and re-enables the button; any other code
                // is taken as sent.
                if (dataResult.getCode() == 21006) {
                    showToast(dataResult.getMessage());
                    btnCode.setEnabled(true);
                } else {
                    // Countdown of 60,000 ms ticking every 100 ms on btnCode, then the keyboard is
                    // hidden.
                    mMyCountTime = new PersonalCountTime(mContext, 60 * 1000L, 100L, btnCode, "重新获取", "重试", null, false);
                    mMyCountTime.start();
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(btnCode.getWindowToken(), 0);
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // A transport failure re-enables the button, guarded against a null btnCode, and
                // shows the error text.
                if (btnCode != null)
                    btnCode.setEnabled(true);
                showToast(errorMsg.msg);
            }
        });
    }
}
