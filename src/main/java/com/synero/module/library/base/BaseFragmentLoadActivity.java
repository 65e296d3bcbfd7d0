/*
 * Activity that hosts a single fragment supplied by LoadFragmentUtil under a tag taken from the
 * intent, with an optional title bar. It forwards pause and back events to the Jzvd video player
 * first, so playing video pauses and fullscreen playback handles back before the activity does.
 */
package com.synero.module.library.base;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.jzvd.Jzvd;

import com.synero.module.framework.R;
import com.synero.module.library.util.LoadFragmentUtil;

/**
 * 以Fragment作为Activity的布局
 *
 * 对应的Fragment通过LoadFragmentUtil获取
 *
 */
public class BaseFragmentLoadActivity extends com.synero.module.library.base.BaseWiseActivity {
    public String FRAGMENT_FLAG = "fragmentTAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read under the key "fragmentTAG", because the field still holds its default
        // here, and a non-empty value then becomes the tag used for lookup and for the
        // transaction.
        if(!TextUtils.isEmpty(getIntent().getStringExtra(FRAGMENT_FLAG))){
            FRAGMENT_FLAG = getIntent().getStringExtra(FRAGMENT_FLAG);
        }
        setContentView(R.layout.activity_load_fragment);
        if (getIntent().getBooleanExtra("ACTIVITY_SHOW_TITLE",false)) //是否显示标题
            setTitleView(TextUtils.isEmpty(getIntent().getStringExtra("ACTIVITY_TITLE")) ? "" : getIntent().getStringExtra("ACTIVITY_TITLE"));
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = LoadFragmentUtil.getInstance().getFragmentByTag(FRAGMENT_FLAG);
        // Added only on first creation, because after recreation the fragment manager restores the
        // fragment under the same tag, and adding it again would create a duplicate.
        if(fragment!=null && savedInstanceState == null) {
            transaction.add(R.id.container,fragment,FRAGMENT_FLAG);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            Jzvd.goOnPlayOnPause();
        }catch (Exception e){

        }

    }

    @Override
    public void onBackPressed() {
        try{
            // When the player consumes the back press the activity stays open. Player exceptions
            // are swallowed so that back handling still reaches super.
            if (Jzvd.backPress()) {
                return;
            }
        }catch (Exception e){

        }

        super.onBackPressed();
    }
}
