package com.synero.module.shaibar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.shaibar.activity.ShaiBarTopicListActivity;
import com.synero.module.shaibar.fragment.ShaiBarMyFavsFragment;
import com.synero.module.shaibar.fragment.ShaiBarMyMeFragment;
import com.synero.module.shaibar.fragment.ShaiBarNobbsMainFragment;
import com.synero.module.shaibar.fragment.ShaiBarRepliesFragment;
import com.synero.module.shaibar.fragment.ShaiBarReportFragment;

import java.util.HashMap;

/**
 * Routes of the forum module (route name "41300"):
 * <ul>
 * <li>act=index [&amp;top_id=&amp;title=] forum home; with fragment=1 the home fragment goes back
 * to the caller as "response" instead of opening a screen</li>
 * <li>act=topic&amp;id= [&amp;title=] threads of one topic</li>
 * <li>act=replies replies the user received, and the user's own comments</li>
 * <li>act=my the user's threads; act=favs the user's favourites</li>
 * <li>act=report&amp;id= report a post</li>
 * </ul>
 */
public enum ShaiBarDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;

    private static final String TAG = "ShaiBarDispatch";

    @Override
    public void onDispatch(HashMap<String, String> map, Context context, Dispatcher.OnBackListener onBackListener) {
        if (map == null || !map.containsKey("act")) {
            return;
        }
        String act = map.get("act");
        if (act == null) {
            return;
        }
        if (context == null) {
            context = PalauApplication.getContext();
        }
        String id = valueOf(map, "id");
        String title = valueOf(map, "title");
        if (act.equalsIgnoreCase("index")) {
            if ("1".equals(map.get("fragment"))) {
                if (onBackListener != null) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("response", ShaiBarNobbsMainFragment.newInstance(valueOf(map, "top_id"), false, title, false));
                    onBackListener.onBack(hashMap, null);
                }
            } else {
                startFragment(context, act, ShaiBarNobbsMainFragment.newInstance(valueOf(map, "top_id"), true, title, true), null);
            }
        } else if (act.equalsIgnoreCase("topic")) {
            Intent intent = new Intent(context, ShaiBarTopicListActivity.class);
            intent.putExtra("topic_Id", id);
            intent.putExtra("topic_Name", title);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (act.equalsIgnoreCase("replies")) {
            startFragment(context, act, ShaiBarRepliesFragment.newInstance(), "评论");
        } else if (act.equalsIgnoreCase("my")) {
            startFragment(context, act, ShaiBarMyMeFragment.newInstance(), "我的帖子");
        } else if (act.equalsIgnoreCase("favs")) {
            startFragment(context, act, ShaiBarMyFavsFragment.newInstance(), "我的收藏");
        } else if (act.equalsIgnoreCase("report")) {
            startFragment(context, act, ShaiBarReportFragment.newInstance(id, ""), null);
        }
    }

    private static String valueOf(HashMap<String, String> map, String key) {
        return TextUtils.isEmpty(map.get(key)) ? "" : map.get(key);
    }

    /**
     * Shows fragment in BaseFragmentLoadActivity; a non-null title is shown in that screen's title
     * bar (fragments that set their own title pass null).
     */
    private static void startFragment(Context context, String act, Fragment fragment, String title) {
        String fragmentTag = TAG + act + System.currentTimeMillis();
        LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTag, fragment);
        Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
        intent.putExtra("fragmentTAG", fragmentTag);
        if (title != null) {
            intent.putExtra("ACTIVITY_SHOW_TITLE", true);
            intent.putExtra("ACTIVITY_TITLE", title);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
