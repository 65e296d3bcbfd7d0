/*
 * Routes a parameter map to short-video screens by its "act" value, compared without regard to
 * case. Most actions start an activity, and the detail and topic pages also get the map's "id"
 * entry. "indextab" either hands a new tab fragment back through the listener or stores it in
 * LoadFragmentUtil and opens BaseFragmentLoadActivity to show it. A null map, a missing "act" or
 * an unknown action does nothing.
 */
package com.synero.module.shortvideo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.shortvideo.activity.SVMainPageActivity;
import com.synero.module.shortvideo.activity.SVSearchActivity;
import com.synero.module.shortvideo.activity.SVThreadDetailActivity;
import com.synero.module.shortvideo.activity.SVThreadPushActivity;
import com.synero.module.shortvideo.activity.SVTopicDetailActivity;
import com.synero.module.shortvideo.fragment.SVHomePageTabFragment;

import java.util.HashMap;

/**
 * The single enum constant gives one shared listener, and it keeps no per-call state.
 */
public enum ShortVideoDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;
    private final static String TAG = ShortVideoDispatch.class.getSimpleName();

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        // Each branch below repeats the null check on action, because the map may hold the "act"
        // key with a null value.
        if (params != null && params.containsKey("act")) {
            String action = params.get("act");
            if (action != null && action.equalsIgnoreCase("index")) {
                Intent intent = new Intent(context, SVMainPageActivity.class);
                context.startActivity(intent);
            } else if (action != null && action.equalsIgnoreCase("detail")) {
                Intent intent = new Intent(context, SVThreadDetailActivity.class);
                // The id travels as a String extra and is null when the map has no "id" entry.
                intent.putExtra("id", params.get("id"));
                context.startActivity(intent);
            } else if (action != null && action.equalsIgnoreCase("push")) {
                Intent intent = new Intent(context, SVThreadPushActivity.class);
                context.startActivity(intent);
            } else if (action != null && action.equalsIgnoreCase("topic")) {
                Intent intent = new Intent(context, SVTopicDetailActivity.class);
                intent.putExtra("id", params.get("id"));
                context.startActivity(intent);
            } else if (action != null && action.equalsIgnoreCase("search")) {
                Intent intent = new Intent(context, SVSearchActivity.class);
                context.startActivity(intent);
            } else if (action != null && action.equalsIgnoreCase("indextab")) {
                //embedded use: hand the fragment back to the caller instead of opening a page
                if ("1".equals(params.get("fragment"))) {
                    // With no listener nothing is built or returned. Otherwise the reply map holds
                    // the fragment under "response" only when newInstance gave a non-null one, and
                    // onBack always gets null as its second argument.
                    if (listener != null) {
                        HashMap<String, Object> response = new HashMap<>();
                        SVHomePageTabFragment targetFragment = SVHomePageTabFragment.newInstance(false, "", false);
                        if (targetFragment != null) {
                            response.put("response", targetFragment);
                        }
                        listener.onBack(response, null);
                    }

                } else {
                    // A null or empty "title" falls back to the fixed default title, and the
                    // non-empty value is read from the map again.
                    String title = TextUtils.isEmpty(params.get("title")) ? "拍客" : params.get("title");
                    // The tag joins TAG, the action as the caller wrote it and the current millis.
                    // For example, "IndexTab" at 12345 gives "ShortVideoDispatchIndexTab12345", so
                    // two openings of the page get different registry keys.
                    String tag = TAG + action + System.currentTimeMillis();
                    // The fragment is stored under the tag before the activity starts, and the
                    // Intent carries only the tag in "fragmentTAG", not the fragment itself.
                    LoadFragmentUtil.getInstance().addFragmentByTag(tag, SVHomePageTabFragment.newInstance(true, title + "", true));
                    Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
                    intent.putExtra("fragmentTAG", tag);
                    // This flag lets startActivity succeed when context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }


    }
}
