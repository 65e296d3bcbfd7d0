/*
 * Shows the user's activities as two tabs in a ViewPager, each an ActivityMyFragment created with
 * index 0 or 1 and titled from the adapter's fixed array. onCreate binds the views, builds the
 * pager and then links the TabLayout to it. A page listener keeps the selected index in select.
 * One AppVisitAttribute, filled in onCreate, is reported to the statistics helper on every resume
 * and pause.
 */
package com.synero.module.saasactivity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.statistics.bean.AppVisitAttribute;
import com.app.statistics.util.StatisticsUtil;
import com.google.android.material.tabs.TabLayout;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.fragment.ActivityMyFragment;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyActivity extends BaseWiseActivity {

    private ImageView iv_back;
    private TabLayout tabLayout;
    private ViewPager vPager;
    private List<BaseFragment> fragmentsList = new ArrayList<BaseFragment>();
    private TabFragmentPagerAdapter mTabPagerAdapter;

    /**
     * Index of the current page: the page listener updates it, and initTabLayout reads it once,
     * while it is still 0, to pick the starting tab.
     */
    private int select = 0;

    /**
     * One instance is shared by onResume and onPause, so both statistics calls describe the same
     * visit.
     */
    private AppVisitAttribute appVisitAttribute = new AppVisitAttribute();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activity);
        setTitleView("");
        hideHeader();

        // findView must come first, because initView uses the pager and tab layout fields that it
        // binds.
        findView();
        initView();

        appVisitAttribute.setObject(this);
        appVisitAttribute.setFeed_title("我的活动");
        appVisitAttribute.setFeed_type("105108");
        appVisitAttribute.setFeed_url("native://activity?act=my");

    }

    private void findView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMyActivity.this.viewBack();
            }
        });
        tabLayout = findViewById(R.id.tabLayout);
        vPager = findViewById(R.id.vPager);
    }

    private void initView() {
        initViewPager();
        initTabLayout();
    }

    private void initViewPager() {
        // Keeps one page on each side alive; with two tabs, both stay loaded.
        vPager.setOffscreenPageLimit(1);//预加载的页面
        // Clearing first keeps pages from being duplicated if this runs again.
        fragmentsList.clear();// 添加页面

        // Arguments 0 and 1 tell the two tab contents apart; their order must match tabTitles in
        // the adapter.
        ActivityMyFragment activityMyFragment = ActivityMyFragment.newInstance(0);
        fragmentsList.add(activityMyFragment);

        ActivityMyFragment activityCollectionFragment = ActivityMyFragment.newInstance(1);
        fragmentsList.add(activityCollectionFragment);


        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        vPager.setAdapter(mTabPagerAdapter);// 设置适配器
        // Passing false skips the scroll animation when the first page is shown.
        vPager.setCurrentItem(0, false);
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                ActivityMyActivity.this.select = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTabLayout() {
        // setupWithViewPager builds the tabs from the adapter's page titles, so it must run after
        // the adapter is set, or getTabAt below has no tab to return.
        tabLayout.setupWithViewPager(vPager);
        tabLayout.getTabAt(select).select();
    }


    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragmentsList;
        /**
         * getCount uses this array's length (2), not the fragment list's size, so fragmentsList
         * must hold at least two entries or getItem throws.
         */
        private String[] tabTitles = {"我的活动", "活动收藏"};

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            // With this behavior only the visible page's fragment reaches the resumed state; the
            // other stops at started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentsList = fragments;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentsList.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed on
            // notifyDataSetChanged, so pages are fetched again from getItem.
            return POSITION_NONE;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.INSTANCE.staticOnResume(appVisitAttribute);
    }


    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.INSTANCE.staticOnPause(appVisitAttribute);
    }

}
