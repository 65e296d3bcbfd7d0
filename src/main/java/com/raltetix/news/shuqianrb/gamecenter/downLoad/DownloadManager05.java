/*
 * Queues downloads and reads them back through DownloadProvider05's content URI. enqueue inserts a
 * pending row with the URL, title, file name and this package, and returns the new row id. query
 * turns a Query into a selection joined with AND, its arguments and a sort order. Unless
 * setAccessAllDownloads(true) was called, a query sees only this package's rows.
 */
package com.raltetix.news.shuqianrb.gamecenter.downLoad;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** The game centre's downloads, kept by its own provider (DownloadProvider05). */
public class DownloadManager05 {
    /**
     * Status codes stored in the provider's status column; the download list adapter maps each one
     * to a state text.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    private final ContentResolver resolver;
    private final String packageName;
    private boolean accessAllDownloads;

    public DownloadManager05(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
        this.packageName = packageName;
    }

    /** With true the queries see every package's downloads, otherwise only this package's. */
    public void setAccessAllDownloads(boolean accessAllDownloads) {
        this.accessAllDownloads = accessAllDownloads;
    }

    /** Queues the URL's download into the file; the id of the download. */
    public long enqueue(String url, String title, String fileName) {
        ContentValues v = new ContentValues();
        v.put("uri", url);
        v.put("title", title);
        v.put("local_filename", fileName);
        v.put("package", packageName);
        v.put("status", STATUS_PENDING);
        // The id is the last segment of the URI the provider returns; SQLite's insert gives -1 on
        // failure, and that case yields -1 here.
        return ContentUris.parseId(resolver.insert(DownloadProvider05.CONTENT_URI, v));
    }

    public Cursor query(Query query) {
        List<String> where = new ArrayList<String>();
        List<String> args = new ArrayList<String>();
        if (!accessAllDownloads) {
            where.add("package=?");
            args.add(packageName);
        }
        // An id filter is added only when setFilterById set an id of 0 or more; the default of -1
        // means no id filter.
        if (query.id >= 0) {
            where.add("_id=?");
            args.add(String.valueOf(query.id));
        }
        if (query.onlyVisible) {
            where.add("visible=1");
        }
        // For example, with this package only and visible rows only, the selection is "package=?
        // AND visible=1" with the package name as its one argument; with no conditions the
        // selection is null.
        StringBuilder selection = new StringBuilder();
        for (String w : where) {
            selection.append(selection.length() > 0 ? " AND " : "").append(w);
        }
        return resolver.query(DownloadProvider05.CONTENT_URI, null, selection.length() > 0 ? selection.toString() : null,
                args.toArray(new String[0]), query.orderColumn + (query.orderDirection == Query.ORDER_DESCENDING ? " DESC" : " ASC"));
    }

    public static class Query {
        public static final int ORDER_ASCENDING = 1;
        public static final int ORDER_DESCENDING = 2;

        long id = -1;
        boolean onlyVisible;
        String orderColumn = "_id";
        /**
         * By default the results come highest id first.
         */
        int orderDirection = ORDER_DESCENDING;

        public Query setFilterById(long id) {
            this.id = id;
            return this;
        }

        public Query setOnlyIncludeVisibleInDownloadsUi(boolean value) {
            onlyVisible = value;
            return this;
        }

        public Query orderBy(String column, int direction) {
            orderColumn = column;
            orderDirection = direction;
            return this;
        }
    }
}
