/*
 * Null-tolerant status checks. A null task counts as finished but neither running nor pending, so
 * isAsyncTaskFinished being true means a new task may be started.
 */
package com.raltetix.news.shuqianrb.util;

import android.os.AsyncTask;

public class AsyncTaskUtil {
    public static boolean isAsyncTaskFinished(AsyncTask<?, ?, ?> task) {
        return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
    }

    public static boolean isAsyncTaskRunning(AsyncTask<?, ?, ?> task) {
        return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
    }

    public static boolean isAsyncTaskPending(AsyncTask<?, ?, ?> task) {
        return task != null && task.getStatus() == AsyncTask.Status.PENDING;
    }
}
