/*
 * Binds each row of the game centre's download provider to a list item that shows the title, a
 * percentage progress and a state text chosen from the status code. The cursor is swapped only in
 * reQuery, which asks DownloadManager05 for the visible downloads sorted by total size, largest
 * first.
 */
package com.raltetix.news.shuqianrb.gamecenter.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.gamecenter.downLoad.DownloadManager05;

/** The download tab's rows: each download's game, progress and state, read again on reQuery. */
public class GameCenter_down_listView_adapter01 extends CursorAdapter {
    private final DownloadManager05 manager;

    public GameCenter_down_listView_adapter01(Context context, Cursor cursor, DownloadManager05 manager) {
        // Flag 0 registers no content observer, so the list changes only when reQuery swaps in a
        // new cursor.
        super(context, cursor, 0);
        this.manager = manager;
    }

    /** Reads the visible downloads again, the largest first. */
    public void reQuery() {
        // changeCursor closes the previous cursor.
        changeCursor(manager.query(new DownloadManager05.Query().setOnlyIncludeVisibleInDownloadsUi(true)
                .orderBy("total_size", DownloadManager05.Query.ORDER_DESCENDING)));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.game_center_down_listview_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        long current = cursor.getLong(cursor.getColumnIndex("bytes_so_far"));
        long total = cursor.getLong(cursor.getColumnIndex("total_size"));
        ((TextView) view.findViewById(R.id.game_center_down_item_name)).setText(cursor.getString(cursor.getColumnIndex("title")));
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.game_center_down_item_progress);
        progress.setMax(100);
        // The percentage is current times 100 over total, in long arithmetic: 3,000,000 of
        // 12,000,000 bytes gives 25. While the size is still the provider's default of -1, or is
        // zero, the bar shows 0.
        progress.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
        String state;
        switch (cursor.getInt(cursor.getColumnIndex("status"))) {
        case DownloadManager05.STATUS_PENDING:
            state = "等待下载";
            break;
        case DownloadManager05.STATUS_RUNNING:
            state = "正在下载";
            break;
        case DownloadManager05.STATUS_PAUSED:
            state = "下载暂停";
            break;
        case DownloadManager05.STATUS_SUCCESSFUL:
            state = "下载完成";
            break;
        // Failed downloads and any other status code show the failure text.
        default:
            state = "下载失败";
            break;
        }
        ((TextView) view.findViewById(R.id.game_center_down_item_status)).setText(state);
    }
}
