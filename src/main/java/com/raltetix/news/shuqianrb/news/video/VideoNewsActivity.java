/*
 * Shows video channels as a row of buttons and the chosen channel's videos as a list. A background
 * thread takes the channel JSON kept under video_channel_list in shared preferences, or requests
 * it when none is kept. showChannels builds one button per channel and loads the first. loadVideos
 * fetches a channel's videos off the UI thread and swaps them into videos, and currentChannel lets
 * only the latest requested channel's result reach the list.
 */
package com.raltetix.news.shuqianrb.news.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.mainPage.HttpRequest;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.StaticMethod;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The main site's videos: the video channels the splash keeps (video_channel_list, asked here when
 * it kept none) as buttons, and the chosen channel's videos, each opening its page.
 */
public class VideoNewsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private final ArrayList<VideoNewsModel> videos = new ArrayList<VideoNewsModel>();
    private VideoNewsAdapter adapter;
    private LinearLayout channels;
    /**
     * Set on the UI thread each time a channel is requested; results for any other channel are
     * dropped.
     */
    private String currentChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitSecondLayout(R.layout.video_news_main_activity);
        setTitle("视频");
        channels = (LinearLayout) findViewById(R.id.video_news_channel_list);
        ListView list = (ListView) findViewById(R.id.video_news_list);
        adapter = new VideoNewsAdapter(this, videos);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        new Thread() {
            @Override
            public void run() {
                String kept = StaticMethod.getSharedPreferences(VideoNewsActivity.this).getString("video_channel_list", "");
                // A non-empty kept value is used without a network call; an empty one triggers the
                // request.
                final String response = kept.length() > 0 ? kept : HttpRequest.getInstance().GetVideoNewsChannelList();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showChannels(response);
                    }
                });
            }
        }.start();
    }

    private void showChannels(String response) {
        try {
            JSONArray list = new JSONObject(response).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                // Each button captures its own id, so a click reloads that channel.
                final String id = list.getJSONObject(i).getString("channelId");
                Button button = new Button(this);
                button.setText(list.getJSONObject(i).getString("title"));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadVideos(id);
                    }
                });
                channels.addView(button);
                // Only the first channel is loaded without a click.
                if (i == 0) {
                    loadVideos(id);
                }
            }
        } catch (Exception e) {
            // A parse failure partway leaves the buttons already added in place.
            StaticMethod.showToast(this, "获取视频新闻频道列表失败");
        }
    }

    private void loadVideos(final String channelId) {
        currentChannel = channelId;
        new Thread() {
            @Override
            public void run() {
                final ArrayList<VideoNewsModel> found = new ArrayList<VideoNewsModel>();
                // A one-element array lets the background thread hand the failure flag to the UI
                // runnable, since captured locals must be final.
                final boolean[] failed = new boolean[1];
                try {
                    JSONArray list = new JSONObject(HttpConnUtil.getHttpContent(Constant.URL
                            + "?method=GetVideoNewsListByChannelId&channelId=" + channelId
                            + "&requiredPage=1&numPerPage=20&appVersion=" + Constant.appVersion)).getJSONArray("list2");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = list.getJSONObject(i);
                        VideoNewsModel m = new VideoNewsModel();
                        m.setId(obj.getString("newsId"));
                        m.setTitle(obj.getString("title"));
                        m.setContent(obj.getString("summary"));
                        // vedioTimeSP must read as an integer; any missing or badly typed field
                        // stops the loop for the whole channel.
                        m.setLength(obj.getInt("vedioTimeSP"));
                        m.setTime(obj.getString("date"));
                        m.setImgSrc(obj.getString("imageIphoneHorizontal"));
                        found.add(m);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed[0] = true;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops a late result: tapping A then B quickly, with A answering last,
                        // leaves B's list, not A's.
                        if (!channelId.equals(currentChannel)) {
                            return;
                        }
                        if (failed[0]) {
                            StaticMethod.showToast(VideoNewsActivity.this, "获取视频新闻列表失败");
                        }
                        // found holds the items read before any error, so a failure clears the
                        // list or leaves a partial one.
                        videos.clear();
                        videos.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, VideoNewsDetailsActivity.class);
        // The model is passed whole as a Serializable extra.
        intent.putExtra("model", videos.get(position));
        startActivity(intent);
    }
}
