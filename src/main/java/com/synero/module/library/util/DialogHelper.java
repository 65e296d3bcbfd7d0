package com.synero.module.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

/**
 * Confirmation dialogs. Each answer goes to a DialogHelperImp: confirm for the positive button,
 * cancel for the negative button, back key or a touch outside.
 */
public class DialogHelper {

    public interface DialogHelperImp {
        void confirm();

        void cancel();
    }

    /**
     * Message with "确定" and "取消" buttons.
     */
    public static void showAlert(Context context, String msg, final DialogHelperImp imp) {
        if (!canShow(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (imp != null) {
                            imp.confirm();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (imp != null) {
                            imp.cancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (imp != null) {
                            imp.cancel();
                        }
                    }
                })
                .show();
    }

    /**
     * Message with one button labelled btn; the dialog can only be closed with that button, which
     * calls confirm.
     */
    public static void showAlertOneBtn(Context context, String msg, String btn, final DialogHelperImp imp) {
        if (!canShow(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (imp != null) {
                            imp.confirm();
                        }
                    }
                })
                .show();
    }

    /**
     * A dialog needs the window of a live activity; wrapped contexts are unwrapped to find it.
     */
    private static boolean canShow(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && !((Activity) context).isFinishing();
    }
}
