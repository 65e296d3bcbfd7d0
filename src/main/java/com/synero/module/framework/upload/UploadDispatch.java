/*
 * Dispatcher handler for upload routes; the only action handled is "file", which opens
 * FileUploadAcitivty with the extension list, size limit and privacy flag from the route
 * parameters. A logged-in user gets the screen at once. Otherwise the login route opens first, and
 * the screen starts only when login answers with response "1". If the caller gives an
 * OnBackListener, it is registered with Dispatcher and its id is passed as callBackId, so the
 * activity can report the upload result back.
 */
package com.synero.module.framework.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;

import java.util.HashMap;

public enum UploadDispatch implements Dispatcher.OnDispatchListener {
    /**
     * Single shared instance; it holds no state between dispatches.
     */
    INSTANCE;

    @Override
    public void onDispatch(final HashMap<String, String> params, final Context context, final Dispatcher.OnBackListener listener) {
        String mAct;
        // Null params or a missing act do nothing; a null act value becomes empty and matches no
        // case.
        if (params != null && params.containsKey("act")) {
            mAct = params.get("act");
            if (mAct == null) {
                mAct = "";
            }
            Context mContext;
            if (context != null) {
                mContext = context;
            } else {
                // Falls back to the application context when none is given, which is why the
                // NEW_TASK flag may be needed below.
                mContext = PalauApplication.getContext();
            }
            switch (mAct) {
                case "file"://文件上传
                    if (UserUtils.INSTANCE.isLogin()) {
                        Intent intent = new Intent(mContext, FileUploadAcitivty.class);
                        // fileExts, fileSize and isPrivacy must all be present in params, since
                        // toString is called on each value; all three travel as strings, which
                        // FileUploadAcitivty parses.
                        intent.putExtra("fileExts", params.get("fileExts").toString());
                        intent.putExtra("fileSize", params.get("fileSize").toString());
                        intent.putExtra("isPrivacy", params.get("isPrivacy").toString());
                        if (listener != null) {
                            intent.putExtra("callBackId", Dispatcher.registerCallBack(listener));
                        }
                        if (!(mContext instanceof Activity)) {
                            // Starting an activity from a non-Activity context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        mContext.startActivity(intent);
                    } else {
                        Dispatcher.dispatch("native://login/?act=index", mContext, new Dispatcher.OnBackListener() {
                            @Override
                            public void onBack(HashMap<String, Object> param, Context context) {
                                if (param.containsKey("response") && TextUtils.equals("1", "" + param.get("response"))) {
                                    // Uses the context handed to the login listener rather than
                                    // mContext, and adds no task flag.
                                    Intent intent = new Intent(context, FileUploadAcitivty.class);
                                    intent.putExtra("fileExts", params.get("fileExts").toString());
                                    intent.putExtra("fileSize", params.get("fileSize").toString());
                                    intent.putExtra("isPrivacy", params.get("isPrivacy").toString());
                                    if (listener != null) {
                                        intent.putExtra("callBackId", Dispatcher.registerCallBack(listener));
                                    }
                                    context.startActivity(intent);
                                }
                            }
                        });
                    }
                    break;
            }
        }
    }
}
