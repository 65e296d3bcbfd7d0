/*
 * Shows one subject's news list for a region, loading it in pages of ten from a JSON endpoint.
 * onCreate puts the region into the URL template, and initView reads the subject id and title and
 * starts the first GetNewsListTask. Scrolling to the end starts each later page. Every task shows
 * a blocking progress dialog and attaches the footer while it runs, then fetches on a background
 * thread. parseNewsData then appends items to the list the adapter reads and sets the header
 * image, and a toast reports anything but success. Tapping an item opens the content screen, and
 * returning redraws the list.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.news.adapter.NewsAdapter;
import com.raltetix.news.shuqianrb.news.model.NewsModel;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.ImageLoader;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//区域直辖具体专题
public class NewsRegionSubjectDetailActivity extends BaseActivity implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener {
	private final String TAG = "NewsSpecialActivity";

	private TextView mSbujectName;
	private ImageView mSubjectImageView;
	private ListView mSubjectListView;

	private GetNewsListTask mGetNewsListTask;
	private NewsAdapter mNewsAdapter;
	private ArrayList<NewsModel> mNewsModelArrayList;
	private ImageLoader mImageLoader;

	private View mFootView;
	/**
	 * True while the last row is on screen; onScroll sets it and onScrollStateChanged reads it to
	 * decide on paging.
	 */
	private boolean isRefreshFoot;
	/**
	 * Set by parseNewsData to the server's errorCode, or to -1 when the JSON cannot be read;
	 * onPostExecute treats any non-zero value as a data error.
	 */
	private int mErrorCode;
	/**
	 * One-based page sent as requiredPage; it only grows, one step before each later load.
	 */
	private int mPageNum = 1;

	private String region;
	private boolean hideBar;
	private final int NEWS_TYPE_NEWS = 1;// 新闻
	private final int START_NEWSCONTENT = 0; // 启动NewsContent Activity
	private final int mNumPerPage = 10;// 每页读取条数

	private String mSubjectIdString;
	/**
	 * The "@%" placeholder is replaced by the region in onCreate; each request then appends the
	 * subject id and "&requiredPage=" with the page number.
	 */
	private String mGetNewsListUrlString = Constant.IP
			+ "@%/Json?method=GetNewsListBySubjectId&appVersion=" + Constant.appVersion + "&numPerPage="
			+ mNumPerPage + "&subjectId=";

	/**
	 * Header image URL from the most recent successful response.
	 */
	private String mUrlString = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.news_subject_detail);
		hideBar = getIntent().getBooleanExtra("hideBar", false);
		mFootView = LayoutInflater.from(this).inflate(R.layout.news_comment_more_layout, null);
		region = getIntent().getStringExtra("region");
		// This must run before any task is built, because doInBackground reads this field to form
		// the request.
		mGetNewsListUrlString = mGetNewsListUrlString.replace("@%", region);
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
		// cancel(true) stops onPostExecute from running, and that is where the dialog is normally
		// dismissed, so it is dismissed here instead.
		if (mGetNewsListTask != null) {
			mGetNewsListTask.cancel(true);
			if (mGetNewsListTask.dialog != null && mGetNewsListTask.dialog.isShowing()) {
				mGetNewsListTask.dialog.dismiss();
			}
		}
		super.onDestroy();
	}

	/**
	 * 实例化组件
	 */
	private void findView() {
		mSbujectName = (TextView) findViewById(R.id.news_subject_detail_title_layout_text);
		mSubjectImageView = (ImageView) findViewById(R.id.news_subject_detail_title_layout_image);
		mSubjectListView = (ListView) findViewById(R.id.news_subject_detail_list);

		mNewsModelArrayList = new ArrayList<NewsModel>();
		mNewsAdapter = new NewsAdapter(this, mNewsModelArrayList);
		mImageLoader = new ImageLoader(this);

		// The footer is attached before setAdapter, which older ListView versions require; the
		// first load's onPostExecute removes it.
		if (mSubjectListView.getFooterViewsCount() == 0) {
			mSubjectListView.addFooterView(mFootView);
		}
		mSubjectListView.setAdapter(mNewsAdapter);
	}

	/**
	 * 初始化界面，设置监听器
	 */
	private void initView() {
		Intent intent = getIntent();
		mSubjectIdString = intent.getStringExtra("subjectId");
		String subjectTitleString = intent.getStringExtra("subjectTitle");
		mSbujectName.setText(subjectTitleString);

		mSubjectListView.setOnItemClickListener(this);
		mSubjectListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					// The last page loaded was full, so another may exist: 20 items request page
					// 3, while 23 means the last page was short and nothing is requested. The
					// footer check skips paging while a load is running, since the footer is
					// attached only then.
					if (isRefreshFoot && mNewsModelArrayList.size() % mNumPerPage == 0
							&& mNewsModelArrayList.size() != 0 && mSubjectListView.getFooterViewsCount() == 0) {
						mPageNum++;
						mGetNewsListTask = new GetNewsListTask();
						mGetNewsListTask.execute();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// totalItemCount includes the footer when attached, so this is true once the last
				// row is visible.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});
		// Loads page 1 as the screen opens.
		mGetNewsListTask = new GetNewsListTask();
		mGetNewsListTask.execute();
	}

	// 获取图文列表的AsyncTask类
	class GetNewsListTask extends AsyncTask<Integer, Integer, String> {

		/**
		 * Progress dialog for this load; onDestroy also reads it so it can close it.
		 */
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(NewsRegionSubjectDetailActivity.this, "", "正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
			// The attached footer marks a load in progress; the scroll listener will not page
			// while it is present.
			if (mSubjectListView.getFooterViewsCount() == 0) {
				mSubjectListView.addFooterView(mFootView);
			}
		}

		@Override
		protected String doInBackground(Integer... arg0) {
			// Page 2 of subject 7 yields the template followed by "7&requiredPage=2".
			String urlStr = mGetNewsListUrlString + mSubjectIdString + "&requiredPage="
					+ mPageNum;
			// An empty response is what onPostExecute reads as a network failure.
			String response = HttpConnUtil.getHttpContent(urlStr);
			Log.i(TAG, urlStr);
			Log.i(TAG, response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// Removing the footer lets the scroll listener request the next page.
			mSubjectListView.removeFooterView(mFootView);

			// Checks run in order: empty response, then a non-zero error code, then an empty list,
			// then no further pages after page 1. If page 3 brings 4 items, they are added,
			// hasData is false, and the no-more-data toast still shows. If page 1 brings 4,
			// nothing is shown.
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			if ("".equals(result)) { // 连接网络失败
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				boolean hasData = parseNewsData(result);
				if (mErrorCode != 0) {// 解析错误
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mNewsModelArrayList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA; // 无新闻数据
				} else if (!hasData && mPageNum > 1) {
					backCode = Constant.NetworkFeedback.NO_MORE_DATA;// 已加载全部数据
				}
			}
			switch (backCode) {
			case SUCCESS:
				break;
			default:
				StaticMethod.showToastShort(NewsRegionSubjectDetailActivity.this,
						backCode.getValue());// 异常
				break;
			}
			// Runs on every outcome, since items may have been appended even when a toast is
			// shown.
			mNewsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * parse news list from server
	 * 
	 * @param result
	 *            the News List in JSON Format from server
	 * @return true if can get more news ,otherwise false
	 */
	private boolean parseNewsData(String result) {
		// Appends to the shared list and never clears it, so each page adds to the earlier ones.
		// Returns true only when the page is a full multiple of ten.
		try {
			JSONObject jsonObject = new JSONObject(result);
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				JSONArray newsArray = jsonObject.getJSONArray("list");
				mUrlString = jsonObject.getString("subjectImage");
				mSubjectImageView.setTag(mUrlString);
				// The header image is set again on every successful page.
				mImageLoader.displayImage(mUrlString, mSubjectImageView);
				if (newsArray.length() == 0) {
					return false;
				} else {
					for (int i = 0; i < newsArray.length(); i++) {
						JSONObject temp = (JSONObject) newsArray.opt(i);
						NewsModel newsModel = new NewsModel();
						String idString = temp.getString("newsId");
						String titleString = temp.getString("title");
						// 设置NewsModel各成员变量值
						newsModel.setNewsIdString(idString);
						newsModel.setSnIdString(temp.getString("snId"));
						newsModel.setTitleString(titleString);
						newsModel.setContentString(temp.getString("content"));
						newsModel.setTimeString(temp.getString("date"));
						newsModel.setVideoURLString(temp.getString("videoAndriodURL"));
						temp.getString("image");
						// "image" must be a JSON object, or the parse fails; a missing "src" is
						// stored as an empty string.
						JSONObject iamgeObject = temp.getJSONObject("image");
						if (iamgeObject.has("src")) {
							newsModel.setImgSrcString(iamgeObject.getString("src"));
						} else {
							newsModel.setImgSrcString("");
						}

						// The read flag is looked up by news id so earlier visits show as read.
						newsModel.setReaded(NewNewsListAcitvity.isReaded(idString, this));
						newsModel.setType(NEWS_TYPE_NEWS);
						mNewsModelArrayList.add(newsModel);
					}
					// 10 items return true, so more may follow; 7 return false.
					if (newsArray.length() % mNumPerPage == 0) {
						return true; // next page data may exist
					} else {
						return false;// next page data do not exist
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Items added before the failure stay in the list, while the -1 code makes
			// onPostExecute report a data error.
			mErrorCode = -1;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
		switch (parent.getId()) {
		case R.id.news_subject_detail_list:
			// The list has no header view, so the clicked position is used directly as the list
			// index.
			NewsModel newsModel = mNewsModelArrayList.get(arg2);
			switch (newsModel.getType()) {
			case NEWS_TYPE_NEWS: // 图文
				// 已读标记
				newsModel.setReaded(true);
				// Only news-type items go to the content screen; every item parsed here is given
				// that type.
				ArrayList<NewsModel> newsModelArrayList = new ArrayList<NewsModel>();
				// 筛选出图文类模板信息列表
				for (NewsModel model : mNewsModelArrayList) {
					if (model.getType() == NEWS_TYPE_NEWS) {
						newsModelArrayList.add(model);
					}
				}
				Intent intent = new Intent(this, NewsRegionContentActivity.class);
				intent.putExtra("newsId", newsModel.getNewsIdString());
				intent.putExtra("newsTitle", newsModel.getTitleString());
				intent.putExtra("newsContent", newsModel.getContentString());
				intent.putExtra("channelName", "专题");
				intent.putExtra("NewsModelArrayList", newsModelArrayList);
				intent.putExtra("region", region);
				intent.putExtra("hideBar", hideBar);
				startActivityForResult(intent, START_NEWSCONTENT);
			default:
				break;
			}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Redraws rows so the read flag set on tap is shown on return.
		mNewsAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

}
