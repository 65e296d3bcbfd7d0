package com.raltetix.news.shuqianrb.news;

import android.content.Intent;
import android.os.Bundle;

import com.raltetix.news.shuqianrb.common.BaseAdWeb;
import com.raltetix.news.shuqianrb.util.Constant;

/**
 * An article of the main site under its title: the page news/Clientview/<newsId>.html with the
 * app's parameters, or the page of the extra linkUrl (ads, events).
 */
public class NewsContentActivity extends BaseAdWeb {
    /** The app's parameters (version, font size) to append to the URL. */
    public static String getParams(String url) {
        return (url.contains("?") ? "&" : "?") + "appVersion=" + Constant.appVersion
                + "&fontSize=" + Constant.NEWS_CONTENT_FONT_SIZE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("newsTitle");
        setTitle(title != null ? title : getIntent().getStringExtra("channelName"));
    }

    @Override
    protected String url() {
        Intent i = getIntent();
        if (i.getStringExtra("linkUrl") != null) {
            return i.getStringExtra("linkUrl");
        }
        String url = Constant.IP + "news/Clientview/" + i.getStringExtra("newsId") + ".html";
        return url + getParams(url);
    }
}
