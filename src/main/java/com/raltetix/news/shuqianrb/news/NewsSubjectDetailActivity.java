/*
 * Shows the news list of one subject, whose id and title arrive as Intent extras, and pages
 * through it from the server ten items at a time. Each GetNewsListTask fetches one page off the
 * main thread. parseNewsData then appends the items to the list shared with NewsAdapter, loads the
 * subject's header image and advances the page counter. A scroll listener starts the next task
 * when the user stops at the bottom, the last page was full and the footer view is still attached,
 * so removing the footer is what ends paging. Tapping an item marks it read and opens
 * NewsContentActivity, and the adapter is refreshed on return.
 */
package com.raltetix.news.shuqianrb.news;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.news.adapter.NewsAdapter;
import com.raltetix.news.shuqianrb.news.model.NewsModel;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.Constant.NetworkFeedback;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.ImageLoader;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题列表
 */
public class NewsSubjectDetailActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private final String TAG = "NewsSpecialActivity";

	public NewsSubjectDetailActivity() {
		super();
	}

	/**
	 * 1-based page number sent as requiredPage; parseNewsData advances it only after a non-empty
	 * page, so a failed or empty request asks for the same page next time.
	 */
	private int mPageNum = 1;
	private final int mNumPerPage = 10;
	private String mSubjectIdString;
	/**
	 * Set by onScroll when the last adapter row, the footer included, is visible; read when
	 * scrolling stops.
	 */
	private boolean isRefreshFoot;
	/**
	 * Load-more footer; while it is attached more pages may exist, and once it is removed the
	 * scroll listener stops requesting pages.
	 */
	private View mFootView;
	/**
	 * Built once in the field initializer, so numPerPage is fixed at 10; the subject id and
	 * requiredPage are appended per request in doInBackground.
	 */
	private final String mGetNewsListUrlString = Constant.URL
			+ "?method=GetNewsListBySubjectId&appVersion="
			+ Constant.appVersion + "&numPerPage=" + mNumPerPage
			+ "&subjectId=";

	private ArrayList<NewsModel> mNewsModelArrayList;
	private GetNewsListTask mGetNewsListTask;
	private NewsAdapter mNewsAdapter;
	private String mUrlString = "";
	/**
	 * Set by parseNewsData to the server's errorCode, or to -1 when the JSON cannot be parsed;
	 * onPostExecute reads it right after parsing.
	 */
	private int mErrorCode;
	private final int NEWS_TYPE_NEWS = 1;
	private ListView mSubjectListView;
	private ImageView mSubjectImageView;
	private ImageLoader mImageLoader;
	private final int START_NEWSCONTENT = 0x0;
	private TextView mSbujectName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.news_subject_detail);
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);
		findView();
		initView();
		setIsNeedNotNetPic(true);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the task and dismissing its non-cancelable dialog keeps the progress dialog
		// from outliving the activity's window.
		if (mGetNewsListTask != null) {
			mGetNewsListTask.cancel(true);
			if (mGetNewsListTask.dialog != null && mGetNewsListTask.dialog.isShowing()) {
				mGetNewsListTask.dialog.dismiss();
			}
		}
		super.onDestroy();
	}

	private void findView() {
		mSbujectName = (TextView) findViewById(R.id.news_subject_detail_title_layout_text);
		mSubjectImageView = (ImageView) findViewById(R.id.news_subject_detail_title_layout_image);
		mSubjectListView = (ListView) findViewById(R.id.news_subject_detail_list);
		mNewsModelArrayList = new ArrayList<NewsModel>();
		mNewsAdapter = new NewsAdapter(this, mNewsModelArrayList);
		mImageLoader = new ImageLoader(this);
		// 如果没有添加过了才添加
		if (mSubjectListView.getFooterViewsCount() == 0) {
			mSubjectListView.addFooterView(mFootView);
		}
		// The footer is attached before setAdapter, which older ListView versions require for
		// footers to appear.
		mSubjectListView.setAdapter(mNewsAdapter);
	}

	private void initView() {
		Intent intent = getIntent();
		mSubjectIdString = intent.getStringExtra("subjectId");
		String subjectTitleString = intent.getStringExtra("subjectTitle");
		mSbujectName.setText(subjectTitleString);
		mSubjectListView.setOnItemClickListener(this);
		mSubjectListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不处于触摸滚动状态时
				if (scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					// 判断是否滚动到底部
					if (isRefreshFoot && mNewsModelArrayList.size() % mNumPerPage == 0 && mNewsModelArrayList.size() != 0) {
						// 如果没有加载更多的view则不执行更新的操作
						if (mSubjectListView.getFooterViewsCount() == 0) {
							return;
						}
						// Skips when a task is still pending or running, so the same page is not
						// requested twice at once.
						if (mGetNewsListTask != null
								&& mGetNewsListTask.getStatus() != AsyncTask.Status.FINISHED) {
							return;
						}
						
						// A new task each time, since an AsyncTask instance can be executed only
						// once.
						mGetNewsListTask = new GetNewsListTask();
						mGetNewsListTask.execute();
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with 10 items plus the footer, totalItemCount is 11, so the flag is set
				// only once the footer row is on screen.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}

			}
		});
		// First page request, made after the listeners are in place.
		mGetNewsListTask = new GetNewsListTask();
		mGetNewsListTask.execute();
	}

	/**
	 * Returns true only when errorCode is 0 and the page holds a nonzero multiple of 10 items: 10
	 * gives true, 7 gives false, and 0 gives false without advancing mPageNum. It runs on the main
	 * thread from onPostExecute, which it needs because it touches the header ImageView.
	 */
	private boolean parseNewsData(String source) {
		try {
			JSONObject object = new JSONObject(source);
			mErrorCode = object.getInt("errorCode");
			if (mErrorCode == 0) {
				// 返回新闻列表
				NewsModel newsModel;
				JSONArray jSONArray = object.getJSONArray("list");

				// parse Image.
				mUrlString = object.getString("subjectImage");

				mSubjectImageView.setTag(mUrlString);
				
				// The header image is requested again with every page, including an empty one.
				mImageLoader.displayImage(mUrlString, mSubjectImageView);
				if (jSONArray.length() == 0) {
					return false;
				}
				for (int i = 0; i < jSONArray.length(); i++) {
					// 解析当个新闻数据
					object = (JSONObject) jSONArray.opt(i);
					newsModel = new NewsModel();
					String newsIdString = object.getString("newsId");
					String newsTitleString = object.getString("title");
					newsModel.setNewsIdString(newsIdString);
					newsModel.setSnIdString(object.getString("snId"));
					newsModel.setTitleString(newsTitleString);
					newsModel.setContentString(object.getString("content"));
					newsModel.setTimeString(object.getString("date"));
					newsModel.setVideoURLString(object
							.getString("videoAndriodURL"));
					object.getString("image");

					JSONObject iamgeObject = object.getJSONObject("image");

					// Items without an image src get an empty string rather than null.
					if (iamgeObject.has("src")) {
						newsModel.setImgSrcString(iamgeObject.getString("src"));
					} else {
						newsModel.setImgSrcString("");
					}

					// Read state is looked up by news id through NewNewsListAcitvity.isReaded.
					newsModel.setReaded(NewNewsListAcitvity.isReaded(
							newsIdString, this));
					newsModel.setType(NEWS_TYPE_NEWS);
					mNewsModelArrayList.add(newsModel);
				}
				mPageNum++;

				if (jSONArray.length() % mNumPerPage == 0) {
					return true;
				}
			}
		} catch (JSONException e) {
			// Because -1 is nonzero, onPostExecute reports a malformed response as DATA_ERROR;
			// items parsed before the failure stay in the list.
			mErrorCode = -1;
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.news_subject_detail_list:
			// The footer row sits at position size(), so taps on it are ignored here.
			if (position >= mNewsModelArrayList.size()) {
				return;
			}
			NewsModel newsModel = mNewsModelArrayList.get(position);
			switch (newsModel.getType()) {
			case NEWS_TYPE_NEWS:
				newsModel.setReaded(true);
				// The content screen receives the news-type items as an ArrayList extra, alongside
				// the tapped item's id, title and content.
				ArrayList<NewsModel> newsModelArrayList = new ArrayList<NewsModel>();
				for (NewsModel newsModel2 : mNewsModelArrayList) {
					if (newsModel2.getType() == NEWS_TYPE_NEWS) {
						newsModelArrayList.add(newsModel2);
					}
				}

				Intent intent = new Intent(this, NewsContentActivity.class);
				intent.putExtra("newsId", newsModel.getNewsIdString());
				intent.putExtra("newsTitle", newsModel.getTitleString());
				intent.putExtra("newsContent", newsModel.getContentString());
				intent.putExtra("channelName", "专题");
				intent.putExtra("NewsModelArrayList", newsModelArrayList);
				startActivityForResult(intent, START_NEWSCONTENT);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Redraws the list so the read flag set in onItemClick shows when the user returns.
		mNewsAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fetches one page; the request reads mPageNum and mSubjectIdString from the activity at the
	 * time doInBackground runs.
	 */
	class GetNewsListTask extends AsyncTask<Integer[], Integer, String> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(NewsSubjectDetailActivity.this, "",
					"正在加载，请稍候...");
			// The user cannot dismiss the dialog, so it stays until onPostExecute or onDestroy
			// closes it.
			dialog.setCancelable(false);
			dialog.show();
			// 如果没有添加过了才添加
			if (mSubjectListView.getFooterViewsCount() == 0) {
				mSubjectListView.addFooterView(mFootView);
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			String urlStr = mGetNewsListUrlString + mSubjectIdString
					+ "&requiredPage=" + mPageNum;
			// onPostExecute treats an empty string from here as a network failure.
			String str = HttpConnUtil.getHttpContent(urlStr);
			Log.i(TAG, urlStr);
			Log.i(TAG, str);
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			NetworkFeedback backCode = NetworkFeedback.SUCCESS;

			if ("".equals(result)) {
				backCode = NetworkFeedback.NETWORK_FAILED;
			} else {
				boolean hasData = parseNewsData(result);
				// The checks run in order: server error, then an empty list, then end of data.
				// mPageNum has already advanced after a parse, so only a full list reports
				// NO_MORE_DATA.
				if (mErrorCode != 0) {
					backCode = NetworkFeedback.DATA_ERROR;
				} else if (mNewsModelArrayList.size() == 0) {
					backCode = NetworkFeedback.NO_DATA;
				} else if (!hasData && mPageNum > 1 && mNewsModelArrayList.size() % mNumPerPage == 0) {
					backCode = NetworkFeedback.NO_MORE_DATA;
				}
			}
			// Example: a first page of 10 and a second of 3 give 13 items, so SUCCESS removes the
			// footer because 13 % 10 is not 0. With 20 items and an empty third page, the result
			// is NO_MORE_DATA, the footer is removed and a toast shows.
			switch (backCode) {
			case SUCCESS:
				if (mNewsModelArrayList != null
						&& mNewsModelArrayList.size() % mNumPerPage != 0) {
					mSubjectListView.removeFooterView(mFootView);
				}
				break;
			default:
				// Every non-success code detaches the footer, which stops further scroll paging.
				mSubjectListView.removeFooterView(mFootView);
				StaticMethod.showToastShort(NewsSubjectDetailActivity.this,
						backCode.getValue());
				break;
			}
			mNewsAdapter.notifyDataSetChanged();
		}
	}
}
