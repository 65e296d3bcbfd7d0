/*
 * Screen that fetches three security questions, collects an answer to each, checks the answers
 * with the server and, on a match, opens the pay password reset screen. onCreate binds the views
 * and starts getQuestion; only its success callback fills the question labels and attaches the
 * input watchers and the confirm listener through initView. A confirm click trims the answers and
 * calls checkSecretQuestionTask, which forwards the mobile, verification code, question ids and
 * answers to the reset screen. When that screen returns RESULT_OK, this one also finishes with
 * RESULT_OK.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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

public class PersonalFindPayPwdQuestion extends BaseWiseActivity {

    private TextView questionView1,questionView2,questionView3;
    private EditText mAnswer11,mAnswer12,mAnswer13;
    private Button mConfirm;

    /**
     * Set to this activity's toString() in onCreate and passed as the first argument of both
     * service calls.
     */
    public String tag;
    private Context mContext;

    private String mMobile;
    private String verifycode;

    /**
     * The answers are captured on each confirm click. The ids are the question ids turned into
     * strings by getId()+"" when the questions load. Both sets are sent to the server and then
     * forwarded to the reset screen.
     */
    private String mAn1, mAn2,mAn3, mid1;
    private String mQuestion1,mQuestion2,mQuestion3,mid2,mid3;

    /**
     * Replaced by the server's response in getQuestion's success callback.
     */
    public SecretQaData result = new SecretQaData();
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = this.toString();
        setContentView(R.layout.personal_find_pay_pwd_question);
        setTitleView("密保问题");
        // Default result, so leaving by back reports cancellation; onActivityResult replaces it
        // with RESULT_OK only after the reset screen succeeds.
        setResult(RESULT_CANCELED);
        mContext = this;
        // Neither extra is used for the answer check here; both are only passed on to the reset
        // screen.
        mMobile = getIntent().getStringExtra("mobile");
        verifycode = getIntent().getStringExtra("verifycode");

        // The views must be bound before getQuestion can succeed, because its callback calls
        // initView, which uses them.
        findView();
        getQuestion();
    }

    private void findView() {
        mAnswer11 = (EditText)findViewById(R.id.personal_pay_password_anwser1);
        mAnswer12 = (EditText)findViewById(R.id.personal_pay_password_anwser2);
        mAnswer13 = (EditText)findViewById(R.id.personal_pay_password_anwser3);
        mConfirm = (Button)findViewById(R.id.personal_pay_button);
        questionView1 = (TextView)findViewById(R.id.personal_securityquestion_question1);
        questionView2 = (TextView)findViewById(R.id.personal_securityquestion_question2);
        questionView3 = (TextView)findViewById(R.id.personal_securityquestion_question3);
    }

    private void initView() {
        questionView1.setText(mQuestion1);
        questionView2.setText(mQuestion2);
        questionView3.setText(mQuestion3);

        mAnswer11.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only when the edited field and the other two all hold
                // text, e.g. typing into the first field while the second and third are filled
                // enables it; typing while one of them is empty disables it.
                if (s.length() > 0) {
                    if(s.length() > 0 && mAnswer12.length() > 0 && mAnswer13.length() > 0){
                        mConfirm.setEnabled(true);
                    } else {
                        mConfirm.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mAnswer12.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if(s.length() > 0 && mAnswer11.length() > 0 && mAnswer13.length() > 0){
                        mConfirm.setEnabled(true);
                    } else {
                        mConfirm.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mAnswer13.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if(s.length() > 0 && mAnswer12.length() > 0 && mAnswer11.length() > 0){
                        mConfirm.setEnabled(true);
                    } else {
                        mConfirm.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden with the first answer field's window token, which works
                // because all three fields are in the same window.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mAnswer11.getWindowToken(), 0);
                }
                mAn1 = mAnswer11.getText().toString().trim();
                mAn2 = mAnswer12.getText().toString().trim();
                mAn3 = mAnswer13.getText().toString().trim();
                questionView1.getText().toString().trim();
                questionView2.getText().toString().trim();
                questionView3.getText().toString().trim();
                // The answers are trimmed first, so an answer of only spaces counts as empty here
                // and shows a toast, even though the watcher counted its length and enabled the
                // button.
                if ("".equals(mAn1) || "".equals(mAn2) || "".equals(mAn3)) {
                    showToast("请填写答案");
                } else {
                    checkSecretQuestionTask();
                }
            }
        });
    }

    /**
     * Only the reset screen is started for a result here, so RESULT_OK means the reset finished;
     * the requestCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    private void getQuestion() {
        showDialog();
        // The success path is the only place the confirm listener gets attached, so the button
        // does nothing until the questions have loaded.
        service.getSecretQa(tag, "1",new CallBack<SecretQaData>() {
            @Override
            public void onSuccess(SecretQaData result) {
                dismissDialog();
                PersonalFindPayPwdQuestion.this.result = result;
                // The response must hold at least three items; questions 1 to 3 are read in list
                // order from indexes 0 to 2, and fewer items would throw
                // IndexOutOfBoundsException.
                mQuestion1 = PersonalFindPayPwdQuestion.this.result.getItems().get(0).getValue();
                mQuestion2 = PersonalFindPayPwdQuestion.this.result.getItems().get(1).getValue();
                mQuestion3 = PersonalFindPayPwdQuestion.this.result.getItems().get(2).getValue();
                mid1 = PersonalFindPayPwdQuestion.this.result.getItems().get(0).getId()+"";
                mid2 = PersonalFindPayPwdQuestion.this.result.getItems().get(1).getId()+"";
                mid3 = PersonalFindPayPwdQuestion.this.result.getItems().get(2).getId()+"";
                // Watchers and the click listener are attached only after the questions load; if
                // loading fails, a dialog offers to load them again.
                initView();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                // The alert shows the server's error text. Confirm starts a new load with another
                // progress dialog, and this can repeat any number of times.
                DialogHelper.showAlert(getActivity(), errorMsg.msg, new DialogHelper.DialogHelperImp() {

                    @Override
                    public void confirm() {
                        getQuestion();
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
    }

    //密保验证
    private void checkSecretQuestionTask() {
        showDialog();
        // Each id is sent next to its answer, in the same order the questions are shown on screen.
        service.verifySecretQa(tag, mid1, mAn1, mid2, mAn2, mid3, mAn3, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult dataResult) {
                dismissDialog();
                // Success needs both a code of 0 and an empty message; a code of 0 with any
                // message text, or any other code, takes the alert branch instead.
                if (dataResult.getCode() == 0 && "".equals(dataResult.getMessage())) {
                    Intent intent = new Intent(PersonalFindPayPwdQuestion.this, PersonalPasswordPayReset.class);
                    intent.putExtra("mobile", mMobile);
                    intent.putExtra("verifycode",verifycode);
                    intent.putExtra("question1",mid1);
                    intent.putExtra("question2",mid2);
                    intent.putExtra("question3",mid3);
                    intent.putExtra("answer1",mAn1);
                    intent.putExtra("answer2",mAn2);
                    intent.putExtra("answer3",mAn3);
                    // Request code 0; the reset screen's result returns through onActivityResult,
                    // which may close this screen.
                    startActivityForResult(intent,0);
                } else {
                    // Both alert buttons do nothing, so the user stays here with the entered
                    // answers and can edit them and confirm again.
                    DialogHelper.showAlertOneBtn(getActivity(), dataResult.getMessage(), "确定",
                            new DialogHelper.DialogHelperImp() {

                        @Override
                        public void confirm() {

                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
            }
            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // A failed request only shows a toast; the answers and the button state are kept,
                // so pressing confirm sends the same request again.
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

}
