/*
 * Runs one DownDataTask at a time. On start it reads the news channels from ChannelCache. For each
 * channel it fetches the list JSON and replaces that channel's offline row in news_title_sztv. It
 * broadcasts onPrepare, onChanged per channel, then onComplete or onCancel, and stops itself.
 */
package com.raltetix.news.shuqianrb.news.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.IBinder;

import com.raltetix.news.shuqianrb.news.ChannelCache;
import com.raltetix.news.shuqianrb.news.model.ChannelImpl;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.DatabaseHelper;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;

import java.util.List;

/**
 * Downloads each news channel's list for reading offline (news_title_sztv, offline=1) and reports
 * its progress with the broadcast com.raltetix.news.shuqianrb.action.offline.
 */
public class OffLineDataService extends Service {
    public static final String ACTION = "com.raltetix.news.shuqianrb.action.offline";
    /**
     * Static, so a new start command sees a task still running and does not start a second one.
     */
    public static DownDataTask _downDataTask;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A pending or running task is left alone; only a missing or finished one is replaced.
        if (_downDataTask == null || _downDataTask.getStatus() == AsyncTask.Status.FINISHED) {
            _downDataTask = new DownDataTask();
            _downDataTask.execute();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void send(String status, String text, int max, int progress) {
        Intent i = new Intent(ACTION);
        // Limited to this app's package, so only its own receivers get the progress.
        i.setPackage(getPackageName());
        i.putExtra("status", status);
        i.putExtra("text", text);
        // max and progress travel as strings, so receivers must parse them back.
        i.putExtra("max", String.valueOf(max));
        i.putExtra("progress", String.valueOf(progress));
        sendBroadcast(i);
    }

    public class DownDataTask extends AsyncTask<Void, Object, Boolean> {
        private List<ChannelImpl> channels;

        public void cancel() {
            cancel(false);
        }

        @Override
        protected void onPreExecute() {
            channels = new ChannelCache(OffLineDataService.this).queryAll("news");
            send("onPrepare", "", channels.size(), 0);
        }

        @Override
        protected Boolean doInBackground(Void... v) {
            DatabaseHelper helper = new DatabaseHelper(OffLineDataService.this);
            SQLiteDatabase db = helper.getWritableDatabase();
            for (int i = 0; i < channels.size() && !isCancelled(); i++) {
                ChannelImpl ch = channels.get(i);
                String json = HttpConnUtil.getHttpContent(Constant.URL + "?method=GetNewsListByChannelId&channelId="
                        + ch.getChannelId());
                // An empty response skips the channel and keeps its earlier offline copy, though
                // progress still advances.
                if (json.length() > 0) {
                    // Deleting first keeps one offline row per channel: a second run leaves one
                    // row for a channel, not two.
                    db.delete("news_title_sztv", "channel_id=? AND offline=1", new String[]{ch.getChannelId()});
                    ContentValues cv = new ContentValues();
                    cv.put("channel_id", ch.getChannelId());
                    cv.put("news_title", json);
                    cv.put("offline", 1);
                    db.insert("news_title_sztv", null, cv);
                }
                publishProgress(ch.getTitle(), channels.size(), i + 1);
            }
            helper.close();
            // Returns false if cancelled, but a cancelled task gets onCancelled instead of
            // onPostExecute.
            return !isCancelled();
        }

        @Override
        protected void onProgressUpdate(Object... p) {
            send("onChanged", (String) p[0], (Integer) p[1], (Integer) p[2]);
        }

        @Override
        protected void onPostExecute(Boolean done) {
            send("onComplete", "", channels.size(), channels.size());
            stopSelf();
        }

        @Override
        protected void onCancelled(Boolean result) {
            send("onCancel", "", channels.size(), 0);
            stopSelf();
        }
    }
}
