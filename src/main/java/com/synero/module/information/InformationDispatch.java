package com.synero.module.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.activity.IFAlbumShowActivity;
import com.synero.module.information.activity.IFCollectActivity;
import com.synero.module.information.activity.IFSearchActivity;
import com.synero.module.news.activity.ReadingCommentMain;

import java.util.HashMap;

/**
 * Route "news": turns dispatch parameters into information screens.
 * <ul>
 * <li>act=search [&amp;url=&amp;q=]: search screen; q is shown as the hint and url is opened when
 * the user searches with an empty field.</li>
 * <li>act=collect [&amp;title=]: the user's favourites.</li>
 * <li>act=comment: my and received comments.</li>
 * <li>act=album &amp;id= [&amp;title=]: photo album of one news item.</li>
 * </ul>
 * Without an "act" key, or with any other act, nothing opens.
 */
public enum InformationDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener listener) {
        if (null == param || !param.containsKey("act")) return;

        String act = param.get("act");
        context = null == context ? PalauApplication.getContext() : context;
        Intent it = null;
        if ("search".equalsIgnoreCase(act)) {
            it = new Intent(context, IFSearchActivity.class);
            it.putExtra("dispatch", param.get("url"));
            it.putExtra("keyword", param.get("q"));
        } else if ("collect".equalsIgnoreCase(act)) {
            it = new Intent(context, IFCollectActivity.class);
            it.putExtra("title", param.get("title"));
        } else if ("comment".equalsIgnoreCase(act)) {
            it = new Intent(context, ReadingCommentMain.class);
        } else if ("album".equalsIgnoreCase(act)) {
            it = new Intent(context, IFAlbumShowActivity.class);
            it.putExtra("id", param.get("id"));
            it.putExtra("title", param.get("title"));
        }
        if (it != null) {
            if (!(context instanceof Activity)) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(it);
        }
    }
}
