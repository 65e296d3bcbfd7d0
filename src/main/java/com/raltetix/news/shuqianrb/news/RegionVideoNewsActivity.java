/*
 * Shows a region's video news as swipeable channel pages. A background thread fetches the channel
 * list, and a main-thread handler turns it into one tab and one pull-to-refresh page per channel.
 * Selecting a page rebinds the shared list fields to that page and starts an AsyncTask for its
 * first page of news. mListView, mVideoNewsList, the mRec header views and the paging flags hold
 * the state of the page last passed to loadPage, so loadPage must run before a refresh, scroll or
 * parse uses them. Each response fills a recommendation gallery in the list header on page 1 and
 * appends ordinary items on every page.
 */
package com.raltetix.news.shuqianrb.news;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.news.adapter.MainAdapter;
import com.raltetix.news.shuqianrb.news.video.VideoNewsAdapter;
import com.raltetix.news.shuqianrb.news.video.VideoNewsDetailsActivity;
import com.raltetix.news.shuqianrb.news.video.VideoNewsModel;
import com.raltetix.news.shuqianrb.news.video.VideoNewsSearchResultActivity;
import com.raltetix.news.shuqianrb.util.AsyncTaskUtil;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.Constant.NetworkFeedback;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.synero.module.library.widget.GroupLocation;
import com.raltetix.news.shuqianrb.util.widget.SlowGallery;
import com.raltetix.news.shuqianrb.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.raltetix.news.shuqianrb.util.widget.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionVideoNewsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBaseView.OnRefreshListener {
	private static final String TAG = "VideoNewsActivity";

	/**
	 * Channel tabs in server order; index i here matches index i of mChannelIds and listViews,
	 * which pageChange and the tab click handlers rely on.
	 */
	private final ArrayList<RelativeLayout> mChannelList = new ArrayList<RelativeLayout>();
	private static final int RECOMMEND_NUM = 6;
	/**
	 * Sent as numPerPage and also used by the scroll listener as the minimum row count before
	 * another page is requested.
	 */
	private static final int RECORDS_PER_PAGE = 20;
	private static final int RETURN_TOTAL_COUNT = 0;

	private ListView mListView;
	private PullToRefreshListView mVideoNewsList;
	private View mFootView;
	private ProgressDialog mDialog;

	private GetVideoNewsListTask mGetVideoNewsListTask;

	/**
	 * Channel sent with every list request; it stays 1 until pageChange copies the selected
	 * channel's id.
	 */
	private int mChannelId = 1;
	/**
	 * 1-based page sent as requiredPage; loadPage and onRefresh reset it to 1, and the scroll
	 * listener raises it.
	 */
	private int mPageNum = 1;
	/** Whether the last page of the current list has been reached */
	private boolean mNoMoreData = false;
	private ArrayList<VideoNewsModel> mVideoNewsModelArrayList;
	private VideoNewsAdapter mVideoNewsListAdapter;

	/**
	 * Recommendation data rebuilt by parseVideoNewsData on page 1; the position of each entry in
	 * imgs matches the gallery position, so the gallery click handler reads the model from that
	 * ImageView's tag.
	 */
	private int recLen;
	private ArrayList<String> recTitleList;
	private ArrayList<ImageView> imgs;

	private RelativeLayout mRecLayout;
	private SlowGallery mRecGroup;
	private GroupLocation mRecLocation;
	private TextView mRecTitle;
	private PopupWindow mPopSearch;
	private EditText searchEdit;

	/**
	 * Holds the server's errorMessage, or the feedback text after a parse failure; onPostExecute
	 * shows it on DATA_ERROR.
	 */
	private String mErrorMessage = "";
	/**
	 * When true, the next task shows a blocking progress dialog and the footer, and afterwards
	 * scrolls to the top; onPostExecute then clears it, so refreshes and later pages load without
	 * the dialog.
	 */
	private boolean mIsSwitchChannel = true;
	private SharedPreferences mShare;

	public static final String VIDEO_NEWS_CHANNEL_LIST = "region_video_channel_list";

	/**
	 * Read from the launching intent and passed on to the details activity.
	 */
	private boolean hideBar;
	/**
	 * Screen width in pixels, used to size each channel tab.
	 */
	private int screenwidth;
	public static final float CHANNEL_TEXT_SIZE = 16;
	private ViewPager vPager;
	private MainAdapter mainAdapter;
	private ArrayList<Integer> mChannelIds;
	/**
	 * The same list instance is given to MainAdapter, so changes to it reach the pager after
	 * notifyDataSetChanged.
	 */
	private List<View> listViews = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.video_news_activity);

		hideBar = getIntent().getBooleanExtra("hideBar", false);

		// The search popup is built here so the title bar button can show it later.
		showPopWindow();

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenwidth = metric.widthPixels;
		// init wires the pager and adapter before the channel request starts, because the
		// handler's parse step adds pages to mainAdapter.
		init();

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

	private void init() {
		// Footer shown under the list while the first load of a channel runs.
		mFootView = LayoutInflater.from(RegionVideoNewsActivity.this).inflate(
				R.layout.news_comment_more_layout, null);
		mShare = StaticMethod.getSharedPreferences(this);

		mChannelIds = new ArrayList<Integer>();
		findViews();
		initTopbar();
		initChannelList();
	}

	/**
	 * 
	 * 查找控件
	 */
	private void findViews() {
		vPager = (ViewPager) findViewById(R.id.video_news_list_pull_to_refresh);
		mainAdapter = new MainAdapter(listViews);
		vPager.setAdapter(mainAdapter);

		// 页面变化时的监听器
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	private void initTopbar() {
		setRightBtnBackground(R.drawable.titlebar_searchbtn);
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anchors the full-screen popup below the search button, then raises the keyboard
				// and focuses the input field.
				mPopSearch.showAsDropDown(v);
				// 切换软键盘显示
				((InputMethodManager) RegionVideoNewsActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
				searchEdit.setFocusable(true);
				searchEdit.setFocusableInTouchMode(true);
				searchEdit.requestFocus();
			}
		});

		setTitle("视频");
	}

	private void initChannelList() {
		getChannelList();
	}

	
	/**
	 * Fetches on a plain thread because network calls cannot run on the main thread; results go
	 * back through handler. Offline, nothing is requested and no tabs are built. Always returns
	 * null.
	 */
	private String getChannelList() {
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			new Thread() {
				@Override
				public void run() {
					Map<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("method", "GetVideoNewsChannelList");
					paramMap.put("appVersion", Constant.appVersion);
					// POSTs to Constant.IP plus the region extra from the launching intent.
					String response = HttpConnUtil.postHttpContent(Constant.IP
							+ getIntent().getStringExtra("region") + "/Json",
							paramMap);
					// An empty response is treated as a failed request.
					if (!response.equals("")) {
						Message msg = new Message();
						msg.what = MSG_GET_CHANNEL_LIST_SUCC;
						msg.obj = response;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(MSG_GET_CHANNEL_LIST_FAILED);
					}
				}
			}.start();
		}
		return null;
	}

	private static final int MSG_GET_CHANNEL_LIST_SUCC = 1;
	private static final int MSG_GET_CHANNEL_LIST_FAILED = 2;

	/**
	 * Created as a field while the activity is constructed on the main thread, so messages are
	 * handled there and may touch views.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_CHANNEL_LIST_SUCC: {
				String response = (String) msg.obj;
				try {
					JSONObject test = new JSONObject(response);
					String last = test.getString("errorCode");
					if (last.equals("0"))// errorCode 为 0 时缓存频道列表
					{
						SharedPreferences.Editor editor = mShare.edit();
						editor.putString(VIDEO_NEWS_CHANNEL_LIST, response);
						editor.commit();
					}
					// Parsing runs even when errorCode is not "0"; a response without "list" then
					// throws and shows the failure toast.
					parseChannelList(response);
				} catch (JSONException e) {
					e.printStackTrace();
					StaticMethod.showToast(RegionVideoNewsActivity.this, "获取视频新闻频道列表失败");
				}
			}
				break;

			case MSG_GET_CHANNEL_LIST_FAILED:
				StaticMethod.showToast(RegionVideoNewsActivity.this, "获取视频新闻频道列表失败");
				break;
			}
		}
	};

	private void parseChannelList(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			JSONArray listArray = (JSONArray) obj.get("list");

			// Rebuilds the pages from scratch; each channel gets a tab and one inflated page
			// layout at the same index.
			listViews.clear();
			int len = listArray.length();
			// 循环添加频道
			for (int i = 0; i < len; i++) {
				JSONObject json = listArray.getJSONObject(i);
				int id = json.getInt("channelId");
				String name = json.getString("title");
				boolean isFocused = false;
				if (i == 0) {
					isFocused = true;
				}
				mChannelIds.add(id);
				addChannelButton(name, isFocused, i);

				View mViewpagerlayout = LayoutInflater.from(
						RegionVideoNewsActivity.this).inflate(R.layout.rl_scroll,
						null);
				listViews.add(mViewpagerlayout);
			}
			// The adapter must see the new pages before loadPage looks up listViews.get(0).
			mainAdapter.notifyDataSetChanged();
			// Loads the first channel directly instead of waiting for a page selection.
			loadPage(0);

		} catch (JSONException e) {
			e.printStackTrace();
			StaticMethod.showToast(RegionVideoNewsActivity.this, "获取视频新闻频道列表失败");
		}
	}

	private void addChannelButton(final String name, boolean selected,
			final int index) {
		LinearLayout mChannelListLayout = (LinearLayout) findViewById(R.id.video_news_channel_list);
		RelativeLayout cursorItem1 = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.top_cursor_item, null);
		int colorWhite = getResources().getColor(R.color.cursor);
		// Each tab is a third of the screen wide, for example 360 px on a 1080 px screen; these
		// params replace the ones set below when the view is added.
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
				screenwidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView txtCursor1 = (TextView) cursorItem1
				.findViewById(R.id.top_cursor_item_title);
		ImageView imgOnLine1 = (ImageView) cursorItem1
				.findViewById(R.id.top_cursor_item_cursor);
		cursorItem1
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		cursorItem1.setGravity(Gravity.CENTER);
		if (selected) {
			imgOnLine1.setVisibility(View.VISIBLE);
			txtCursor1.setTextColor(colorWhite);
			// The first channel's load is treated as a switch, so it gets the progress dialog.
			mIsSwitchChannel = true;
		} else {
			imgOnLine1.setVisibility(View.INVISIBLE);
			txtCursor1.setTextColor(getResources().getColor(
					R.color.live_bottom_gray));
		}
		txtCursor1.setText(name);
		txtCursor1.setTextSize(CHANNEL_TEXT_SIZE);

		cursorItem1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changing the pager item fires onPageSelected, which runs loadPage for this
				// index.
				vPager.setCurrentItem(index);
			}
		});

		mChannelListLayout.addView(cursorItem1, param1);
		mChannelList.add(cursorItem1);

	}

	/**
	 * 页面变化的时候就会回调这个方法
	 */
	private void pageChange(int index) {
		// Guard for the case where no channels were parsed.
		if (mChannelIds.size() != 0) {
			mChannelId = mChannelIds.get(index);
		} else {
			return;
		}

		int len = mChannelList.size();
		for (int i = 0; i < len; i++) {
			mChannelList.get(i).findViewById(R.id.top_cursor_item_cursor)
					.setVisibility(View.INVISIBLE); // 隐藏光标
			((TextView) mChannelList.get(i).findViewById(
					R.id.top_cursor_item_title)).setTextColor(getResources()
					.getColor(R.color.live_bottom_gray));// 文字变成灰色
		}

		mChannelList.get(index).findViewById(R.id.top_cursor_item_cursor)
				.setVisibility(View.VISIBLE); // 显示选中频道的光标

		((TextView) mChannelList.get(index).findViewById(
				R.id.top_cursor_item_title)).setTextColor(getResources()
				.getColor(R.color.cursor));// 选中频道文字高亮

		// Resets the gallery indicator to the first dot; mRecLocation must already be set by
		// addHeader, which is why loadPage calls initVideoNewsList first.
		mRecLocation.showIndex(0);
		mRecLayout.setVisibility(View.VISIBLE);



	}

	/**
	 * Builds a full-size gallery image that stretches the drawable over its bounds.
	 */
	private ImageView addImageView(Drawable imgD) {
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);

		imageView.setBackgroundDrawable(imgD);

		return imageView;
	}

	private void initVideoNewsList() {
		// A new list and adapter on every page load, so the previous channel's items never show in
		// the newly selected page.
		mVideoNewsModelArrayList = new ArrayList<VideoNewsModel>();
		mVideoNewsListAdapter = new VideoNewsAdapter(this,
				mVideoNewsModelArrayList);
		// The header is added before setAdapter, as older Android versions reject addHeaderView
		// after an adapter is set.
		addHeader();
		mListView.setAdapter(mVideoNewsListAdapter);
		mListView.setOnItemClickListener(this);

		mVideoNewsList.setOnRefreshListener(this);
	}

	private void getVideoNewsList() {
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			if (AsyncTaskUtil.isAsyncTaskRunning(mGetVideoNewsListTask)
					|| AsyncTaskUtil.isAsyncTaskPending(mGetVideoNewsListTask)) {
				// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the
				// newest request updates the list.
				mGetVideoNewsListTask.cancel(true);
			}
			mGetVideoNewsListTask = new GetVideoNewsListTask();
			mGetVideoNewsListTask.execute();
		}
	}

	/**
	 * Turns the list response into models and a feedback value for onPostExecute: empty text gives
	 * NETWORK_FAILED, a nonzero errorCode or bad JSON gives DATA_ERROR, and empty arrays give
	 * NO_DATA or NO_MORE_DATA.
	 */
	private NetworkFeedback parseVideoNewsData(String response, int requiredPageNumber) {
		NetworkFeedback networkFeedback = NetworkFeedback.SUCCESS;

		// Page 1 clears the list before checking the response, so a failed refresh leaves the list
		// empty.
		if (requiredPageNumber == 1) {
			mVideoNewsModelArrayList.clear();
		}

		if (response.equals("")) {
			networkFeedback = NetworkFeedback.NETWORK_FAILED;
		} else {
			try {
				JSONObject json = new JSONObject(response);
				int errorCode = json.getInt("errorCode");
				mErrorMessage = json.getString("errorMessage");
				// "list" and "list2" are read only once errorCode is 0, so an error response
				// needs neither array.
				if (errorCode != 0) {
					networkFeedback = NetworkFeedback.DATA_ERROR;
					Log.w(TAG, mErrorMessage);
				} else {
					JSONArray listRec = json.getJSONArray("list");
					JSONArray listVideoNews = json.getJSONArray("list2");
					// 视频新闻记录数为0
					if (listRec.length() == 0 && listVideoNews.length() == 0) {
						// For example, both arrays empty on page 1 gives NO_DATA; on page 3 it
						// gives NO_MORE_DATA, which stops scroll loading.
						if (requiredPageNumber == 1) {
							networkFeedback = NetworkFeedback.NO_DATA;
						} else {
							networkFeedback = NetworkFeedback.NO_MORE_DATA;
						}
					} else {
						JSONObject obj;

						// 第一页时设置推荐新闻
						if (mPageNum == 1) {
							recLen = listRec.length();

							if (recLen > 0) {
								recTitleList = new ArrayList<String>();
								imgs = new ArrayList<ImageView>();
								for (int i = 0; i < recLen; i++) {
									obj = (JSONObject) listRec.opt(i);
									recTitleList.add(obj.getString("title"));
									String imageRecIphone = obj
											.getString("ImageRecIphone");
									String fileName = "";
									Drawable d = null;
									// The literal text "null" is treated the same as an empty
									// image path.
									if (!imageRecIphone.equals("")
											&& !imageRecIphone.equals("null")) {

										fileName = ReporterVideoNewsActivity.recImageCachePath(imageRecIphone);
										File file = new File(fileName);
										// The image is downloaded in doInBackground; here it is
										// only read from the cache, else the default is used.
										if (file.exists()) {
											d = HttpConnUtil.readSD(file
													.getAbsolutePath()); // 从本地SD卡读取该图片
										} else {
											d = getResources().getDrawable(
													R.drawable.video_news_rec_img_bg);
										}
									} else {// 若没有，则读取本地默认图片
										d = getResources().getDrawable(
												R.drawable.video_news_rec_img_bg);
									}

									ImageView temp = addImageView(d);

									VideoNewsModel recNewsModel = new VideoNewsModel();
									recNewsModel
											.setId(obj.getString("newsId"));
									recNewsModel
											.setTitle(obj.getString("title"));
									recNewsModel.setContent(obj
											.getString("summary"));
									recNewsModel.setLength(obj
											.getInt("vedioTimeSP"));
									recNewsModel.setTime(obj.getString("date"));
									recNewsModel.setImgSrc(obj
											.getString("imageIphoneHorizontal"));
									// The model rides on the ImageView so the gallery click can
									// hand it to the details activity.
									temp.setTag(recNewsModel);
									imgs.add(temp);
								}

								recommendSet(recLen);
								mRecGroup
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {

												Intent intent = new Intent(
														RegionVideoNewsActivity.this,
														VideoNewsDetailsActivity.class);
												intent.putExtra(
														"region",
														getIntent()
																.getStringExtra(
																		"region"));
												intent.putExtra("hideBar",
														hideBar);
												intent.putExtra(
														"model",
														(VideoNewsModel) imgs
																.get(position)
																.getTag());
												startActivity(intent);
											}

										});
								mRecLayout.setVisibility(View.VISIBLE);
							} else {
								// Hides the header when page 1 has no recommendations.
								mRecLayout.setVisibility(View.GONE);
							}
						}

						// Ordinary items are appended after any rows kept from earlier pages.
						int len = listVideoNews.length();
						for (int i = 0; i < len; i++) {
							obj = (JSONObject) listVideoNews.opt(i);

							VideoNewsModel vMode = new VideoNewsModel();
							vMode.setId(obj.getString("newsId"));
							vMode.setTitle(obj.getString("title"));
							vMode.setContent(obj.getString("summary"));
							vMode.setLength(obj.getInt("vedioTimeSP"));
							vMode.setTime(obj.getString("date"));
							String itemImg = obj
									.getString("imageIphoneHorizontal");
							vMode.setImgSrc(itemImg);

							mVideoNewsModelArrayList.add(vMode);
						}

						int listSize = mVideoNewsModelArrayList.size();
						// For example, page 1 with four recommendations and an empty "list2" shows
						// the gallery but still reports NO_DATA.
						if (listSize == 0) {
							networkFeedback = NetworkFeedback.NO_DATA;
						}
					}
				}
			} catch (JSONException e) {
				Log.w(TAG, "parsing reponse to JSONObject error");
				e.printStackTrace();
				networkFeedback = NetworkFeedback.DATA_ERROR;
				// Replaces any server message with the feedback text for the toast.
				mErrorMessage = networkFeedback.getValue();
			}
		}

		return networkFeedback;
	}

	private void recommendSet(int count) {
		mRecGroup.setImages(imgs);
		mRecGroup.setTitleList(recTitleList);
		// Sets up one indicator dot per recommendation, with separate drawables for off and on.
		mRecLocation.init(count, R.drawable.location_off,
				R.drawable.location_on);
	}

	private void addHeader() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View recView;
		// The header is inflated only once per list. When one already exists, the mRec fields are
		// pointed at that list's header.
		if (mListView.getHeaderViewsCount() == 0) { // 如果为空，才添加
			recView = inflater.inflate(R.layout.video_news_list_item_rec, null);
			mListView.addHeaderView(recView);
			// The header is stored on the list under this id key so later calls for the same page
			// can find it again.
			mListView.setTag(R.id.video_news_recommend, recView);
		} else {
			recView = (View) mListView.getTag(R.id.video_news_recommend);
		}
		mRecLayout = (RelativeLayout) recView
				.findViewById(R.id.video_news_recommend);
		mRecGroup = (SlowGallery) recView
				.findViewById(R.id.video_news_recommend_group);
		mRecLocation = (GroupLocation) recView
				.findViewById(R.id.video_news_recommend_location);
		mRecTitle = (TextView) recView
				.findViewById(R.id.video_news_recommend_title);
		// Links the gallery to its position indicator and title view in the header.
		mRecGroup.setLocation(mRecLocation);
		mRecGroup.setTitleView(mRecTitle);
		mRecLayout.setVisibility(View.VISIBLE);
		mListView.setHeaderDividersEnabled(false); // 设置为false表示顶端不强制显示分隔符，为true反之
	}

	private void showPopWindow() {
		View view = getLayoutInflater().inflate(R.layout.live_search_pop, null);
		// A focusable popup, so its text field can receive keyboard input.
		mPopSearch = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		Button doSearch = (Button) view.findViewById(R.id.live_do_search);
		ImageView searchcr = (ImageView) view
				.findViewById(R.id.live_search_clear);

		RelativeLayout mTransparencyLayout = (RelativeLayout) view
				.findViewById(R.id.live_search_layout2);
		searchEdit = (EditText) view.findViewById(R.id.live_search_edit);

		searchcr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});

		doSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchStr = searchEdit.getText().toString().trim();
				// Only whitespace counts as empty after trim.
				if (searchStr.equals("")) {
					StaticMethod.showToast(RegionVideoNewsActivity.this, "关键字不能为空");
				} else {
					Intent intent = new Intent(RegionVideoNewsActivity.this,
							VideoNewsSearchResultActivity.class);
					intent.putExtra("key", searchStr);
					intent.putExtra("region", getIntent()
							.getStringExtra("region"));
					startActivity(intent);
				}
				// The field is cleared and the popup closed whether or not a search started.
				searchEdit.setText("");
				mPopSearch.dismiss();
			}
		});

		// Alpha 130 of 255 dims the area around the search box.
		mTransparencyLayout.getBackground().setAlpha(130);
		mTransparencyLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopSearch.dismiss();
				// Returning false leaves the touch unconsumed after dismissing.
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the recommendation header, handled by the gallery instead.
		if (position < 1) {
			return;
		}
		VideoNewsModel recNewsModel = mVideoNewsModelArrayList
				.get(position - 1); // 由于有个headerView，所以要减一

		// For example, position 3 opens model index 2.
		Intent intent = new Intent(this, VideoNewsDetailsActivity.class);
		intent.putExtra("region", getIntent().getStringExtra("region"));
		intent.putExtra("hideBar", hideBar);
		intent.putExtra("model", recNewsModel);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Offline, a pull only completes the refresh indicator.
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			// A pull reloads page 1 and re-enables scroll loading; mIsSwitchChannel is left as it
			// is, so no dialog appears.
			mPageNum = 1;
			mNoMoreData = false;
			getVideoNewsList();
		} else {
			mVideoNewsList.onRefreshComplete();
		}
	}

	/**
	 * 异步任务获取视频新闻/视频新闻列表
	 * 
	 */
	class GetVideoNewsListTask extends AsyncTask<Context, Integer, String> {
		private String response;

		@Override
		protected void onPreExecute() {
			// The dialog and footer appear only for a channel switch, not for refreshes or later
			// pages.
			if (mIsSwitchChannel) {
				super.onPreExecute();
				mDialog = new ProgressDialog(RegionVideoNewsActivity.this);
				mDialog.setMessage("正在加载，请稍候...");
				mDialog.setCancelable(false);
				mDialog.show();
				// Prevents adding the same footer twice.
				if (mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView(mFootView);
				}
			}
		}

		@Override
		protected String doInBackground(Context... params) {

			// Reads mChannelId and mPageNum on the background thread when the task runs; for
			// channel 3 page 2 the query carries channelId=3, requiredPage=2, numPerPage=20,
			// recNum=6 and isRetrunTotalCount=0.
			String url = "http://news.example/"
					+getIntent().getStringExtra("region")
					+ "/Json?method=GetVideoNewsListByChannelId" + "&channelId="
					+ mChannelId
					+ "&requiredPage="
					+ mPageNum
					+ "&numPerPage="
					+ RECORDS_PER_PAGE
					+ "&recNum="
					+ RECOMMEND_NUM
					+ "&isRetrunTotalCount="
					+ RETURN_TOTAL_COUNT
					+ "&appVersion="
					+ Constant.appVersion;
			Log.i(TAG, "URL: " + url);
			response = HttpConnUtil.getHttpContent(url);
			Log.i(TAG, "Response: " + response);
			// Recommendation images are only needed for page 1, where the header gallery is built.
			if (mPageNum == 1) {
				ReporterVideoNewsActivity.cacheRecImages(response);
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// Ends every loading indicator before parsing, whatever the result.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mVideoNewsList.onRefreshComplete();
			mListView.removeFooterView(mFootView);

			NetworkFeedback networkFeedback = NetworkFeedback.SUCCESS;
			networkFeedback = parseVideoNewsData(response, mPageNum);
			// Blocks further scroll loading until a refresh or page switch clears the flag.
			if (networkFeedback == NetworkFeedback.NO_MORE_DATA) {
				mNoMoreData = true;
			}

			// SUCCESS shows no toast.
			switch (networkFeedback) {
			case NETWORK_FAILED:
			case NO_DATA:
			case NO_MORE_DATA:
				StaticMethod.showToastShort(RegionVideoNewsActivity.this,
						networkFeedback.getValue());
				break;
			case DATA_ERROR:
				StaticMethod.showToastShort(RegionVideoNewsActivity.this,
						mErrorMessage);
				break;
			}

			mVideoNewsListAdapter.notifyDataSetChanged();

			// Only a channel switch jumps back to the top; pagination keeps the scroll position.
			if (mIsSwitchChannel) {
				mListView.setSelection(0);
				mIsSwitchChannel = false;
			}
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Each visit to a page reloads it from page 1.
			loadPage(position);

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	private void loadPage(int position) {
		// 根据获得到的编号，取得缓存中的对应编号的view
		mVideoNewsList = (PullToRefreshListView) listViews.get(position)
				.findViewById(R.id.news_list_news_list);
		mListView = mVideoNewsList.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// For example, first row 5 with 16 visible and 21 total rows (header
						// included) gives 21, so page 2 is requested.
						int lastItem = firstVisibleItem + visibleItemCount;
						if (lastItem == totalItemCount
								&& totalItemCount >= RECORDS_PER_PAGE
								&& !mNoMoreData
								&& !AsyncTaskUtil.isAsyncTaskRunning(mGetVideoNewsListTask)
								&& !AsyncTaskUtil.isAsyncTaskPending(mGetVideoNewsListTask)) {
							// A bottom-reaching scroll callback raises the page number before
							// requesting, unless a request is still loading.
							mPageNum++;
							getVideoNewsList();
						}
					}
				});

		// 初始化显示视频新闻列表的PullToRefreshListView
		initVideoNewsList();
		// 页面变化
		pageChange(position);
		// Paging state is reset for the newly shown channel before its first request.
		mPageNum = 1;
		mNoMoreData = false;
		mIsSwitchChannel = true;
		getVideoNewsList();
	}
}
