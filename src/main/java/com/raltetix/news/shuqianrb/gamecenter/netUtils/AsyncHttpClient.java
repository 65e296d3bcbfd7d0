/*
 * Runs form POSTs for the game centre on a shared pool and hands each answer to its handler on the
 * main thread. post calls handler.start at once, submits a task that calls HttpCore.request, and
 * records the task's Future under the given Context. The task posts success or failure to the main
 * looper, where a cancelled Future drops it. cancelRequests takes a Context's list out of the map
 * and cancels each entry.
 */
package com.raltetix.news.shuqianrb.gamecenter.netUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.raltetix.news.shuqianrb.util.HttpCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The game centre's HTTP client: a form POST on a worker thread, its answer handed to the
 * response handler on the main thread. Requests can be cancelled per screen.
 */
public class AsyncHttpClient {
    /**
     * Static, so every client shares threads; a cached pool adds a thread for each request running
     * at once.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private final int connectTimeout;
    private final int readTimeout;
    /**
     * Bound to the main looper, so callbacks reach the UI thread whatever thread posted.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside synchronized (requests).
     */
    private final Map<Context, List<Future<?>>> requests = new HashMap<Context, List<Future<?>>>();

    public AsyncHttpClient(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /** POSTs the parameters to the URL (headers and content type: the form's own are sent). */
    public void post(Context context, final String url, Map<String, String> headers, final Map<String, Object> params,
            String contentType, final LoadCacheResponseLoginouthandler handler) {
        // Runs on the caller's thread, before the request is queued.
        handler.start();
        // One-slot array lets the task see its own Future, set only after submit returns; when
        // post runs on the main thread the delivery cannot come before that, otherwise a
        // still-null slot skips the cancel check and delivers.
        final Future<?>[] self = new Future<?>[1];
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String answer = null;
                Throwable error = null;
                try {
                    answer = HttpCore.request(url, params, true, connectTimeout, readTimeout);
                } catch (Throwable e) {
                    error = e;
                }
                final String data = answer;
                final Throwable failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled request gets none of success, failure or onFinish.
                        if (self[0] != null && self[0].isCancelled()) {
                            return;
                        }
                        if (failure == null) {
                            handler.success(data);
                        } else {
                            handler.failure(failure);
                        }
                    }
                });
            }
        };
        // Submitting inside the lock keeps cancelRequests from running between submit and
        // recording, which would miss this Future.
        synchronized (requests) {
            self[0] = POOL.submit(task);
            List<Future<?>> list = requests.get(context);
            if (list == null) {
                list = new ArrayList<Future<?>>();
                requests.put(context, list);
            }
            list.add(self[0]);
        }
    }

    /** Cancels the context's requests: their answers are dropped. */
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        synchronized (requests) {
            // Removed, so a later post for the same Context starts a fresh list; passing true to
            // cancel also interrupts a running task.
            List<Future<?>> list = requests.remove(context);
            if (list != null) {
                for (Future<?> f : list) {
                    f.cancel(mayInterruptIfRunning);
                }
            }
        }
    }
}
