/*
 * Downloads the provider's pending rows on one background thread, in _id order, into the
 * "gamecenter" folder under the app's files directory. Every start command queues one more pass,
 * and because the executor has one thread the passes run one after another. A row is marked
 * running before its request is made, and ends as successful or failed, so a later pass does not
 * fetch it again. Progress and the final state go through update, which writes the provider row
 * and copies the counts and a status text into the caches of every game saved with that download
 * id.
 */
package com.raltetix.news.shuqianrb.gamecenter.downLoad;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.raltetix.news.shuqianrb.gamecenter.cache.Game_Center_DownStus_CACHE;
import com.raltetix.news.shuqianrb.gamecenter.cache.Game_Center_Downs_stus;
import com.raltetix.news.shuqianrb.gamecenter.cache.Game_Center_Save_DownID_Cache;
import com.raltetix.news.shuqianrb.gamecenter.entity.GameCenterSaveDownIdEntity;
import com.raltetix.news.shuqianrb.util.HttpCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the queued downloads of DownloadProvider05 one after another into the app's
 * "gamecenter" folder, keeping each row's state and bytes and the game centre's caches up to date.
 */
public class DownloadService05 extends Service {
    /**
     * One thread, so a second start waits for the running pass instead of racing it over the same
     * rows.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** The folder the games are downloaded to. */
    public static File folder(android.content.Context context) {
        File dir = new File(context.getFilesDir(), "gamecenter");
        // mkdirs returns false when the folder already exists; the result is not checked, so
        // repeated calls do no harm.
        dir.mkdirs();
        return dir;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                fetchPending();
            }
        });
        // START_STICKY lets the system restart the service after killing it; the intent may then
        // be null, which does not matter because only the provider's pending rows drive the work.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Interrupts the running pass and drops queued ones; rows not yet reached stay pending for
        // the next start.
        worker.shutdownNow();
        super.onDestroy();
    }

    private void fetchPending() {
        // Only pending rows, in ascending _id order; the query can return null when the provider
        // cannot be reached.
        Cursor c = getContentResolver().query(DownloadProvider05.CONTENT_URI, null, "status=?",
                new String[]{String.valueOf(DownloadManager05.STATUS_PENDING)}, "_id");
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                fetch(c.getLong(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("uri")),
                        c.getString(c.getColumnIndex("local_filename")));
            }
        } finally {
            c.close();
        }
    }

    private void fetch(long id, String url, String fileName) {
        // Declared outside the try so the catch can record how many bytes arrived before the
        // failure; total stays -1 until the length is known.
        long current = 0;
        long total = -1;
        try {
            update(id, DownloadManager05.STATUS_RUNNING, current, total);
            HttpURLConnection conn = (HttpURLConnection) new URL(HttpCore.resolve(url)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            // Any status other than 200 goes to the catch and marks the row failed.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length, so running updates may
            // carry a total of -1.
            total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(new File(folder(this), fileName));
            try {
                byte[] buf = new byte[8192];
                int n;
                // Each chunk of up to 8192 bytes triggers a provider update and a scan of the
                // saved ids, so a 1 MB file causes at least 128 updates.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    current += n;
                    update(id, DownloadManager05.STATUS_RUNNING, current, total);
                }
            } finally {
                out.close();
                in.close();
            }
            // On success total becomes the bytes actually read, so an unknown length of -1 turns
            // into the real size: 5000 bytes read gives 5000 of 5000.
            update(id, DownloadManager05.STATUS_SUCCESSFUL, current, current);
        } catch (Exception e) {
            // Catching Exception covers bad URLs, timeouts and disk errors alike; the row keeps
            // the last counts reached.
            update(id, DownloadManager05.STATUS_FAILED, current, total);
        }
    }

    /** Writes the row's state and bytes, and the game's state and bytes into the caches. */
    private void update(long id, int status, long current, long total) {
        ContentValues v = new ContentValues();
        v.put("status", status);
        v.put("bytes_so_far", current);
        v.put("total_size", total);
        getContentResolver().update(ContentUris.withAppendedId(DownloadProvider05.CONTENT_URI, id), v, null, null);
        // Checks every saved game; each one whose download id equals this row gets the same counts
        // and text.
        for (GameCenterSaveDownIdEntity game : new Game_Center_Save_DownID_Cache(this).queryDatas()) {
            if (game.getDownId() == id) {
                new Game_Center_Downs_stus(this).save(game.getGameName(), current, total);
                // SUCCESSFUL maps to "下载完成", FAILED to "下载失败", and any other status, running
                // included, to "正在下载".
                new Game_Center_DownStus_CACHE(this).save(game.getGameId(), status == DownloadManager05.STATUS_SUCCESSFUL
                        ? "下载完成" : status == DownloadManager05.STATUS_FAILED ? "下载失败" : "正在下载");
            }
        }
    }
}
