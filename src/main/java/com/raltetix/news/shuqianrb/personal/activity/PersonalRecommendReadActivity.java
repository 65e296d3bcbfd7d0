package com.raltetix.news.shuqianrb.personal.activity;

import android.os.Bundle;

import com.raltetix.news.shuqianrb.common.BaseActivity;

/** A screen of the older version that shows its title only. */
public class PersonalRecommendReadActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("推荐阅读");
    }
}
