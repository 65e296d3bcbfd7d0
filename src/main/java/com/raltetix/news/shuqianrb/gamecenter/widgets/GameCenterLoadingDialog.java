/*
 * A cancelable progress dialog showing the given text; when it is cancelled it broadcasts the
 * action "CANCLECONN" with extra CLICK set to "取消" through the context it was built with.
 */
package com.raltetix.news.shuqianrb.gamecenter.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/** The game centre's loading dialog; cancelling it asks the screen to cancel its request (CANCLECONN). */
public class GameCenterLoadingDialog extends ProgressDialog {

    public GameCenterLoadingDialog(final Context context, String text) {
        super(context);
        setMessage(text);
        setCancelable(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Any receiver has to register this exact action string.
                Intent intent = new Intent("CANCLECONN");
                intent.putExtra("CLICK", "取消");
                context.sendBroadcast(intent);
            }
        });
    }
}
