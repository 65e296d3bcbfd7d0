/*
 * Wraps a non-cancelable dialog holding a circular progress view. Call builder() first: until then
 * the dialog and bar are null, and show, dismiss and setProgress do nothing. Each show resets the
 * bar before displaying it.
 */
package com.synero.module.upload;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.synero.module.framework.R;
import com.synero.module.framework.utils.LogUtils;

public class CircleUploadAlertDialog {

	private Context context;
	private Dialog dialog;
	private CircleUplaodProgress circle_progress_bar;

	public CircleUploadAlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	public CircleUploadAlertDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_upload_circle, null);

		circle_progress_bar = (CircleUplaodProgress) view.findViewById(R.id.circle_progress_bar);
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// Back and outside taps can't close it, so the caller must call dismiss().
		dialog.setCancelable(false);

		return this;
	}

	public void setProgress(float progress){
		if (circle_progress_bar != null){
			// Every progress value is logged before it is applied.
			LogUtils.d("setProgress", ""+progress);
			circle_progress_bar.setValue(progress);
		}
	}
	public void show() {
		if (dialog != null){
			if (circle_progress_bar != null) {
				circle_progress_bar.reset();
			}
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
