/*
 * Routes dispatch requests to the news screens by their "act" parameter, compared without regard
 * to case. "search" opens the search screen with the "url" and "q" parameters as extras, and
 * "comment" opens the comment tabs screen. A single enum constant serves as the listener. A null
 * context falls back to the application context.
 */
package com.synero.module.news;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.news.activity.ReadingCommentMain;
import com.synero.module.news.activity.ReadingSearchActivity;

import java.util.HashMap;

public enum ReadingDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;

    private static final String TAG = "ReadingDispatch";

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener listener) {
        // A null map or one without "act" returns at once, and any act other than the two below is
        // ignored too.
        if (null == param || !param.containsKey("act")) return;

        String act = param.get("act");
        // The application context is not an Activity, so the NEW_TASK flag added below is what
        // lets startActivity work from it.
        context = null == context ? PalauApplication.getContext() : context;
        if (null != act && act.equalsIgnoreCase("search")) {
            Intent it = new Intent(context, ReadingSearchActivity.class);
            // The empty-string concatenation turns a missing "url" into the text "null" rather
            // than a null extra.
            it.putExtra("dispatch", "" + param.get("url"));
            it.putExtra("keyword", param.get("q"));
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);

        } else if (null != act && act.equalsIgnoreCase("comment")) {
            Intent it = new Intent(context, ReadingCommentMain.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }

}
