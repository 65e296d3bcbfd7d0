/*
 * Hosts a two-page pager tied to tabs, plus a shared upload button. The button's visibility
 * depends on two inputs: the flag the draft fragment reports through setNeedShowBtnUpload, and
 * which page is current. updateBtnUpload combines them and runs at creation, on every page change
 * and on every flag change. Pressing the button sends a local broadcast with the draft fragment's
 * action; the activity itself uploads nothing.
 */
package com.synero.module.mobileedit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.mobileedit.R;
import com.synero.module.mobileedit.fragment.MEDraftArticleFragment;
import com.synero.module.mobileedit.fragment.MEUploadArticleFragment;

/**
 * Mobile editing home (route mobileedit act=index): tab "草稿" with the local drafts and tab
 * "已上传" with the uploaded articles; "新建" in the title opens a new draft. The "全部上传" button,
 * shown on the draft tab while there are drafts, asks the draft list to upload every loaded draft.
 */
public class MobileEditMainActivity extends BaseWiseActivity {

    /**
     * Tab labels; the array length is also the page count, so pages and tabs stay in step.
     */
    private static final String[] TAB_TITLES = {"草稿", "已上传"};

    private ViewPager mPager;
    private TextView mBtnUpload;
    /**
     * Last value reported by the draft list; false until it reports.
     */
    private boolean needShowBtnUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_main_activity);
        initTitle();

        mBtnUpload = (TextView) findViewById(R.id.me_main_btn_upload);
        mBtnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivered only inside this process, to receivers registered for the draft
                // fragment's action, with the extra setAllUploadOrModify set to true.
                Intent intent = new Intent(MEDraftArticleFragment.LOCAL_BROADCAST);
                intent.putExtra("setAllUploadOrModify", true);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });

        mPager = (ViewPager) findViewById(R.id.me_main_pager);
        mPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBtnUpload();
            }
        });
        TabLayout tabs = (TabLayout) findViewById(R.id.me_main_tabs);
        tabs.setupWithViewPager(mPager);
        // Initial state is page 0 with the flag still false, so the button starts hidden.
        updateBtnUpload();
    }

    private void initTitle() {
        CommonTitle title = new CommonTitle(getContext());
        title.setTitleText("移动采编");
        title.setRightText("新建");
        title.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {
                startActivity(new Intent(getContext(), MEAddArticleActivity.class));
            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {
            }
        });
        setTitleView(title);
    }

    /**
     * Called by the draft list: true while it holds drafts that can be uploaded.
     */
    public void setNeedShowBtnUpload(boolean needShowBtnUpload) {
        this.needShowBtnUpload = needShowBtnUpload;
        updateBtnUpload();
    }

    private void updateBtnUpload() {
        // Returns early for calls that arrive before onCreate has found the button.
        if (mBtnUpload == null) {
            return;
        }
        // A missing pager counts as the draft page. For example, a true flag on page 1 still hides
        // the button.
        boolean onDrafts = mPager == null || mPager.getCurrentItem() == 0;
        mBtnUpload.setVisibility(needShowBtnUpload && onDrafts ? View.VISIBLE : View.GONE);
    }

    private static class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            // Only the visible page's fragment is resumed; the other one stays started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the manager has no fragment for the position yet; any position
            // other than 0 gets the uploaded list.
            return position == 0 ? MEDraftArticleFragment.newInstance() : MEUploadArticleFragment.newInstance();
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }
    }
}
