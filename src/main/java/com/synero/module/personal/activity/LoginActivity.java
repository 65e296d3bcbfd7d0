/*
 * Signs a user in with an account and password, or through QQ, Weibo or WeChat authorization, and
 * reports the outcome when the screen closes. Password login runs onClick → login → service.login.
 * Third-party login runs loginqq/loginSina/loginWeiXin → doOauth → loginThreeType →
 * service.loginThree. On a full result, both paths reach loginSuccess, which writes the profile
 * and tokens into UserUtils and the AppCenter config and then finishes. A password account whose
 * mobilecheck is not 1, or a third-party answer with code 21021, goes to
 * PersonalMobileBundActivity instead. onDestroy always calls onLoginFinished, which reports the
 * final login state to listeners.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.NetWorkUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.library.widget.IosAlertDialog;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.bean.PersonConfig;
import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.HttpPersonalService;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends BaseWiseActivity implements View.OnClickListener {
    /**
     * Container for the third-party login buttons; initView sets its visibility from the
     * person.json asset.
     */
    private LinearLayout llotherPerson;
    private Button login, register;
    private CheckBox mCheckBox;
    /**
     * One service instance is reused for both the password and the third-party login requests,
     * each tagged with TAG.
     */
    private HttpPersonalService service = new HttpPersonalService();
    private NoMenuEditText username, password;
    /**
     * Loaded once in initView and played on an input field that onClick finds empty.
     */
    private Animation shake;// 抖动
    private ImageView loginSina, loginWeixin, loginqq;
    private TextView tvRegistPrivacy, tvRegistUser;

    /**
     * setContentView must run before initView, because initView looks up every view from this
     * layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // The title has no text; only its background colour and a cancel image on the left button
        // are set.
        CommonTitle title = setTitleView("");
        title.setBackgroundColor(getResources().getColor(R.color.BackgroundColor));
        title.setLeftImageBg(R.drawable.personal_btn_cancle);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Wires every view and listener on the screen, so any field used later in onClick or the login
     * callbacks is assigned here.
     */
    private void initView() {
        llotherPerson = findViewById(R.id.llotherPerson);
        loginWeixin = findViewById(R.id.login_weixin);
        loginSina = findViewById(R.id.login_sina);
        loginqq = findViewById(R.id.login_qq);
        // Any exception while reading or parsing the config hides the whole third-party area,
        // including a null config failing on isOtherLogin. The individual buttons then keep their
        // layout visibility.
        try {
            String json = FileUtils.readAssetFile("person.json");
            PersonConfig o = JSONUtils.fromJson(json, PersonConfig.class);
            llotherPerson.setVisibility(o.isOtherLogin() ? View.VISIBLE : View.GONE);
            loginWeixin.setVisibility(o.isOtherLogin_wx() ? View.VISIBLE : View.GONE);
            loginSina.setVisibility(o.isOtherLogin_sina() ? View.VISIBLE : View.GONE);
            loginqq.setVisibility(o.isOtherLogin_qq() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            llotherPerson.setVisibility(View.GONE);
            e.printStackTrace();
        }
        username = findViewById(R.id.login_username);
        // The hint changes only when the configured city id equals this exact literal; every other
        // city keeps the layout's hint.
        if ("320598".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
            username.setHint("手机号/用户名");
        }
        password = findViewById(R.id.login_password);
        ImageView iconUsername = findViewById(R.id.user_icon);
        // Declared final because the two text watchers below capture these icons.
        final ImageView iconUser = findViewById(R.id.icon_user);// 账号输入框前的图标
        final ImageView iconPassword = findViewById(R.id.icon_password);// 密码输入框前的图标
        login = findViewById(R.id.login_login);
        register = findViewById(R.id.login_register);

        // Only onTextChanged does work. While the field is non-empty, login is enabled exactly
        // when the username has at least 1 character and the password at least 6. For example,
        // "bob" with password "12345" stays disabled and "123456" enables it.
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {//有输入先把图标改颜色
                    iconUser.setImageResource(R.drawable.personal_icon_user_black);
                	/*账号至少1位，密码至少6位  按钮可点击  else  反之*/
                    if (s.length() >= 1 && password.length() >= 6) {
                        login.setEnabled(true);
                    } else {
                        login.setEnabled(false);
                    }
                } else {
                    iconUser.setImageResource(R.drawable.personal_icon_user_gray);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirrors the username watcher with the length checks swapped. For example, with username
        // "bob", the sixth password character enables login and deleting back to five disables it.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {//有输入先把图标改颜色
                    iconPassword.setImageResource(R.drawable.personal_icon_password_black);
                    //账号至少1位，密码至少6位  按钮可点击  else  反之
                    if (s.length() >= 6 && username.length() >= 1) {
                        login.setEnabled(true);
                    } else {
                        login.setEnabled(false);
                    }
                } else {
                    iconPassword.setImageResource(R.drawable.personal_icon_password_gray);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        login.setOnClickListener(this);
        register.setOnClickListener(this);


        // Shared by both fields; the same Animation object is started on whichever field fails
        // validation.
        shake = AnimationUtils.loadAnimation(this, R.anim.personal_shake);
        //登陆界面添加忘记密码点击跳转事件
        findViewById(R.id.personal_login_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Finishing here still triggers onDestroy, so any caller waiting on callBackId
                // gets a response based on UserUtils.isLogin().
                Intent intent = new Intent(LoginActivity.this, PersonalPasswordReset.class);
                startActivity(intent);
                finish();
            }
        });

        tvRegistPrivacy = (TextView) findViewById(R.id.tv_regist_privacy);
        tvRegistUser = (TextView) findViewById(R.id.tv_regist_user);
        mCheckBox = (CheckBox) findViewById(R.id.bind_checkbox);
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
        // For this city id only, the username field accepts numeric input.
        if ("320583".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
            username.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * 跳转协议界面
     */
    private void bindUrlRules() {
        // The page address is App_Host with a fixed path appended, opened through Dispatcher
        // rather than an explicit Intent.
        String url = HostConstant.App_Host + "spa/system/privacy";
        Dispatcher.dispatch(url, getContext());
    }

    private void bindUrlUserRules() {
        String url = HostConstant.App_Host + "spa/system/user-agreement";
        Dispatcher.dispatch(url, getContext());
    }

    /**
     * Checks run in order: empty username, then empty password, then the unticked agreement box,
     * and only the first failure is reported. Values are trimmed before sending. A six-space
     * password enables the button, since the watcher counts untrimmed length, but is rejected here
     * as empty.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_login) {
            hideKeyboard(v);//登录时隐藏软键盘
            if (username.getText().toString().trim().equals("")) {
                showToast("账号不能为空");
                username.requestFocus();// 使edittext获得焦点
                username.startAnimation(shake);
            } else if (password.getText().toString().trim().equals("")) {
                showToast("密码不能为空");
                password.requestFocus();
                password.startAnimation(shake);
            } else if (!mCheckBox.isChecked()) {
                showToast("请先阅读并同意《隐私政策》和《用户协议》再进行登录");
            } else {
                login(username.getText().toString().trim(), password.getText().toString().trim());
            }

        } else if (v.getId() == R.id.login_register) //跳转注册界面
        {
            // Both registration screens use request code 120, which onActivityResult matches to
            // recognise a finished registration.
            if ("371300".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
                startActivityForResult(new Intent(this, CCRegisterActivity.class), 120);
            } else {
                startActivityForResult(new Intent(this, RegisterActivity.class), 120);
            }
        }
    }

    //注册成功后 接收返回事件
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to UMShareAPI first, whatever the request code. The SDK needs
        // this to deliver third-party authorization results to the listener in doOauth.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only a successful request 120 whose data carries isRegist=true is acted on. Any other
        // result leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == 120) {
            //注册成功
            if (data != null && data.getBooleanExtra("isRegist", false)) {
                // The dialog cannot be dismissed by cancelling, so the user must pick a button,
                // and both buttons finish this activity.
                if (PersonalConstant.isNeedIDCheck) {
                    IosAlertDialog dialog = new IosAlertDialog(getContext());
                    dialog.builder();
                    dialog.setCancelable(false);
                    dialog.setMsg("是否立即进入实名认证？");
                    dialog.setNegativeButton("暂不认证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    dialog.setPositiveButton("立即认证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dispatcher.dispatch("native://verify?act=index", getContext(), new Dispatcher.OnBackListener() {
                                @Override
                                public void onBack(HashMap<String, Object> map, Context context) {
                                    if (map.containsKey("response")) {
                                        if (TextUtils.equals("1", map.get("response") + "")) {
                                            //success
                                        } else {
                                            //fail
                                        }
                                    }
                                }
                            });
                            // finish runs right after dispatching, without waiting for the
                            // verification screen's onBack.
                            finish();
                        }
                    });
                    dialog.show();
                } else {
                    finish();
                }
            }
        }
        // The super call runs last, after the SDK and registration handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A progress dialog stays up until a callback branch dismisses it. Success needs a non-null
     * result, code 0 and an empty message. Code 0 with a message shows that message instead. A
     * non-zero code shows the result's message, or nothing if the result is null.
     */
    private void login(final String username, final String password) {
        showDialog("正在为您登录，请稍候...");

        service.login(TAG, username, password, new CallBack<DataResult<LoginData>>() {
            @Override
            public void onSuccess(DataResult<LoginData> result) {
                if (result != null && result.getCode() == 0) {
                    dismissDialog();
                    if (TextUtils.isEmpty(result.getMessage())) {
                        LoginData loginData = result.getData();
                        // A mobilecheck of 1 completes login. Any other value stores the session
                        // and then sends the user to bind a phone number.
                        if (loginData.profile.getMobilecheck() == 1) {
                            loginSuccess(loginData);
                        } else {
                            // Profile fields and tokens are stored one by one here instead of
                            // through updateInfo. This path skips privacyChecked, signIn, the
                            // login listener and device binding that loginSuccess performs.
                            UserUtils.INSTANCE.setOpenid(loginData.profile.openid);
                            UserUtils.INSTANCE.setUid(loginData.profile.uid);
                            UserUtils.INSTANCE.setNickName(loginData.profile.nick_name);
                            UserUtils.INSTANCE.setPhoneNumber(loginData.profile.mobile);
                            UserUtils.INSTANCE.setAvatar(loginData.profile.avatar);
                            UserUtils.INSTANCE.setMobileCheck(loginData.profile.mobilecheck + "");
                            UserUtils.INSTANCE.setExtra(loginData.extra);
                            UserUtils.INSTANCE.setOffiaccount_id(loginData.profile.offiaccount_id);
                            UserUtils.INSTANCE.setOffiaccount_tpe(loginData.profile.offiaccount_tpe);
                            //保存accessToken、accessTokenSecret、refreshToken
                            AppCenter.INSTANCE.appConfig().setAccessToken(loginData.access_token);
                            AppCenter.INSTANCE.appConfig().setAccessTokenSecret(loginData.access_token_secret);
                            AppCenter.INSTANCE.appConfig().setRefreshToken(loginData.refresh_token);
                            Intent intent = new Intent(getContext(), PersonalMobileBundActivity.class);
                            // type 2 marks the password path; loginThreeType opens the same
                            // activity with type 1.
                            intent.putExtra("type", 2);
                            startActivity(intent);
                            finish();
                            // Called after finish so the closing transition uses these back
                            // animations.
                            overridePendingTransition(R.anim.personal_back_in,
                                    R.anim.personal_back_left_out);
                        }
                    } else {
                        dismissDialog();
                        showToast(result.getMessage());
                    }
                } else {
                    dismissDialog();
                    if (result != null) {
                        showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // Status 1 reports failure to the app-wide listener; loginSuccess reports 0.
                if (PalauApplication.getmPalauApplication().mLoginListener != null) {
                    PalauApplication.getmPalauApplication().mLoginListener.loginStatusListener(1);
                }
                showToast(errorMessage.msg);
                dismissDialog();
            }
        });
    }

    /**
     * Runs in a fixed order: mark privacy agreed, save tokens, call signIn, store the profile JSON
     * and extra, set identity, notify the listener, bind the device, then close. signIn reads
     * Constant.loginType. loginThreeType sets that value just before calling here; the password
     * path leaves whatever value it already holds.
     */
    private void loginSuccess(LoginData entry) {
        LogUtils.i("Login info", "UserInfo = " + entry.toString());
        PalauApplication.privacyChecked(true);
        // 登录成功，关闭活动
        UserInfo userInfo = new UserInfo();
        userInfo.setOpenid(entry.profile.openid);
        userInfo.setUid(entry.profile.uid);
        userInfo.setNickName(entry.profile.nick_name);
        userInfo.setMobile(entry.profile.mobile);
        userInfo.setAvatar(entry.profile.avatar);
        userInfo.setMobilecheck(entry.profile.mobilecheck + "");
        //保存accessToken、accessTokenSecret、refreshToken
        AppCenter.INSTANCE.appConfig().setAccessToken(entry.access_token);
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret(entry.access_token_secret);
        AppCenter.INSTANCE.appConfig().setRefreshToken(entry.refresh_token);
        com.raltetix.news.shuqianrb.util.Constant.signIn(this, entry.profile.uid, entry.profile.mobile, Constant.loginType);
        UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfo));
        UserUtils.INSTANCE.setExtra(entry.extra);
        // Reading the identity is guarded, so a failure there does not stop the listener, device
        // binding and finish below.
        try {
            if (entry.getAuth() != null) {
                UserUtils.INSTANCE.setIdentity(entry.getAuth().getIdentity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (PalauApplication.getmPalauApplication().mLoginListener != null) {
            PalauApplication.getmPalauApplication().mLoginListener.loginStatusListener(0);
        }
        BindDeviceUtil.postBindDevice();
        showToast("登录成功");
        dismissDialog();
        finish();
    }

    /**
     * Runs on every destroy, including the back button and the cancel image, so callers always
     * receive a login result.
     */
    @Override
    protected void onDestroy() {
        onLoginFinished(UserUtils.INSTANCE.isLogin());
        super.onDestroy();
    }

    @Override
    public void viewBack() {
        super.viewBack();
    }

    /**
     * The broadcast goes out only when logged in. A registered Dispatcher callback, found by a
     * non-empty callBackId extra, always gets "1" or "0" under the "response" key.
     */
    private void onLoginFinished(Boolean loginSuccess) {
        if (loginSuccess) {
            Intent intent = new Intent();
            intent.setAction(UserUtils.USER_LOGIN_STATUS_CHANGED);
            sendBroadcast(intent);
        }
        String callBackId = getIntent().getStringExtra("callBackId");
        if (callBackId != null && !callBackId.equals("")) {
            Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(callBackId);
            if (callBack != null) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("response", loginSuccess ? "1" : "0");
                callBack.onBack(data, this);
            }
        }
    }

    /**
     * The agreement check comes before the network check; the progress dialog is shown later, by
     * doOauth's onStart.
     */
    public void loginqq(View v) {
        if (!mCheckBox.isChecked()) {
            showToast("请先阅读并同意《隐私政策》和《用户协议》再进行登录");
            return;
        }
        if (NetWorkUtil.isNetworkAvailable(this)) {
            doOauth(SHARE_MEDIA.QQ);
        } else {
            showToast("网络不可用，不能进行QQ认证");
        }
    }

    /**
     * Same checks as loginqq, for Weibo.
     */
    public void loginSina(View v) {
        if (!mCheckBox.isChecked()) {
            showToast("请先阅读并同意《隐私政策》和《用户协议》再进行登录");
            return;
        }
        if (NetWorkUtil.isNetworkAvailable(this)) {
            doOauth(SHARE_MEDIA.SINA);
        } else {
            showToast("网络不可用，不能进行微博认证");
        }
    }

    /**
     * Same checks as loginqq, for WeChat.
     */
    public void loginWeiXin(View v) {
        if (!mCheckBox.isChecked()) {
            showToast("请先阅读并同意《隐私政策》和《用户协议》再进行登录");
            return;
        }
        if (NetWorkUtil.isNetworkAvailable(this)) {
            doOauth(SHARE_MEDIA.WEIXIN);
        } else {
            showToast("网络不可用，不能进行微信认证");
        }
    }

    /**
     * Asks UMShareAPI for the platform's user info. The listener dismisses the dialog in each of
     * onComplete, onError and onCancel, and onStart shows it. The result arrives through
     * onActivityResult forwarding.
     */
    private void doOauth(final SHARE_MEDIA testMedia) {
        UMShareAPI.get(this).getPlatformInfo(this, testMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                showDialog();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                dismissDialog();
                if (platform == SHARE_MEDIA.SINA) {
                    // These login types are what loginThree expects per platform. The same value
                    // is later stored in Constant.loginType.
                    loginThreeType(Constant.LOGIN_TYPE_SINA, data.get("uid"), data.get("name"), data.get("accessToken"));
                } else if (platform == SHARE_MEDIA.QQ) {
                    loginThreeType(Constant.LOGIN_TYPE_QQ, data.get("uid"), data.get("name"), data.get("accessToken"));
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    loginThreeType(Constant.LOGIN_TYPE_WEIXIN, data.get("uid"), data.get("name"), data.get("accessToken"));
                }
                // This toast appears as soon as authorization completes, before the server has
                // answered loginThreeType.
                Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                dismissDialog();
                Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                dismissDialog();
                Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Server code 21021 sends the third-party identity to PersonalMobileBundActivity in extras
     * ending in "_3", with type 1. Code 0 with data completes login. Any other code only dismisses
     * the dialog.
     */
    private void loginThreeType(final int type, final String usid, final String nickName, final String token) {
        showDialog();
        service.loginThree(TAG, usid, token, type, new CallBack<DataResult<LoginData>>() {
            @Override
            public void onSuccess(DataResult<LoginData> result) {
                dismissDialog();
                if (result.getCode() == 21021) {
                    Intent intent = new Intent(LoginActivity.this, PersonalMobileBundActivity.class);
                    intent.putExtra("is_3_register", "yes");
                    intent.putExtra("usid_3", usid);
                    intent.putExtra("nick_name_3", nickName);
                    intent.putExtra("token_3", token);
                    intent.putExtra("type_3", type);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    finish();
                } else if (result.getCode() == 0 && result.getData() != null) {
                    // This must be set before loginSuccess, because signIn inside it reads
                    // Constant.loginType.
                    Constant.loginType = type;
                    loginSuccess(result.getData());
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // Failures are reported to the app-wide listener with status 1, the same as
                // password login.
                if (PalauApplication.getmPalauApplication().mLoginListener != null) {
                    PalauApplication.getmPalauApplication().mLoginListener.loginStatusListener(1);
                }
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    /**
     * 隐藏软键盘
     *
     * @param view 用于获取窗口的控件
     */
    public static void hideKeyboard(View view) {
        // The window token comes from the given view, so any attached view on this screen works.
        // Flags of 0 request a plain hide.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }
}
