/*
 * Builds a progress dialog with a title, a message, and cancel and dismiss listeners, without
 * showing it. The caller shows and closes it.
 */
package com.raltetix.news.shuqianrb.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressDialogUtil {
    public static ProgressDialog newDialog(Context context, String title, String message,
            DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Cancelling also dismisses the dialog, so a back press reaches both listeners in turn.
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }
}
