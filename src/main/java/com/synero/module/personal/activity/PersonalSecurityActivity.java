/*
 * Routes taps on four rows to the pay-password screens or the account-deletion flow. Opening a pay
 * password starts with request code 1, and a RESULT_OK for it shows a toast. Account deletion goes
 * through Dispatcher with a listener that closes this screen when the answer's response is "1".
 * onDestroy answers any caller registered under the callBackId extra with the login state at that
 * moment.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;

import java.util.HashMap;

/**
 * Account security (route user/?act=accountSafe): open, change or find the pay password, and
 * delete the account. A caller's "callBackId" is answered on close with {response:"1"} while the
 * user is still logged in, "0" otherwise.
 */
public class PersonalSecurityActivity extends BaseWiseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_security_activity);
        setTitleView("账号与安全");
        findViewById(R.id.tv_pay_open).setOnClickListener(this);
        findViewById(R.id.tv_pay_change).setOnClickListener(this);
        findViewById(R.id.tv_pay_find).setOnClickListener(this);
        findViewById(R.id.tv_delete_account).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pay_open) {
            // Request code 1 is matched in onActivityResult to confirm that the pay password was
            // opened.
            startActivityForResult(new Intent(this, PersonalPasswordPay.class), 1);
        } else if (id == R.id.tv_pay_change) {
            startActivity(new Intent(this, PersonalPasswordPayChange.class));
        } else if (id == R.id.tv_pay_find) {
            startActivity(new Intent(this, PersonalPasswordPayFind.class));
        } else if (id == R.id.tv_delete_account) {
            Dispatcher.dispatch("native://login/?act=deleteaccount", this, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> data, Context context) {
                    // Comparing from the literal side gives false rather than an exception when
                    // response is missing.
                    if ("1".equals(data.get("response"))) {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            showToast("支付密码已开启");
        }
    }

    @Override
    protected void onDestroy() {
        // When getCallBack yields null, no caller waits and nothing is sent.
        Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(getIntent().getStringExtra("callBackId"));
        if (callBack != null) {
            HashMap<String, Object> data = new HashMap<>();
            // Login state is read at close time, so it reflects anything done on this screen, such
            // as deleting the account.
            data.put("response", UserUtils.INSTANCE.isLogin() ? "1" : "0");
            callBack.onBack(data, this);
        }
        super.onDestroy();
    }
}
