package com.synero.module.library.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.ActivityTaskManager;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.pulltorefresh.DividerItemDecoration;

/**
 * Activity base class: a title bar (CommonTitle) above the page body inside a ViewContainer,
 * toasts, a progress HUD, login checks and a list helper. Every instance registers itself with
 * ActivityTaskManager from onCreate to onDestroy.
 */
public class BaseWiseActivity extends AppCompatActivity implements IView {

    /**
     * Per-instance tag (toString includes the identity), used as request and statistics key.
     */
    public String TAG = toString();

    /**
     * Visit id sent with the native statistics of this page; set in onCreate.
     */
    public String unique_id;

    private ViewContainer vc;
    private View mRootView;
    private CommonTitle mCommonTitle;
    private KProgressHUD mProgressHUD;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unique_id = DeviceUtils.getUUID();
        ActivityTaskManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
        ActivityTaskManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Puts the layout below a title area. setTitleView only works after this call.
     */
    @Override
    public void setContentView(int layoutResID) {
        vc = new ViewContainer(this, layoutResID);
        // build calls setContentView(View) with the container's root.
        mRootView = vc.build(this);
        ImmersionBar.with(this).statusBarDarkFont(Constant.StatusBarDark).init();
    }

    public View getContentView() {
        return mRootView;
    }

    public ViewContainer getVc() {
        return vc;
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void setTitleView(View view) {
        if (view instanceof CommonTitle) {
            mCommonTitle = (CommonTitle) view;
        }
        vc.setTitleView(view);
    }

    /**
     * Adds a CommonTitle with the given text. Its left button calls viewBack.
     */
    public CommonTitle setTitleView(String title) {
        CommonTitle commonTitle = new CommonTitle(this);
        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {
            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {
            }
        });
        commonTitle.setTitleText(title);
        setTitleView(commonTitle);
        return commonTitle;
    }

    public void hideHeader() {
        if (mCommonTitle != null) {
            mCommonTitle.hidden();
        }
    }

    protected void setText(TextView textView, String text) {
        textView.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    @Override
    public void viewBack() {
        finish();
    }

    @Override
    public void viewRefresh() {
    }

    @Override
    public void viewLoadMore() {
    }

    /**
     * One Toast is reused, so new text replaces the visible one instead of queueing.
     */
    public void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public void showDialog() {
        showDialog(this, null);
    }

    public void showDialog(String msg) {
        showDialog(this, msg);
    }

    /**
     * Shows the progress HUD, built once with the first context. A non-empty msg becomes its
     * label. Cancelling it calls viewBack.
     */
    public void showDialog(Context context, String msg) {
        if (isFinishing()) {
            return;
        }
        if (mProgressHUD == null) {
            mProgressHUD = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            viewBack();
                        }
                    });
        }
        if (!TextUtils.isEmpty(msg)) {
            mProgressHUD.setDetailsLabel(msg);
        }
        mProgressHUD.show();
    }

    public void dismissDialog() {
        if (!isFinishing() && mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
    }

    /**
     * Vertical LinearLayoutManager, white background and a 1 px gray divider.
     */
    protected LinearLayoutManager initVerticalRecycleView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL, 1,
                ContextCompat.getColor(this, R.color.StandardGray_ee)));
        return layoutManager;
    }

    /**
     * Returns false and offers the login page when nobody is logged in.
     */
    protected boolean isLogin() {
        if (UserUtils.INSTANCE.isLogin()) {
            return true;
        }
        DialogHelper.showAlert(this, "您还没有登录，请登录后继续", new DialogHelper.DialogHelperImp() {
            @Override
            public void confirm() {
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }

            @Override
            public void cancel() {
            }
        });
        return false;
    }

    /**
     * Same as isLogin.
     */
    protected boolean checkLogin() {
        return isLogin();
    }
}
