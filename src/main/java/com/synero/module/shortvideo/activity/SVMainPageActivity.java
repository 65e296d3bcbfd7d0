/*
 * Builds the short-video main page: a title bar with back and search actions, and a bottom bar of
 * three views. The first and third views switch fragments in one container through
 * FragmentBaseController, keyed by "rbtn_1" and "rbtn_3", while the second only dispatches the
 * push page. The home fragment is made at start, and the web "my page" fragment is made on the
 * first tap by a logged-in user and reused after that. Only the first and third views ever change
 * their selected state.
 */
package com.synero.module.shortvideo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.web.WebFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.FragmentBaseController;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.fragment.SVHomePageFragment;

public class SVMainPageActivity extends BaseWiseActivity {

    private FragmentBaseController fControl;
    private TextView rbtn_1;
    private TextView rbtn_2;
    private TextView rbtn_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_main_page_activity);
        // The title bar is set before the bottom bar and fragments, and both must run after
        // setContentView because they look up views in that layout.
        initTitleView();
        initView();
    }

    private void initTitleView() {
        CommonTitle cTitle = new CommonTitle(getContext());
        cTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onRightClicked(CommonTitle widget, View view) {

            }

            @Override
            public void onLeftClicked(CommonTitle widget, View view) {
                viewBack();
            }

            @Override
            public void onRight2Clicked(CommonTitle widget, View view) {
                // The query act=search matches the search branch of ShortVideoDispatch.
                Dispatcher.dispatch("native://42600/?act=search", getActivity());
            }
        });
        cTitle.setTitleText("拍客");
        cTitle.setRight2Bg(R.drawable.sv_top_search);
        setTitleView(cTitle);

    }

    private void initView() {
        rbtn_1 = (TextView) findViewById(R.id.rbtn_1);
        rbtn_2 = (TextView) findViewById(R.id.rbtn_2);
        rbtn_3 = (TextView) findViewById(R.id.rbtn_3);

        // Every fragment of this page goes into the R.id.container view, and the tags given to
        // addFragment are the keys that showFragment and isAddByTag look up later.
        fControl = FragmentBaseController.getInstance(R.id.container, this);

        //SVHomePageFragment Home page
        SVHomePageFragment homeFragment = SVHomePageFragment.newInstance();
        // The home tab is added and shown at once, so the page never opens with an empty
        // container.
        fControl.addFragment(homeFragment, "rbtn_1");
        fControl.showFragment("rbtn_1");
        rbtn_1.setSelected(true);
        rbtn_3.setSelected(false);

        rbtn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbtn_1.setSelected(true);
                rbtn_3.setSelected(false);
                fControl.showFragment("rbtn_1");
            }
        });

        // This view starts the push page only, and the selected tab and the shown fragment stay as
        // they were.
        rbtn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dispatcher.dispatch("native://42600/?act=push", getActivity());

            }
        });
        //WebFragment Mypage
        rbtn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user is sent to login, and the selection and the shown fragment
                // stay unchanged.
                if (!UserUtils.INSTANCE.isLogin()) {
                    Dispatcher.dispatch("native://login/?act=index", getContext());
                } else {
                    // The tag check keeps repeated taps from adding a second WebFragment, so the
                    // first instance and its page state are kept.
                    if (!fControl.isAddByTag("rbtn_3")) {
                        // The page URL is the host constant followed by a fixed relative path.
                        String url = HostConstant.App_Host + "public/paike/mypaike.html";
                        WebFragment webFragment = WebFragment.newInstance(url + "", "", false, false);
                        fControl.addFragment(webFragment, "rbtn_3");

                    }

                    rbtn_1.setSelected(false);
                    rbtn_3.setSelected(true);
                    fControl.showFragment("rbtn_3");
                }
            }
        });
    }
}
