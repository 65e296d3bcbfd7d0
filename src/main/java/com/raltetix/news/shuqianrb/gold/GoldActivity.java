package com.raltetix.news.shuqianrb.gold;

import android.os.Bundle;

import com.raltetix.news.shuqianrb.common.BaseActivity;

/** A screen of the older version that shows its title only. */
public class GoldActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("公积金");
    }
}
