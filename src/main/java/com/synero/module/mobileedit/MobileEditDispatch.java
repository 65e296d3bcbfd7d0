/*
 * Routes a parameter map whose "act" value names an action to one of two mobile-edit screens.
 * "index" opens the main screen, going through the login flow first when no user is logged in.
 * "uploadImages", "uploadVideos" and "uploadAudios" open the upload screen. When a back listener
 * is given, it is registered with the dispatcher so the upload screen can answer it.
 */
package com.synero.module.mobileedit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.mobileedit.activity.MobileEditMainActivity;
import com.synero.module.mobileedit.activity.MobileEditUploadActivity;

import java.util.HashMap;

public enum MobileEditDispatch implements
        Dispatcher.OnDispatchListener {

    INSTANCE;

    private final static String TAG = MobileEditDispatch.class.getSimpleName();

    @Override
    @SuppressWarnings("unchecked")
    public void onDispatch(HashMap<String, String> p, Context context, final Dispatcher.OnBackListener listener) {

        // A null map or one without "act" returns at once, and the listener is never called.
        if (p == null || !p.containsKey("act")) {
            return;
        }

        String act = p.get("act");

        int flags = 0;
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is set only when falling back to the application
        // context.
        if (context == null) {
            context = PalauApplication.getContext();
            flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        }

        // Matching ignores case, so "INDEX" or "UploadImages" take the same branch; any other
        // value falls through and nothing happens.
        if (act != null && act.equalsIgnoreCase("index")) {

            if (UserUtils.INSTANCE.isLogin()) {
                context.startActivity(new Intent(context, MobileEditMainActivity.class).addFlags(flags));
            }  else {
                Dispatcher.dispatch("native://login/?act=index", context, new Dispatcher.OnBackListener() {

                    @Override
                    public void onBack(HashMap<String, Object> p, Context context) {

                        if (p.containsKey("response")) {

                            // Concatenating with "" turns any response object into text, so an
                            // Integer 1 and a String "1" both count as a successful login.
                            if (TextUtils.equals("1", "" + p.get("response"))) {
                                context.startActivity(new Intent(context, MobileEditMainActivity.class));
                            }
                        }
                    }
                });
            }

            return;
        } else if (act != null && act.equalsIgnoreCase("uploadImages")) {
            Intent intent = new Intent(context, MobileEditUploadActivity.class);

            // The type extra tells the upload screen the media kind: 1 for images, 2 for videos, 3
            // for audio.
            intent.putExtra("type",1);
            // A missing "maxnumber" key still yields an extra, because concatenation turns null
            // into the text "null".
            intent.putExtra("maxnumber",""+p.get("maxnumber"));
            intent.putExtra("isPrivacy",p.get("isPrivacy"));
            intent.addFlags(flags);

            if (listener != null) {
                // Only an id travels in the intent; the screen uses it later to find the
                // registered listener.
                intent.putExtra("callBackId", Dispatcher.registerCallBack(listener));
            }
            context.startActivity(intent);

            return;
        } else if (act != null && act.equalsIgnoreCase("uploadVideos")) {

            Intent intent = new Intent(context, MobileEditUploadActivity.class);

            intent.putExtra("type",2);
            intent.putExtra("maxtime",""+p.get("maxtime"));
            intent.putExtra("isPrivacy",p.get("isPrivacy"));
            intent.addFlags(flags);

            if (listener != null) {
                intent.putExtra("callBackId", Dispatcher.registerCallBack(listener));
            }
            context.startActivity(intent);
            return;
        } else if (act != null && act.equalsIgnoreCase("uploadAudios")) {

            Intent intent = new Intent(context, MobileEditUploadActivity.class);

            intent.putExtra("type",3);
            intent.putExtra("maxtime",""+p.get("maxtime"));
            intent.putExtra("isPrivacy",p.get("isPrivacy"));
            intent.addFlags(flags);

            if (listener != null) {
                intent.putExtra("callBackId", Dispatcher.registerCallBack(listener));
            }
            context.startActivity(intent);
            return;

        }


    }


}
