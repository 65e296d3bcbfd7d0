/*
 * Lists the first page of a district's news. onRefresh fetches 20 items from the district's Json
 * service in an AsyncTask, rebuilds mNewsList from the response's list array and refreshes the
 * adapter. A row click opens NewsRegionContentActivity with that row's id, title and summary. The
 * district comes from region(), which subclasses can override.
 */
package com.raltetix.news.shuqianrb.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.news.model.NewsModel;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.raltetix.news.shuqianrb.util.TextListAdapter;
import com.raltetix.news.shuqianrb.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.raltetix.news.shuqianrb.util.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The news tab of a district (RegionTabActivity, extras region and hideBar): the district's news
 * list from its "Json" service; a row opens the district's article reader.
 */
public class RegionNewsAcitvity extends BaseActivity implements PullToRefreshBaseView.OnRefreshListener {

    /**
     * Read by the adapter and the click handler; changed only on the UI thread in onPostExecute.
     */
    private final ArrayList<NewsModel> mNewsList = new ArrayList<NewsModel>();
    private TextListAdapter<NewsModel> mAdapter;
    private PullToRefreshListView mPullList;

    /** The district whose news this is. */
    protected String region() {
        return getIntent().getStringExtra("region");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.rl_scroll);
        setTitle("新闻");
        // INVISIBLE hides the back button but keeps its space in the layout.
        getmBackBtn().setVisibility(View.INVISIBLE);
        mPullList = (PullToRefreshListView) findViewById(R.id.news_list_news_list);
        mPullList.setOnRefreshListener(this);
        ListView list = mPullList.getRefreshableView();
        mAdapter = new TextListAdapter<NewsModel>(mNewsList, this) {
            @Override
            protected String text(NewsModel m) {
                return m.getTitleString();
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsModel m = mNewsList.get(position);
                Intent intent = new Intent(RegionNewsAcitvity.this, NewsRegionContentActivity.class);
                intent.putExtra("region", region());
                // hideBar is passed on unchanged, defaulting to false when this screen got none.
                intent.putExtra("hideBar", getIntent().getBooleanExtra("hideBar", false));
                intent.putExtra("newsId", m.getNewsIdString());
                intent.putExtra("newsTitle", m.getTitleString());
                intent.putExtra("newsContent", m.getContentString());
                intent.putExtra("channelName", "新闻");
                startActivity(intent);
            }
        });
        // Loads the list once on creation; later loads come from pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Always asks for page 1 with 20 items, so a refresh replaces the list instead of
                // adding pages.
                return HttpConnUtil.getHttpContent(Constant.IP + region()
                        + "/Json?method=GetNewsList&numPerPage=20&requiredPage=1&appVersion=" + Constant.appVersion);
            }

            @Override
            protected void onPostExecute(String response) {
                // The pull indicator is reset first, so it stops on every outcome.
                mPullList.onRefreshComplete();
                // An empty response counts as a network failure, and the list keeps its old rows.
                if (response.equals("")) {
                    StaticMethod.showToastShort(RegionNewsAcitvity.this, Constant.NetworkFeedback.NETWORK_FAILED.getValue());
                    return;
                }
                try {
                    JSONArray rows = new JSONObject(response).getJSONArray("list");
                    // Cleared only after the body parses as an object with a list array, so a
                    // malformed body keeps the old rows; a bad row later on leaves the rows read
                    // before it.
                    mNewsList.clear();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject o = rows.getJSONObject(i);
                        NewsModel m = new NewsModel();
                        m.setNewsIdString(o.getString("newsId"));
                        m.setTitleString(o.getString("title"));
                        // summary and date are optional and give an empty string when missing;
                        // newsId and title are required.
                        m.setContentString(o.optString("summary"));
                        m.setTimeString(o.optString("date"));
                        m.setRegion(region());
                        mNewsList.add(m);
                    }
                } catch (Exception e) {
                    StaticMethod.showToastShort(RegionNewsAcitvity.this, Constant.NetworkFeedback.DATA_ERROR.getValue());
                }
                // Runs after both success and a parse error, so a partly filled list is still
                // shown.
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
