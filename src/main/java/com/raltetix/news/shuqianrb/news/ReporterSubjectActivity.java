/*
 * Shows a paged list of subjects loaded as JSON from the server and opens a subject's detail
 * screen when it is tapped. onCreate builds the request URL, findView binds the list to an adapter
 * over mSubjectModelArrayList, and initView installs the listeners and starts the first
 * GetSubjectListTask. That task downloads page mPageNum in the background, and parseSubjectData
 * appends the items to the shared list and sets mErrorCode. onPostExecute then turns the outcome
 * into a feedback code and shows or drops the footer. Pulling down reloads from page 1, and
 * stopping at the bottom loads the next page, but only when no task is still running.
 */
package com.raltetix.news.shuqianrb.news;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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

/**
 * 专题栏目的Activity
 *
 */
public class ReporterSubjectActivity extends BaseActivity implements View.OnClickListener{

	private final String TAG = "NewsMoreSubjectActivity";
	
	/**
	 * The load-more footer; the scroll listener pages only while it is attached, so removing it
	 * stops paging.
	 */
	private View mFootView;

	// 请求的哪一页数据
	private int mPageNum = 1;

	// 错误号
	private int mErrorCode;

	// 每页加载的数量
	private final int	mNumPerPage	= 10;

	private ListView mListView;
	private PullToRefreshListView mSubjectPullToRefreshListView;

	// 是否刷新尾部布局
	private boolean isRefreshFoot;

	// 专题实体列表
	private ArrayList<SubjectModel> mSubjectModelArrayList;

	// 专题的Adapter
	private SubjectAdapter mSubjectAdapter;
	
	// 异步访问网络任务
	private GetSubjectListTask mGetSubjectListTask;
	/**
	 * Prefix to which each request appends its page number; onCreate replaces it with a
	 * Constant.IP based prefix.
	 */
	private String mGetSubjectListUrlString = "http://news.example/xiaojizhe/Json?method=GetSubjectList&appVersion="+Constant.appVersion+"&numPerPage="+mNumPerPage+"&requiredPage=";

	
	//区域访问地址标识
	private String region;
	
	// 是否需要显示对话框
	private boolean mNeedDialog = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.news_more);
		mFootView = LayoutInflater.from(this).inflate(R.layout.news_comment_more_layout, null);
		
		region="xiaojizhe/";
		
		// For page 2 a request ends in "requiredPage=2"; doInBackground appends mPageNum at run
		// time.
		mGetSubjectListUrlString = Constant.IP+region+"Json?method=GetSubjectList&appVersion="+Constant.appVersion+"&numPerPage="+mNumPerPage+"&requiredPage=";

		// findView must run before initView, because initView's listeners and first fetch use the
		// list and adapter it creates.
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

	/**
	 * 绑定控件
	 */
	private void findView() {
		setTitle("专题");

		mSubjectPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.news_more_list);
		mListView = mSubjectPullToRefreshListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		// The footer is added before setAdapter, which older platform versions require.
		mListView.addFooterView(mFootView);//添加尾部加载更多
		mSubjectModelArrayList = new ArrayList<SubjectModel>();
		// The adapter holds the same list instance that parseSubjectData appends to, so
		// notifyDataSetChanged is enough to show new items.
		mSubjectAdapter = new SubjectAdapter(this, mSubjectModelArrayList);
		mListView.setAdapter(mSubjectAdapter);

	    
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the item count belong to the footer, so taps there are
				// ignored.
				if (position >= mSubjectModelArrayList.size()) {
					return;
				}
				SubjectModel subjectModel = mSubjectModelArrayList.get(position);
				switch (subjectModel.getType()) {
				case SubjectModel.TYPE_SUBJECT:
					Intent intent = new Intent(ReporterSubjectActivity.this, NewsRegionSubjectDetailActivity.class);
					intent.putExtra("subjectId", subjectModel.getSubjectIdString());
					intent.putExtra("subjectTitle", subjectModel.getTitleString());
					intent.putExtra("region", "xiaojizhe");
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});

		mSubjectPullToRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			public void onRefresh() {
				// A pull is ignored while a fetch is running, so two pages are never requested at
				// once.
				if (AsyncTaskUtil.isAsyncTaskFinished(mGetSubjectListTask)) {
					mPageNum = 1;
					mSubjectModelArrayList.clear();
					mSubjectAdapter.notifyDataSetChanged();
					// An earlier result may have removed the footer; it is re-added so paging
					// works again after the reload.
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(mFootView);
					}
					mGetSubjectListTask = new GetSubjectListTask();
					mGetSubjectListTask.execute(new Integer[0][0]);
				}
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 非触摸滚动时
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					// The next page loads only at the bottom, with a full multiple of 10 items,
					// the footer attached and no running task: 20 items request page 3, but 15
					// items mean the last page was short.
					if (isRefreshFoot&& mSubjectModelArrayList.size() % mNumPerPage == 0 && mSubjectModelArrayList.size() != 0&&mListView.getFooterViewsCount()!=0
							&& AsyncTaskUtil.isAsyncTaskFinished(mGetSubjectListTask)) {
						mPageNum++;
						mGetSubjectListTask = new GetSubjectListTask();
						mGetSubjectListTask.execute(new Integer[0][0]);
					}
				}
			}

			
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 是否已滚动到列表底部
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});

		// 获取专题数据
		mGetSubjectListTask = new GetSubjectListTask();
		// The first load runs with mPageNum 1 and shows the progress dialog, because mNeedDialog
		// starts true.
		mGetSubjectListTask.execute(new Integer[0][0]);
	}

	/** 
	 * 解析专题数据
	 * @param subjectDataString
	 */
	private boolean parseSubjectData(String subjectDataString) {
		// True only for a non-empty page whose length is a multiple of 10: 10 items give true, 7
		// give false.
		boolean hasMore = false;
		try {
			JSONObject jsonObject = new JSONObject(subjectDataString);
			// A missing errorCode throws, and the catch below then sets mErrorCode to -1.
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				if (jsonArray.length() != 0) {

					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject jsonArrayJSONObject = (JSONObject) jsonArray.opt(i);

						SubjectModel subjectModel = new SubjectModel();
						subjectModel.setSubjectIdString(jsonArrayJSONObject.getString("subjectId"));
						subjectModel.setTitleString(jsonArrayJSONObject.getString("title"));
						if (jsonArrayJSONObject.has("image")) {
							String imageString = jsonArrayJSONObject.getString("image");
							// "image" holds nested JSON text; an empty value or the literal "null"
							// leaves the image source unset.
							if (!TextUtils.isEmpty(imageString) && !imageString.equals("null")) {
								JSONObject jsonObject2 = new JSONObject(imageString);
								if (jsonObject2.has("src")) {
									subjectModel.setImgSrcString(jsonObject2.getString("src"));
								}
							}
						}
						subjectModel.setType(SubjectModel.TYPE_SUBJECT);
						mSubjectModelArrayList.add(subjectModel);
					}

					if (jsonArray.length() % mNumPerPage == 0) {
						hasMore = true;
					}
				}
			}
		} catch (JSONException e) {
			// -1 makes onPostExecute report DATA_ERROR; items appended before the failure stay in
			// the list.
			mErrorCode = -1;
			e.printStackTrace();
		}
		return hasMore;
	}

	// 异步访问网络，获取专题数据
	class GetSubjectListTask extends AsyncTask<Integer[], Integer, String> {
		private Dialog	dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first load shows a dialog, since onPostExecute clears mNeedDialog.
			if (mNeedDialog) {
				dialog = ProgressDialog.show(ReporterSubjectActivity.this, "", "正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		protected String doInBackground(Integer[]... params) {
			
			String result = HttpConnUtil.getHttpContent(mGetSubjectListUrlString + mPageNum);
			Log.e(TAG, mGetSubjectListUrlString + mPageNum);
			Log.e(TAG, result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mNeedDialog) {
				mNeedDialog = false;
				dialog.dismiss();
			}
			// Ends the pull indicator whatever the outcome.
			mSubjectPullToRefreshListView.onRefreshComplete();

			Constant.NetworkFeedback networkCode = Constant.NetworkFeedback.SUCCESS;
			// An empty response is treated as a network failure and is not parsed.
			if ("".equals(result)) {
				networkCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				boolean hasMore = parseSubjectData(result);
				if (mErrorCode != 0) {			// 数据错误
					networkCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mSubjectModelArrayList.size() == 0) {	// 无数据
					networkCode = Constant.NetworkFeedback.NO_DATA;
				} else if (!hasMore && mPageNum > 1) {	// 无更多数据
					networkCode = Constant.NetworkFeedback.NO_MORE_DATA;
				}
			}

			switch (networkCode) {
			case SUCCESS:
				// After a successful load with fewer than 10 items in all, for example 6, there is
				// nothing more to page, so the footer goes.
				if (mSubjectModelArrayList != null && mSubjectModelArrayList.size() < mNumPerPage) {
					mListView.removeFooterView(mFootView);
				}
				break;
			default:
				// Every non-success code removes the footer, which stops scroll paging, and toasts
				// the code's text.
				mListView.removeFooterView(mFootView);
				StaticMethod.showToastShort(ReporterSubjectActivity.this, networkCode.getValue());
				break;
			}
			// Shows the items that parseSubjectData appended.
			mSubjectAdapter.notifyDataSetChanged();
		}
	}

	
	@Override
	public void onClick(View v) {
		// No view ids are handled here.
		switch (v.getId()) {
			default:
				break;
			}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so this activity handles no keys itself.
		return false;
	}
}
