package com.raltetix.news.shuqianrb.common;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltetix.news.shuqianrb.R;

/** A web page (ad, agreement) given by the extra URL, below the title bar. */
public class BaseAdWeb extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitSecondLayout(R.layout.base_ad_web);
        WebView web = (WebView) findViewById(R.id.base_ad_web_view);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        String url = url();
        if (url != null) {
            web.loadUrl(url);
        }
    }

    /** The page to show. */
    protected String url() {
        return getIntent().getStringExtra("URL");
    }
}
