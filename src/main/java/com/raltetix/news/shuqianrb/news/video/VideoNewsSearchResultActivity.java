/*
 * Searches one region's videos for the key given in the launching intent and lists them; tapping a
 * row opens the detail screen with that region and the tapped model. onCreate binds the list to an
 * adapter over mResults. An AsyncTask then fetches the search JSON on a background thread.
 * onPostExecute runs on the main thread, fills mResults and refreshes the adapter. A failed, empty
 * or malformed reply is shown as a short toast with the NetworkFeedback text.
 */
package com.raltetix.news.shuqianrb.news.video;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.raltetix.news.shuqianrb.util.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

/** The videos of a district (extra region) matching the searched text (extra key); a row opens the video. */
public class VideoNewsSearchResultActivity extends BaseActivity {

    /**
     * Shared by the adapter and the click listener, so a row position indexes the same model the
     * adapter drew; it is filled only in onPostExecute.
     */
    private final ArrayList<VideoNewsModel> mResults = new ArrayList<VideoNewsModel>();
    private VideoNewsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitSecondLayout(R.layout.rl_scroll);
        final String key = getIntent().getStringExtra("key");
        final String region = getIntent().getStringExtra("region");
        setTitle(key);
        // The pull-to-refresh widget wraps a plain ListView, and the adapter and click listener go
        // on that inner view.
        ListView list = ((PullToRefreshListView) findViewById(R.id.news_list_news_list)).getRefreshableView();
        mAdapter = new VideoNewsAdapter(this, mResults);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VideoNewsSearchResultActivity.this, VideoNewsDetailsActivity.class);
                intent.putExtra("region", region);
                intent.putExtra("model", mResults.get(position));
                startActivity(intent);
            }
        });
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The URL is the server base, then the region as a path segment, then the method
                // and the URL-encoded key. For example, region "sz" and key "a b" give IP +
                // "sz/Json?method=SearchVideoNews&key=a+b&appVersion=...".
                return HttpConnUtil.getHttpContent(Constant.IP + region + "/Json?method=SearchVideoNews&key="
                        + URLEncoder.encode(key) + "&appVersion=" + Constant.appVersion);
            }

            @Override
            protected void onPostExecute(String response) {
                Constant.NetworkFeedback result = Constant.NetworkFeedback.SUCCESS;
                // An empty body is treated as a network failure and is not parsed.
                if (response.equals("")) {
                    result = Constant.NetworkFeedback.NETWORK_FAILED;
                } else {
                    try {
                        // Expects an object with a "list" array; a missing key or field, or a
                        // non-int vedioTimeSP, throws and is reported as DATA_ERROR.
                        JSONArray rows = new JSONObject(response).getJSONArray("list");
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject o = rows.getJSONObject(i);
                            VideoNewsModel m = new VideoNewsModel();
                            m.setId(o.getString("newsId"));
                            m.setTitle(o.getString("title"));
                            m.setContent(o.getString("summary"));
                            m.setLength(o.getInt("vedioTimeSP"));
                            m.setTime(o.getString("date"));
                            m.setImgSrc(o.getString("imageIphoneHorizontal"));
                            mResults.add(m);
                        }
                        // A well-formed reply with an empty list is reported as NO_DATA, not as
                        // success.
                        if (mResults.isEmpty()) {
                            result = Constant.NetworkFeedback.NO_DATA;
                        }
                    } catch (Exception e) {
                        result = Constant.NetworkFeedback.DATA_ERROR;
                    }
                }
                // Only failures show a toast; success just shows the rows.
                if (result != Constant.NetworkFeedback.SUCCESS) {
                    StaticMethod.showToastShort(VideoNewsSearchResultActivity.this, result.getValue());
                }
                // Runs in every case, so rows added before a parse error still appear.
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
