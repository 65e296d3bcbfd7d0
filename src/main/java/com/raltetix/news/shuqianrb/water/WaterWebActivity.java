package com.raltetix.news.shuqianrb.water;

import android.os.Bundle;

import com.raltetix.news.shuqianrb.common.BaseActivity;

/** A screen of the older version that shows its title only. */
public class WaterWebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("水务");
    }
}
