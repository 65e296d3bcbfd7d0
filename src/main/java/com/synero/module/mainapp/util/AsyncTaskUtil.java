package com.synero.module.mainapp.util;

import android.os.AsyncTask;

public class AsyncTaskUtil {

    /**
     * True when there is no task or the task has finished, i.e. a new one may be started.
     */
    public static boolean isAsyncTaskFinished(AsyncTask task) {
        return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
    }
}
