/*
 * Shows the user's invite text and code for sharing, plus the friend's code already bound, or a
 * box to bind one. onCreate starts two independent requests: getInvitation fills the texts and
 * caches the bean that share() reads, and getBinding fetches the bound code and the origin value
 * that bind() sends. showBound shows either the bound-code label or the input and bind button,
 * never both. After a successful bind it is called with the code just typed, with no new request.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.InviteCodeBean;
import com.synero.module.personal.bean.RecommendInviteBean;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * Invite friends (route user/?act=recommendfriend): the user's invite text and code to share, and
 * the friend's invite code this device is bound to, or a box to bind one.
 */
public class PersonalRecommendActivity extends BaseWiseActivity {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvInviteCode;
    private TextView tvBound;
    private EditText etCode;
    private View btnBind;
    /**
     * Null until getInvitation succeeds; until then share does nothing.
     */
    private RecommendInviteBean invite;
    /**
     * Set from the getBinding response and sent back unchanged by bind.
     */
    private String origin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_recommend_activity);
        setTitleView("邀请好友");
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvInviteCode = findViewById(R.id.tv_invite_code);
        tvBound = findViewById(R.id.tv_bound);
        etCode = findViewById(R.id.et_code);
        btnBind = findViewById(R.id.btn_bind);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
        // Both requests run at once; only the invitation request shows the progress dialog.
        getInvitation();
        getBinding();
    }

    private void getInvitation() {
        showDialog();
        HttpPersonalService.getRecommendInvitation(TAG, new CallBack<RecommendInviteBean>() {
            @Override
            public void onSuccess(RecommendInviteBean result) {
                dismissDialog();
                invite = result;
                tvTitle.setText(result.title);
                tvContent.setText(result.content);
                // A null invite code shows the label with nothing after it.
                tvInviteCode.setText("我的邀请码：" + (result.invite_code == null ? "" : result.invite_code));
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    private void getBinding() {
        HttpPersonalService.getInviteCode(TAG, new CallBack<InviteCodeBean>() {
            @Override
            public void onSuccess(InviteCodeBean result) {
                if (result == null) {
                    return;
                }
                // A null origin is stored as "", so bind never sends null.
                origin = result.origin == null ? "" : result.origin;
                showBound(result.code);
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
            }
        });
    }

    private void showBound(String code) {
        // TextUtils.isEmpty counts both null and "" as not bound.
        boolean bound = !TextUtils.isEmpty(code);
        // For example, code "AB12" shows the label with that code and hides the input and the
        // button; an empty code clears the label and shows them.
        tvBound.setText(bound ? "已绑定邀请码：" + code : "");
        etCode.setVisibility(bound ? View.GONE : View.VISIBLE);
        btnBind.setVisibility(bound ? View.GONE : View.VISIBLE);
    }

    private void bind() {
        final String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入邀请码");
            return;
        }
        showDialog();
        HttpPersonalService.bindInviteCode(TAG, origin, code, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                showToast("绑定成功");
                // The bound state comes from the local code, so the screen updates without asking
                // the server again.
                showBound(code);
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    private void share() {
        if (invite == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, invite.title);
        // A null url leaves only the content followed by a space.
        intent.putExtra(Intent.EXTRA_TEXT, invite.content + " " + (invite.url == null ? "" : invite.url));
        // The chooser lets the user pick the app to share with.
        startActivity(Intent.createChooser(intent, "分享给好友"));
    }
}
