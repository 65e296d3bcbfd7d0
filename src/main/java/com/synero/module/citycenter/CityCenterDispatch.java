/*
 * Routes "act" dispatch requests to the city service screens. "index" either hands a new fragment
 * back through the listener or registers the fragment under a unique tag and starts a generic host
 * activity with that tag. "more" opens the full service list. Any other act, or params without an
 * act, does nothing.
 */
package com.synero.module.citycenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.citycenter.activity.MySuQianMoreActivity;
import com.synero.module.citycenter.fragment.MySuQianFragment;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;

import java.util.HashMap;

public enum CityCenterDispatch implements Dispatcher.OnDispatchListener {

    /**
     * The only constant, so the enum acts as a singleton listener.
     */
    INSTANCE();

    private static final String TAG = "CityCenterDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params != null && params.containsKey("act")) {
            String act = params.get("act");
            if (context == null) {
                // With no caller context, the application context is used, which is why each
                // Intent below adds FLAG_ACTIVITY_NEW_TASK.
                context = PalauApplication.getContext();
            }
            if (act != null && act.equalsIgnoreCase("index")) {
                // fragment=1 时直接把Fragment实例回传给调用方
                String fragment = params.get("fragment");
                if ("1".equals(fragment)) {
                    // Without a listener nothing is created. resultMap stays empty if no fragment
                    // is returned, and onBack always gets null as its second argument.
                    if (listener != null) {
                        HashMap<String, Object> resultMap = new HashMap<>();
                        MySuQianFragment mFragment = MySuQianFragment.newInstance(false, false, "");
                        if (mFragment != null) {
                            resultMap.put("response", mFragment);
                        }

                        listener.onBack(resultMap, null);
                    }
                    return;
                }

                // The tag combines TAG, act and the current milliseconds, so each call gets a new
                // tag. The fragment must be registered under it before the host activity starts
                // and looks it up from the "fragmentTAG" extra.
                String fragmentTAG = TAG + act + System.currentTimeMillis();
                // A missing or empty title becomes "".
                String title = TextUtils.isEmpty(params.get("title")) ? "" : params.get("title");
                LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTAG, MySuQianFragment.newInstance(true, true, "" + title));
                Intent aintent = new Intent(context, BaseFragmentLoadActivity.class);
                aintent.putExtra("fragmentTAG", fragmentTAG);
                aintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(aintent);
            } else if (act != null && act.equalsIgnoreCase("more")) {
                Intent it = new Intent(context, MySuQianMoreActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
        }
    }

}
