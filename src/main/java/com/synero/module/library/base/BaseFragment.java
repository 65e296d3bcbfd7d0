/*
 * Base fragment that builds its view through ViewContainer, reports page visits to two analytics
 * services, and offers toast, progress HUD, loading dialog and login-gated navigation helpers. A
 * subclass calls setContentView before the view is requested so that onCreateView hands back the
 * prepared root. Title setters then add views to that container's header. onCreate captures the
 * host activity, and getContext returns that captured activity. Both the HUD and the loading
 * dialog finish the host activity when the user cancels them.
 */
package com.synero.module.library.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.statistics.bean.AppVisitAttribute;
import com.app.statistics.util.StatisticsUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.BackHandlerHelper;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.pulltorefresh.DividerItemDecoration;

import java.util.HashMap;

/**
 * Fragment - 基类
 */
public class BaseFragment extends Fragment implements IView, FragmentBackHandler {
    /**
     * One toast is reused so that rapid messages replace each other instead of queueing.
     */
    private Toast toast;
    /**
     * Captured in onCreate, so getContext returns null before onCreate has run.
     */
    private FragmentActivity mActivity;
    /**
     * Set only by setContentView, and every setTitleView overload dereferences it, so
     * setContentView must come first.
     */
    private ViewContainer vc;
    /**
     * Same page name passed to onPageStart and onPageEnd so the two analytics calls pair up.
     */
    private String SIMPLENAME;
    public String TAG;

    public String getTAG() {
        return TAG;
    }

    protected View mRootView;

    protected CommonTitle mCommonTitle;
    private KProgressHUD mProgressHUD;

    /**
     * Static and shared by every instance, so each onCreate overwrites it.
     */
    public static String unique_id;

    /**
     * Carries this instance and its full class name to the statistics calls in onResume and
     * onPause.
     */
    private AppVisitAttribute appVisitAttribute = new AppVisitAttribute();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the root built by setContentView when a subclass has already called it, and
        // otherwise falls back to Fragment's default view creation.
        if (null != mRootView) {
            return mRootView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unique_id = DeviceUtils.getUUID();
        SIMPLENAME = getClass().getSimpleName();
        // toString gives a per-instance string, so two fragments of the same class get different
        // tags.
        TAG = toString();
        mActivity = getActivity();

        appVisitAttribute.setObject(this);
        appVisitAttribute.setPage_class_name(getClass().getName());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public Context getContext() {

        return mActivity;
    }

    public View getContentView() {
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SIMPLENAME);
        Log.e("message", "onResume" + getClass().getName());
        try {
            // Only shown fragments are counted, so ones hidden through a transaction are
            // skipped. isVisible() would also need the view in a window, which it is not yet on
            // the host's first resume. Analytics failures are swallowed so they cannot break the
            // lifecycle.
            if (!isHidden()){
                StatisticsUtil.INSTANCE.staticBasicOnResume(appVisitAttribute);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SIMPLENAME);
        Log.e("message", "onPause" + getClass().getName());
        try {
            // Applies the same hidden check as onResume so that only a shown page reports its end.
            if (!isHidden()){
                StatisticsUtil.INSTANCE.staticBasicOnPause(appVisitAttribute);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * build(this) does not attach anything because a fragment is not an Activity, so it only
     * returns the container root, which onCreateView later hands back. The status bar icon colour
     * follows Constant.StatusBarDark at the time of the call.
     */
    public View setContentView(int layoutResID) {
        mRootView = (vc = new ViewContainer(getContext(), layoutResID)).build(this);
        ImmersionBar.with(this).statusBarDarkFont(Constant.StatusBarDark).init();
        return mRootView;
    }

    public void setTitleView(int titleResID) {
        // Inflated with no parent, so the title layout's own root params are dropped and
        // ViewContainer applies match-parent width with wrap-content height.
        View view = LayoutInflater.from(getContext()).inflate(titleResID, null);
        vc.setTitleView(view);
    }

    public void setTitleView(View view) {
        vc.setTitleView(view);
    }

    /**
     * Only this overload stores mCommonTitle, so showHeader, hideHeader and useStatusBar do
     * nothing after the other setTitleView overloads. The left button finishes the host activity
     * through viewBack, and both right buttons do nothing.
     */
    public CommonTitle setTitleView(String title) {
        mCommonTitle = new CommonTitle(getContext());
        mCommonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {

            @Override
            public void onRightClicked(CommonTitle view, View v) {

            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {

            }

            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                viewBack();
            }
        });
        mCommonTitle.setTitleText(title);
        vc.setTitleView(mCommonTitle);
        return mCommonTitle;
    }

    protected void setText(TextView textview, String title) {
        // Null and empty both display as an empty string.
        textview.setText(TextUtils.isEmpty(title) ? "" : title);

    }

    public ViewContainer getVc() {
        return vc;
    }

    @Override
    public void viewBack() {

        // Finishes the whole host activity rather than popping this fragment.
        if (getActivity() != null) {
            getActivity().finish();
        }

    }

    public void showHeader() {
        if (mCommonTitle != null) {
            mCommonTitle.show();
        }
    }

    public void hideHeader() {
        if (mCommonTitle != null) {
            mCommonTitle.hidden();
        }
    }

    public void useStatusBar(boolean show) {
        if (mCommonTitle != null) {
            mCommonTitle.useStatusBar(show);
        }
    }

    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }

    @Override
    public boolean onBackPressed() {
        // Returns whether BackHandlerHelper consumed the back press for this fragment.
        return BackHandlerHelper.handleBackPress(this);
    }

    /**
     * 替代Toast确保不连续显示
     *
     * @param context
     * @param text
     */
    public void makeText(Context context, CharSequence text) {
        if (context != null && text != null) {
            try {
                // Created with the first context and a long duration, and later calls only swap
                // the text and show it again.
                if (toast == null) {
                    toast = Toast.makeText(
                            context, text, Toast.LENGTH_LONG);
                }
                toast.setText(text);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showToast(String msg) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(msg))
            makeText(getContext(), msg);
    }

    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            showDialog(getActivity(), msg);
        }
    }

    public void showDialog(final Context context, String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Built once and reused, bound to the context of the first call. Being cancellable, a
            // back press cancels it and the listener finishes the activity through viewBack.
            if (mProgressHUD == null) {
                mProgressHUD = KProgressHUD
                        .create(context)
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
            // Null or empty leaves any label set by an earlier call in place.
            if (msg != null && !msg.isEmpty()) {
                mProgressHUD.setDetailsLabel(msg);
            }
            mProgressHUD.show();
        }
    }

    public void dismissDialog() {
        // Skipped while the activity is finishing, and does nothing if the HUD was never shown.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
        }
    }

    public Dialog makeDialog(final Context context, String msg) {
        return makeDialog(context, msg, true, null);
    }

    public Dialog makeDialog(final Context context,
                                String msg,
                                boolean cancelAble,
                                DialogInterface.OnCancelListener cancelListener) {
        // ProgressDialog.show displays the dialog at once, with a default loading message when msg
        // is empty.
        final Dialog loadingDialog = ProgressDialog.show(context, "", TextUtils.isEmpty(msg) ? "正在加载，请稍候..." : msg);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(cancelAble);
        // Casts context to Activity, so a non-Activity context throws ClassCastException, which is
        // caught, and viewBack is then skipped.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                try {
                    if (loadingDialog != null
                            && !((Activity) context).isFinishing()) {
                        viewBack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                try {
                    if (loadingDialog != null
                            && ((Activity) context).isFinishing()) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // A dialog keeps only one cancel listener, so a supplied listener replaces the viewBack
        // behaviour set above.
        if (cancelListener != null) {
            loadingDialog.setOnCancelListener(cancelListener);
        }
        return loadingDialog;
    }


    /**
     * Sets up a vertical list with a white background and a divider in the StandardGray_ee colour,
     * with 1 passed as its thickness argument.
     */
    protected void initVerticalRecycleView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 1,
                ContextCompat.getColor(getContext(), R.color.StandardGray_ee)));
    }

    /**
     * Returns false and shows a prompt when the user is not logged in, and confirming the prompt
     * opens the login route. The caller must stop its action on false, since nothing resumes it
     * after login.
     */
    protected boolean isLogin() {
        if (!UserUtils.INSTANCE.isLogin()) {
            DialogHelper.showAlert(getContext(), "您还没有登录，请登录后继续", new DialogHelper.DialogHelperImp() {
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
        return true;
    }


    /**
     * A logged-in user goes straight to url. Otherwise the login route is opened after the prompt
     * is confirmed, and url is dispatched only when that route reports success.
     */
    protected void DispatchNeedLogin(final String url) {

        if (!UserUtils.INSTANCE.isLogin()) {
            DialogHelper.showAlert(getContext(), "您还没有登录，请登录后继续", new DialogHelper.DialogHelperImp() {
                @Override
                public void confirm() {
                    Dispatcher.dispatch("native://login/?act=index", getContext(), new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> params, Context context) {
                            // Concatenating with an empty string lets both a string "1" and an
                            // integer 1 match, while a missing value becomes "null" and fails.
                            if (params.containsKey("response") && TextUtils.equals("1", params.get("response") + "")) {
                                //登录成功后继续跳转

                                Dispatcher.dispatch(url, getContext());
                            }
                        }
                    });
                }

                @Override
                public void cancel() {

                }
            });
            return;
        }

        Dispatcher.dispatch(url, getContext());
    }
}
