/*
 * Shows the last screen of account deletion. When the user leaves by the title's left button or
 * the system back key, it reports response "1" to the Dispatcher callback whose id came in the
 * "callBackId" extra. Both exits pass true, so this screen never reports "0".
 */
package com.synero.module.personal.delete;

import android.os.Bundle;
import android.view.View;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;

import java.util.HashMap;

public class PersonalDeleteFinishActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_finish);
        setTitleView("账号注销").setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle v, View view) {
                // The result is reported before viewBack, so the caller gets it while this screen
                // is closing.
                onCallBackFinished(true);
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle v, View view) {

            }

            @Override
            public void onRight2Clicked(CommonTitle v, View view) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing when the callback fires, yet the
        // callback still receives this activity as its context.
        super.onBackPressed();
        onCallBackFinished(true);
    }

    private void onCallBackFinished(Boolean isSuccess) {
        String callBackId = getIntent().getStringExtra("callBackId");
        // A missing or empty id means no caller is waiting, and the result is dropped without
        // notice.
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
