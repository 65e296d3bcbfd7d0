/*
 * Sets the security questions and answers that go with a new pay password. getQuestions fetches
 * the question list and copies the first three ids and texts into parallel arrays that submit
 * later reads. submit requires all three ids and answers, then sends them with the two password
 * entries taken from the intent. A failed load shows an alert whose confirm button runs
 * getQuestions again.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.SecretQaData;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * Second step of opening a pay password: answers to the first three security questions are sent
 * with the two password entries (extras Password1, Password2). RESULT_OK once the server has set
 * it.
 */
public class PersonalPasswordPayQuestion extends BaseWiseActivity {

    /**
     * The three arrays are parallel: index i holds the label, the answer box and the question id
     * of the same question.
     */
    private TextView[] questions = new TextView[3];
    private EditText[] answers = new EditText[3];
    private String[] ids = new String[3];
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_find_pay_pwd_question);
        setTitleView("设置密保问题");
        // Set first so leaving by back or failure reports RESULT_CANCELED; only a successful
        // submit replaces it.
        setResult(RESULT_CANCELED);
        questions[0] = findViewById(R.id.personal_securityquestion_question1);
        questions[1] = findViewById(R.id.personal_securityquestion_question2);
        questions[2] = findViewById(R.id.personal_securityquestion_question3);
        answers[0] = findViewById(R.id.personal_pay_password_anwser1);
        answers[1] = findViewById(R.id.personal_pay_password_anwser2);
        answers[2] = findViewById(R.id.personal_pay_password_anwser3);
        findViewById(R.id.personal_pay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        getQuestions();
    }

    private void getQuestions() {
        showDialog();
        service.getSecretQa(TAG, "1", new CallBack<SecretQaData>() {
            @Override
            public void onSuccess(SecretQaData result) {
                dismissDialog();
                // With fewer than three questions nothing is filled in, the ids stay null, and
                // submit refuses to send.
                if (result == null || result.getItems().size() < 3) {
                    showToast("获取密保问题失败");
                    return;
                }
                for (int i = 0; i < 3; i++) {
                    // Appending "" turns the id into the text the request expects, whatever type
                    // getId returns.
                    ids[i] = result.getItems().get(i).getId() + "";
                    questions[i].setText(result.getItems().get(i).getValue());
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                DialogHelper.showAlert(getActivity(), errorMsg.msg, new DialogHelper.DialogHelperImp() {

                    @Override
                    public void confirm() {
                        // Confirm retries the whole load, and can repeat for as long as it keeps
                        // failing; cancel leaves the screen without questions.
                        getQuestions();
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
    }

    private void submit() {
        String[] a = new String[3];
        for (int i = 0; i < 3; i++) {
            a[i] = answers[i].getText().toString().trim();
            // A null id means the questions never loaded, which shows the same toast as an empty
            // answer.
            if (ids[i] == null || a[i].isEmpty()) {
                showToast("请填写答案");
                return;
            }
        }
        showDialog();
        // The passwords are not checked here; they are forwarded exactly as they arrived in the
        // extras.
        service.setPayPsw(TAG, getIntent().getStringExtra("Password1"), getIntent().getStringExtra("Password2"),
                ids[0], a[0], ids[1], a[1], ids[2], a[2], new CallBack<DataResult>() {
                    @Override
                    public void onSuccess(DataResult result) {
                        dismissDialog();
                        showToast("支付密码设置成功");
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
