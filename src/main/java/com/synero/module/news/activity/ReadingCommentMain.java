/*
 * Hosts two embedded tab activities, received comments at index 0 and the user's own comments at
 * index 1, switched by a bottom radio group. A banner ad that can be closed sits above them.
 * onCreate finds the views and builds the tabs, then attaches the radio listener, then loads the
 * ad; GetAd depends on views that findView has already looked up. The "id" extra is passed on to
 * both tabs, and the "select" extra picks the first tab. Activity results are relayed to whichever
 * tab activity is current.
 */
package com.synero.module.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.HttpService;
import com.synero.module.framework.Interface.OnTabActivityResultListener;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseWiseTabActivity;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.news.R;

import java.util.List;

public class ReadingCommentMain extends BaseWiseTabActivity implements View.OnClickListener {
    private TabHost mTabHost;
    private RadioButton rbtn_1, rbtn_2;
    private RadioGroup mTabLayoutBottom;
    private RelativeLayout mTitleLayout, ad_layout;

    private ImageView iv_adv, iv_adv_xx;
    /**
     * Kept so the anonymous listeners and the network callback can reach this activity as a
     * Context.
     */
    private Context context;

    /**
     * These indexes follow the order of the addTabSpec calls in findView: "news" (received) is
     * added first, then "live" (mine).
     */
    private final int TAB_1 = 0;
    private final int TAB_2 = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_comment_main);
        context = this;
        findView();
        initView();
        GetAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        iv_adv = (ImageView) findViewById(R.id.iv_adv);
        iv_adv_xx = (ImageView) findViewById(R.id.iv_adv_xx);
        ad_layout = (RelativeLayout) findViewById(R.id.adv_layout);

        ImageView back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTabHost = getTabHost();
        // The tab index comes from the order of these calls, so swapping them would also swap what
        // TAB_1 and TAB_2 open.
        addTabSpec("news", ReadingCommentRecieve.class, getIntent().getStringExtra("id"));
        addTabSpec("live", ReadingCommentMine.class, getIntent().getStringExtra("id"));

        mTitleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        rbtn_1 = (RadioButton) findViewById(R.id.rbtn_1);
        rbtn_2 = (RadioButton) findViewById(R.id.rbtn_2);
        mTabLayoutBottom = (RadioGroup) findViewById(R.id.tabLayout_bottom);


        // The radio listener is not attached until initView runs, so checking a button here does
        // not switch tabs; each branch sets the tab itself. A value other than 0 or 1 is still
        // passed to setCurrentTab, but no button gets checked.
        int select = getIntent().getIntExtra("select", 0);
        mTabHost.setCurrentTab(select);
        if (select == TAB_1) {
            rbtn_1.setChecked(true);
            mTabHost.setCurrentTab(TAB_1);
        } else if (select == TAB_2) {
            rbtn_2.setChecked(true);
            mTabHost.setCurrentTab(TAB_2);
        }
    }

    /**
     * Each tab is a separate activity started from an Intent that carries the given id as its "id"
     * extra.
     */
    private void addTabSpec(String tagString, Class<?> classes, String id) {
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tagString);
        // The indicator is left blank because tab changes come from the radio group in initView.
        tabSpec.setIndicator("");
        Intent intent = new Intent(this, classes);
        intent.putExtra("id", id);
        tabSpec.setContent(intent);
        mTabHost.addTab(tabSpec);
    }

    /**
     * VISIBLE brings back the title bar that hideTitleView removed; GONE there takes it out of the
     * layout entirely.
     */
    public void showTitleView() {
        mTitleLayout.setVisibility(View.VISIBLE);
    }

    public void hideTitleView() {
        mTitleLayout.setVisibility(View.GONE);
    }


    private void initView() {
        // Maps the checked button id to a tab index. The setChecked call re-checks a button that
        // is already checked and has no further effect.
        mTabLayoutBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup checkedId, int id) {
                if (id == R.id.rbtn_1) {
                    rbtn_1.setChecked(true);
                    mTabHost.setCurrentTab(TAB_1);
                } else if (id == R.id.rbtn_2) {
                    rbtn_2.setChecked(true);
                    mTabHost.setCurrentTab(TAB_2);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * The close button hides the banner and stores "news_comment_ad" as true. From then on the
     * check below skips the ad on every later launch, with no network request.
     */
    private void GetAd() {
        iv_adv_xx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad_layout.setVisibility(View.GONE);
                PreferenceUtil.putBoolean(context, "news_comment_ad", true);
            }
        });


        boolean isShow = PreferenceUtil.getBoolean(context, "news_comment_ad");
        if(isShow){
            ad_layout.setVisibility(View.GONE);
            return;
        }

        // Only the first collection and its first ad are used. The banner is shown whenever that
        // ad exists, but the image is loaded only when the ad has images.
        HttpService.getAds(TAG, "1151", new CallBack<List<AdCollection>>() {
            @Override
            public void onSuccess(final List<AdCollection> adCollections) {

                if (adCollections.size() > 0) {
                    if (adCollections.get(0).ads == null || adCollections.get(0).ads.size() <= 0)
                        return;
                    List<AdBean.AdImage> list = adCollections.get(0).ads.get(0).images;
                    if (list.size() > 0) {
                        if (adCollections.get(0).width != 0 && adCollections.get(0).height != 0) {
                            // The height keeps the ad's aspect ratio against the screen width. For
                            // example, a 1080-px width and a 640×100 ad give 1080*100/640 = 168 in
                            // integer math; multiplying before dividing keeps the result from
                            // truncating to zero.
                            iv_adv.getLayoutParams().height = DensityUtil.getWidth(context) * adCollections.get(0).height / adCollections.get(0).width;
                        } else {
                            // With no size given, the fallback is one fifth of the width, e.g.
                            // 1080 → 216.
                            iv_adv.getLayoutParams().height = DensityUtil.getWidth(context) * 1 / 5;
                        }
                        ImageUtil.getInstance().displayImage(context, iv_adv, list.get(0).url, R.drawable.m_default_3b1);
                    }

                    iv_adv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dispatch string is read again from the collection captured in
                            // the callback when the click happens.
                            Dispatcher.dispatch(adCollections.get(0).ads.get(0).dispatch, context);
                        }
                    });


                    ad_layout.setVisibility(View.VISIBLE);
                }

            }

            // On failure nothing changes, so the ad area stays as the layout defines it.
            @Override
            public void onFailure(ErrorMsg errorMessage) {
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("onConfigurationChanged", "onConfigurationChanged");
        // This callback only fires for changes the activity handles itself. The bottom tab bar is
        // hidden in landscape and shown in any other orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTabLayoutBottom.setVisibility(View.GONE);
        } else {
            mTabLayoutBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this activity is embedded in a parent activity, key presses go to the parent, which
        // then handles back navigation.
        if (getParent() != null)
            return getParent().onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The local activity manager's current activity is the visible tab. The result is passed
        // to it only if it implements the listener, and the tab host's own handling still runs
        // afterward.
        Activity subActivity = getLocalActivityManager()
                .getCurrentActivity();
        if (subActivity instanceof OnTabActivityResultListener) {
            OnTabActivityResultListener resultListener = (OnTabActivityResultListener) subActivity;
            resultListener.onTabActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
