/*
 * Keeps the game centre's downloads in a single SQLite table of its own database and serves that
 * table through the content URI. Every insert, update and delete notifies that URI, and every
 * query cursor watches it, so open cursors learn of each change. A URI with a row id after the
 * table path narrows the selection to that row.
 */
package com.raltetix.news.shuqianrb.gamecenter.downLoad;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The game centre's own download provider: one row per download (its URL, file, state and
 * bytes). DownloadService05 fetches the queued rows.
 */
public class DownloadProvider05 extends ContentProvider {
    public static final String AUTHORITY = "com.raltetix.news.shuqianrb.gamecenter.downloads";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/downloads");
    static final String TABLE = "downloads";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The helper opens the database on first use, not here; onUpgrade does nothing, so version
        // 1 is the only schema.
        helper = new SQLiteOpenHelper(getContext(), "gamecenter_downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Defaults: the size is -1 until it is known, bytes so far start at 0, and rows
                // are visible, which DownloadManager05's visible filter and the list adapter's
                // progress both rely on.
                db.execSQL("CREATE TABLE " + TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,uri TEXT,title TEXT,"
                        + "local_filename TEXT,package TEXT,status INTEGER,total_size INTEGER DEFAULT -1,"
                        + "bytes_so_far INTEGER DEFAULT 0,visible INTEGER DEFAULT 1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = helper.getReadableDatabase().query(TABLE, projection, withId(uri, selection), selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        // When the insert fails its id is -1, so the returned URI ends in -1.
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().update(TABLE, values, withId(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().delete(TABLE, withId(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.gamecenter.download";
    }

    /** A URI that ends in a row id selects that row as well. */
    private static String withId(Uri uri, String selection) {
        // The content URI has one path segment; with a row id appended it has two. For example,
        // selection status=? with row 5 becomes (status=?) AND _id=5, and the brackets keep an OR
        // in the caller's selection from escaping the id test.
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }
}
