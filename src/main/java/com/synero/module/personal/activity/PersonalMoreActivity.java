/*
 * A settings screen whose rows either open another route through Dispatcher or, for text size, a
 * local dialog. The login state read from UserUtils decides three things. It sets which rows show,
 * rechecked on each resume and after logout; whether the block list opens; and the answer given to
 * the caller's callback in onDestroy. The chosen text size is stored through SPUtils under
 * TEXT_SIZE.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.SPUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.TextSizeAdapter;

import java.util.HashMap;

/**
 * Settings (route user/?act=setting): account security, text size, feedback, block list, the
 * version, and logout. A caller's "callBackId" is answered on close with {response:"1"} while
 * the user is still logged in, "0" otherwise.
 */
public class PersonalMoreActivity extends BaseWiseActivity implements View.OnClickListener {

    /**
     * Key of the chosen text size (0 largest ... 4 smallest, 3 by default), kept where the pages
     * read it (X5WebBridge.getFontSize).
     */
    public static final String TEXT_SIZE = "text_sizes";

    /**
     * Both rows are shown or hidden together by showLoginRows.
     */
    private TextView tvAccountSafe;
    private TextView tvLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_more_activity);
        setTitleView("设置");
        tvAccountSafe = findViewById(R.id.tv_account_safe);
        tvLogout = findViewById(R.id.tv_logout);
        ((TextView) findViewById(R.id.tv_version)).setText("当前版本 " + AppCenter.INSTANCE.appVersionName());
        tvAccountSafe.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        findViewById(R.id.tv_text_size).setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        findViewById(R.id.tv_black).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume so the rows follow a login or logout made on another screen.
        showLoginRows();
    }

    /**
     * Account security and logout are offered only to a logged-in user.
     */
    private void showLoginRows() {
        int shown = UserUtils.INSTANCE.isLogin() ? View.VISIBLE : View.GONE;
        tvAccountSafe.setVisibility(shown);
        tvLogout.setVisibility(shown);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_account_safe) {
            Dispatcher.dispatch("native://user/?act=accountSafe", this);
        } else if (id == R.id.tv_text_size) {
            chooseTextSize();
        } else if (id == R.id.tv_feedback) {
            Dispatcher.dispatch("native://user/?act=feedback", this);
        } else if (id == R.id.tv_black) {
            // Only the block-list row is gated by checkLogin; the account security and logout rows
            // are simply hidden while logged out.
            if (checkLogin()) {
                Dispatcher.dispatch("native://user/?act=blackopenid", this);
            }
        } else if (id == R.id.tv_logout) {
            DialogHelper.showAlert(this, "确定退出登录？", new DialogHelper.DialogHelperImp() {
                @Override
                public void confirm() {
                    // Logout itself runs through the login route, and its onBack re-reads the
                    // state so the rows hide once it has taken effect.
                    Dispatcher.dispatch("native://login/?act=logout", getContext(), new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> data, Context context) {
                            showToast("已退出登录");
                            showLoginRows();
                        }
                    });
                }

                @Override
                public void cancel() {
                }
            });
        }
    }

    private void chooseTextSize() {
        final TextSizeAdapter adapter = new TextSizeAdapter(this);
        // 3 is used when nothing has been stored; the cast holds because the only writer here
        // stores the int row position.
        adapter.setSelect((Integer) SPUtils.get(TEXT_SIZE, 3));
        new AlertDialog.Builder(this)
                .setTitle("字体大小")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row position, saved directly as the size index and
                        // marked in the adapter.
                        SPUtils.put(TEXT_SIZE, which);
                        adapter.setSelect(which);
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        // Answered in onDestroy so the reply reflects the login state after anything done on this
        // screen, logout included. When no callback is found for the id, nothing is sent.
        Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(getIntent().getStringExtra("callBackId"));
        if (callBack != null) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("response", UserUtils.INSTANCE.isLogin() ? "1" : "0");
            callBack.onBack(data, this);
        }
        super.onDestroy();
    }
}
