/*
 * Shows a paged list of image news fetched from the server 20 items per page, with pull-to-refresh
 * and automatic loading when the list is scrolled to the end. GetImageNewsListTask downloads page
 * mPageNum off the main thread. Its onPostExecute passes the text to parseImageNewsData, which
 * fills the shared list, advances mPageNum and stores errorCode, then maps the outcome to a
 * feedback code. The list footer doubles as a flag: while it is attached, reaching the bottom
 * starts another load. A refresh cancels the current task and restarts at page 1.
 */
package com.raltetix.news.shuqianrb.news;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.news.adapter.ImageNewsAdapter;
import com.raltetix.news.shuqianrb.news.model.ImageNewsListItemModel;
import com.raltetix.news.shuqianrb.util.AsyncTaskUtil;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.raltetix.news.shuqianrb.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.raltetix.news.shuqianrb.util.widget.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsImageNewsListActivity extends BaseActivity {

	private final String TAG = "NewsImageNewsListActivity";

	/**
	 * Next page to request; reset to 1 by refreshListView and advanced by parseImageNewsData.
	 */
	private int mPageNum = 1;
	private final int numPerPage = 20;
	/**
	 * The URL ends with "requiredPage=", so doInBackground only appends the page number, e.g. page
	 * 3 gives "...&requiredPage=3".
	 */
	private String URLString = Constant.URL + "?method=GetImageNewsList&appVersion="
			+ Constant.appVersion + "&numPerPage=" + numPerPage + "&requiredPage=";

	private List<ImageNewsListItemModel> mImageNewsListItemModelList;

	private ImageNewsAdapter mImageNewsAdapter;
	private View mFootView;
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private GetImageNewsListTask mImageNewsListTask;
	/**
	 * True only until the first task finishes, so only the first load shows a blocking progress
	 * dialog.
	 */
	private boolean mNeedDialog = true;
	/**
	 * Code from the last parsed response, which onPostExecute reads right after parsing; if the
	 * JSON fails to parse before getInt, it keeps its previous value.
	 */
	private int errorCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.news_image_news_list_activity);

		// The footer is inflated before findView, because findView attaches it to the list.
		mFootView = LayoutInflater.from(this).inflate(R.layout.news_comment_more_layout, null);
		// 找到组件
		findView();
		//是否要下载无图模式
		setIsNeedNotNetPic(true);
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(NewsImageNewsListActivity.this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(NewsImageNewsListActivity.this);
	}
	private void findView() {
		setTitle("图片新闻");
		getmBackBtn().setVisibility(View.INVISIBLE);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.news_image_news_list_view);
		mListView = mPullToRefreshListView.getRefreshableView();
		// The footer is added before setAdapter, which older ListView versions require.
		mListView.addFooterView(mFootView);
		mListView.setDivider(null);

		mImageNewsListItemModelList = new ArrayList<ImageNewsListItemModel>();
		mImageNewsAdapter = new ImageNewsAdapter(NewsImageNewsListActivity.this, mImageNewsListItemModelList);
		mListView.setAdapter(mImageNewsAdapter);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// 滑动到底部自动加载
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount) {
					if (mFootView != null) {
						// A failed or final load removes the footer, which stops further automatic
						// paging until a later successful load adds it back.
						if (mListView.getFooterViewsCount() != 0) {
							// onScroll fires repeatedly at the bottom, so this check keeps a
							// second load from starting while one is still running.
							if (AsyncTaskUtil.isAsyncTaskFinished(mImageNewsListTask)) {
								mImageNewsListTask = new GetImageNewsListTask();
								mImageNewsListTask.execute();
								Log.e("initCommentList", "initCommentList");
							}
						}
					}
				}

			}
		});

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshListView();
			}
		});
	}

	/**
	 * 解析图片新闻列表数据
	 * 
	 * @param responseString
	 *            原始数据 pageNum 当前页数
	 * @return 是否有返回新数据
	 */
	private boolean parseImageNewsData(String responseString, int pageNum) {

		try {
			JSONObject jsonObject = new JSONObject(responseString);
			errorCode = jsonObject.getInt("errorCode");

			if (errorCode == 0) {
				// A missing "list" throws, and the catch below returns false.
				JSONArray array = jsonObject.getJSONArray("list");
				// An empty page returns before mPageNum++, so the next request asks for the same
				// page again.
				if (array.length() == 0)
					return false;
				// Page 1 replaces the list instead of appending. It is cleared once the page has
				// items.
				if (pageNum == 1) {
					mImageNewsListItemModelList.clear();
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject newsItem = (JSONObject) array.opt(i);
					ImageNewsListItemModel imageNewsListItemModel = new ImageNewsListItemModel();
					imageNewsListItemModel.setNewsIdString(newsItem.getString("newsId"));
					imageNewsListItemModel.setNewsTitleString(newsItem.getString("title"));
					// image可能为空串""的情况
					String imgString = newsItem.getString("image");
					// A non-empty "image" value is itself JSON text holding an object, so it is
					// parsed again to pull out "src".
					if (!TextUtils.isEmpty(imgString)) {
						imgString = new JSONObject(imgString).getString("src");
						imageNewsListItemModel.setImageSrcString(imgString);
					} else {
						imageNewsListItemModel.setImageSrcString("");
					}
					imageNewsListItemModel.setType(ImageNewsListItemModel.TYPE_NEWS);
					mImageNewsListItemModelList.add(imageNewsListItemModel);
				}
				mImageNewsAdapter.notifyDataSetChanged();

			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse error the page is not advanced and false is returned, though rows added
			// before the failure stay in the list.
			mImageNewsAdapter.notifyDataSetChanged();
			return false;
		}
		// Reached after parsed items and also after a nonzero errorCode, so the
		// page advances in that case too.
		mPageNum++;
		return true;
	}

	/**
	 * This task replaces any running one in mImageNewsListTask, so the scroll check waits for it.
	 */
	private void refreshListView() {
		if (mImageNewsListTask != null) {
			// cancel(false) does not interrupt a running download, but a cancelled AsyncTask skips
			// onPostExecute, so the old result is dropped.
			mImageNewsListTask.cancel(false);
		}
		// The page is reset before the new task starts, so doInBackground requests page 1 and the
		// parse clears the old rows.
		mPageNum = 1;
		mImageNewsListTask = new GetImageNewsListTask();
		mImageNewsListTask.execute();
	}

	class GetImageNewsListTask extends AsyncTask<Integer[], Integer, String> {
		Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = ProgressDialog.show(NewsImageNewsListActivity.this, "", "正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// mPageNum is read when the task runs, not when it was created.
			String urlStr = URLString + mPageNum;
			String responseString = HttpConnUtil.getHttpContent(urlStr);
			Log.i(TAG, urlStr);
			Log.i(TAG, responseString);
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// dialog is set only when mNeedDialog was true in onPreExecute, so it is dismissed
			// under the same flag.
			if (mNeedDialog) {
				mNeedDialog = false;
				dialog.dismiss();
			}
			// Called after every load, including ones started by scrolling.
			mPullToRefreshListView.onRefreshComplete();
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;

            boolean hasData = false;
            // An empty response counts as a network failure and is not parsed.
            if ("".equals(result)) {
                backCode=Constant.NetworkFeedback.NETWORK_FAILED;
            }else{
                hasData=parseImageNewsData(result,mPageNum);
                // The checks run in order. Example: errorCode 0 with an empty list on the first
                // load gives NO_DATA, while an empty later page after 40 rows gives NO_MORE_DATA.
                if(errorCode!=0){
                    backCode=Constant.NetworkFeedback.DATA_ERROR;
                }else if(mImageNewsListItemModelList.size()==0){
                    backCode=Constant.NetworkFeedback.NO_DATA;
                }else if(!hasData){
                    backCode=Constant.NetworkFeedback.NO_MORE_DATA;
                }
            }

			switch (backCode) {
			case SUCCESS:
				// Success re-attaches the footer if a failure had removed it, which turns scroll
				// loading back on.
				if (mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView(mFootView);
				}
				break;
			default:// 失败执行的常规代码
				// Every non-success code removes the footer and shows that code's text as a short
				// toast.
				mListView.removeFooterView(mFootView);
				StaticMethod.showToastShort(NewsImageNewsListActivity.this, backCode.getValue());
				break;
			}
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for every key without calling super keeps Activity's own onKeyDown
        // handling from running.
        return false;
    }
}
