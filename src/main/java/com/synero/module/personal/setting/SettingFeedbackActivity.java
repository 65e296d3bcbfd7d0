/*
 * Screen that checks the typed feedback and posts it through HttpPersonalService. Tapping submit
 * trims both inputs and stops with a toast when the content is empty. Otherwise it shows a
 * progress dialog and sends the contact and content. On success it thanks the user and closes; on
 * failure it shows the error message and keeps the form filled.
 */
package com.synero.module.personal.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * The older feedback form (route user/?act=oldfeedback): text and an optional contact, sent once.
 */
public class SettingFeedbackActivity extends BaseWiseActivity {

    private EditText etContent;
    private EditText etContact;
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_feedback_activity);
        setTitleView("意见反馈");
        etContent = findViewById(R.id.et_content);
        etContact = findViewById(R.id.et_contact);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimmed, so input made only of spaces counts as empty and is not sent.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入反馈内容");
            return;
        }
        // Shown before the request, and each callback dismisses it.
        showDialog();
        // The contact is also trimmed and may be empty; only the content is required.
        service.putFeedBack(TAG, etContact.getText().toString().trim(), content, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                showToast("感谢您的反馈");
                // Closes the screen only after a successful send, so a failed attempt keeps the
                // typed text for a retry.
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
