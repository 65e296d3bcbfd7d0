/*
 * WebViewClient that handles links itself instead of letting the WebView load them, drives a
 * progress bar and reports downloads and load errors to the caller's Handler.
 * shouldOverrideUrlLoading first looks for a JSON command after "?data=" and runs its close or
 * login action on the hosting Activity. Other URLs pass through an ordered chain of prefix, suffix
 * and substring tests. Anything left is reloaded with NewsContentActivity.getParams appended.
 */
package com.raltetix.news.shuqianrb.util.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.raltetix.news.shuqianrb.business.BusinessActivity;
import com.raltetix.news.shuqianrb.gamecenter.activity.GameCenter_detail_Activity;
import com.raltetix.news.shuqianrb.gamecenter.utils.LogUtill;
import com.raltetix.news.shuqianrb.news.NewsContentActivity;
import com.synero.module.personal.activity.LoginActivity;
import com.raltetix.news.shuqianrb.util.BaiduVideoUtil;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.baidu.cyberplayer.sdk.BCyberPlayerFactory;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 自定义WebViewClient
 */
public class MyWebViewClient extends WebViewClient {
	private final String TAG = "WebViewClient";
	private String userInfo = ""; // 用户名(所在圈子)用户ID(某圈子)
	private Context mContext;

	/**
	 * Request code given to startActivityForResult for the login screen; the hosting Activity
	 * receives it back in onActivityResult.
	 */
	public static final int RESULT_FOR_LOGIN = 1001;

	// 网络加载失败
	public static final int FAIL_SHOW = 5;
	/**
	 * FILE_EXITS, FAIL_SHOW and the two download codes at the end are distinct message.what values
	 * the Handler must tell apart.
	 */
	public static final int FILE_EXITS = 4;

	private ProgressBar mProgressBar;

	private Handler mHandler;

	public MyWebViewClient(Context context, ProgressBar progressBar,
			Handler myHandler) {
		// The video player factory is set up with the given context before any mp4 link can be
		// played.
		BCyberPlayerFactory.init(context);
		mContext = context;
		mProgressBar = progressBar;
		mHandler = myHandler;
	}

	public void setUserInfoParams(String uid) {
		userInfo = uid;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		LogUtill.i("MyWebViewClient url=" + url);
		String logtxt = "";
		String t1 = "?data=";
		// Everything after "?data=" is URL-decoded, e.g. "x?data=%7B%22action%22%3A%22close%22%7D"
		// gives {"action":"close"}. If decoding fails or nothing follows, logtxt stays empty and
		// the URL goes to the routing chain below.
		int data = url.indexOf(t1);
		if (data != -1) {
			try {
				String callParam = url.substring(data + t1.length());
				logtxt = URLDecoder.decode(callParam, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtill.i("MyWebViewClient data=" + logtxt);
		}

		if (logtxt != null && !"".equals(logtxt)) {
			JSONObject jobj = null;
			try {
				jobj = new JSONObject(logtxt);
				String action = jobj.getString("action");
				// getJSONObject throws when "params" is missing, so a command without a params
				// object runs no action and still returns true.
				jobj.getJSONObject("params");
				// Both actions cast mContext to Activity, so the client must be built with an
				// Activity context.
				if ("close".equals(action)) {
					((Activity) mContext).finish();
				} else if ("login".equals(action)) {
					// 调用登陆接口
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					((Activity) mContext).startActivityForResult(intent,
							RESULT_FOR_LOGIN);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// False is returned only when the text is not valid JSON, letting the WebView load
				// the URL itself.
				if (jobj == null) {
					return false;
				}
			}
		}else {
			
			// The tests run in this order and the first match wins, so a link ending in mp4 never
			// reaches the later checks.
			if (url.endsWith("mp4")) {
				BaiduVideoUtil.getInstance(mContext).playViedo(url, "", "", "");
			} else if (url.startsWith("cicishop")) {
				String replace = url.replace("cicishop", "http");
				Intent intent = new Intent(mContext, BusinessActivity.class);
				intent.putExtra("newsUrl", replace);
				mContext.startActivity(intent);
				if (view.canGoBack()) {
					view.goBack();
				}
			} else if (url.contains("NewsContentImage")) {// 新闻详情中的下载大图
				StaticMethod.showToast(mContext, "正在下载……");
				new Thread() {
					public void run() {
						// The name comes from url.hashCode(), so one URL always maps to one file
						// and a second tap reports FILE_EXITS; the hash can be negative, as in
						// "-42.jpg".
						String fileNameString = Constant.DOWNLOAD_DIR + "/"
								+ url.hashCode() + ".jpg";
						Log.i(TAG, fileNameString);
						File file = new File(fileNameString);
						Message message = new Message();
						if (!file.exists()) {
							int httpState = HttpConnUtil.saveFileFromWeb(url,
									fileNameString);
							// A return of 0 from saveFileFromWeb counts as failure; any other
							// value counts as success.
							if (httpState == 0) {
								// 下载失败
								message.what = DOWNLOAD_FILE_ERROR;
							} else {
								// 下载成功
								message.what = DOWNLOAD_FILE_SUCCESS;
							}
						} else {
							// 文件已存在
							message.what = FILE_EXITS;
						}
						// Sent from the worker thread, so the download never blocks the WebView
						// callback.
						mHandler.sendMessage(message);
					};
				}.start();
			} else if (url.startsWith("tel:")) {
				// 调用电话拨打界面
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse(url));
				mContext.startActivity(callIntent);
			} else if (url.endsWith(".apk")) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				mContext.startActivity(intent);
			} else if (url.contains("GAMENAME")) {
				// For "http:/#GAMEID=7&GAMENAME=g&PACKNAME=p" the pieces give gameid "7", gameName
				// "g" and pageName "p"; a piece that is absent stays empty.
				String[] spilts = url.split("&");
				String gameid = "", gameName = "", pageName = "";
				for (String spilt : spilts) {
					if (spilt.contains("GAMEID")) {
						gameid = spilt.replace("http:/" + "#" + "GAMEID=", "");
					} else if (spilt.contains("GAMENAME")) {
						gameName = spilt.replace("GAMENAME=", "");
					} else if (spilt.contains("PACKNAME")) {
						pageName = spilt.replace("PACKNAME=", "");
					}
				}
				Intent intent = new Intent();
				intent.putExtra("GAMEID", gameid);
				intent.putExtra("GAMENAME", gameName);
				intent.putExtra("PACKNAME", pageName);
				intent.setClass(mContext, GameCenter_detail_Activity.class);
				mContext.startActivity(intent);
				return true;
			}  else if (url.startsWith("http:/#")) {
				String urls = url.replace("http:/#", "");
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(urls));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				mContext.startActivity(intent);
			} else {
				if (url.equals("sztv://openImg") || url.equals("sztv://closeImg")) {
					view.loadUrl(url + NewsContentActivity.getParams(url));
					Log.d("lodurl", url + NewsContentActivity.getParams(url));	
				} else {
					view.loadUrl(url + NewsContentActivity.getParams(url));
					Log.d("lodurl", url + NewsContentActivity.getParams(url));	
				}

			}
		}
		// True tells the WebView not to load the original URL, because the branch taken above
		// already handled it.
		return true;
	}

	/**
	 * html加载结束
	 * */
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		mProgressBar.setVisibility(View.GONE);
		mProgressBar.setProgress(0);
		// 重新设置字号
		view.loadUrl("javascript:document.getElementById('contid').setAttribute('class','news"
				+ Constant.FONT_SIZE[Constant.NEWS_CONTENT_FONT_SIZE] + "')");
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		
		mProgressBar.setVisibility(View.GONE);
		
		StaticMethod.showToast(mContext, "网络连接异常，请重试。");
		Message message = new Message();
		// FAIL_SHOW lets the Handler show its failure view after the progress bar is hidden and
		// the toast is shown.
		message.what = FAIL_SHOW;
		mHandler.sendMessage(message);
	}

	public static final int DOWNLOAD_FILE_SUCCESS = 2;
	public static final int DOWNLOAD_FILE_ERROR = 3;
}
