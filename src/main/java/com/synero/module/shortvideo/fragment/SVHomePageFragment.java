/*
 * Loads the short-video categories once and builds a tab strip over a ViewPager, with one
 * SVHomeListFragment per category. The pager is set up only inside the success callback, and only
 * when the reply holds at least one category. An empty reply or an error leaves the pager without
 * an adapter, and errors are only logged.
 */
package com.synero.module.shortvideo.fragment;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.bean.SVCategoryBean;
import com.synero.module.shortvideo.bean.SVCategoryListBean;
import com.synero.module.shortvideo.http.ShortVideoApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SVHomePageFragment extends BaseFragment {

    private SlidingTabLayout tabLayout;
    private ViewPager vPager;

    private TabFragmentPagerAdapter mTabPagerAdapter;

    private int select = 0;

    /**
     * Filled from the category reply; the pager adapter reads its count and titles from this list.
     */
    private List<SVCategoryBean> categories = new ArrayList<>();


    public static SVHomePageFragment newInstance() {
        SVHomePageFragment mFragment = new SVHomePageFragment();
        Bundle mBundle = new Bundle();
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_main_page_fragment);

        findView();

        //先获取分类，然后回调初始化ViewPager
        getCategories();

    }


    private void findView() {
        tabLayout = getContentView().findViewById(R.id.tabLayout);
        vPager = getContentView().findViewById(R.id.vPager);
    }

    private void getCategories() {
        HttpFactory.INSTANCE.getService(ShortVideoApi.class).getCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SVCategoryListBean>(this.getContext()) {

                    @Override
                    protected void onHandleSuccess(SVCategoryListBean mDatas) {
                        // Checks for a null body, a null list and an empty list before replacing
                        // the stored categories.
                        if (mDatas != null && mDatas.getList() != null && mDatas.getList().size() > 0) {
                            categories.clear();
                            categories.addAll(mDatas.getList());

                            Log.i(TAG, mDatas.getList().size()+"");

                            initViewPager();
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg mErrorMsg) {
                        Log.d(TAG, mErrorMsg.msg+"");
                    }
                });
    }


    /**
     * Builds the titles array and the fragment list in the same loop over categories, so index i
     * in each refers to the same category. For example, three categories give three titles and
     * three list fragments.
     */
    private void initViewPager() {
        // Keeps one page on each side of the visible one alive.
        vPager.setOffscreenPageLimit(1);
        List<BaseFragment> fragmentsList = new ArrayList<BaseFragment>();


        String[] mTabTitles = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            SVCategoryBean mSVCategoryBean = categories.get(i);
            mTabTitles[i] = mSVCategoryBean.getTitle();
            SVHomeListFragment mSVMainListPageFragment = SVHomeListFragment.newInstance(mSVCategoryBean.getId());
            fragmentsList.add(mSVMainListPageFragment);
        }
        mTabPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
        vPager.setAdapter(mTabPagerAdapter);
        // Opens on the first tab without a scroll animation.
        vPager.setCurrentItem(0, false);

        // Tab titles are passed here explicitly, in the same order as the pages.
        tabLayout.setViewPager(vPager, mTabTitles);
    }


    /**
     * FragmentPagerAdapter与FragmentStatePagerAdapter不同的是它每次从adapter中获取的fragment都保存了下来，
     * 不会被销毁，因此FragmentPagerAdapter会比FragmentStatePagerAdapter耗费更多的内存
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fragments created in initViewPager, indexed by pager position.
         */
        private List<BaseFragment> fragmentsList;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            //只有当前显示的Fragment会进入onResume()
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            fragmentsList = fragments;
        }

        @Override
        public int getCount() {
            // The count comes from categories rather than fragmentsList; the two match because
            // initViewPager fills both from categories.
            return categories.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getTitle();
        }

        @Override
        public int getItemPosition(Object item) {
            // POSITION_NONE tells ViewPager, after notifyDataSetChanged, that no existing page
            // keeps its place, so it rebuilds the pages instead of reusing them.
            return POSITION_NONE;
        }
    }
}
