package com.raltetix.news.shuqianrb.news;

import android.os.Bundle;

import com.raltetix.news.shuqianrb.common.BaseActivity;

/** A screen of the older version that is not part of these jobs: it shows its title only. */
public class NewsContentActivity extends BaseActivity {
    /** The app's parameters (version, font size) to append to the URL. */
    public static String getParams(String url) {
        return (url.contains("?") ? "&" : "?") + "appVersion=" + com.raltetix.news.shuqianrb.util.Constant.appVersion
                + "&fontSize=" + com.raltetix.news.shuqianrb.util.Constant.NEWS_CONTENT_FONT_SIZE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("新闻");
    }
}
