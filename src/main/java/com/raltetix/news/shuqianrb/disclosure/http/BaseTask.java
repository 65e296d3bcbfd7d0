/*
 * Runs a subclass's getData() off the main thread, optionally behind a non-cancelable progress
 * dialog, and routes the outcome back on the main thread. An empty string from getData() counts as
 * success and runs the first Runnable passed to execute(). Any other string goes to onStateError()
 * and then to the optional second Runnable; this includes the fixed message substituted when
 * getData() throws. A cancelled task runs neither callback.
 */
package com.raltetix.news.shuqianrb.disclosure.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

public abstract class BaseTask extends AsyncTask<Runnable, Void, String> {

	private ProgressDialog progressDialog = null;
	private String preDialogMessage = "";
	private Runnable errorRunnable = null;
	private Runnable finishRunnable = null;
	protected Context mContext = null;

	public BaseTask(int resid,Context context) {
		mContext = context;
		preDialogMessage = getString(resid);
	}
	
	public BaseTask(String mess,Context context) {
		preDialogMessage = mess;
		mContext = context;
	}

	public BaseTask(Context context) {
		mContext = context;
	}
	
	public abstract String getData() throws Exception;

	public abstract void onStateError(String result);

	@Override
	protected void onPreExecute() {
		if (!TextUtils.isEmpty(preDialogMessage)) {
			if (progressDialog != null && progressDialog.isShowing())
				closeProgressDialog();		
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setTitle("");
			progressDialog.setMessage(preDialogMessage);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			// The context is cast to Activity here, so a task built with a message needs an
			// Activity context; the dialog is shown only while that Activity is not finishing.
			if(mContext != null && ((Activity) mContext).isFinishing() == false){
				progressDialog.show();
			}
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}
	}

	@Override
	protected String doInBackground(Runnable... params) {
		if (params.length == 0)
			return "";
		finishRunnable = params[0];
		// The error callback is taken only when exactly two Runnables are passed; a third or later
		// one is ignored.
		if (params.length == 2)
			errorRunnable = params[1];
		String result = "";
		try {
			result = getData();
		} catch (Exception ex) {
			result = "调用数据出错，请稍后重试";
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * 根据返回结果统一处理错误
	 */
	@Override
	protected void onPostExecute(String result) {

		closeProgressDialog();

		// Cancellation is checked after the dialog is closed, so a cancelled task still dismisses
		// its dialog.
		if (isCancelled()) {// 已经被取消
			return;
		}

		if (TextUtils.isEmpty(result)) {
			if (finishRunnable != null)
				finishRunnable.run();
		} else {
			onStateError(result);
			if (errorRunnable != null)
				errorRunnable.run();
		}
	}

	public void closeProgressDialog() {
		if (!TextUtils.isEmpty(preDialogMessage) && progressDialog.isShowing() &&
				mContext != null && ((Activity) mContext).isFinishing() == false) {
			progressDialog.dismiss();

		}
	}

	public String getString(int resid) {
		return mContext.getResources().getString(resid);
	}
}
