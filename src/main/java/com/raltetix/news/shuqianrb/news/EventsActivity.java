/*
 * Shows a paged list of events fetched as JSON from the server, and opens a detail screen for the
 * tapped entry. initView starts the first load, and pull-to-refresh or scrolling to the bottom
 * starts later loads. Each load runs a GetSubjectListTask that requests page mPageNum. Its
 * parseSubjectData call appends entries to mSubjectModelArrayList, advances the page and sets
 * mErrorCode. onPostExecute then uses those fields to choose a feedback code and to decide whether
 * the footer stays. That footer's presence, together with the task state, gates every further page
 * load.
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
import android.widget.ListView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.news.adapter.EventsAdapter;
import com.raltetix.news.shuqianrb.news.model.EnventsModel;
import com.raltetix.news.shuqianrb.news.video.VideoNewsDetailsActivity;
import com.raltetix.news.shuqianrb.news.video.VideoNewsModel;
import com.raltetix.news.shuqianrb.util.AsyncTaskUtil;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.LogUtill;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.raltetix.news.shuqianrb.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.raltetix.news.shuqianrb.util.widget.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动列表
 * 
 */
public class EventsActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "EventsActivity";
	/**
	 * Next page to request. It is reset to 1 on refresh and incremented only after a non-empty
	 * page is parsed, so a failed or empty response asks for the same page again.
	 */
	private int mPageNum = 1;
	/**
	 * Expected page size. A list size that is a multiple of 10 is read as "there may be another
	 * page".
	 */
	private final int mNumPerPage = 10;
	private final String mGetSubjectListUrlString = Constant.IP + "serviceapi/ad/events" + "?page=";

	private EventsAdapter mSubjectAdapter;
	private PullToRefreshListView mSubjectPullToRefreshListView;
	private ListView mListView;
	private ArrayList<EnventsModel> mSubjectModelArrayList;
	private GetSubjectListTask mGetSubjectListTask;
	/**
	 * Set by parseSubjectData and read by onPostExecute right after: 0 means success, -1 means the
	 * JSON could not be parsed.
	 */
	private int mErrorCode;
	/**
	 * The footer's presence doubles as a "more pages available" flag. It is removed when paging
	 * should stop and re-added on refresh.
	 */
	private View mFootView;

	private boolean hideTop;

	/**
	 * Updated by onScroll: true while the last adapter row, footer included, is on screen.
	 */
	private boolean isRefreshFoot;

	private boolean isActivity;
	
	/**是否需要对话框*/
	private boolean mNeedDialog = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setInitLayout(R.layout.news_more);
		isActivity = this.getIntent().getBooleanExtra("isActivity", false);
		hideTop = this.getIntent().getBooleanExtra("hideTop", false);
		// Inflated without a parent because addFooterView attaches it to the list.
		mFootView = LayoutInflater.from(this).inflate(R.layout.news_comment_more_layout, null);
		findView();
		initView();
		setIsNeedNotNetPic(true);
	}

	@Override
	protected void onResume() {// 统计页面时间
		MobclickAgent.onResume(this);
		super.onResume();
	};

	@Override
	protected void onPause() {// 统计页面时间
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 设置布局文件对应控件 */
	private void findView() {
		setTitle("活动");

		setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mSubjectPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.news_more_list);
		mListView = mSubjectPullToRefreshListView.getRefreshableView();
		// The divider is a drawable resource taken from the app's resources.
		mListView.setDivider(getResources().getDrawable(R.drawable.line));

		mListView.addFooterView(mFootView);

		mSubjectModelArrayList = new ArrayList<EnventsModel>();
		mSubjectAdapter = new EventsAdapter(this, mSubjectModelArrayList);
		mListView.setAdapter(mSubjectAdapter);

	}

	/** 初始化视图 */
	private void initView() {

		if (hideTop) {
			this.findViewById(com.raltetix.news.shuqianrb.R.id.left_btn).setVisibility(View.INVISIBLE);
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id, long position) {
				// The int parameter is the row position used as the list index. A position at or
				// beyond the data size is the footer row, so it is ignored.
				if (id >= mSubjectModelArrayList.size()) {
					return;
				}
				EnventsModel menventsModel = mSubjectModelArrayList.get(id);
				String regoin = "";
				// Module values "1" to "14" map to a region key. Module "1" and any unmatched
				// value both leave the key empty. Matching is decided by equals.
				String regontxt = menventsModel.getModule();
				if (regontxt == "1" || regontxt.equals("1"))
				{
					regoin = "";
				} else if (regontxt == "2" || regontxt.equals("2")) {
					regoin = "shuyang";
				} else if (regontxt == "3" || regontxt.equals("3")) {
					regoin = "siyang";
				} else if (regontxt == "4" || regontxt.equals("4")) {
					regoin = "sihong";
				} else if (regontxt == "5" || regontxt.equals("5")) {
					regoin = "suyu";
				} else if (regontxt == "6" || regontxt.equals("6")) {
					regoin = "sucheng";
				} else if (regontxt == "7" || regontxt.equals("7")) {
					regoin = "guokai";
				} else if (regontxt == "8" || regontxt.equals("8")) {
					regoin = "hubin";
				} else if (regontxt == "9" || regontxt.equals("9")) {
					regoin = "yanghe";
				} else if (regontxt == "10" || regontxt.equals("10")) {
					regoin = "susu";
				} else if (regontxt == "11" || regontxt.equals("11")) {
					regoin = "ruanjianyuan";
				} else if (regontxt == "12" || regontxt.equals("12")) {
					regoin = "gaoxinqu";
				} else if (regontxt == "13" || regontxt.equals("13")) {
					regoin = "xiaojizhe";
				} else if (regontxt == "14" || regontxt.equals("14")) {
					regoin = "dangjian";
				}
				String type = menventsModel.getType();
				LogUtill.i("活动 type=" + type + ",regontxt=" + regontxt);
				if (type == "1" || type.equals("1")) {
					// Module "1" opens NewsContentActivity without a region. Every other module,
					// even an unmatched one, opens NewsRegionContentActivity with the region key.
					if (regontxt == "1" || regontxt.equals("1")) {
						Intent it = new Intent();
						it.setClass(EventsActivity.this, NewsContentActivity.class);
						it.putExtra("newsId", menventsModel.getDetailid());
						it.putExtra("newsTitle", menventsModel.getTitle());
						if (isActivity)
							it.putExtra("isActivity", isActivity);
						EventsActivity.this.startActivity(it);
					} else {

						Intent intent = new Intent(EventsActivity.this, NewsRegionContentActivity.class);
						intent.putExtra("region", regoin);
						intent.putExtra("newsId", menventsModel.getDetailid());
						intent.putExtra("newsTitle", menventsModel.getTitle());
						EventsActivity.this.startActivity(intent);

					}
				} else if (type == "99" || type.equals("99")) {// 内链
					if (regontxt == "1" || regontxt.equals("1")) {
						Intent it = new Intent();
						it.setClass(EventsActivity.this, NewsContentActivity.class);
						it.putExtra("linkUrl", menventsModel.getHref());
						it.putExtra("title", menventsModel.getTitle());
						it.putExtra("newsTitle", menventsModel.getTitle());
						if (isActivity)
							it.putExtra("isActivity", isActivity);
						EventsActivity.this.startActivity(it);
					} else {
						Intent intent = new Intent(EventsActivity.this, NewsRegionContentActivity.class);
						intent.putExtra("channelName", "广告推荐");
						intent.putExtra("region", regoin);
						intent.putExtra("linkUrl", menventsModel.getHref());
						intent.putExtra("title", menventsModel.getTitle());
						intent.putExtra("newsTitle", menventsModel.getTitle());
						EventsActivity.this.startActivity(intent);
					}
				} else if (type == "4" || type.equals("4")) {// 专题
					Intent intent = new Intent(EventsActivity.this, NewsSubjectDetailActivity.class);
					intent.putExtra("subjectId", menventsModel.getDetailid());
					intent.putExtra("subjectTitle", menventsModel.getTitle());
					EventsActivity.this.startActivity(intent);
				} else if (type == "2" || type.equals("2")) {// 视频
					// The video screen receives a model built from only the id and title. All
					// other fields are set to empty strings or 0. Types other than 1, 99, 4 and 2
					// do nothing on tap.
					VideoNewsModel videoNewsModel = new VideoNewsModel();
					videoNewsModel.setId(menventsModel.getDetailid());
					videoNewsModel.setTitle(menventsModel.getTitle());
					videoNewsModel.setContent("");
					videoNewsModel.setImgSrc("");
					videoNewsModel.setLength(0);
					videoNewsModel.setTime("");
					videoNewsModel.setRecImgSrc("");
					Intent intent = new Intent(EventsActivity.this, VideoNewsDetailsActivity.class);
					intent.putExtra("model", videoNewsModel);
					EventsActivity.this.startActivity(intent);
				}

			}
		});

		mSubjectPullToRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh is ignored while a load is still running. This keeps two tasks from
				// appending to the list at once.
				if (AsyncTaskUtil.isAsyncTaskFinished(mGetSubjectListTask)) {
					mPageNum = 1;
					mSubjectModelArrayList.clear();
					mSubjectAdapter.notifyDataSetChanged();
					// The footer may have been removed when paging stopped, so it is restored to
					// allow paging again after page 1 reloads.
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(mFootView);
					}
					mGetSubjectListTask = new GetSubjectListTask();
					mGetSubjectListTask.execute();
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 手指拖动时不加载，其余状态下滑到底部且可能还有下一页时加载
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				} else {
					// The next page loads only when the last row is visible and the list holds a
					// non-zero multiple of 10 entries. The footer must still be present and no
					// task may be running. Example: 20 entries with the footer shown request page
					// 3, while 23 entries never trigger a load.
					if (isRefreshFoot && mSubjectModelArrayList.size() % mNumPerPage == 0 && mSubjectModelArrayList.size() != 0
							&& mListView.getFooterViewsCount() != 0 && AsyncTaskUtil.isAsyncTaskFinished(mGetSubjectListTask)) {
						mGetSubjectListTask = new GetSubjectListTask();
						mGetSubjectListTask.execute();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if ((firstVisibleItem + visibleItemCount == totalItemCount)) {// 最后一个条目加载出来了
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});
		// First load, for page 1, at creation.
		mGetSubjectListTask = new GetSubjectListTask();
		mGetSubjectListTask.execute();
	}

	/** 获取活动列表任务：请求数据并解析、刷新列表 */
	class GetSubjectListTask extends AsyncTask<Integer[], Integer, String> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = ProgressDialog.show(EventsActivity.this, "", "正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// The params are unused. The page is taken from mPageNum when the request runs, for
			// example ".../serviceapi/ad/events?page=2".
			String backCodeString = HttpConnUtil.getHttpContent(mGetSubjectListUrlString + mPageNum);
			Log.e(TAG, mGetSubjectListUrlString + mPageNum);
			Log.e(TAG, backCodeString);

			return backCodeString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mNeedDialog) {
				mNeedDialog = false;
				dialog.dismiss();
			}
			// Ends the pull-to-refresh indicator whether or not the request succeeded.
			mSubjectPullToRefreshListView.onRefreshComplete();
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			// An empty response is treated as a network failure, and no parsing is attempted.
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				boolean hasData = parseSubjectData(result);
				if (mErrorCode != 0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mSubjectModelArrayList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA;
				} else if (!hasData && mPageNum > 1 && mSubjectModelArrayList.size() % mNumPerPage == 0) {
					backCode = Constant.NetworkFeedback.NO_MORE_DATA;
				}
			}
			switch (backCode) {
			case SUCCESS:
				// On success, a size that is not a multiple of 10 means the last page was short.
				// Removing the footer then stops scroll loading. Example: 23 entries remove it, 30
				// keep it.
				if (mSubjectModelArrayList != null && mSubjectModelArrayList.size() % mNumPerPage != 0) {
					mListView.removeFooterView(mFootView);
				}
				break;
			default:
				// Every non-success code removes the footer and shows the code's message as a
				// short toast.
				mListView.removeFooterView(mFootView);
				StaticMethod.showToastShort(EventsActivity.this, backCode.getValue());
				break;
			}
			mSubjectAdapter.notifyDataSetChanged();
		}
	}

	/** 解析数据 */
	private boolean parseSubjectData(String string) {
		// Becomes true only when the page is non-empty and its length is a multiple of 10. An
		// empty list, a non-zero errorCode or a parse error returns false.
		boolean hasMore = false;
		try {
			JSONObject jsonObject = new JSONObject(string);
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				JSONArray array = jsonObject.getJSONObject("data").getJSONArray("list");
				
				if (array.length() != 0) {
					int len = array.length();
					for (int i = 0; i < len; i++) {
						JSONObject obj = (JSONObject) array.opt(i);
						EnventsModel menventsModel = new EnventsModel();
						
						// getString throws when a required key is missing. The catch below then
						// sets mErrorCode to -1. Entries added earlier in this loop stay in the
						// list, and mPageNum is not advanced.
						menventsModel.setDetailid(obj.getString("detailid"));
						if(obj.has("href")){
							String imageString = obj.getString("href");
							menventsModel.setHref(imageString);
						}
						menventsModel.setTitle(obj.getString("title"));
						menventsModel.setImgurl(obj.getString("imgurl"));
						menventsModel.setType(obj.getString("type"));
						menventsModel.setModule(obj.getString("module"));
						// These two fields are optional: a missing value becomes 0 or an empty
						// string instead of failing the parse.
						menventsModel.setHdstatus(obj.optInt("hdstatus"));
						menventsModel.setStatusTxt(obj.optString("statusTxt"));
						mSubjectModelArrayList.add(menventsModel);
					}
					// Advanced once per non-empty page, so the next scroll load requests the
					// following page.
					mPageNum++;

					if (array.length() % mNumPerPage == 0) {
						hasMore = true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mErrorCode = -1;
		}
		return hasMore;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
