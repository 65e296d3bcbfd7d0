package com.raltetix.news.shuqianrb.setting;

import android.os.Bundle;

import com.raltetix.news.shuqianrb.common.BaseActivity;

/** A screen of the older version that is not part of these jobs: it shows its title only. */
public class SettingBoundWeiboActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("绑定微博");
    }
}
