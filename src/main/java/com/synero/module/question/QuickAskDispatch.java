/*
 * Handles dispatched requests for the question module and picks a screen by the act value,
 * ignoring case. For index, it either hands a QuestionMainFragment back to the caller's listener
 * (fragment=1) or registers one with LoadFragmentUtil under a unique tag and opens
 * BaseFragmentLoadActivity to host it. For my, it opens QuestionMyActivity. For report, it hosts a
 * QuestionReportFragment the same way. A null map, a missing act or any other act does nothing.
 */
package com.synero.module.question;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.question.activity.QuestionMyActivity;
import com.synero.module.question.fragment.QuestionMainFragment;
import com.synero.module.question.fragment.QuestionReportFragment;

import java.util.HashMap;

public enum QuickAskDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;

    private static final String TAG = "QuickAskDispatch";

    @Override
    public void onDispatch(HashMap<String, String> map, Context context, Dispatcher.OnBackListener onBackListener) {
        if (map != null && map.containsKey("act")) {//判断是否包含关键字
            String act = map.get("act");
            // With no context given, the application context is used. That is why each start below
            // adds FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs to start an
            // activity.
            if (context == null) {
                context = PalauApplication.getContext();
            }
            if (act != null && act.equalsIgnoreCase("index")) {//快速问答
                // fragment=1 embeds the screen in the caller. The fragment, built with false
                // rather than the hosted case's true, goes back under response with a null
                // context. Without a listener, nothing happens.
                if ("1".equals(map.get("fragment"))) {
                    if (onBackListener != null) {
                        HashMap hashMap = new HashMap<String, Object>();
                        QuestionMainFragment fragment = QuestionMainFragment.newInstance(false);
                        if (fragment != null) {
                            hashMap.put("response", fragment);
                        }
                        onBackListener.onBack(hashMap, null);
                    }
                } else {
                    // The tag joins TAG, act and the current milliseconds, for example
                    // QuickAskDispatchindex followed by the clock value, so repeated opens do not
                    // replace each other's fragment. The host activity looks it up through the
                    // fragmentTAG extra.
                    String fragmentTag = TAG + act + System.currentTimeMillis();
                    String title = "";
                    if (!TextUtils.isEmpty(map.get("title"))){
                        title = map.get("title");
                    }
                    LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTag,
                            QuestionMainFragment.newInstance(true));
                    Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
                    intent.putExtra("fragmentTAG", fragmentTag);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if (act != null && act.equalsIgnoreCase("my")) {
                Intent intent = new Intent(context, QuestionMyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (act != null && act.equalsIgnoreCase("report")) {
                String fragmentTag = TAG + act + System.currentTimeMillis();
                // A missing or empty id becomes an empty string, so the report fragment never
                // receives null.
                String qid = TextUtils.isEmpty(map.get("id"))?"":map.get("id");
                LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTag,
                        QuestionReportFragment.newInstance(qid));
                Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
                intent.putExtra("fragmentTAG", fragmentTag);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }


}
