/*
 * Shows the progress of the offline news download and reacts to broadcasts with the offline
 * action, whose "status" extra picks one of four screen states: preparing, progress changed,
 * complete or cancelled. The receiver is registered in onCreate once the views are bound and
 * unregistered in onDestroy. The cancel button only asks the service's shared download task to
 * cancel. The screen closes itself when the "onCancel" broadcast comes back. Both the complete and
 * cancel paths stop OffLineDataService. Pause and resume are also reported to MobclickAgent.
 */
package com.raltetix.news.shuqianrb.news;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.news.service.OffLineDataService;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

public class CancelOffLineActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context = this;
		setContentView(R.layout.activity_offline);
		findView();
		initView();
		// Registered after findView because onReceive writes straight into the view fields, and a
		// broadcast arriving earlier would hit null views.
		IntentFilter intentFilter = new IntentFilter("com.raltetix.news.shuqianrb.action.offline");
		registerReceiver(_receiver, intentFilter);
	}

	/**
	 * Field initialisers run before onCreate, so this receiver already exists when it is
	 * registered. Unknown or missing status values are ignored.
	 */
	private BroadcastReceiver _receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String status = intent.getStringExtra("status");
			if ("onPrepare".equals(status)) {
				CancelOffLineActivity.this.onPrepare();
			} else if ("onChanged".equals(status)) {
				String text = intent.getStringExtra("text");
				// Numbers arrive as string extras, so a missing or non-numeric "max" or "progress"
				// makes parseInt throw inside the receiver.
				int max = Integer.parseInt(intent.getStringExtra("max"));
				int progress = Integer.parseInt(intent
						.getStringExtra("progress"));
				CancelOffLineActivity.this.onChanged(text, max, progress);
			} else if ("onComplete".equals(status)) {
				CancelOffLineActivity.this.onComplete();
			} else if ("onCancel".equals(status)) {
				CancelOffLineActivity.this.onCancel();
			}

		}
	};

	private Context _context;
	private ImageView _statusImage;
	private TextView _progressText;
	private TextView _percentText;
	private TextView _completeText;
	private ProgressBar _progressBar;
	private Button _cancelButton;
	private Button _okButton;

	private void findView() {
		_statusImage = (ImageView) findViewById(R.id.status_image);
		_progressText = (TextView) findViewById(R.id.progress_text);
		_percentText = (TextView) findViewById(R.id.percent_text);
		_completeText = (TextView) findViewById(R.id.complete_text);
		_progressBar = (ProgressBar) findViewById(R.id.news_pb);
		_cancelButton = (Button) findViewById(R.id.cancel_button);
		_okButton = (Button) findViewById(R.id.ok_button);
	}

	private void initView() {
		_cancelButton.setOnClickListener(this);
		_okButton.setOnClickListener(this);
	}

	private void onPrepare() {
		_progressText.setText("正在准备下载离线新闻");
		// The bar stays indeterminate until the first onChanged gives it real numbers.
		if (!_progressBar.isIndeterminate()) {
			_progressBar.setIndeterminate(true);
		}
	}

	/**
	 * The bar's maximum is reset only when it differs. The percent uses integer division and
	 * truncates: progress 3 of max 8 gives 300 / 8 = 37, shown as "37%". A max of zero cannot be
	 * shown, since the division would throw.
	 */
	private void onChanged(String text, int max, int progress) {
		if (_progressBar.isIndeterminate()) {
			_progressBar.setIndeterminate(false);
		}
		if (max != _progressBar.getMax()) {
			_progressBar.setMax(max);
		}
		_progressText.setText(text);
		_progressBar.setProgress(progress);
		int percent = progress * 100 / max;
		_percentText.setText(percent + "%");
	}

	private void onComplete() {
		// Replaces the progress controls with the OK button and the completion text, so OK is the
		// only way out once the download has finished.
		_cancelButton.setVisibility(View.GONE);
		_progressBar.setVisibility(View.GONE);
		_percentText.setVisibility(View.GONE);

		_okButton.setVisibility(View.VISIBLE);
		_completeText.setVisibility(View.VISIBLE);

		_statusImage.setImageResource(R.drawable.ic_notify);
		_progressText.setText("成功下载离线新闻");
		_completeText.setText("无网络信号时，您也可以阅读新闻了。");
		// The service is stopped here because the download is complete.
		stopOffLineDownloadService();
	}

	private void onCancel() {
		StaticMethod.showToastShort(_context, "已经取消离线下载");
		stopOffLineDownloadService();
		// Closes the screen only after the cancel is confirmed by broadcast.
		finish();
	}

	private void stopOffLineDownloadService() {
		Intent intent = new Intent(getApplicationContext(),
				OffLineDataService.class);
		stopService(intent);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver in onCreate.
		unregisterReceiver(_receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_button:
			// Does not finish the activity. The screen waits for the "onCancel" broadcast, which
			// shows the toast, stops the service and closes it.
			OffLineDataService._downDataTask.cancel();
			break;
		case R.id.ok_button:
			finish();
			break;
		default:
			break;
		}
	}
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	protected void onResume() {
	    MobclickAgent.onResume(this);
		super.onResume();
	}
}
