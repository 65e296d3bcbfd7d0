/*
 * Shows a paged list of subjects for the region passed in the launching intent, loaded from a JSON
 * endpoint ten items per page. onCreate inflates the footer; findView then builds the
 * region-specific URL and binds the adapter to mSubjectModelArrayList, and initView wires the
 * listeners and starts the first GetSubjectListTask. Each task fetches page mPageNum in the
 * background, and onPostExecute appends the parsed items through parseSubjectData, picks a
 * feedback code and decides whether the footer stays. Pull-to-refresh resets to page one and
 * reaching the bottom requests the next page; both wait until the previous task has finished, so
 * only one load runs at a time.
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
 * 市州专题列表
 */
public class RegionSubjectActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * 上下文标签
	 */
	private final String TAG = "NewsMoreSubjectActivity";
	
	/**
	 * 返回代码
	 */
	private int mErrorCode;
	
	/**
	 * 专题listview
	 */
	private ListView mListView;
	/**
	 * 专题listview的尾部更多视图
	 */
	private View mFootView;
	/**
	 * 列表是否已滚动到底部
	 */
	private boolean isRefreshFoot;
	/**
	 * 专题列表适配器
	 */
	private SubjectAdapter mSubjectAdapter;
	
	/**
	 * 专题刷新ListView
	 */
	private PullToRefreshListView mSubjectPullToRefreshListView;
	/**
	 * 专题ArrayList
	 */
	private ArrayList<SubjectModel> mSubjectModelArrayList;
	
	
	/**
	 * 专题页数
	 */
	private int mPageNum = 1;
	/**
	 * 每页显示数
	 */
	private final int mNumPerPage = 10;
	
	
	/**
	 * 获取专题列表Task
	 */
	private GetSubjectListTask mGetSubjectListTask;
	
	/**
	 * 获取专题listUrl
	 */
	private String mGetSubjectListUrlString = "http://api.news.example/@%/Json?method=GetSubjectList&appVersion=" +
			Constant.appVersion + "&numPerPage=" + mNumPerPage + "&requiredPage=";
	
	/**
	 * 是否需要ProgressDialog
	 */
	private boolean mNeedDialog = true;
 
	/**
	 * 地区名称
	 */
	private String region;
	/**
	 * Copied from the intent extra "hideBar" and passed on to the detail screen opened from an
	 * item.
	 */
	private boolean hideBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.news_more);
		// The footer is inflated before findView, which adds it to the list; this same view
		// instance is later removed and re-added as the paging state changes.
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);
		
		// findView must run first: initView uses mListView, mSubjectModelArrayList and the adapter
		// it creates, and the first task that initView starts needs the URL findView completes.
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
	 * Returns false for every key without calling the superclass, so this activity consumes no key
	 * events itself.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	
	
	private void findView() {
		
		setTitle("专题");
		// The intent must carry a "region" string, because replace throws NullPointerException
		// when it is null. It fills the "@%" placeholder in the URL, so every request targets that
		// region's path.
		region = this.getIntent().getStringExtra("region");
		hideBar  =this.getIntent().getBooleanExtra("hideBar",false);
		mGetSubjectListUrlString = mGetSubjectListUrlString.replace("@%",region);
		
		mSubjectPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.news_more_list);
		mListView = mSubjectPullToRefreshListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		// The footer is added before setAdapter because older ListView versions require footers to
		// be added before the adapter is set.
		mListView.addFooterView(mFootView);
		
		mSubjectModelArrayList = new ArrayList<SubjectModel>();
		
		// The adapter shares this list instance, so later add and clear calls on
		// mSubjectModelArrayList show up after notifyDataSetChanged.
		mSubjectAdapter = new SubjectAdapter(this, mSubjectModelArrayList);
		mListView.setAdapter(mSubjectAdapter);
		
	}
	
	private void initView() {
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				
				// Positions past the last item, such as the footer's, are ignored.
				if (position >= mSubjectModelArrayList.size()) {
					return;
				}
				SubjectModel subjectModel = mSubjectModelArrayList.get(position);
				
				// Only TYPE_SUBJECT items open the detail screen, which receives the subject id
				// and title plus the region and hideBar values this screen was given.
				switch (subjectModel.getType()) {
				case SubjectModel.TYPE_SUBJECT:
					Intent intent = new Intent(RegionSubjectActivity.this, NewsRegionSubjectDetailActivity.class);
					intent.putExtra("subjectId", subjectModel.getSubjectIdString());
					intent.putExtra("subjectTitle", subjectModel.getTitleString());
					intent.putExtra("region",region);
					intent.putExtra("hideBar",hideBar);
					startActivity(intent);
					
					
					break;

				default:
					break;
				}
				
			}
		});
		
		mSubjectPullToRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				// A refresh while a load is still running is ignored, so pages are never fetched
				// twice at once.
				if (AsyncTaskUtil.isAsyncTaskFinished(mGetSubjectListTask)) {
					mPageNum = 1;
					// Clearing before the fetch leaves only page one in the list afterwards; the
					// footer is re-added in case an earlier load removed it.
					mSubjectModelArrayList.clear();
					mSubjectAdapter.notifyDataSetChanged();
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
				
				// This check runs once scrolling becomes idle or a fling starts, not while a
				// finger is dragging.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					// The next page loads only at the bottom of a list whose size is a nonzero
					// multiple of ten. For example, 20 items means two full pages, so page 3 is
					// requested, while 17 items means the last page was short and no request is
					// made.
					if (isRefreshFoot && 
							mSubjectModelArrayList.size() % mNumPerPage == 0 && 
							mSubjectModelArrayList.size() != 0) {
						// A missing footer means loading has stopped, and a task that is still
						// running blocks a second request.
						if (mListView.getFooterViewsCount() != 0 &&
								AsyncTaskUtil.isAsyncTaskFinished(mGetSubjectListTask)) {
							mPageNum ++;
							mGetSubjectListTask = new GetSubjectListTask();
							mGetSubjectListTask.execute();
						}
					}
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// totalItemCount includes the footer, so the flag is set once the footer's
				// position is on screen.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
				
			}
		});
		
		// This is the first load, of page one; mNeedDialog is still true here, so it shows the
		// progress dialog.
		mGetSubjectListTask = new GetSubjectListTask();
		mGetSubjectListTask.execute();
		
	}
	
	
	
	/**
	 * 获取专题列表异步线程
	 */
	class GetSubjectListTask extends AsyncTask<Integer[], Integer, String> {

		/**
		 * Only set when mNeedDialog was true in onPreExecute.
		 */
		private Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first load shows a blocking, non-cancelable dialog; onPostExecute clears
			// mNeedDialog, so refreshes and later pages load without one.
			if (mNeedDialog) {
				 	dialog = ProgressDialog.show(RegionSubjectActivity.this, "", "正在加载，请稍候...");
					dialog.setCancelable(false);
					dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			
			// mPageNum is appended to the URL's trailing requiredPage parameter.
			String resultString = HttpConnUtil.getHttpContent(mGetSubjectListUrlString + mPageNum);
			
			Log.e(TAG, mGetSubjectListUrlString + mPageNum);
			Log.e(TAG, resultString);
			
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mNeedDialog) {
				mNeedDialog = false;
				dialog.dismiss();
			}
			
			// Ends the pull-to-refresh indicator on every result, including loads started by
			// scrolling.
			mSubjectPullToRefreshListView.onRefreshComplete();
			
			boolean isHasNextPage = false;
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			
			// An empty response is treated as a network failure and is not parsed.
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				isHasNextPage = parseSubjectData(result);
				
				// The checks run in order: a server or parse error comes first, then an empty
				// list, then a short or empty later page. For example, page 2 returning 5 items
				// gives NO_MORE_DATA even though those 5 were appended.
				if (mErrorCode != 0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mSubjectModelArrayList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA;
				} else if (!isHasNextPage && mPageNum > 1) {
					backCode = Constant.NetworkFeedback.NO_MORE_DATA;
				}
			}
			
			switch (backCode) {
			case SUCCESS:
				// On success the footer stays unless the whole list holds fewer than ten items,
				// for example a first page of 7.
				if (mSubjectModelArrayList != null && 
						mSubjectModelArrayList.size() < mNumPerPage) {
					mListView.removeFooterView(mFootView);
				}
				break;

			default:
				// Any other code removes the footer, which stops further scroll loads, and shows
				// the code's text as a toast.
				mListView.removeFooterView(mFootView);
				StaticMethod.showToastShort(RegionSubjectActivity.this, backCode.getValue());
				break;
			}
			mSubjectAdapter.notifyDataSetChanged();
		}
		
	}
	
	
	
	/**
	 * 解析专题列表json
	 * 
	 * @param result 服务器返回的json
	 * @return 本页是否满页（可能还有下一页）
	 */
	private boolean parseSubjectData(String result) {
		
		boolean isHasNextPage = false;
		
		try {
			JSONObject jsonObject = new JSONObject(result);
			
			// Sets the shared mErrorCode that onPostExecute reads; a nonzero code adds no items.
			mErrorCode = jsonObject.getInt("errorCode");
			
			if (mErrorCode == 0) {
				
				JSONArray listJsonArray = jsonObject.getJSONArray("list");
				
				if (listJsonArray.length() == 0) {
					return isHasNextPage;
				}
				
				// Items are appended rather than replacing the list, so each page accumulates
				// after the earlier ones.
				for (int i = 0, len = listJsonArray.length(); i < len; i ++) {
					JSONObject subjectJsonObject = (JSONObject) listJsonArray.opt(i);
					
					SubjectModel subjectModel = new SubjectModel();
					subjectModel.setSubjectIdString(subjectJsonObject.getString("subjectId"));
					subjectModel.setTitleString(subjectJsonObject.getString("title"));
					// "image" holds JSON text that is parsed again for "src"; an empty value or
					// the literal string "null" is skipped and leaves the image source unset.
					if (subjectJsonObject.has("image")) {
						String imgString = subjectJsonObject.getString("image");
						if (!TextUtils.isEmpty(imgString) && !imgString.equals("null")) {
							JSONObject imgJsonObject = new JSONObject(imgString);
							if (imgJsonObject.has("src")) {
								subjectModel.setImgSrcString(imgJsonObject.getString("src"));
							}
						}
					}
					subjectModel.setType(SubjectModel.TYPE_SUBJECT);
					
					mSubjectModelArrayList.add(subjectModel);
				}
				
				// A page whose entry count is a multiple of ten (exactly 10 with this page size)
				// counts as full, meaning another page may follow.
				if (listJsonArray.length() % mNumPerPage == 0) {
					isHasNextPage = true;
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON error, including a missing key, makes the load a DATA_ERROR; items already
			// appended from this page stay in the list.
			mErrorCode = -1;
		}
		
		return isHasNextPage;
	}
	
	

	/**
	 * No view ids are handled; every click falls through to default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
		default:
			break;
		}
		
	}

}
