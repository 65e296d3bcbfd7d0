package com.raltetix.news.shuqianrb.news;

import android.os.Bundle;

import com.raltetix.news.shuqianrb.common.BaseActivity;

/** A screen of the older version that is not part of these jobs: it shows its title only. */
public class NewsContentActivity extends BaseActivity {
    /** The article URL with the app's parameters (version, font size) appended. */
    public static String getParams(String url) {
        return url + (url.contains("?") ? "&" : "?") + "appVersion=" + com.raltetix.news.shuqianrb.util.Constant.appVersion
                + "&fontSize=" + com.raltetix.news.shuqianrb.util.Constant.NEWS_CONTENT_FONT_SIZE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("新闻");
    }
}
