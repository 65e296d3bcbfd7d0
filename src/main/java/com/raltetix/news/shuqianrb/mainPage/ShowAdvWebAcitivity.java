/*
 * Shows the web page named by the "URL" extra, with an optional share button. onCreate reads the
 * URL, ActivityTag and NAME extras before findView and initView, because findView sets the title
 * from NAME and initView loads the URL. MyWebViewClient receives the progress bar and mHandler and
 * reports download results back through the handler's message codes. The back button and the back
 * key both go through buttonBackEvent. finish is overridden so that every way of leaving plays the
 * same exit animation.
 */
package com.raltetix.news.shuqianrb.mainPage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.raltetix.news.shuqianrb.subway.util.AppUtils;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.raltetix.news.shuqianrb.util.share.um.UMShareUtil;
import com.raltetix.news.shuqianrb.util.widget.MyWebViewClient;
import com.umeng.socialize.sso.UMSsoHandler;

public class ShowAdvWebAcitivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 需要展示的Url地址
	 */
	private String url = null;
	private WebView mWebView = null;
	private Button reshBtn = null;
	private ProgressBar mProgressBar = null;

	/**
	 * Holds the "ActivityTag" extra rather than a log tag; the value "Main" makes leaving open the
	 * main tabs.
	 */
	private String TAG = null;
	/**
	 * Taken from the "NAME" extra; a blank value leaves the layout's default title in place.
	 */
	String titleName = "";

	/**
	 * Given to MyWebViewClient below. Its three download codes each show a toast, and any other code is
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MyWebViewClient.DOWNLOAD_FILE_SUCCESS: // 下载成功
					StaticMethod.showToast(ShowAdvWebAcitivity.this, "下载成功");
					break;
				case MyWebViewClient.DOWNLOAD_FILE_ERROR: // 下载失败
					StaticMethod.showToast(ShowAdvWebAcitivity.this, "下载失败");
					break;
				case MyWebViewClient.FILE_EXITS: // 文件已存在
					StaticMethod.showToast(ShowAdvWebAcitivity.this, "文件已存在");
					break;
			}
		};
	};


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.ui_show_adc_web_layout);
		Intent intent = getIntent();
		url = intent.getStringExtra("URL");
		TAG = intent.getStringExtra("ActivityTag");
		titleName = intent.getStringExtra("NAME");
		findView();
		initView();
		// A missing extra defaults to false, and the share button then stays hidden.
		boolean needShare = intent.getBooleanExtra("needShare", false);
		if (needShare) {
			setRightBtnBackground(R.drawable.news_image_news_detail_foot_share_xml);
			setRightVisible();
			setRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The page URL is shared both as the link and at the start of the share text.
					UMShareUtil.getInstance().share("速新闻", ShowAdvWebAcitivity.this, url, url + "来自速新闻", "");
				}
			});
		}
	}

	private void findView() {
		mWebView = (WebView) findViewById(R.id.show_adc_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.adc_content_progressBar);

		if (!AppUtils.isBlank(titleName)) {
			this.setTitle("" + titleName);
		}

		setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonBackEvent();
			}
		});

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mWebView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 加载Url
		mWebView.loadUrl(url);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 设置webview滚动条显示在外面
		// The handler passed here is the channel through which download results reach mHandler's
		// toasts.
		mWebView.setWebViewClient(new MyWebViewClient(ShowAdvWebAcitivity.this,mProgressBar,mHandler));// 设置webviewclient

		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {
				// The window progress scale runs from 0 to 10000 while the WebView reports 0 to
				// 100, so 50 percent becomes 5000.
				ShowAdvWebAcitivity.this.setProgress(newProgress * 100);
				// The bar gets the raw 0 to 100 value.
				mProgressBar.setProgress(newProgress);

			}

		});
	}

	/**
	 * Steps back through the page history first. Only when none is left is the cache cleared and
	 * the page left. With tag "Main", the screen metrics are stored and the main tabs (MainTabActivity) are opened.
	 */
	private void buttonBackEvent() {
		if (mWebView.canGoBack()) {
			// 告诉控件上一步
			mWebView.goBack();
		} else {
			// 需要调用clearCache()方法来清除资源的占用
			mWebView.clearCache(true);
			if (!AppUtils.isBlank(TAG)) {
				if (TAG.equals("Main")) {
					DisplayMetrics dm = new DisplayMetrics();
					Display display = getWindowManager()
							.getDefaultDisplay();
					display.getMetrics(dm);
					Constant.density = dm.density;
					Constant.screenWidth = display.getWidth();
					// Screen height is stored as well as density and width before the main tabs
					// are opened.
					Constant.screenHeight = display.getHeight();
					// 创建一个Intent
					Intent intent = new Intent(ShowAdvWebAcitivity.this, MainTabActivity.class);
					startActivity(intent);
					finish();
				} else {
					finish();
				}
			} else {
				finish();
			}
		}
	}

	// 退出时的动画效果
	@Override  
	public void finish() {  
	    super.finish();  
	    // overridePendingTransition is called right after super.finish(), so the exit animation
	    // runs for every path that calls finish.
	    overridePendingTransition(R.anim.back_in, R.anim.back_left_out);
	} 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**使用SSO授权必须添加如下代码 */
		super.onActivityResult(requestCode, resultCode, data);
		// The lookup returns a handler only for request codes that belong to a share login; other
		// results are ignored.
		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService().getConfig()
				.getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 按返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				buttonBackEvent();
				// Returning true consumes the back key, so the default handling never closes the
				// page while WebView history remains.
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
