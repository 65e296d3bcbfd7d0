/*
 * Shows one regional news article, either as a single page in a WebView or as a swipeable list of
 * articles in a ViewPager, with a bottom bar for commenting, favouriting and sharing. onCreate
 * reads the region and the intent extras and rewrites the URL templates by replacing their "@%"
 * placeholder. findView and initView then wire the views and choose single-page or pager mode. A
 * background thread fetches the comment count and posts it to mHandler, which updates the right
 * title button on the UI thread; SubmitAsyncTask posts a new comment and requests the count again
 * on success. Read history and favourites live in local SQLite tables that each call opens and
 * closes, and every such access locks the activity. mNewsId, mId and mWebView are shared state
 * that page changes update before the calls that read them.
 */
package com.raltetix.news.shuqianrb.news;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.mainPage.TipActivity;
import com.raltetix.news.shuqianrb.news.adapter.RegionNewsContentAdapter;
import com.raltetix.news.shuqianrb.news.model.NewsModel;
import com.raltetix.news.shuqianrb.news.service.NewsRestService;
import com.synero.module.personal.activity.LoginActivity;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.DatabaseHelper;
import com.raltetix.news.shuqianrb.util.DialogHelper;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.LogUtill;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.raltetix.news.shuqianrb.util.share.um.UMShareUtil;
import com.raltetix.news.shuqianrb.util.widget.MyWebViewClient;
import com.raltetix.news.shuqianrb.util.widget.ObservableWebView;
import com.mobclick.android.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the four bottom-bar views registered in initView; the title-bar
 * buttons get their own anonymous listeners in onCreate.
 */
public class NewsRegionContentActivity extends Activity implements
		OnClickListener {

	private final String TAG = "NewsContentActivity";
	/**
	 * This class itself only ever sends GET_NEWS_COMMENT. MyWebViewClient's download codes have no
	 * sender here; mHandler is also handed to MyWebViewClient and the adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_NEWS_COMMENT:
				// The reply carries the id it was requested for; a reply for a page that is no
				// longer current is ignored.
				if (msg.obj instanceof String[]) {
					String[] reply = (String[]) msg.obj;
					if (reply[0] != mNewsId && (reply[0] == null || !reply[0].equals(mNewsId))) {
						break;
					}
					// Only a reply for the current article replaces the cached response; a
					// GET_NEWS_COMMENT message whose obj is not a String[] parses the last stored
					// response again.
					mBackCommentNums = reply[1];
				}
				if (!mBackCommentNums.equals("")) {
					try {
						JSONObject jsonObj = new JSONObject(mBackCommentNums);
						// Only errorCode "0" changes the button; any other code is ignored, and a
						// missing key throws JSONException, which is only logged.
						if (jsonObj.getString("errorCode").equals("0")) {
							// A count of "0" clears the text and switches to the sofa drawable;
							// any other value, e.g. "12", is shown as "12评论  " on the count
							// background that setRightTwoBtn sets.
							if (jsonObj.getString("str").equals("0")) {
								setRightTwoBtn("");
								setRightTwoBtnBackgroud(R.drawable.news_replay_safa);
							} else {
								setRightTwoBtn(jsonObj.getString("str")
										+ "评论  ");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case MyWebViewClient.DOWNLOAD_FILE_SUCCESS:
				// "下载成功"
				StaticMethod.showToast(NewsRegionContentActivity.this,"下载成功");
				break;
			case MyWebViewClient.DOWNLOAD_FILE_ERROR:
				// "下载失败"
				StaticMethod.showToast(NewsRegionContentActivity.this,"下载失败");
				break;
			case MyWebViewClient.FILE_EXITS:
				// "文件已存在"
				StaticMethod.showToast(NewsRegionContentActivity.this,"文件已存在");
				break;
			}
		}
	};

	/**
	 * Id of the article on screen; taken from the intent, then replaced by the pager's current
	 * item on each page change, and read by the comment, favourite, share and read-history code.
	 */
	private String mNewsId;
	/**
	 * Overwritten from the "push_message" extra in onCreate, so it can become null; only the
	 * string "1" switches the title to the push heading, and "1".equals tolerates null.
	 */
	private String mPushMessage = "0";

	private String mNewsTitleString;
	private String mNewsContentString;

	/**
	 * Mirrors whether the favourites table holds the current article for the current user; set by
	 * isNewsStored and flipped at once on click, before the database work finishes.
	 */
	private boolean mIsStored;

	// 底部总布局
	private RelativeLayout mButtomLayout;
	// 未点击评论前的正常视图
	private LinearLayout mButtomButtonLayout;
	// 点击评论后的编辑视图
	private RelativeLayout mButtomSubmitLayout;

	private ProgressBar mProgressBar;
	private ObservableWebView mWebView;
	/**
	 * Page shown in single-page mode: built from the id, or taken from the "linkUrl" extra when
	 * there is no id; also the shared link when a channel name is present.
	 */
	private String mUrlString = "";
	private ViewPager mViewPager;
	/**
	 * Index of the pager's current page; setFontSize and buttonBackEvent pass it to the adapter to
	 * get that page's WebView.
	 */
	private int mId;

	private ImageView mCommentImageView;
	private ImageView mFavouriteImageView;
	private ImageView mShareImageView;
	private DatabaseHelper mDatabaseHelper;
	private SQLiteDatabase mSql;

	private RegionNewsContentAdapter mNewsContentAdapter;
	private EditText mEditText;
	/**
	 * True after controlEditText has focused the editor and asked for the keyboard; set back to
	 * false by controlEditText and buttonBackEvent.
	 */
	private boolean isEditTextShow = false;
	private TextView mSubmitButton;
	private String region;
	/**
	 * onCreate overwrites this with the content template after placeholder replacement, so the
	 * initializer's value does not last past onCreate.
	 */
	public String GET_NEWS_CONTENT_URL2 = Constant.IP + region + "/@%/news/Clientview/";
	/**
	 * These templates hold "@%" where the region path segment goes, so they are complete only
	 * after onCreate. Content URLs get the id plus ".html?appVersion=..." appended; the comment
	 * URLs get the id appended after relateId=.
	 */
	public String GET_NEWS_CONTENT_URL = Constant.IP + "@%/news/Clientview/";
	private String GET_NEWS_COMMENT_URL = Constant.IP + "@%/Json?method=GetComentCount&appVersion="+Constant.appVersion+"&type=1&relateId=";
	private String SUBMIT_URL = Constant.IP + "@%/Json?method=SaveComent&appVersion="+Constant.appVersion+"&type=1&relateId=";
	/**
	 * Last raw JSON reply of the comment-count request for the current article, parsed in
	 * mHandler.
	 */
	private String mBackCommentNums;

	/**
	 * Message code for the comment-count reply, shared by getNewsCommentNum and handleMessage.
	 */
	private final int GET_NEWS_COMMENT = 1;
	private final int START_LIVE_COMMENT = 0;
	/**
	 * A non-null list selects pager mode in initView; null selects single-page mode.
	 */
	private ArrayList<NewsModel> mNewsModelArrayList;
	private String mChannelName;
	private String mImageSrc;
	private TextView mTransparentTitle;
	private Button mRightTransparentBtn;
	private Button mRightTransparentTwoBtn;

	private Button mBackTransparentBTn;

	private PopupWindow mFontChangePop;
	/**
	 * When true, findView hides the share and favourite icons.
	 */
	private boolean hideBar;
	private String sharewebviewtitle;// 分享标题

	/**
	 * Social share service, created by the instance initializer below when the activity object is
	 * constructed.
	 */
	final UMSocialService mController;
	{
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
	}

	/**
	 * popwindow
	 */
	private void showPopWindow() {
		// Builds the font-size popup once, from onCreate; the right title button later shows it.
		// Each arrow changes the shared Constant.NEWS_CONTENT_FONT_SIZE by one and calls
		// setFontSize, which clamps the value to 0..4, applies it and saves it.
		View popupView = getLayoutInflater().inflate(
				R.layout.new_fontchange_layout, null);
		mFontChangePop = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		final ImageView fontUp, fontDown;
		fontUp = (ImageView) popupView.findViewById(R.id.new_fontchange_up);
		fontDown = (ImageView) popupView.findViewById(R.id.new_fontchange_down);
		RelativeLayout mTransparencyLayout = (RelativeLayout) popupView
				.findViewById(R.id.news_layout);
		fontUp.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size is raised before the check, so pressing at the top goes 4 -> 5, shows
				// the limit toast, and setFontSize stores 4 again.
				Constant.NEWS_CONTENT_FONT_SIZE += 1;
				if (Constant.NEWS_CONTENT_FONT_SIZE > 4) {
					fontUp.setImageResource(R.drawable.new_fontchange_up_press);
					DialogHelper.showToast(NewsRegionContentActivity.this,
							"字体放大到最大了哦...");
				} else {
					fontUp.setImageResource(R.drawable.new_fontchange_up_xml);
				}
				// After any step up there is room to go down, so the down arrow returns to its
				// normal image.
				fontDown.setImageResource(R.drawable.new_fontchange_down_xml);
				setFontSize();
			}
		});
		fontDown.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the up arrow: 0 -> -1 shows the limit toast, and setFontSize clamps
				// the value back to 0.
				Constant.NEWS_CONTENT_FONT_SIZE -= 1;
				if (Constant.NEWS_CONTENT_FONT_SIZE < 0) {
					fontDown.setImageResource(R.drawable.new_fontchange_down_press);
					DialogHelper.showToast(NewsRegionContentActivity.this,
							"字体缩小到最小了哦...");
				} else {
					fontDown.setImageResource(R.drawable.new_fontchange_down_xml);
				}
				fontUp.setImageResource(R.drawable.new_fontchange_up_xml);
				setFontSize();
			}
		});
		mTransparencyLayout
				.setOnTouchListener(new android.view.View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Touching the popup's full-screen background closes it; returning false
						// leaves the touch event unconsumed.
						mFontChangePop.dismiss();
						return false;
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_content);
		initTitle();
		// The "region" extra must be present: it is dereferenced just below and becomes a path
		// segment in every request URL.
		region = getIntent().getStringExtra("region");
		hideBar = getIntent().getBooleanExtra("hideBar", false);
		// For "jingfang" the placeholder is dropped, e.g. Constant.IP + "/news/Clientview/"; any
		// other region is inserted, so "abc" gives Constant.IP + "abc/news/Clientview/".
		if (region.equals("jingfang")) {
			// URL2 is derived from the content template before that template is rewritten, so both
			// end up with the same value.
			GET_NEWS_CONTENT_URL2 = GET_NEWS_CONTENT_URL.replace("@%","");
			GET_NEWS_CONTENT_URL = GET_NEWS_CONTENT_URL.replace("@%", "");
			GET_NEWS_COMMENT_URL = GET_NEWS_COMMENT_URL.replace("@%", "");
			SUBMIT_URL = SUBMIT_URL.replace("@%", "");
		} else {
			GET_NEWS_CONTENT_URL2 = GET_NEWS_CONTENT_URL.replace("@%", region);
			GET_NEWS_CONTENT_URL = GET_NEWS_CONTENT_URL.replace("@%", region);
			GET_NEWS_COMMENT_URL = GET_NEWS_COMMENT_URL.replace("@%", region);
			SUBMIT_URL = SUBMIT_URL.replace("@%", region);
		}
		setRightBtnBackground(R.drawable.news_fontsizesetting_menu);
		setRightTwoBtnBackgroud(R.drawable.new_right_title_commentsize_xml);
		// The popup must exist before the right button's listener can show it.
		showPopWindow();
		setRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anchors the popup below the second right button, 12 pixels down.
				mFontChangePop.showAsDropDown(getRightTwoBtn(), 0, 12);
			}
		});
		setBackClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the editor open, the title back button only toggles editor focus and hides
				// the keyboard; otherwise it takes the same path as the hardware back key.
				if (isEditTextShow) {
					controlEditText();
				} else {
					buttonBackEvent();
				}
			}
		});
		setRightTwoClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the comment list for the article current at click time; on RESULT_OK,
				// onActivityResult refreshes the count.
				Intent intent = new Intent();
				intent.setClass(NewsRegionContentActivity.this,
						NewsRegionCommentActivity.class);
				intent.putExtra("newsId", mNewsId);
				intent.putExtra("title", mNewsTitleString);
				intent.putExtra("newsType", 1);
				intent.putExtra("region", region);
				startActivityForResult(intent, 0);
			}
		});

		// The title listeners set above read these fields only when clicked, so they see the
		// values assigned here.
		Intent intent = getIntent();
		// 取出新闻id和title
		mNewsId = intent.getStringExtra("newsId");
		sharewebviewtitle = intent.getStringExtra("title");
		Log.e("pushmessage", mNewsId + "--- newscontent <<");
		mNewsTitleString = intent.getStringExtra("newsTitle");
		mNewsContentString = intent.getStringExtra("newsContent");
		// Defaulted to an empty string because it is joined into the share text.
		if (mNewsContentString == null) {
			mNewsContentString = "";
		}
		mChannelName = intent.getStringExtra("channelName");
		mPushMessage = intent.getStringExtra("push_message");
		mNewsModelArrayList = (ArrayList<NewsModel>) intent
				.getSerializableExtra("NewsModelArrayList");
		mUrlString = intent.getStringExtra("linkUrl");
		mImageSrc = intent.getStringExtra("imageSrc");

		// The tip screen opens only in list mode and only while the global flag asks for it.
		if (mNewsModelArrayList != null && Constant.needNewsContentTip) {
			Intent intentToTip = new Intent(this, TipActivity.class);
			intentToTip.putExtra("type", 4);
			startActivity(intentToTip);
		}

		// Order matters: findView binds the views and the database helper that the later calls
		// use, and initView may replace mNewsId with the pager's item before the read record and
		// favourite check run.
		findView();
		initView();
		insertReadedNews();
		isNewsStored();
	}

	/**
	 * 初始化title
	 */
	private void initTitle() {
		// Must run after setContentView and before any title setter, since every setter
		// dereferences these views.
		mTransparentTitle = (TextView) findViewById(R.id.middle_transparent_text);
		mRightTransparentBtn = (Button) findViewById(R.id.right_transparent_btn);
		mRightTransparentTwoBtn = (Button) findViewById(R.id.right_title_transparent_two);
		mBackTransparentBTn = (Button) findViewById(R.id.left_transparent_btn);
	}

	/**
	 * 设置右边btn的背景
	 * 
	 * @param resid
	 */
	public void setRightBtnBackground(int resid) {
		mRightTransparentBtn.setVisibility(View.VISIBLE);
		mRightTransparentBtn.setBackgroundResource(resid);
	}

	/**
	 * 设置右边第二个btn的背景
	 * 
	 * @param resid
	 */
	public void setRightTwoBtnBackgroud(int resid) {
		mRightTransparentTwoBtn.setVisibility(View.VISIBLE);
		mRightTransparentTwoBtn.setBackgroundResource(resid);
	}

	/**
	 * 设置右边btn 点击事件
	 * 
	 * @param listener
	 */
	public void setRightClickListener(View.OnClickListener listener) {
		mRightTransparentBtn.setOnClickListener(listener);
	}

	/**
	 * 获取右边第二个btn用来popwindow
	 * 
	 * @return
	 */
	public Button getRightTwoBtn() {
		return mRightTransparentTwoBtn;
	}

	/**
	 * 设置左边btn 点击事件
	 * 
	 * @param listener
	 */
	public void setBackClickListener(View.OnClickListener listener) {
		mBackTransparentBTn.setOnClickListener(listener);
	}

	/**
	 * 设置右边第二个btn点击事件
	 * 
	 * @param listener
	 */
	public void setRightTwoClickListener(View.OnClickListener listener) {
		mRightTransparentTwoBtn.setOnClickListener(listener);
	}

	/**
	 * 设置评论数
	 * 
	 * @param text
	 */
	public void setRightTwoBtn(CharSequence text) {
		// Sets the count background on every call, so a later non-zero count replaces the sofa
		// drawable shown for zero comments.
		mRightTransparentTwoBtn
				.setBackgroundResource(R.drawable.new_right_title_commentsize);
		mRightTransparentTwoBtn.setVisibility(View.VISIBLE);
		mRightTransparentTwoBtn.setText(text);
	}

	public void setRightTwoInvisible() {
		mRightTransparentTwoBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTransparentTitle.setText(title);
	}

	// 友盟统计
	public void onResume() {
		// Analytics session tracking is paired: onResume reports the resume and onPause reports
		// the pause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void findView() {
		mProgressBar = (ProgressBar) findViewById(R.id.news_content_progressBar);
		mWebView = (ObservableWebView) findViewById(R.id.news_content_webview);
		mViewPager = (ViewPager) findViewById(R.id.news_content_viewpager);

		mButtomLayout = (RelativeLayout) findViewById(R.id.news_content_buttom);
		mButtomButtonLayout = (LinearLayout) findViewById(R.id.news_content_buttom_button_layout);
		mButtomSubmitLayout = (RelativeLayout) findViewById(R.id.news_content_buttom_submit_layout);
		mCommentImageView = (ImageView) findViewById(R.id.news_content_buttom_comment);
		mFavouriteImageView = (ImageView) findViewById(R.id.news_content_buttom_favourite);
		mShareImageView = (ImageView) findViewById(R.id.news_content_buttom_share);
		mEditText = (EditText) findViewById(R.id.news_content_buttom_submit_layout_edittext);
		mSubmitButton = (TextView) findViewById(R.id.news_content_buttom_submit_layout_submit);
		if (hideBar) {
			mShareImageView.setVisibility(View.GONE);
			mFavouriteImageView.setVisibility(View.GONE);
		}

		// Created before initView starts any database work; each later call opens and closes its
		// own database handle.
		mDatabaseHelper = new DatabaseHelper(NewsRegionContentActivity.this);

		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The submit background only shows whether any text is typed; the emptiness check
				// that blocks sending is in onClick, on the trimmed text.
				if (mEditText != null
						&& mEditText.getText().toString().length() > 0) {
					mSubmitButton
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.news_content_buttom_submit_layout_submit_back_xml));
				} else {
					mSubmitButton
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.news_content_buttom_submit_layout_submit_xml));
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		mCommentImageView.setOnClickListener(this);
		mFavouriteImageView.setOnClickListener(this);
		mShareImageView.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);

		if (mNewsModelArrayList == null) {
			// 第一种情况, 直接加载一个新闻的web页面
			mWebView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);

			mWebView.getSettings().setJavaScriptEnabled(true);
			// With an id, the page is template + id + ".html?appVersion=..."; e.g. id "123" in
			// region "abc" gives Constant.IP + "abc/news/Clientview/123.html?appVersion=" plus the
			// version. Without an id, the "linkUrl" page is shown with no bottom bar, and the
			// count button becomes a share button.
			if (mNewsId != null) {
				if ("1".equals(mPushMessage)) {
					setTitle("推送消息");
				} else {
					setTitle("");
				}
				getNewsCommentNum();
				mUrlString = GET_NEWS_CONTENT_URL + mNewsId
						+ ".html?appVersion="+Constant.appVersion;
				Log.e("mUrlString", mUrlString + "");
				mWebView.loadUrl(mUrlString);
			} else {
				setTitle("");
				setRightTwoBtnBackgroud(R.drawable.taxi_connect_share);
				mButtomLayout.setVisibility(View.GONE);
				setRightTwoClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Falls back to a default share title when none was passed. With a channel
						// name the page's own URL is shared; without one, a region share link
						// built from mNewsId.
						if (sharewebviewtitle == null
								|| sharewebviewtitle.equals("")) {
							sharewebviewtitle = "速新闻";
						}
						if (mChannelName != null && !mChannelName.equals("")
								&& mChannelName != "") {
							UMShareUtil.getInstance().share(sharewebviewtitle,
									NewsRegionContentActivity.this, mUrlString,
									"《" + sharewebviewtitle + "》" + mUrlString
											+ "来自速新闻www.newsapp.example", mImageSrc);
						} else {
							UMShareUtil.getInstance().share(sharewebviewtitle,
									NewsRegionContentActivity.this,
									Constant.IP+region+"/share/news/show/id/" + mNewsId,
									"《" + sharewebviewtitle + "》"
											+ Constant.IP+region+"/share/news/show/id/" + mNewsId
											+ "来自速新闻www.newsapp.example", mImageSrc);
						}
					}
				});
				WebChromeClient wvcc = new WebChromeClient() {
					@Override
					public void onReceivedTitle(WebView view, String title) {
						super.onReceivedTitle(view, title);
					}
				};
				mWebView.setWebChromeClient(wvcc);
				// setWebViewClient and setWebChromeClient after this branch replace this client
				// and the chrome client above.
				WebViewClient wvc = new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						mWebView.loadUrl(url);
						// 如果不需要其他对点击链接事件的处理返回true，否则返回false
						return true;
					}
				};
				// 设置webviewclient生效
				mWebView.setWebViewClient(wvc);

				mWebView.loadUrl(mUrlString);
			}
			Log.i(TAG, mUrlString);
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			// Installed in both sub-cases, after any earlier client, together with the progress
			// bar it is given.
			mWebView.setWebViewClient(new MyWebViewClient(
					NewsRegionContentActivity.this, mProgressBar, mHandler));

			// Applied now and again at 100% progress, because the font class is set by JavaScript
			// on an element of the loaded page.
			setFontSize();

			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					// The window progress range is 0..10000, hence progress * 100; e.g. 50 becomes
					// 5000.
					setProgress(progress * 100);
					if (progress == 100) {
						// 页面加载完成后设置字体大小
						setFontSize();
					}
					mProgressBar.setProgress(progress);
				}
			});
		} else {
			// 第二种情况
			// 如果传过来的是一个新闻列表的话, 那就从列表中找到这篇新闻的位置, 使用viewpager
			mId = getPosition(mNewsId, mNewsModelArrayList);
			mViewPager.setVisibility(View.VISIBLE);

			// The adapter also receives the handler and the region.
			mNewsContentAdapter = new RegionNewsContentAdapter(NewsRegionContentActivity.this,
					mNewsModelArrayList, mHandler,region);
			mViewPager.setAdapter(mNewsContentAdapter);
			mViewPager.setCurrentItem(mId);
			// setFontSize reads the current page's WebView from the adapter through mId, so mId
			// must be set first.
			setFontSize();
			// If the extra's id is not in the list, getPosition returns the last index, and this
			// line makes mNewsId follow that item.
			mNewsId = mNewsModelArrayList.get(mId).getNewsIdString();
			mViewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						// mId and mNewsId are updated first, because each call that follows reads
						// them.
						@Override
						public void onPageSelected(int id) {
							// 滑动翻页的时候才能触发的改变
							mId = id;
							// 当id改变的时候改变mNewsId
							mNewsId = mNewsModelArrayList.get(id)
									.getNewsIdString();
							mNewsTitleString = mNewsModelArrayList.get(id)
									.getTitleString();
							// 设置字体大小
							setFontSize();
							// 将已读新闻信息插入数据库
							insertReadedNews();
							// 是否收藏过
							isNewsStored();
							if (HttpConnUtil
									.checkNetworkConnectionState(NewsRegionContentActivity.this)) {
								getNewsCommentNum();
							}
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {

						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
							// Settling on the first or last page shows an edge toast.
							if (mId == 0 && arg0 == ViewPager.SCROLL_STATE_IDLE) {
								Toast toast = Toast.makeText(
										NewsRegionContentActivity.this, "这是第一篇", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
							if (mId == mNewsModelArrayList.size() - 1
									&& arg0 == ViewPager.SCROLL_STATE_IDLE) {
								Toast toast = Toast.makeText(
										NewsRegionContentActivity.this, "这是最后一篇",
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}
					});
			// Offline at start, the count button is hidden and the whole bottom bar removed; later
			// page changes only skip the count request.
			if (HttpConnUtil.checkNetworkConnectionState(this)) {
				getNewsCommentNum();
			} else {
				setRightTwoInvisible();
				mButtomLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Linear search for the first item whose id equals id; if none matches, the loop ends on the
	 * last index, e.g. 3 for four items. An empty list returns 0, and id must be non-null because
	 * equals is called on it.
	 */
	private int getPosition(String id, ArrayList<NewsModel> arrayList) {
		int position = 0;
		for (int i = 0; i < arrayList.size(); i++) {
			position = i;
			if (id.equals(arrayList.get(i).getNewsIdString())) {
				break;
			}
		}
		return position;
	}

	/**
	 * In pager mode mWebView is pointed at the current page's WebView, which can be null if the
	 * adapter has not created it yet; then only the preference is saved.
	 */
	private void setFontSize() {
		if (null != mNewsModelArrayList) {
			mWebView = mNewsContentAdapter.getWebView(mId);
		}

		if (mWebView != null) {
			// Clamping keeps the value a valid index into Constant.FONT_SIZE, from 0 to 4.
			if (Constant.NEWS_CONTENT_FONT_SIZE > 4) {
				Constant.NEWS_CONTENT_FONT_SIZE = 4;
			}
			if (Constant.NEWS_CONTENT_FONT_SIZE < 0) {
				Constant.NEWS_CONTENT_FONT_SIZE = 0;
			}
			// Runs JavaScript that sets the class of the page element 'contid' to "news" followed
			// by the FONT_SIZE entry for the current size.
			mWebView.loadUrl("javascript:document.getElementById('contid')"
					.concat(".setAttribute('class','news"
							+ Constant.FONT_SIZE[Constant.NEWS_CONTENT_FONT_SIZE]
							+ "')"));
		}
		// Saved under "newsContentFontSize" on every call, including calls that only apply the
		// size again.
		StaticMethod.getSharedPreferences(this).edit()
				.putInt("newsContentFontSize",
						Constant.NEWS_CONTENT_FONT_SIZE).commit();
	}

	/**
	 * Adds a row with the current id and today's date as an eight-digit yyyyMMdd integer; a null
	 * id is stored as the text "null" because of the + "" join. The lock on the activity keeps
	 * this apart from the favourite writes.
	 */
	private synchronized void insertReadedNews() {
		mSql = mDatabaseHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("newsID", mNewsId + "");
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		values.put("date",
				Integer.parseInt(format.format(calendar.getTime())));
		mSql.insert("IS_READED_NEWS", null, values);
		if (mSql.isOpen()) {
			mSql.close();
		}
	}

	/**
	 * 判断新闻是否收藏
	 */
	private synchronized void isNewsStored() {
		// Any row returned marks the article as a favourite of the current Constant.userId; the
		// cursor and the database are closed before returning.
		mSql = mDatabaseHelper.getReadableDatabase();
		Cursor cursor = mSql.rawQuery("SELECT news_context FROM news_context_sztv"
				+ " WHERE news_id=?"
				+ " AND favorite=1"+ " and userId = " + Constant.userId,
				new String[] { String.valueOf(mNewsId) });
		if (cursor.getCount() != 0) {
			mFavouriteImageView
					.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
			mIsStored = true;
		} else {
			mFavouriteImageView
					.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
			mIsStored = false;
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (mSql.isOpen()) {
			mSql.close();
		}
	}

	/**
	 * 获取新闻评论数
	 */
	private void getNewsCommentNum() {
		// The id is captured before the thread starts and sent back with the reply, so a page
		// change during the request does not alter which article the count belongs to.
		final String newsId = mNewsId;
		new Thread() {
			public void run() {
				String urlString = GET_NEWS_COMMENT_URL + newsId;
				LogUtill.i("getcomment urlString=" + urlString);
				String backCommentNums = HttpConnUtil.getHttpContent(urlString);
				LogUtill.i("getcomment mBackCommentNums=" + backCommentNums);
				Message msg = new Message();
				msg.what = GET_NEWS_COMMENT;
				msg.obj = new String[] { newsId, backCommentNums };
				// Posting to mHandler hands the result to the main thread, where the button is
				// updated.
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 控制评论编辑框显示或隐藏以及键盘的显示或隐藏
	 */
	private void controlEditText() {
		// Toggles only focus and keyboard; callers switch the bottom layouts themselves.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isEditTextShow) {

			mEditText.clearFocus();
			// Moving focus to the pager takes it away from the editor before the keyboard is
			// hidden.
			mViewPager.requestFocus();
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			isEditTextShow = false;
		} else {
			mEditText.requestFocus();
			imm.showSoftInput(mEditText, 0);
			isEditTextShow = true;
		}
	}

	/**
	 * 处理button返回事件
	 */
	private void buttonBackEvent() {
		// Online with the editor open, back restores the normal bottom bar. Otherwise it steps
		// back in the current WebView's history and finishes only when there is nothing to go back
		// to, clearing the WebView cache first.
		if (HttpConnUtil.checkNetworkConnectionState(this) && isEditTextShow) {
			mButtomButtonLayout.setVisibility(View.VISIBLE);
			mButtomSubmitLayout.setVisibility(View.GONE);
			mEditText.setVisibility(View.GONE);
			mSubmitButton.setEnabled(false);
			isEditTextShow = false;
		} else {
			// In pager mode the current page's WebView is fetched again, since the user may have
			// swiped since the last lookup.
			if (null != mNewsModelArrayList) {
				mWebView = mNewsContentAdapter.getWebView(mId);
			}
			if (mWebView == null) {
				finish();
			} else {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					mWebView.clearCache(true); // 清空缓存
					finish();
				}
			}
		}

	}

	/*
	 * 点击返回键后执行的动作 首先判断是否可以返回 如果可以返回 就返回上一层页面, 如果不可以返回就销毁这个activity, 返回上一层activity
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; other keys go to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			buttonBackEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.news_content_buttom_submit_layout_submit:
			// Whitespace-only input is rejected. Otherwise the editor closes before the task
			// starts; the task can still read the text because it is cleared only in
			// onPostExecute.
			if (mEditText.getText().toString().trim().equals("")) {
				StaticMethod.showToast(this, "评论不能为空");
			} else {
				controlEditText();
				mButtomButtonLayout.setVisibility(View.VISIBLE);
				mButtomSubmitLayout.setVisibility(View.GONE);
				mEditText.setVisibility(View.GONE);
				mSubmitButton.setEnabled(false);
				new SubmitAsyncTask().execute();
			}
			break;
		case R.id.news_content_buttom_comment:
			// A userId of 0 sends the user to login, and the editor stays closed.
			if(Constant.userId==0){
				StaticMethod.showToast(this, "登录后才可以发表评论");
				startActivity(new Intent(this,LoginActivity.class));
				return;
			}
			mButtomButtonLayout.setVisibility(View.GONE);
			mButtomSubmitLayout.setVisibility(View.VISIBLE);
			mSubmitButton.setEnabled(true);
			mEditText.setVisibility(View.VISIBLE);
			controlEditText();
			break;
		case R.id.news_content_buttom_favourite:
			// 取消收藏
			if (mIsStored) {
				mIsStored = false;
				setResult(Activity.RESULT_OK);
				synchronized (this) {
				SQLiteDatabase sql = mDatabaseHelper.getWritableDatabase();
				sql.execSQL("DELETE FROM news_context_sztv"
						+ " WHERE favorite=1"
						+ " AND news_id=?"
						+ " and userId = " + Constant.userId,
						new Object[] { mNewsId });
				if (sql.isOpen()) {
					sql.close();
				}
				}
				// 网络通知服务器取消收藏
				new Thread(new Runnable() {
					@Override
					public void run() {
						NewsRestService.deleteCollectedNews(mNewsId, "1");
					}
				}).start();
				StaticMethod.showToastShort(this, "已经取消收藏");
				mFavouriteImageView
						.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
				// 收藏
			} else {
				mIsStored = true;
				setResult(Activity.RESULT_CANCELED);
				// Favouriting fetches the article page for offline reading when online (empty text
				// otherwise), inserts it under the lock and then tells the server, all off the UI
				// thread; the icon and toast change at once without waiting.
				new Thread() {
					public void run() {
						String offlineData = "";
						if (HttpConnUtil.checkNetworkConnectionState(NewsRegionContentActivity.this)) {
							offlineData = HttpConnUtil.getOfflineData(GET_NEWS_CONTENT_URL
									+ mNewsId + ".html?appVersion="+Constant.appVersion);
						}
						synchronized (NewsRegionContentActivity.this) {
						SQLiteDatabase sql = mDatabaseHelper
								.getWritableDatabase();
						// Id, region, title and offline page are bound as parameters; favorite is
						// fixed to 1 and the user id is joined into the SQL text.
						sql.execSQL("INSERT INTO news_context_sztv"
								+ "(news_id,region,news_title,news_context,favorite,userId)"
								+ " VALUES(?,?,?,?,1,"
								+ Constant.userId + ")",
								new Object[] { mNewsId, region, mNewsTitleString, offlineData });
						System.out.println(mNewsTitleString);
						if (sql.isOpen()) {
							sql.close();
						}
						}
						// 网络通知服务器收藏
						NewsRestService.collectNews(mNewsId, "1");
					}
				}.start();
				StaticMethod.showToastShort(this, "收藏成功");
				mFavouriteImageView
						.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
			}
			break;
		case R.id.news_content_buttom_share:
			// Shares the region share link for the current id, with the title and the intent's
			// newsContent in the message text.
			UMShareUtil.getInstance().share(
					"《" + mNewsTitleString + "》 ",
					this,
					Constant.IP  + region + "/share/news/show/id/"
							+ mNewsId,
					"《" + mNewsTitleString + "》 " + mNewsContentString + " " + Constant.IP + region
							+ "/share/news/show/id/" + mNewsId + "来自速新闻www.newsapp.example", mImageSrc);

			break;

		default:
			break;
		}
	}

	/**
	 * Appends the current time in milliseconds to type, or returns the time alone when type is
	 * null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Posts the editor text as a comment on mNewsId; all inputs are read from fields and Constant.
	 */
	class SubmitAsyncTask extends AsyncTask<String, Integer, Constant.NetworkFeedback> {

		String errorMessage;
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			dialog = ProgressDialog.show(NewsRegionContentActivity.this, "",
					"提交评论中，请稍候...");
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected Constant.NetworkFeedback doInBackground(String... params) {
			Constant.NetworkFeedback result = Constant.NetworkFeedback.SUCCESS;
			// The one-argument URLEncoder.encode uses the platform default charset; e.g. "a b" is
			// sent as "a+b".
			String encoderUrl = SUBMIT_URL + mNewsId + "&userId=" + Constant.userId + "&comment="
					+ URLEncoder.encode(mEditText.getText().toString());
			// loginType 1 sends Constant.sinaUserName as the username; any other type sends
			// Constant.nickname.
			if (1 == Constant.loginType) {
				encoderUrl = encoderUrl + "&username=";
				encoderUrl = encoderUrl + URLEncoder.encode(Constant.sinaUserName);
			} else {
				encoderUrl = encoderUrl + "&username=";
				encoderUrl = encoderUrl + URLEncoder.encode(Constant.nickname);
			}

			LogUtill.i("submit encoderUrl=" + encoderUrl);
			String response = HttpConnUtil.getHttpContent(encoderUrl);
			LogUtill.i("submit response=" + response);

			// An empty response counts as a network failure. A non-zero errorCode is a data error
			// carrying the server's errorMessage. Unparseable JSON is caught and treated as a
			// network failure.
			if ("".equals(response)) {
				result = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					String errorCode = obj.getString("errorCode");
					if (!"0".equals(errorCode)) {
						errorMessage = obj.getString("errorMessage");
						result = Constant.NetworkFeedback.DATA_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = Constant.NetworkFeedback.NETWORK_FAILED;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Constant.NetworkFeedback result) {
			super.onPostExecute(result);
			// Runs on the UI thread: it clears the text whatever the result and, only on success,
			// requests the count again.
			dialog.dismiss();
			mEditText.setText("");
			if (isEditTextShow) {
				controlEditText();
			}
			if (result == Constant.NetworkFeedback.NETWORK_FAILED) {
				// A network failure shows the enum's own message text.
				StaticMethod.showToastShort(NewsRegionContentActivity.this, result.getValue());
			} else if (result == Constant.NetworkFeedback.DATA_ERROR) {
				StaticMethod.showToastShort(NewsRegionContentActivity.this, errorMessage);
			} else {
				getNewsCommentNum();
				StaticMethod.showToastShort(NewsRegionContentActivity.this,
						"评论发表成功!");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK refreshes the count; every result is then passed to the share SSO handler
		// for its request code, if one exists.
		if (resultCode == RESULT_OK) {
			getNewsCommentNum();
		}
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService()
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
