/*
 * Shows questions grouped by category. It loads the categories from the server, puts a "最新" entry
 * with id "0" in front of them, and builds one QuestionListFragment page per category in a
 * ViewPager linked to a TabLayout. The selected page index is kept in select. Page swipes update
 * it, and so does a broadcast that carries a category id; that broadcast also closes the category
 * popup. The post screen and the "my questions" screen open at once for a logged-in user, or
 * otherwise after the login dispatcher reports a response of "1". initView must run before the
 * load callback, which uses the adapter, pager, tabs and ivChange bound there.
 */
package com.synero.module.question.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ClickUtils;
import com.google.android.material.tabs.TabLayout;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.widget.MyGridView;
import com.synero.module.question.activity.QuestionMyActivity;
import com.synero.module.question.activity.QuestionPostActivity;
import com.synero.module.question.adapter.CategoryAdapter;
import com.synero.module.question.api.QuestionApi;
import com.synero.module.question.model.CategoryBean;
import com.synero.module.questions.R;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class QuestionMainFragment extends BaseFragment {
    private Button btnMy;
    private RelativeLayout rlError;
    private TabLayout tabLayout;
    private ViewPager vPager;
    private View view;
    private TextView tvSend;
    private ImageView ivChange;
    private RelativeLayout common_title_root;
    private LinearLayout top_layout;
    private ImageView common_title_left_img;
    /**
     * Pages for the ViewPager, rebuilt by initViewPager; page i belongs to the category at index i
     * of categoryBeans.
     */
    private List<BaseFragment> fragmentsList = new ArrayList<BaseFragment>();
    /**
     * Current tab index, written by the page listener and the broadcast receiver and read by
     * initTabLayout; it starts at 0.
     */
    private int select = 0;
    /**
     * One list backs the popup grid adapter, the pager titles and the page count, and each
     * QuestionListFragment also receives it.
     */
    private ArrayList<CategoryBean> categoryBeans = new ArrayList<CategoryBean>();
    private CategoryAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * Action for the broadcast handled by broadcastReceiver, which reads a category id from the
     * "id" extra.
     */
    public static final String CHANGE_SELECT = "com.synero.change_select";
    private boolean isShowBack = false;


    /**
     * The flag goes into the arguments bundle, so onCreate reads it back from there rather than
     * from a field set here.
     */
    public static QuestionMainFragment newInstance(boolean isShowBack) {
        QuestionMainFragment fragment = new QuestionMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowBack", isShowBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first, because initView finds every view through
        // getContentView.
        setContentView(R.layout.question_main_fragment);
        setTitleView("");
        hideHeader();
        // This is read before initView, which uses isShowBack to decide whether the back arrow is
        // visible.
        if (getArguments() != null) {
            this.isShowBack = getArguments().getBoolean("isShowBack",false);
        }
        initView();
        getCategorys();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CHANGE_SELECT);
        // The receiver is registered on the host activity, so onDestroy has to unregister it on
        // the same activity.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void initView() {
        rlError = getContentView().findViewById(R.id.rlError);
        // With 3000 ms debouncing, repeated taps within three seconds fire only one retry of
        // getCategorys.
        ClickUtils.applySingleDebouncing(getContentView().findViewById(R.id.reConnectButton), 3000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCategorys();

            }
        });
        common_title_left_img = (ImageView) getContentView().findViewById(R.id.common_title_left_img);
        common_title_left_img.setOnClickListener(v -> {
            getActivity().finish();

        });
        common_title_left_img.setVisibility(isShowBack ? View.VISIBLE : View.GONE);
        btnMy = (Button) getContentView().findViewById(R.id.btnMy);
        tabLayout = (TabLayout) getContentView().findViewById(R.id.tabLayout);
        vPager = (ViewPager) getContentView().findViewById(R.id.vPager);
        tvSend = (TextView) getContentView().findViewById(R.id.tvSend);
        ivChange = (ImageView) getContentView().findViewById(R.id.ivChange);
        common_title_root = (RelativeLayout) getContentView().findViewById(R.id.common_title_root);
        top_layout = (LinearLayout) getContentView().findViewById(R.id.top_layout);
        view = getContentView().findViewById(R.id.view);
        // Posting needs a logged-in user; otherwise the login flow runs first, and the post screen
        // opens only after that flow succeeds.
        tvSend.setOnClickListener(v -> {
            if (UserUtils.INSTANCE.isLogin()) {
                startActivity(new Intent(getActivity(), QuestionPostActivity.class));
            } else {
                Dispatcher.dispatch("native://login/?act=index", (data, context) -> {
                    // The callback value is turned into text by concatenation before the
                    // comparison, so a response of "1" and a response of the number 1 both count
                    // as success.
                    if (data.containsKey("response") && TextUtils.equals("1", "" + data.get("response"))) {
                        startActivity(new Intent(getActivity(), QuestionPostActivity.class));
                    }
                });
            }


        });
        btnMy.setOnClickListener(v -> {
            if (UserUtils.INSTANCE.isLogin()) {
                startActivity(new Intent(getActivity(), QuestionMyActivity.class));
            } else {
                Dispatcher.dispatch("native://login/?act=index", (data, context) -> {
                    if (data.containsKey("response") && TextUtils.equals("1", "" + data.get("response"))) {
                        startActivity(new Intent(getActivity(), QuestionMyActivity.class));
                    }
                });
            }

        });
        // 选择分类
        adapter = new CategoryAdapter(getActivity(), categoryBeans);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = layoutInflater.inflate(R.layout.question_choose_category, null);
        // The popup is full width with a height that wraps its content. Because it is focusable
        // and touchable outside, a tap outside it or the back key closes it.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ImageView ivClose = (ImageView) popView.findViewById(R.id.ivClose);
        MyGridView categoryGridView = (MyGridView) popView.findViewById(R.id.categoryGridView);
        // The grid shares categoryBeans through the adapter, so it shows the categories once the
        // load callback calls notifyDataSetChanged.
        categoryGridView.setAdapter(adapter);
        ivClose.setOnClickListener(view -> popupWindow.dismiss());
        ivClose.setOnClickListener(view -> popupWindow.dismiss());
    }

    private void initTabLayout() {
        // setupWithViewPager takes the tab titles from the pager adapter, so this must run after
        // initViewPager has set that adapter.
        tabLayout.setupWithViewPager(vPager);
        tabLayout.getTabAt(select).select();
    }


    private void initViewPager() {
        fragmentsList.clear();
        // One page is built per category, the prepended "最新" entry included, and each page
        // receives its own category plus the whole list.
        for (int i = 0; i < categoryBeans.size(); i++) {
            QuestionListFragment questionListFragment = QuestionListFragment.newInstance(categoryBeans.get(i), categoryBeans);
            fragmentsList.add(questionListFragment);
        }
        TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
        vPager.setAdapter(tabFragmentPagerAdapter);
        vPager.setCurrentItem(0, false);
        // select follows swipes through this listener, so the broadcast receiver and initTabLayout
        // see the current page.
        vPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }


    private void getCategorys() {
        // The request runs on the io scheduler, and its result is delivered on the main thread,
        // where the views are updated.
        HttpFactory.INSTANCE.getService(QuestionApi.class).getCategorys()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<MetaData<CategoryBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CategoryBean> metaData) {
                        // Pages, tabs and the popup trigger are built only when the server returns
                        // at least one category. An empty result still hides the error panel but
                        // leaves the pager empty.
                        if (metaData.items != null && metaData.items.size() > 0) {
                            // The synthetic category takes index 0, which makes it the page shown
                            // first.
                            CategoryBean categoryBean = new CategoryBean();
                            categoryBean.setId("0");
                            categoryBean.setName("最新");
                            categoryBeans.add(categoryBean);
                            categoryBeans.addAll(metaData.items);
                            adapter.notifyDataSetChanged();
                            initViewPager();
                            initTabLayout();
                            // The category popup can only be opened after categories exist,
                            // because the click handler is attached only here.
                            ivChange.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showPopupWindow();
                                }
                            });
                        }
                        rlError.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The error panel shows the reconnect button, whose handler calls
                        // getCategorys again.
                        rlError.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void showPopupWindow() {
        // The popup drops down beneath the view bound from R.id.view.
        popupWindow.showAsDropDown(view);

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            select = position;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    }


    /**
     * Page adapter for the category pages; getItemPosition returns POSITION_NONE, so setting a new
     * adapter recreates the pages.
     */
    public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragmentsList;
        final int PAGE_COUNT;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            fragmentsList = fragments;
            // The page count is fixed when the adapter is built. When it is built from
            // initViewPager, it equals the number of fragments, since both come from
            // categoryBeans.
            PAGE_COUNT = categoryBeans.size();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the category name at the same index, for example "最新" at index 0.
            return categoryBeans.get(position).getName();
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;//必须重写这个方法！！！可以让adapter有刷新的功能，否则还是之前的Fragment

        }
    }

    /**
     * Compares the broadcast id with each category id and selects the tab of every match; for
     * example, id "0" selects tab 0. Selecting a tab also moves the pager, because
     * setupWithViewPager links the two.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CHANGE_SELECT.equals(intent.getAction())) {
                String id = intent.getStringExtra("id");
                for (int i = 0; i < categoryBeans.size(); i++) {
                    if (id.equals(categoryBeans.get(i).getId())) {
                        select = i;
                        tabLayout.getTabAt(select).select();

                        try {
                            // Closing the popup is wrapped so that any exception from dismiss is
                            // only printed and the tab change still stands.
                            popupWindow.dismiss();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    };

}
