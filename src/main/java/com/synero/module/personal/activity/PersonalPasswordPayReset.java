/*
 * Takes the new pay password twice, checks it locally, and sends it with the mobile, verify code
 * and three question/answer pairs that arrive as intent extras. Nothing is sent until the format
 * check and the match check both pass. On success the screen reports RESULT_OK and closes; on
 * failure it stays open with the server's message.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * Last step of finding the pay password: a new password, sent with the mobile, verify code and
 * the answered questions the earlier steps pass on. RESULT_OK once the server has reset it.
 */
public class PersonalPasswordPayReset extends BaseWiseActivity {

    private EditText etPassword;
    private EditText etPassword2;
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_pay_password);
        setTitleView("设置新支付密码");
        // Default result, so leaving without a successful reset reports a cancel.
        setResult(RESULT_CANCELED);
        etPassword = findViewById(R.id.personal_pay_password);
        etPassword2 = findViewById(R.id.personal_pay_password_again);
        findViewById(R.id.personal_pay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String pw = etPassword.getText().toString().trim();
        String pw2 = etPassword2.getText().toString().trim();
        // The format check runs first, so when both checks would fail the user sees the format
        // message.
        if (!Util.isPayPassword(pw)) {
            showToast("密码不符合规范，请重新输入");
            return;
        }
        if (!pw.equals(pw2)) {
            showToast("两次密码输入不一致，请重新输入");
            return;
        }
        Intent in = getIntent();
        showDialog();
        // Both entries are equal at this point, and the extras are forwarded unchanged;
        // getStringExtra yields null for any extra that is absent.
        service.resetPayPsw(TAG, pw, pw2, in.getStringExtra("mobile"), in.getStringExtra("verifycode"),
                in.getStringExtra("question1"), in.getStringExtra("answer1"),
                in.getStringExtra("question2"), in.getStringExtra("answer2"),
                in.getStringExtra("question3"), in.getStringExtra("answer3"), new CallBack<DataResult>() {
                    @Override
                    public void onSuccess(DataResult result) {
                        dismissDialog();
                        showToast("支付密码已重置");
                        setResult(RESULT_OK);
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
