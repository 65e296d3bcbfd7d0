/*
 * Two thin wrappers: one shows a short toast, the other builds a titled list dialog whose item
 * taps go to the given listener.
 */
package com.raltetix.news.shuqianrb.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class DialogHelper {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static AlertDialog getListOptionsDialog(Context context, DialogInterface.OnClickListener listener, String title,
            String[] items) {
        // create() returns the dialog without showing it, so the caller must call show().
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).create();
    }
}
