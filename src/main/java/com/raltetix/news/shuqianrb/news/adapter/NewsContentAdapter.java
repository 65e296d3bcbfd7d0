/*
 * Supplies a ViewPager with one page per NewsModel in the list, each page a WebView that shows
 * that article. instantiateItem inflates the page, registers its WebView in a map that destroyItem
 * and getWebView also use, and sets JavaScript, DOM storage and a built user agent. When the
 * network check passes it loads the article URL with extra params through a MyWebViewClient;
 * otherwise it renders stored article HTML from the local database with bundled CSS. A chrome
 * client mirrors load progress to the activity and the page's progress bar, and at completion
 * applies the font-size class. The context must be an Activity, since the progress callback casts
 * it.
 */
package com.raltetix.news.shuqianrb.news.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.gamecenter.utils.LogUtill;
import com.raltetix.news.shuqianrb.news.NewsContentActivity;
import com.raltetix.news.shuqianrb.news.model.NewsModel;
import com.raltetix.news.shuqianrb.util.AgentUtil;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.DatabaseHelper;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.MD5HashUtil;
import com.raltetix.news.shuqianrb.util.widget.MyWebViewClient;
import com.raltetix.news.shuqianrb.util.widget.ObservableWebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class NewsContentAdapter extends PagerAdapter {
    private final String TAG = "NewsContentAdapter";
    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<NewsModel> mNewsModelList;
    /**
     * Maps a position to the WebView of its live page. destroyItem removes the entry, and a
     * position not instantiated maps to null.
     */
    private HashMap<Integer, ObservableWebView> mWebviewMap;
    private Handler mHandler;

    public NewsContentAdapter(Context context,
                              ArrayList<NewsModel> newsModelList, Handler handler) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mNewsModelList = newsModelList;
        mWebviewMap = new HashMap<Integer, ObservableWebView>();
        mHandler = handler;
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
        // The object is the root view that instantiateItem returned, so it is removed directly as
        // a View.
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

        // Inflated with no parent; the view is added to the container only at the end, after
        // loading has already started.
        View view = mInflater.inflate(R.layout.news_content_adapter, null);
        final ObservableWebView webView = (ObservableWebView) view
                .findViewById(R.id.news_content_adapter_webview);
        // Registering before any load lets getWebView reach the WebView while the page is still
        // loading. Instantiating a position again replaces its earlier entry.
        mWebviewMap.put(position, webView);
        ProgressBar progressBar = (ProgressBar) view
                .findViewById(R.id.news_content_adapter_progressBar);
        String newsIdString = mNewsModelList.get(position).getNewsIdString();
        String snIdString = mNewsModelList.get(position).getSnIdString();

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // The user agent combines the WebView, two fixed values, a signed device id and the app
        // version, and replaces the WebView's default string.
        String agent = AgentUtil.getAgentString(webView, 101, "321300",
                MD5HashUtil.sign(AgentUtil.getDeviceId()), Constant.appVersion);

        Log.d("urString", agent);
        webView.getSettings().setUserAgentString(agent);

        MyWebViewClient myWebViewClient = new MyWebViewClient(mContext,
                progressBar, mHandler);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                ((Activity) mContext).setProgress(progress * 100);

                // Once loading completes, script sets the class of element 'contid' to "news"
                // followed by the FONT_SIZE entry at NEWS_CONTENT_FONT_SIZE, so that index must
                // lie within FONT_SIZE.
                if (progress == 100) {

                    webView.loadUrl("javascript:document.getElementById('contid').setAttribute('class','news"
                            + Constant.FONT_SIZE[Constant.NEWS_CONTENT_FONT_SIZE]
                            + "')");
                }

                progressBar.setProgress(progress);
            }

        });

        if (HttpConnUtil.checkNetworkConnectionState(mContext)) {
            // With news id "123" and sn id "7" this gives Constant.IP +
            // "news/Clientview/123.html?appVersion=" + appVersion + "&snId=7", and params is
            // appended directly after it.
            String url = Constant.IP + "news/Clientview/" + newsIdString
                    + ".html?appVersion=" + Constant.appVersion + "&snId="
                    + snIdString;

            // The same params string goes to the client and onto the loaded URL. The client is
            // installed only on this branch, so offline pages keep the WebView's default client.
            String params = NewsContentActivity.getParams(url);
            myWebViewClient.setUserInfoParams(params);
            webView.setWebViewClient(myWebViewClient);
            LogUtill.i("news content url = " + url + params);
            webView.loadUrl(url + params);

        } else {
            // Offline, the page is filled from the local database instead of the network.
            addOfflineData(newsIdString, webView);
        }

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
     * the CSS prepended. If several rows match, each load replaces the one before it. The CSS is
     * read lazily, only once a row has content.
     */
    private void addOfflineData(String newsIdString, WebView webview) {

        String style = "";
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(mContext);
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String sql = "SELECT news_context,news_id FROM news_context_sztv WHERE news_id=?";
        // String.valueOf turns a null id into the text "null" before binding.
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(newsIdString) });
        while (cursor.moveToNext()) {
            String result = cursor.getString(0);
            if (!result.equals("")) {
                if (style.equals("")) {
                    InputStream input = null;
                    try {
                        input = mContext.getAssets().open(
                                "styleNews.css");
                        // The style holds what a single read returns, at most 8192 bytes.
                        byte[] buffer = new byte[8192];
                        int count = input.read(buffer);

                        style = new String(buffer, 0, count, "utf-8");
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Resetting to empty means the next non-empty row tries the asset again.
                        style = "";
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // With style "p{}" and content "<p>x</p>", the loaded document is
                // "<style>p{}</style><p>x</p>", with a null base URL.
                webview.loadDataWithBaseURL(null,
                        "<style>" + style + "</style>" + result, "text/html",
                        "utf-8", null);
            }
        }

        // The cursor and database are closed once the loop ends, whether or not any row matched.
        if (!cursor.isClosed()) {
            cursor.close();
        }

        if (db.isOpen()) {
            db.close();
        }

    }

}
