/*
 * Supplies a ViewPager with one WebView page per NewsModel, where the article URL carries a region
 * path prefix. instantiateItem registers the page's WebView in a position map shared with
 * destroyItem and getWebView. It then starts loading the article online, or from the local
 * database when the network check fails. After the load starts it sets JavaScript and installs the
 * web and chrome clients. The chrome client mirrors progress to the activity and the page's
 * progress bar, and applies the font-size class at completion. The context must be an Activity,
 * since the progress callback casts it.
 */
package com.raltetix.news.shuqianrb.news.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.news.model.NewsModel;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.DatabaseHelper;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.widget.MyWebViewClient;
import com.raltetix.news.shuqianrb.util.widget.ObservableWebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class RegionNewsContentAdapter extends PagerAdapter {
    private final String TAG = "NewsContentAdapter";
    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<NewsModel> mNewsModelList;
    private HashMap<Integer, ObservableWebView> mWebviewMap;
    private Handler mHandler;
    /**
     * Must be non-null, since instantiateItem calls equals on it to build each URL.
     */
    private String region;

    public RegionNewsContentAdapter(Context context,
                                    ArrayList<NewsModel> newsModelList, Handler handler,String region) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mNewsModelList = newsModelList;
        mWebviewMap = new HashMap<Integer, ObservableWebView>();
        mHandler = handler;
        this.region=region;
    }

    @Override
    public int getCount() {
        return mNewsModelList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Each page's key object is its own inflated root view, so identity comparison is the
        // whole match.
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The page's WebView leaves the map and is destroyed with its page.
        ObservableWebView webView = mWebviewMap.remove(position);
        if (webView != null) {
            webView.destroy();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = mInflater.inflate(R.layout.news_content_adapter, null);
        final ObservableWebView webView = (ObservableWebView) view
                .findViewById(R.id.news_content_adapter_webview);
        // Registering before loading lets getWebView reach the WebView while its page loads.
        // Instantiating a position again replaces its entry.
        mWebviewMap.put(position, webView);
        ProgressBar progressBar = (ProgressBar) view
                .findViewById(R.id.news_content_adapter_progressBar);
        String newsIdString = mNewsModelList.get(position).getNewsIdString();
        String snIdString = mNewsModelList.get(position).getSnIdString();

        if (HttpConnUtil.checkNetworkConnectionState(mContext)) {
            String url;
            // With region "r1", news id "55" and sn id "3", the URL is Constant.IP +
            // "r1/news/Clientview/55.html?appVersion=" + appVersion + "&snId=3". Region "jingfang"
            // omits the prefix and gives Constant.IP + "news/Clientview/55.html…".
            if(!region.equals("jingfang")){
                url = Constant.IP + region + "/news/Clientview/" + newsIdString
                        + ".html?appVersion=" + Constant.appVersion + "&snId="
                        + snIdString;
            }else {
                url =Constant.IP + "news/Clientview/" + newsIdString
                        + ".html?appVersion=" + Constant.appVersion + "&snId="
                        + snIdString;
            }
            webView.loadUrl(url);

        } else {
            // Offline, the page is filled from the local database instead of the network.
            addOfflineData(newsIdString, webView);
        }

        // These settings and both clients are applied after the load above has been started.
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new MyWebViewClient(mContext, progressBar,
                mHandler));
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                ((Activity) mContext).setProgress(progress * 100);

                if (progress == 100) {
                    // The class becomes "news" followed by the FONT_SIZE entry at
                    // NEWS_CONTENT_FONT_SIZE, so that index must lie within FONT_SIZE.
                    webView.loadUrl("javascript:document.getElementById('contid').setAttribute('class','news"
                            + Constant.FONT_SIZE[Constant.NEWS_CONTENT_FONT_SIZE]
                            + "')");
                }

                progressBar.setProgress(progress);
            }

        });

        container.addView(view);
        return view;
    }

    /**
     * Returns null for any position that is not currently instantiated.
     */
    public ObservableWebView getWebView(int i) {
        return mWebviewMap.get(i);
    }

    /**
     * Queries rows for the news id and, for each row with non-empty content, loads that HTML with
     * the CSS prepended. If several rows match, the last such row is what remains shown.
     */
    private void addOfflineData(String newsIdString, WebView webview) {

        String style = "";
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(mContext);
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String sql = "SELECT news_context,news_id FROM news_context_sztv WHERE news_id=?";
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(newsIdString) });
        while (cursor.moveToNext()) {
            String result = cursor.getString(0);
            if (!result.equals("")) {
                if (style.equals("")) {
                    try {
                        InputStream input = mContext.getAssets().open(
                                "styleNews.css");
                        byte[] buffer = new byte[8192];
                        int count;
                        // The inner finally closes the asset stream even if the read throws. The
                        // outer catch then handles both open and read failures.
                        try {
                            count = input.read(buffer);
                        } finally {
                            input.close();
                        }

                        style = new String(buffer, 0, count, "utf-8");
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An empty style makes the next non-empty row try the asset again.
                        style = "";
                    }
                }

                // With style "p{}" and content "<p>x</p>", the loaded document is
                // "<style>p{}</style><p>x</p>".
                webview.loadDataWithBaseURL(null,
                        "<style>" + style + "</style>" + result, "text/html",
                        "utf-8", null);
            }
        }

        // The cursor and database are closed after the loop, whether or not any row matched.
        if (!cursor.isClosed()) {
            cursor.close();
        }

        if (db.isOpen()) {
            db.close();
        }

    }

}
