/*
 * Shows a paged list of subjects from the server, ten per page, in a pull-to-refresh list, and
 * opens a detail screen for a tapped subject. initView starts the first GetSubjectListTask; later
 * tasks come from a pull-to-refresh, which restarts at page 1, or from a scroll that stops at the
 * list end. Each task fetches page mPageNum in the background, then parseSubjectData appends the
 * items to the list shared with the adapter and advances the page. onPostExecute turns the outcome
 * into a feedback state that decides whether the load-more footer stays and whether a toast is
 * shown.
 */
package com.raltetix.news.shuqianrb.news;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.news.adapter.SubjectAdapter;
import com.raltetix.news.shuqianrb.news.model.SubjectModel;
import com.raltetix.news.shuqianrb.util.AsyncTaskUtil;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.raltetix.news.shuqianrb.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.raltetix.news.shuqianrb.util.widget.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsSubjectActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "NewsMoreSubjectActivity";

	// 更多专题的布局
	private boolean isRefreshFoot;
	private PullToRefreshListView mSubjectPullToRefreshListView;
	private ListView mListView;

	// 请求页码，每页的条数
	private int mPageNum = 1;
	/**
	 * Page size sent to the server; list sizes divided by it tell a full page, after which more
	 * may follow, from a short last page.
	 */
	private final int mNumPerPage = 10;
	// 获取更多专题需要的参数
	private final String mGetSubjectListUrlString = Constant.URL
			+ "?method=GetSubjectList&appVersion=" + Constant.appVersion
			+ "&numPerPage=" + mNumPerPage + "&requiredPage=";

	// 适配器
	private SubjectAdapter mSubjectAdapter;

	// 网络返回码
	private int mErrorCode;

	// 网络任务
	private GetSubjectListTask mGetSubjectListTask;
	/**
	 * Handed to mSubjectAdapter in findView; the code only clears and appends to it in place, then
	 * calls notifyDataSetChanged.
	 */
	private ArrayList<SubjectModel> mSubjectModelArrayList;

	// 加载更多的view
	private View mFootView;

	// 获取数据是否需要进度条
	private boolean mNeedDialog = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.news_more);
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);
		// findView must run first, because initView registers listeners on mListView and starts a
		// load that appends to the list created there.
		findView();
		initView();
		setIsNeedNotNetPic(true);
	}

	@Override
	protected void onResume() {
		// 添加友盟自带统计
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 添加友盟自带统计
		MobclickAgent.onPause(this);
	}

	private void findView() {
		setTitle("专题");
		getmBackBtn().setVisibility(View.INVISIBLE);
		mSubjectPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.news_more_list);
		// 获取更多专题的ListView
		mListView = mSubjectPullToRefreshListView.getRefreshableView();
		mListView.setDivider(this.getResources().getDrawable(R.drawable.line));
		// Added before setAdapter, which older ListView versions require for a footer to appear.
		mListView.addFooterView(mFootView);
		mSubjectModelArrayList = new ArrayList<SubjectModel>();
		mSubjectAdapter = new SubjectAdapter(this, mSubjectModelArrayList);
		mListView.setAdapter(mSubjectAdapter);
	}

	private void initView() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// 点击底部加载更多的view时没有对应的专题
				if (arg2 < 0 || arg2 >= mSubjectModelArrayList.size()) {
					return;
				}
				SubjectModel model = mSubjectModelArrayList.get(arg2);
				// Only TYPE_SUBJECT opens a detail screen, and parseSubjectData always sets it.
				switch (model.getType()) {
				case SubjectModel.TYPE_SUBJECT:
					Intent intent = new Intent(NewsSubjectActivity.this,
							NewsSubjectDetailActivity.class);
					intent.putExtra("subjectId", model.getSubjectIdString());
					intent.putExtra("subjectTitle", model.getTitleString());
					startActivity(intent);
					break;
				}
			}
		});

		mSubjectPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A pull while a page is still loading does nothing, so two tasks never
						// append at once.
						if (AsyncTaskUtil.isAsyncTaskFinished(mGetSubjectListTask)) {
							mPageNum = 1;
							mSubjectModelArrayList.clear();
							mSubjectAdapter.notifyDataSetChanged();
							// A load that reached the end removes the footer; it is re-added
							// because the scroll trigger below requires one.
							if (mListView.getFooterViewsCount() == 0) {
								mListView.addFooterView(mFootView);
							}
							mGetSubjectListTask = new GetSubjectListTask();
							mGetSubjectListTask.execute(new Integer[][] {});
						}
					}
				});
		mListView
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView arg0, int state) {
						// Loads the next page only when scrolling settles at the bottom and the
						// list holds whole pages: 20 items passes (20 % 10 == 0) and fetches page
						// 3, while 17 items means the last page was short and nothing is
						// requested.
						if (state != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
								&& isRefreshFoot
								&& mSubjectModelArrayList.size() % mNumPerPage == 0
								&& mSubjectModelArrayList.size() != 0
								&& mListView.getFooterViewsCount() != 0
								&& AsyncTaskUtil.isAsyncTaskFinished(mGetSubjectListTask)) {
							mGetSubjectListTask = new GetSubjectListTask();
							mGetSubjectListTask.execute(new Integer[][] {});
						}
					}

					@Override
					public void onScroll(AbsListView arg0, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// With 10 items plus the footer, rows 3 to 10 on screen give 3 + 8 == 11,
						// so the bottom is reached.
						if (firstVisibleItem + visibleItemCount == totalItemCount) {
							isRefreshFoot = true;
						} else {
							isRefreshFoot = false;
						}
					}
				});
		mGetSubjectListTask = new GetSubjectListTask();
		mGetSubjectListTask.execute(new Integer[][] {});
	}

	/*
	 * 解析专题数据
	 */
	private boolean parseSubjectData(String response) {
		// Returns true only for a full page, meaning another may exist; a short, empty or failed
		// page gives false.
		boolean isLoadSuccess = false;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			// If parsing fails, mErrorCode is set non-zero so the failure counts as a data error.
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				JSONArray list = jsonObject.getJSONArray("list");
				if (list.length() != 0) {
					int length = list.length();
					for (int i = 0; i < length; i++) {
						JSONObject subjectObject = (JSONObject) list.opt(i);
						SubjectModel mSubjectModel = new SubjectModel();
						mSubjectModel
								.setSubjectIdString(subjectObject
										.getString("subjectId"));
						mSubjectModel.setTitleString(subjectObject
								.getString("title"));
						if (subjectObject.has("image")) {
							String image = subjectObject.getString("image");
							// "image" carries a JSON object encoded as a string; empty text and
							// the literal "null" are skipped, leaving no image source.
							if (!TextUtils.isEmpty(image)
									&& !image.equals("null")) {
								JSONObject imageObject = new JSONObject(image);
								if (imageObject.has("src")) {
									mSubjectModel.setImgSrcString(imageObject
											.getString("src"));
								}
							}
						}
						mSubjectModel.setType(SubjectModel.TYPE_SUBJECT);
						mSubjectModelArrayList.add(mSubjectModel);
					}

					// Advanced only when items arrived, so an empty page is asked for again next
					// time.
					mPageNum++;
					// Seven items gives false, marking the last page.
					isLoadSuccess = list.length() % mNumPerPage == 0;
				} else {
					isLoadSuccess = false;
				}
			}
		} catch (JSONException e) {
			// Items added before the exception stay in the list, and mPageNum is not advanced.
			mErrorCode = -1;
			e.printStackTrace();
		}
		return isLoadSuccess;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	class GetSubjectListTask extends AsyncTask<Integer[], Integer, String> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = ProgressDialog.show(NewsSubjectActivity.this, "",
						"正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// The base URL ends in requiredPage=, so page 2 gives ...&requiredPage=2.
			String response = HttpConnUtil
					.getHttpContent(mGetSubjectListUrlString + mPageNum);
			Log.e(TAG, mGetSubjectListUrlString + mPageNum);
			Log.e(TAG, response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only the first task shows a dialog; clearing the flag here keeps later loads from
			// touching their null dialog.
			if (mNeedDialog) {
				mNeedDialog = false;
				dialog.dismiss();
			}
			mSubjectPullToRefreshListView.onRefreshComplete();
			Constant.NetworkFeedback networkFeedback = Constant.NetworkFeedback.SUCCESS;
			boolean isLoadSuccess = true;
			// An empty response counts as a network failure and is not parsed.
			if ("".equals(result)) {
				networkFeedback = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				isLoadSuccess = parseSubjectData(result);
				// Order matters: error first, then an empty list, then an exhausted one. Example:
				// page 2 comes back empty with 10 items held, so isLoadSuccess is false, mPageNum
				// stays 2 and 10 % 10 == 0, giving NO_MORE_DATA.
				if (mErrorCode != 0) {
					networkFeedback = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mSubjectModelArrayList.size() == 0) {
					networkFeedback = Constant.NetworkFeedback.NO_DATA;
				} else if (!isLoadSuccess && mPageNum > 1 && mSubjectModelArrayList.size() % mNumPerPage == 0) {
					networkFeedback = Constant.NetworkFeedback.NO_MORE_DATA;
				}
			}
			switch (networkFeedback) {
			case SUCCESS:
				// A short page ends the list silently: 10 items then 7 gives 17 % 10 == 7, so the
				// footer is removed.
				if (mSubjectModelArrayList != null
						&& mSubjectModelArrayList.size() % mNumPerPage != 0) {
					mListView.removeFooterView(mFootView);
				}
				break;
			default:
				// Any other outcome removes the footer, stopping scroll loads until a refresh
				// re-adds it, and shows the feedback text.
				mListView.removeFooterView(mFootView);
				StaticMethod.showToastShort(NewsSubjectActivity.this,
						networkFeedback.getValue());
				break;
			}
			mSubjectAdapter.notifyDataSetChanged();
		}

	}
}
