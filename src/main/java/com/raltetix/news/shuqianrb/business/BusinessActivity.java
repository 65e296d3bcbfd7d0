package com.raltetix.news.shuqianrb.business;

import android.os.Bundle;

import com.raltetix.news.shuqianrb.common.BaseAdWeb;

/** The shop page a page's "cicishop" link opens (extra newsUrl, the link as http). */
public class BusinessActivity extends BaseAdWeb {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("商城");
    }

    @Override
    protected String url() {
        return getIntent().getStringExtra("newsUrl");
    }
}
