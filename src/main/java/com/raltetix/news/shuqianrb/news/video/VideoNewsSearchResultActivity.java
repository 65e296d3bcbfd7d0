package com.raltetix.news.shuqianrb.news.video;

import android.os.Bundle;

import com.raltetix.news.shuqianrb.common.BaseActivity;

/** A screen of the older version that is not part of these jobs: it shows its title only. */
public class VideoNewsSearchResultActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("视频搜索");
    }
}
