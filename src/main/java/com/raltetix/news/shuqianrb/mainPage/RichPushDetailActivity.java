/*
 * Shows a pushed rich-media news item in a WebView and turns taps on links inside it into native
 * detail screens. onCreate binds the views first, then initView reads the "newsId" and "newsTitle"
 * extras, builds the page address from Constant.IP and Constant.appVersion, and loads it. The
 * WebViewClient parses each tapped link into an id, a type and a title, stores them in fields, and
 * starts the activity matching the type. The progress bar is shown when a page starts and hidden
 * when it finishes or fails. The on-screen back button and the hardware back key both go through
 * closeActivity, which decides whether the main tabs must be reopened.
 */
package com.raltetix.news.shuqianrb.mainPage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.live.LiveDetailActivity;
import com.raltetix.news.shuqianrb.news.NewsContentActivity;
import com.raltetix.news.shuqianrb.news.NewsImageNewsDetailActivity;
import com.raltetix.news.shuqianrb.news.NewsSubjectDetailActivity;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.raltetix.news.shuqianrb.news.model.ImageNewsListItemModel;
import com.raltetix.news.shuqianrb.news.video.VideoNewsDetailsActivity;
import com.raltetix.news.shuqianrb.news.video.VideoNewsModel;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.net.URLDecoder;

/**
 * 富媒体推送详情Activity
 */
public class RichPushDetailActivity extends Activity {
	/**
	 * Log tag for the link values parsed in shouldOverrideUrlLoading.
	 */
	private final String TAG = RichPushDetailActivity.class.getSimpleName();

	private Button mBackButton;
	private TextView mTitleTextView;
	private WebView mWebView;
	private ProgressBar mProgressBar;

	/**
	 * Set once from the "newsId" extra and used only to build mContentURlString.
	 */
	private String mId;
	private String mTitle;
	private String mContentURlString;

	/**
	 * webview跳转需要的参数
	 */

	private int mType;
	/**
	 * Overwritten by each tapped link and read within the same callback, so a later link never
	 * sees an earlier link's values.
	 */
	private String mIdString;
	private String mTitleString;
	/**
	 * Matched against the link's numeric type; a number outside 1 to 5 falls through the switch
	 * and opens nothing.
	 */
	private final int TYPE_NORMAL_NEWS = 1;// 普通新闻
	private final int TYPE_IMAGE_NEWS = 2;// 图库新闻
	private final int TYPE_VIDEO_NEWS = 3;// 视频新闻
	private final int TYPE_SUBJECT = 4;// 专题
	private final int TYPE_PROGRAM = 5;// 直播映射到节目单
	/**
	 * Read afresh from the launching intent each time closeActivity runs.
	 */
	private String fromset;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_rich_push_detail_activity);
		// findView must run first, because initView writes to the views it looks up.
		findView();
		initView();
	}

	@Override
	protected void onResume() {
		// The analytics session resumed here is paired with the onPause call below.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void findView() {
		mBackButton = (Button) findViewById(R.id.news_rich_push_detail_top_back);
		mTitleTextView = (TextView) findViewById(R.id.news_rich_push_detail_top_title);
		mWebView = (WebView) findViewById(R.id.news_rich_push_detail_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.news_rich_push_detail_progressbar);
	}

	private void initView() {
		Intent intent = getIntent();
		mId = intent.getStringExtra("newsId");
		mTitle = intent
				.getStringExtra("newsTitle");

		// With id "42" the address is Constant.IP + "news/Clientview/42.html?appVersion=" +
		// Constant.appVersion + "&type=RichMedia". A missing extra concatenates as "null.html".
		mContentURlString = Constant.IP + "news/Clientview/" + mId
				+ ".html?appVersion=" + Constant.appVersion + "&type=RichMedia";
		// 加载客户端版本用这个url
		Log.e("mContentURlString", mContentURlString + "");
		mTitleTextView.setText(mTitle);
		mWebView.loadUrl(mContentURlString);

		// 滚动条显示在外侧
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// 可以有js
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {
			// Every link is taken apart by position after the viewRichMedia prefix is removed.
			// "id=42&type=1&title=abc" gives id "42", type 1 and title "abc". A link with fewer
			// than three parts, a part without "=", or a non-numeric type opens nothing, and the
			// link is still consumed.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 链接参数依次为 id、类型、标题
				String detailsUrl = url.replace(
						Constant.IP + "news/viewRichMedia?aciton=Phone&", "");
				// A raw "&" inside the title would split it into more parts; an encoded "%26"
				// survives here and is decoded below.
				String[] detailsStr = detailsUrl.split(
						"&");
				try {
					// split("=")[1] keeps the text between the first and second "=". Both a
					// missing part (ArrayIndexOutOfBoundsException) and a bad type
					// (NumberFormatException) are RuntimeExceptions, so the catch handles both.
					mIdString = detailsStr[0].split("=")[1];
					mType = Integer.parseInt(detailsStr[1].split("=")[1]);
					// The one-argument decode turns "+" into a space and %XX escapes into
					// characters using the platform default charset.
					mTitleString = URLDecoder.decode(detailsStr[2].split("=")[1]);
				} catch (RuntimeException e) {
					// Returning true stops the WebView from loading a link that could not be
					// parsed.
					return true;
				}

				Log.i(TAG, detailsUrl);
				Log.i(TAG, mIdString);
				Log.i(TAG, mType + "");
				Log.i(TAG, mTitleString);

				Intent intent = new Intent();
				switch (mType) {
				case TYPE_NORMAL_NEWS:
					intent.putExtra("newsId", mIdString);
					intent.putExtra("newsTitle",
							mTitleString);
					// Every article opened from here is labelled with the fixed channel name "推送".
					intent.putExtra("channelName", "推送");
					intent.setClass(RichPushDetailActivity.this,
							NewsContentActivity.class);
					startActivity(intent);
					break;
				case TYPE_IMAGE_NEWS:
					ImageNewsListItemModel imageNewsListItemModel = new ImageNewsListItemModel();
					imageNewsListItemModel.setNewsIdString(mIdString);
					imageNewsListItemModel.setNewsTitleString(mTitleString);
					// The link carries only an id and a title, so the image source is left empty.
					imageNewsListItemModel.setImageSrcString("");
					imageNewsListItemModel.setType(ImageNewsListItemModel.TYPE_NEWS);
					intent.putExtra("ImageNewsListItemModel",
							imageNewsListItemModel);
					intent.setClass(RichPushDetailActivity.this,
							NewsImageNewsDetailActivity.class);
					startActivity(intent);
					break;
				case TYPE_VIDEO_NEWS:
					VideoNewsModel videoNewsModel = new VideoNewsModel();
					videoNewsModel.setId(mIdString);
					videoNewsModel.setTitle(mTitleString);
					videoNewsModel.setContent("");
					videoNewsModel.setImgSrc("");
					// Fields the link cannot supply are set to empty strings or zero, so the
					// detail screen gets no nulls for them.
					videoNewsModel.setLength(0);
					videoNewsModel.setTime("");
					videoNewsModel.setRecImgSrc("");
					intent.putExtra("model",
							videoNewsModel);
					intent.setClass(RichPushDetailActivity.this,
							VideoNewsDetailsActivity.class);
					startActivity(intent);
					break;
				case TYPE_SUBJECT:
					intent.putExtra("subjectId", mIdString);
					intent.putExtra("subjectTitle",
							mTitleString);
					intent.setClass(RichPushDetailActivity.this,
							NewsSubjectDetailActivity.class);
					startActivity(intent);
					break;
				case TYPE_PROGRAM:
					intent.putExtra("programScheduleId", mIdString);
					// The program type is always 1 for links opened from a push page.
					intent.putExtra("programType", 1);
					intent.setClass(RichPushDetailActivity.this,
							LiveDetailActivity.class);
					startActivity(intent);
					break;
				}

				// Returning true keeps the WebView on the current page for every parsed link,
				// whether or not a screen was started.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mProgressBar.setVisibility(View.GONE);
				// Shows the network error toast on each failed load, including failures of
				// sub-resources that reach this callback.
				StaticMethod.showToast(RichPushDetailActivity.this, "网络连接异常，请稍后重试。");
			}

		});

		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
	}

	/**
	 * When the "fromset" extra equals "fromset", the page just closes. Otherwise the screen
	 * density and width are stored in Constant first. the main tabs (MainTabActivity) are opened
	 * only when the tab activity is not already running, and this page is finished either way.
	 */
	private void closeActivity() {
		Intent intent = this.getIntent();
		fromset = intent.getStringExtra("fromset");
		// The constant goes first, so a missing extra (null) gives false instead of a
		// NullPointerException.
		if ("fromset".equals(fromset)) {
			finish();
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			Display display = getWindowManager().getDefaultDisplay();
			display.getMetrics(dm);
			// Screen density and width are stored in Constant on every path except "fromset", even
			// when only finish follows.
			Constant.density = dm.density;
			Constant.screenWidth = display.getWidth();
			// isTaskRoot is true when this page is the first activity in its task, for example
			// when it was opened directly from a notification. The main tabs are then started so
			// that leaving does not exit the app.
			if (isTaskRoot()) {
				intent = new Intent(this, MainTabActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		}
	}

	/**
	 * 按返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// closeActivity runs, and the key event is then still passed on to super.onKeyDown.
			closeActivity();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
