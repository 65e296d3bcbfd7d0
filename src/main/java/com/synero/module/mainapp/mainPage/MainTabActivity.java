/*
 * Hosts the app's main screen: a bottom bar of five radio buttons that swap fragments inside
 * R.id.container through a FragmentBaseController, keyed by the tags "rbtn_1" to "rbtn_5".
 * onCreate fires the startup dispatches and builds the views. It shows the intro route once per
 * new version name and requests a daily login credit when a user is logged in. The home fragment
 * is added up front. Each other tab's fragment is created on its first selection and reused after
 * that. In portrait, the back key first returns to the home tab; from home, two presses within
 * 2000 ms exit the app.
 */
package com.synero.module.mainapp.mainPage;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jzvd.Jzvd;

import com.raltetix.news.shuqianrb.R;
import com.synero.module.citycenter.fragment.CityCenterMainFragment;
import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.config.util.AppTabBarUtil;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.group.fragment.GroupNewMainFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.FragmentBaseController;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.mainapp.fragment.HomePageFragment;
import com.synero.module.mainapp.fragment.PersonPageSXWFragment;
import com.synero.module.mainapp.util.ExitAppUtil;
import com.synero.module.question.fragment.QuestionMainFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 底部tab页面
 */
public class MainTabActivity extends BaseWiseActivity {

    /**
     * Static, so every instance of this activity shares it. It is set by the first back press on
     * the home tab, and a timer clears it after 2000 ms; a second press while it is still true
     * exits.
     */
    private static boolean isExit = false;
    /**
     * Preference key that stores the last version name seen, compared against the running version
     * in onCreate.
     */
    private static final String APP_VERSION = "version_code";
    /**
     * Created in findView and bound to R.id.container; fragments are looked up by tag strings that
     * mirror the radio button ids.
     */
    private FragmentBaseController fControl;
    private RadioButton rbtn1, rbtn2, rbtn3, rbtn4, rbtn5;
    private RadioGroup mTabLayoutBottom;
    /**
     * Holds the bottom bar; onConfigurationChanged hides it in landscape and shows it otherwise.
     */
    private LinearLayout mLayoutBottom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sbmain_tab_activity);
        Dispatcher.dispatch("native://nativestat/?act=startup&detail=1", getActivity());
        BindDeviceUtil.postBindDevice("1");
        // Must run before anything that touches the buttons or fControl, because onKeyDown and
        // onConfigurationChanged assume they are set.
        findView();

        // 版本号变化时显示引导页
        String code = PreferenceUtil.getString(getContext(), APP_VERSION);
        // On first launch or after an update the stored value differs. The new version is saved
        // before the intro is dispatched, so the intro appears once per version.
        if (!code.equals(AppCenter.INSTANCE.appVersionName())) {
            PreferenceUtil.putString(getContext(), APP_VERSION, AppCenter.INSTANCE.appVersionName());
            Dispatcher.dispatch("native://launch/?act=intro", getContext());
        }

        // The credit request carries the user's uid, so it is sent only for a logged-in user.
        if (UserUtils.INSTANCE.isLogin()) {
            addCredit();
        }
    }

    private void findView() {
        rbtn1 = (RadioButton) findViewById(R.id.rbtn_1);
        rbtn2 = (RadioButton) findViewById(R.id.rbtn_2);
        rbtn3 = (RadioButton) findViewById(R.id.rbtn_3);
        rbtn4 = (RadioButton) findViewById(R.id.rbtn_4);
        rbtn5 = (RadioButton) findViewById(R.id.rbtn_5);
        mTabLayoutBottom = (RadioGroup) findViewById(R.id.tabLayout_bottom);
        mLayoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);

        fControl = FragmentBaseController.getInstance(R.id.container,
                this);
        // Defaults are applied to all five buttons first, then config entries override them by
        // position. For example, a list of 3 customizes rbtn1 to rbtn3, rbtn4 and rbtn5 keep the
        // defaults, and entries past the fifth are ignored.
        AppTabBarUtil.setTabRadioButtonSelector(getActivity(), rbtn1);
        AppTabBarUtil.setTabRadioButtonSelector(getActivity(), rbtn2);
        AppTabBarUtil.setTabRadioButtonSelector(getActivity(), rbtn3);
        AppTabBarUtil.setTabRadioButtonSelector(getActivity(), rbtn4);
        AppTabBarUtil.setTabRadioButtonSelector(getActivity(), rbtn5);
        if (ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content() != null) {
            if (ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size() >= 1)
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(), rbtn1, ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(0));
            if (ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size() >= 2)
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(), rbtn2, ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(1));
            if (ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size() >= 3)
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(), rbtn3, ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(2));
            if (ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size() >= 4)
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(), rbtn4, ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(3));
            if (ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size() >= 5)
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(), rbtn5, ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(4));
        }
        ImageUtil.getInstance().setGrayTextView(rbtn1);
        ImageUtil.getInstance().setGrayTextView(rbtn2);
        ImageUtil.getInstance().setGrayTextView(rbtn3);
        ImageUtil.getInstance().setGrayTextView(rbtn4);
        ImageUtil.getInstance().setGrayTextView(rbtn5);
        // Only the home fragment is added eagerly, so the container is never empty at start.
        HomePageFragment homePageFragment = HomePageFragment.newInstance();
        fControl.addFragment(homePageFragment, "rbtn_1");
        fControl.showFragment("rbtn_1");
        mTabLayoutBottom
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        // Each branch logs the click with the tab position 0 to 4 and adds the
                        // fragment only if isAddByTag finds no fragment under that tag. It then
                        // shows the tab and calls Jzvd.releaseAllVideos so playback from the
                        // previous tab stops.
                        if (checkedId == R.id.rbtn_1) {
                            StatisticsUtils.logClickEvent("homepage", "3", "0", rbtn1.getText().toString(), 0, "");
                            // onKeyDown also calls rbtn1.setChecked(true), and that change lands
                            // in this branch, so it is logged as a click as well.
                            rbtn1.setChecked(true);
                            fControl.showFragment("rbtn_1");
                            Jzvd.releaseAllVideos();
                        } else if (checkedId == R.id.rbtn_2) {
                            StatisticsUtils.logClickEvent("homepage", "3", "0", rbtn2.getText().toString(), 1, "");
                            // Without this guard, every reselection would add a second fragment
                            // under the same tag.
                            if (!fControl.isAddByTag("rbtn_2")) {
                                GroupNewMainFragment mainFragment = GroupNewMainFragment.newInstance(true, false, "县区");
                                fControl.addFragment(mainFragment, "rbtn_2");
                            }
                            rbtn2.setChecked(true);
                            fControl.showFragment("rbtn_2");
                            Jzvd.releaseAllVideos();

                        } else if (checkedId == R.id.rbtn_3) {
                            StatisticsUtils.logClickEvent("homepage", "3", "0", rbtn3.getText().toString(), 2, "");
                            if (!fControl.isAddByTag("rbtn_3")) {
                                CityCenterMainFragment mainFragment = CityCenterMainFragment.newInstance();
                                fControl.addFragment(mainFragment, "rbtn_3");
                            }
                            rbtn3.setChecked(true);
                            fControl.showFragment("rbtn_3");
                            Jzvd.releaseAllVideos();
                        } else if (checkedId == R.id.rbtn_4) {
                            StatisticsUtils.logClickEvent("homepage", "3", "0", rbtn4.getText().toString(), 3, "");
                            if (!fControl.isAddByTag("rbtn_4")) {
                                QuestionMainFragment mainFragment = QuestionMainFragment.newInstance(false);
                                fControl.addFragment(mainFragment, "rbtn_4");
                            }
                            rbtn4.setChecked(true);
                            fControl.showFragment("rbtn_4");
                            Jzvd.releaseAllVideos();
                        } else if (checkedId == R.id.rbtn_5) {
                            StatisticsUtils.logClickEvent("homepage", "3", "0", rbtn5.getText().toString(), 4, "");
                            if (!fControl.isAddByTag("rbtn_5")) {
                                PersonPageSXWFragment fragment5 = PersonPageSXWFragment.newInstance();
                                fControl.addFragment(fragment5, "rbtn_5");
                            }
                            rbtn5.setChecked(true);
                            fControl.showFragment("rbtn_5");
                            Jzvd.releaseAllVideos();
                        }
                    }
                });
    }

    /**
     * 横竖屏切换时显示或隐藏底部栏
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including undefined, makes the bar visible again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            mLayoutBottom.setVisibility(View.GONE);
        } else {
            mLayoutBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        // Gives the video player the first chance to consume back, for example to leave its
        // fullscreen mode, before the activity handles it.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 按两次返回退出app
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape the press goes to the default handling, which reaches onBackPressed and
            // the player check there.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                return super.onKeyDown(keyCode, event);
            } else {
                // In portrait the event is always consumed by returning true, so onBackPressed is
                // not reached: from a non-home tab it switches to home, and from home it starts
                // the two-press exit.
                if (!rbtn1.isChecked()) {
                    fControl.showFragment("rbtn_1");
                    rbtn1.setChecked(true);
                } else {
                    exitBy2Click();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 再按一次退出按钮，退出app
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            // A new Timer is created per first press and cancels itself after resetting the flag.
            // The reset runs on the timer's thread. Example: press at 0 s, then press at 1.5 s
            // exits; a press at 2.5 s shows the toast again.
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    tExit.cancel();
                }
            }, 2000); // 2秒后重置退出标记
        } else {
            exitApp();
        }
    }

    private void exitApp() {
        ExitAppUtil.exitApp();
    }


    /**
     * 已登录用户的每日登录积分事件
     */
    private void addCredit() {
        // The uid is appended as obj_id; the result arrives asynchronously in onBack as a
        // parameter map.
        Dispatcher.dispatch("native://user/?act=creditsevents" +
                "&app_id=21400" +
                "&event_code=dailyLogin" +
                "&obj_id=" + UserUtils.INSTANCE.getUid(), getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> param, Context context) {
                try {
                    // Expects param "response" to be a map with a Double score and a String note.
                    // A missing or differently typed value throws, which is caught and printed, so
                    // no popup is shown.
                    Double score = (Double) ((Map<String, Object>) param.get("response")).get("score");
                    String note = (String) ((Map<String, Object>) param.get("response")).get("note");
                    // The score is truncated toward zero: 2.0 shows a popup with "2", while 0.7
                    // becomes 0 and shows nothing.
                    int score2 = Double.valueOf(score).intValue();
                    if (score2 != 0)
                        CreditEventUtils.INSTANCE.showPop(MainTabActivity.this, 0L, note, String.valueOf(score2));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

}
