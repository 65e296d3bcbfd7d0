/*
 * Toast helpers, a cancelable progress dialog builder, and access to the private preference file
 * sztv_user_info, which SharedprefUtil reads and writes through.
 */
package com.raltetix.news.shuqianrb.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class StaticMethod {
    public static final String PREFS = "sztv_user_info";

    public static void showToast(Context context, String text) {
        // This one uses the long duration; showToastShort and DialogHelper.showToast use the short
        // one.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** The older version's main preferences file. */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Cancelable means a back press closes it. The dialog is returned without being shown.
        dialog.setCancelable(true);
        return dialog;
    }
}
