/*
 * Runs the code-confirmation step of account deletion. On open it masks the stored phone number,
 * requests an SMS code right away and, once the request succeeds, starts a 60-second countdown on
 * the resend button. When six characters are typed it hides the keyboard and sends the phone
 * number and code to deleteAccount. On success it dispatches a logout and opens the finish screen;
 * when that screen answers "1", it reports "1" through its own callBackId and closes. onDestroy
 * cancels the countdown that getCheckCode created.
 */
package com.synero.module.personal.delete;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.jkb.vcedittext.VerificationCodeEditText;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.activity.PersonalCountTime;
import com.synero.module.personal.http.HttpPersonalService;

import java.util.HashMap;

public class PersonalDeleteVerifyCodeActivity extends BaseWiseActivity {

    /**
     * Set by each successful code request and cancelled and cleared in onDestroy.
     */
    private PersonalCountTime mMyCountTime = null;
    private VerificationCodeEditText et_phone_code;
    private Button btn_code;
    private TextView tv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_verify_code);
        setTitleView("验证手机号");
        initView();
    }

    @Override
    protected void onDestroy() {
        if (mMyCountTime != null) {
            mMyCountTime.cancel();
            mMyCountTime = null;
        }
        super.onDestroy();
    }

    private void initView() {

        tv_phone = findViewById(R.id.tv_phone);
        // Shows the first three and last four digits with four stars between, so 13812345678
        // becomes 138****5678. substring(7, 11) needs a number of at least 11 characters, or it
        // throws.
        tv_phone.setText("验证码已发送至您的手机 " + UserUtils.INSTANCE.getPhoneNumber().substring(0, 3) + "****" + UserUtils.INSTANCE.getPhoneNumber().substring(7, 11));

        et_phone_code = findViewById(R.id.et_phone_code);
        btn_code = findViewById(R.id.btn_code);
        btn_code.setEnabled(true);
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckCode();
            }
        });
        // Enablement follows the button's own label. While the label contains "重试" the button
        // stays disabled; any other label enables it.
        btn_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!btn_code.getText().toString().contains("重试")) {
                    btn_code.setEnabled(true);
                } else {
                    btn_code.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_phone_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every text change, so reaching exactly six characters submits.
                // Editing the code and typing back up to six submits again.
                if (s.length() == 6) {
                    InputMethodManager imm = (InputMethodManager) (PersonalDeleteVerifyCodeActivity.this.getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(PersonalDeleteVerifyCodeActivity.this.getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    }
                    entrance(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Requests the first code as soon as the screen is built, using the same click listener
        // the user taps.
        btn_code.performClick();
    }

    private void entrance(String smsCode) {

        // The dialog is dismissed on both the success and the failure path.
        showDialog();
        HttpPersonalService httpService = new HttpPersonalService();
        httpService.deleteAccount(TAG, "" + UserUtils.INSTANCE.getPhoneNumber(), "" + smsCode, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                //注销当前用户
                Dispatcher.dispatch("native://login/?act=logout", PersonalDeleteVerifyCodeActivity.this.getActivity());

                // Logout has just been dispatched. The finish screen is opened with a listener,
                // and only a "1" response makes this screen report success upward and close.
                Dispatcher.dispatch("native://login/?act=deleteaccountfinish", PersonalDeleteVerifyCodeActivity.this.getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> param, Context context) {
                        if (param.containsKey("response") && TextUtils.equals("1", param.get("response") + "")) {
                            onCallBackFinished(true);
                            finish();
                        }
                    }
                });


            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                // The typed code stays in the field. To submit again, the user must edit it back
                // to six characters.
                showToast(errorMsg.msg);
            }

        });
    }

    private void onCallBackFinished(Boolean isSuccess) {
        String callBackId = getIntent().getStringExtra("callBackId");
        if (callBackId != null && !callBackId.equals("")) {
            Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(callBackId);
            if (callBack != null) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("response", isSuccess ? "1" : "0");
                callBack.onBack(param, this);
            }
        }
    }


    /**
     * Disables the button before the request so repeated taps cannot overlap. Every path that does
     * not start the countdown enables it again.
     */
    private void getCheckCode() {
        btn_code.setEnabled(false);
        HttpPersonalService httpService = new HttpPersonalService();
        httpService.sendCode(TAG, UserUtils.INSTANCE.getPhoneNumber(), "0", new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                // A result code of 21006 shows the server's message and re-enables the button
                // without starting a countdown. Any other code is treated as sent.
                if (result.getCode() == 21006) {
                    showToast(result.getMessage());
                    btn_code.setEnabled(true);
                } else {
                    // Counts 60 * 1000 = 60000 ms in 100 ms ticks on btn_code, with "重新获取" and
                    // "重试" handed over as its labels.
                    mMyCountTime = new PersonalCountTime(PersonalDeleteVerifyCodeActivity.this.getActivity(), 60 * 1000, 100, btn_code, "重新获取", "重试", null, false);
                    mMyCountTime.start();
                    InputMethodManager imm = (InputMethodManager) (PersonalDeleteVerifyCodeActivity.this.getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(btn_code.getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                if (btn_code != null)
                    btn_code.setEnabled(true);
                showToast(errorMsg.msg);
            }

        });
    }
}
