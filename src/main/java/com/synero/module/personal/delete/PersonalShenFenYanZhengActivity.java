/*
 * Shows the identity-check step of account deletion; its button opens the verify-code screen
 * through the Dispatcher. When that screen answers with response "1", this one reports "1" to the
 * callback named by its own "callBackId" extra and finishes. Success thus travels back up the
 * chain of deletion screens, and each one closes. Any other answer, or none, leaves this screen
 * open.
 */
package com.synero.module.personal.delete;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;

import java.util.HashMap;

public class PersonalShenFenYanZhengActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_shenfenyanzheng);
        setTitleView("身份验证");
        initView();

    }

    private void initView() {

        Button btn_goto_next = findViewById(R.id.btn_goto_next);

        btn_goto_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap dispatches again with a fresh listener, so each opened verify-code
                // screen reports to its own listener.
                Dispatcher.dispatch("native://login/?act=deleteaccountverifycode", PersonalShenFenYanZhengActivity.this.getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> param, Context context) {
                        // The value is compared as text, so a String "1" and an Integer 1 both
                        // match. A null value becomes "null" and does not match.
                        if (param.containsKey("response") && TextUtils.equals("1", param.get("response") + "")) {
                            onCallBackFinished(true);
                            finish();
                        }
                    }
                });
            }
        });

    }

    private void onCallBackFinished(Boolean isSuccess) {
        String callBackId = getIntent().getStringExtra("callBackId");
        // Without an id the activity still finishes, but no caller is told.
        if (callBackId != null && !callBackId.equals("")) {
            Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(callBackId);
            if (callBack != null) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("response", isSuccess ? "1" : "0");
                callBack.onBack(param, this);
            }
        }
    }
}
