/*
 * Shows video news grouped into channels: a background thread fetches the channel list, and the
 * main-thread handler caches it in shared preferences and builds one tab and one ViewPager page
 * per channel. Selecting a page, by swipe or tab click, goes through loadPage, which binds that
 * page's pull-to-refresh list, rebuilds its adapter and header, highlights the tab and starts
 * GetVideoNewsListTask. The task downloads one page of news and, on page 1, caches recommendation
 * images off the main thread. parseVideoNewsData then fills the recommendation gallery on the
 * first page and appends list rows. The fields mChannelId, mPageNum, mNoMoreData and
 * mIsSwitchChannel carry state between these steps, and a search popup opens a separate results
 * screen.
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
import com.raltetix.news.shuqianrb.util.FileUtil;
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

/**
 * Video news list interface
 * 
 */
public class ReporterVideoNewsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBaseView.OnRefreshListener {

	/**
	 * log tag
	 */
	private static final String TAG = "VideoNewsActivity";

	/**
	 * Channel tab text size passed to TextView.setTextSize, which reads it as scaled pixels.
	 */
	public static final float CHANNEL_TEXT_SIZE = 16.0f;

	/**
	 * Shared-preferences key under which the raw channel-list response is stored when its
	 * errorCode is "0".
	 */
	public static final String VIDEO_NEWS_CHANNEL_LIST = "reporter_video_channel_list";

	/** Category information message for successful acquisition */
	private static final int MSG_GET_CHANNEL_LIST_SUCC = 1;
	/** Category information messages acquisition failure */
	private static final int MSG_GET_CHANNEL_LIST_FAILED = 2;

	/** Number of each page display of news list */
	private static final int RECORDS_PER_PAGE = 20;
	/**
	 * Sent as the isRetrunTotalCount query parameter of every list request.
	 */
	private static final int RETURN_TOTAL_COUNT = 0;

	/**
	 * Sent as recNum, the number of recommendation items asked of the server.
	 */
	private static final int RECOMMEND_NUM = 6;

	/**
	 * Opened in init; it must exist before the handler receives a channel list.
	 */
	private SharedPreferences mShare;
	
	/**
	 * Loading footer added when a channel-switch load starts and removed when any list request
	 * finishes.
	 */
	private View mFootView;

	/**
	 * Pager adapter over listViews; notified after parseChannelList refills that list.
	 */
	private MainAdapter mainAdapter;
	/**
	 * Pop search window
	 */
	private PopupWindow mPopSearch;

	/**
	 * Holds one page per channel; a page index is also the index into mChannelIds and
	 * mChannelList.
	 */
	private ViewPager vPager;

	/**
	 * Page views, one inflated rl_scroll layout per channel, shared with mainAdapter.
	 */
	private List<View> listViews = new ArrayList<View>();

	/** Channel list */
	private final ArrayList<RelativeLayout> mChannelList = new ArrayList<RelativeLayout>();

	/**
	 * Recommendation gallery images, each tagged with the VideoNewsModel that opens when it is
	 * clicked.
	 */
	private ArrayList<ImageView> imgs;

	/**
	 * Channel IDs in tab order; pageChange maps a page index to an ID through this list.
	 */
	private ArrayList<Integer> mChannelIds;

	/** Currently selected category ID */
	private int mChannelId = 1;

	/**
	 * Current page number
	 */
	private int mPageNum = 1;

	/**
	 * Whether the last page of the current list has been reached
	 */
	private boolean mNoMoreData = false;

	/**
	 * Video news array list
	 */
	private ArrayList<VideoNewsModel> mVideoNewsModelArrayList;
	/**
	 * List of news video list
	 */
	private PullToRefreshListView mVideoNewsList;
	/**
	 * Inner list of the current page's pull-to-refresh view; replaced on every loadPage, so the
	 * list fields point at the most recently selected page.
	 */
	private ListView mListView;
	/**
	 * Video news list adapter
	 */
	private VideoNewsAdapter mVideoNewsListAdapter;

	/**
	 * Access to video news list of asynchronous tasks
	 */
	private GetVideoNewsListTask mGetVideoNewsListTask;

	/**
	 * Loading dialog, created only when a task starts for a channel switch.
	 */
	private ProgressDialog mDialog;

	/**
	 * HTTP request returns the failure information
	 */
	private String mErrorMessage = "";

	/**
	 * Number of recommended news items
	 */
	private int recLen;

	/**
	 * With or without change channel
	 */
	private boolean mIsSwitchChannel = true;

	/**
	 * Recommendation header widgets, re-bound by addHeader to the current page's header.
	 */
	private RelativeLayout mRecLayout;
	private SlowGallery mRecGroup;
	private GroupLocation mRecLocation;
	private TextView mRecTitle;
	/**
	 * Recommendation titles in the same order as imgs.
	 */
	private ArrayList<String> recTitleList;

	/**
	 * Search box inside the popup; it takes focus when the search button opens the popup.
	 */
	private EditText searchEdit;

	/**
	 * Screen width in pixels; each channel tab is one third of it.
	 */
	private int screenwidth;

	/**
	 * Handler for handling various messages
	 */
	private final Handler handler = new Handler() {

		// Runs on the main thread, so the channel list can be turned into views here; the worker
		// thread only posts the raw response string.
		@Override
		public void handleMessage(Message msg) {
			JSONObject obj;
			String rs;

			switch (msg.what) {

			case MSG_GET_CHANNEL_LIST_SUCC:
				// msg.obj holds the non-empty response body from getChannelList.
				rs = (String) msg.obj;

				try {
					obj = new JSONObject(rs);
					String code = obj.getString("errorCode");

					// Only a reply with errorCode "0" is cached, but it is parsed either way; a
					// reply without a "list" array makes parseChannelList log and return.
					if (code.equals("0")) {
						SharedPreferences.Editor editor = mShare.edit();
						editor.putString(VIDEO_NEWS_CHANNEL_LIST, rs);
						editor.commit();
					}
					parseChannelList(rs);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			// Sent when the POST returned an empty string.
			case MSG_GET_CHANNEL_LIST_FAILED:
				StaticMethod.showToast(ReporterVideoNewsActivity.this,
						"获取视频新闻频道列表失败");
				break;
			}

		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first because init looks up views by id in it.
		setInitLayout(R.layout.video_news_activity);
		showPopWindow();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Read before init so that addChannelButton, reached later through the handler, has a
		// width to divide.
		screenwidth = metric.widthPixels;
		init();
		this.setIsNeedNotNetPic(true);
	}

	@Override
	protected void onResume() {
		/* Session statistics */
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		/* Session statistics */
		MobclickAgent.onPause(this);
	}

	/**
	 * Initialization layout
	 */
	private void init() {
		// Inflated once and reused across pages and requests.
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);
		mShare = StaticMethod.getSharedPreferences(this);
		mChannelIds = new ArrayList<Integer>();
		this.findViews();
		this.initTopbar();
		// Starts the whole chain: the channel list first, then the first page's news.
		this.initChannelList();
	}

	private void findViews() {

		vPager = (ViewPager) findViewById(R.id.video_news_list_pull_to_refresh);
		mainAdapter = new MainAdapter(listViews);
		vPager.setAdapter(mainAdapter);
		// Every page selection reloads that page through loadPage.
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Initialize the top row of choice
	 */
	private void initTopbar() {
		this.setRightBtnBackground(R.drawable.titlebar_searchbtn);
		setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup drops below the search button, and the soft keyboard is toggled so the
				// user can type at once.
				mPopSearch.showAsDropDown(v);
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				searchEdit.setFocusable(true);
				searchEdit.setFocusableInTouchMode(true);
				searchEdit.requestFocus();
			}
		});
		setTitle("视频");
	}

	/**
	 * Initialize channel list
	 */
	private void initChannelList() {
		this.getChannelList();
	}

	/**
	 * Get news channel list; the result is delivered through the handler
	 * 
	 * @return always null
	 */
	private String getChannelList() {
		// With no connection nothing is sent and no message is posted, so the screen stays without
		// channels.
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					String backChannelList;

					// Posted as form fields: the method name plus the app version.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("method", "GetVideoNewsChannelList");
					map.put("appVersion", Constant.appVersion);

					backChannelList = HttpConnUtil.postHttpContent(Constant.IP
							+ "xiaojizhe/Json", map);

					// An empty string is treated as failure; any non-empty body, even an error
					// reply, goes to the success message.
					if (!backChannelList.equals("")) {
						Message message = new Message();
						message.what = MSG_GET_CHANNEL_LIST_SUCC;
						message.obj = backChannelList;
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(MSG_GET_CHANNEL_LIST_FAILED);
					}
				}
			};
			thread.start();
		}

		return null;
	}

	/**
	 * Analytical channel list information
	 */
	private void parseChannelList(String channelList) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(channelList);
			JSONArray listArray = (JSONArray) jsonObject.get("list");
			// Pages are rebuilt from scratch for each parsed list.
			listViews.clear();
			int len = listArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject channelObj = listArray.getJSONObject(i);
				int channelId = channelObj.getInt("channelId");
				String title = channelObj.getString("title");

				// Default first item selected
				boolean isFocused = false;
				// Only the first tab starts highlighted, matching loadPage(0) below.
				if (i == 0) {
					isFocused = true;
				}
				// The ID, tab and page are added at the same index i, which keeps the three lists
				// aligned.
				mChannelIds.add(channelId);
				addChannelButton(title, isFocused, i);

				View view = LayoutInflater.from(this).inflate(
						R.layout.rl_scroll, null);
				listViews.add(view);
			}

			// Tells the pager the page set changed; the first channel is then loaded directly.
			mainAdapter.notifyDataSetChanged();
			loadPage(0);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Add channel button
	 * 
	 * @param title
	 *            The channel title
	 * @param isFocused
	 *            Whether the focus
	 * @param index
	 *            position
	 */
	private void addChannelButton(String title, boolean isFocused,
			final int index) {
		LinearLayout channelLayout = (LinearLayout) findViewById(R.id.video_news_channel_list);
		final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.top_cursor_item, null);
		// Highlight color for the selected tab.
		int color = this.getResources().getColor(R.color.cursor);
		// Each tab is a third of the screen wide, e.g. 360 px on a 1080 px screen; addView uses
		// these params, not the ones set on the layout below.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				screenwidth / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView textView = (TextView) layout
				.findViewById(R.id.top_cursor_item_title);
		ImageView iamgeView = (ImageView) layout
				.findViewById(R.id.top_cursor_item_cursor);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER);

		if (isFocused == true) {
			iamgeView.setVisibility(View.VISIBLE);
			textView.setTextColor(color);
			// Marks the coming load as a channel switch, so the task shows its dialog and scrolls
			// the list to the top.
			mIsSwitchChannel = true;
		} else {
			iamgeView.setVisibility(View.INVISIBLE);
			textView.setTextColor(getResources().getColor(R.color.live_bottom_gray));
		}

		textView.setText(title);
		textView.setTextSize(CHANNEL_TEXT_SIZE);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tab click only moves the pager; loading follows from the page-change listener.
				vPager.setCurrentItem(index);
			}
		});
		channelLayout.addView(layout, params);
		mChannelList.add(layout);
	}

	/**
	 * Switch channel button
	 * 
	 * @param index
	 *            position of the selected channel
	 */
	private void pageChange(int index) {

		// Guards against calls made before any channel was parsed.
		if (mChannelIds.size() != 0) {
			// doInBackground reads mChannelId when it builds the URL, so it must be set before
			// loadPage starts the task.
			mChannelId = mChannelIds.get(index);

			int chnNum = mChannelList.size();

			// Resets every tab to gray with a hidden cursor, then highlights only the selected
			// one.
			for (int i = 0; i < chnNum; i++) {
				mChannelList.get(i).findViewById(R.id.top_cursor_item_cursor)
						.setVisibility(View.INVISIBLE);
				((TextView) mChannelList.get(i).findViewById(
						R.id.top_cursor_item_title)).setTextColor(getResources()
						.getColor(R.color.live_bottom_gray));
			}
			mChannelList.get(index).findViewById(R.id.top_cursor_item_cursor)
					.setVisibility(View.VISIBLE);
			((TextView) mChannelList.get(index).findViewById(
					R.id.top_cursor_item_title)).setTextColor(this
					.getResources().getColor(R.color.cursor));

			// The gallery indicator returns to the first dot for the newly shown channel.
			mRecLocation.showIndex(0);
			mRecLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Set the picture of the slowgallery
	 * 
	 * @param bitmap
	 * @return
	 */
	private ImageView addImageView(Drawable bitmap) {
		// Builds one full-size gallery cell that stretches the drawable as its background.
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundDrawable(bitmap);

		return imageView;
	}

	/**
	 * Initialize the news list
	 */
	private void initVideoNewsList() {

		// Each page load starts with a fresh model list and adapter, so rows from the previous
		// channel never show.
		mVideoNewsModelArrayList = new ArrayList<VideoNewsModel>();
		mVideoNewsListAdapter = new VideoNewsAdapter(this,
				mVideoNewsModelArrayList);

		// addHeader runs before setAdapter, which older ListView versions require for header
		// views; it also binds the mRec fields that parseVideoNewsData uses.
		addHeader();

		mListView.setAdapter(mVideoNewsListAdapter);
		mListView.setOnItemClickListener(this);

		mVideoNewsList.setOnRefreshListener(this);

	}

	/**
	 * Access to news video list
	 */
	private void getVideoNewsList() {
		// Any unfinished request is cancelled, so only one task fills the list at a time.
		if (HttpConnUtil.checkNetworkConnectionState(this) == true) {
			if (AsyncTaskUtil.isAsyncTaskRunning(mGetVideoNewsListTask)
					|| AsyncTaskUtil.isAsyncTaskPending(mGetVideoNewsListTask)) {
				mGetVideoNewsListTask.cancel(true);
			}

			mGetVideoNewsListTask = new GetVideoNewsListTask();
			mGetVideoNewsListTask.execute();
		}
	}

	/**
	 * Parsing news video data
	 * 
	 * @param response
	 *            JSON data
	 * @param requiredPage
	 *            Requested page number
	 * @return
	 */
	private Constant.NetworkFeedback parseVideoNewsData(String response,
			int requiredPage) {

		// Starts as SUCCESS and is downgraded by each failing check below.
		Constant.NetworkFeedback feedback = Constant.NetworkFeedback.SUCCESS;
		// the first page clears the history data
		if (requiredPage == 1) {
			mVideoNewsModelArrayList.clear();
		}

		// An empty body counts as a network failure; on page 1 the list stays cleared.
		if (response.equals("")) {
			feedback = Constant.NetworkFeedback.NETWORK_FAILED;
		} else {
			try {
				JSONObject json = new JSONObject(response);

				// All four keys are required; a missing one throws and ends in DATA_ERROR.
				int errorCode = json.getInt("errorCode");
				mErrorMessage = json.getString("errorMessage");
				JSONArray listRec = json.getJSONArray("list");
				JSONArray listVideoNews = json.getJSONArray("list2");

				// Error code is not zero
				if (errorCode != 0) {
					feedback = Constant.NetworkFeedback.DATA_ERROR;
					Log.w(TAG, mErrorMessage);
				}
				// Wrong code is zero and the news
				else if (listRec.length() != 0 || listVideoNews.length() != 0) {

					// get recommendation
					if (mPageNum == 1) {
						// Recommendations are rebuilt only for page 1; later pages keep the
						// gallery built then.
						recLen = listRec.length();
						if (recLen > 0) {

							recTitleList = new ArrayList<String>();
							imgs = new ArrayList<ImageView>();

							// Each item yields a title, a gallery image and a model at the same
							// index, so a click at gallery position arg2 finds its model in imgs.
							for (int i = 0; i < recLen; i++) {
								JSONObject object = (JSONObject) listRec.opt(i);
								recTitleList.add(object.getString("title"));

								String recImage = object
										.getString("ImageRecIphone");
								Drawable recPic;
								// Both an empty string and the literal text "null" mean no image,
								// so the placeholder drawable is used.
								if (recImage.equals("")
										|| recImage.equals("null")) {
									recPic = getResources().getDrawable(
											R.drawable.video_news_rec_img_bg);
								} else {
									// Cache files are named from the whole image URL, so two
									// image URLs ending in the same file name are cached
									// separately.
									String fileName = recImageCachePath(recImage);
									File file = new File(fileName);
									// Missing files are downloaded by the background task, so
									// here the cached file is only read.
									recPic = HttpConnUtil.readSD(file
											.getAbsolutePath());
								}

								ImageView imageView = addImageView(recPic);

								// The model for a recommendation is built the same way as a list
								// row and is carried on the image's tag.
								VideoNewsModel videoNewsModel = new VideoNewsModel();

								videoNewsModel
										.setId(object.getString("newsId"));
								videoNewsModel.setTitle(object
										.getString("title"));
								videoNewsModel.setContent(object
										.getString("summary"));
								videoNewsModel.setLength(object
										.getInt("vedioTimeSP"));
								videoNewsModel.setTime(object.getString("date"));
								videoNewsModel.setImgSrc(object
										.getString("imageIphoneHorizontal"));

								imageView.setTag(videoNewsModel);
								imgs.add(imageView);

							}

							// Pushes the images and titles into the gallery and sets up recLen
							// indicator dots.
							recommendSet(recLen);

							// Click the event on the recommendation bar
							mRecGroup
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int arg2, long arg3) {
											// arg2 is the gallery position, used as an index into
											// imgs.
											Intent intent = new Intent(
													ReporterVideoNewsActivity.this,
													VideoNewsDetailsActivity.class);
											intent.putExtra("region",
													"xiaojizhe");
											intent.putExtra(
													"model",
													(VideoNewsModel) imgs.get(
															arg2).getTag());
											startActivity(intent);
										}
									});

							mRecLayout.setVisibility(View.VISIBLE);
						} else {
							// A first page without recommendations hides the header content.
							mRecLayout.setVisibility(View.GONE);
						}
					}
					// Transform data for the data set
					int len = listVideoNews.length();
					// Rows are appended; on page 1 the list was cleared above, so a refresh
					// replaces the rows rather than doubling them.
					for (int i = 0; i < len; i++) {
						JSONObject object = (JSONObject) listVideoNews.opt(i);

						VideoNewsModel videoNewsModel = new VideoNewsModel();

						videoNewsModel.setId(object.getString("newsId"));
						videoNewsModel.setTitle(object.getString("title"));
						videoNewsModel.setContent(object.getString("summary"));
						videoNewsModel.setLength(object.getInt("vedioTimeSP"));
						videoNewsModel.setTime(object.getString("date"));
						String image = object.getString("imageIphoneHorizontal");
						videoNewsModel.setImgSrc(image);

						mVideoNewsModelArrayList.add(videoNewsModel);
					}

					// Only the row list is checked, so a page 1 with 6 recommendations and no rows
					// still yields NO_DATA.
					int listSize = mVideoNewsModelArrayList.size();
					if (listSize == 0) {
						feedback = Constant.NetworkFeedback.NO_DATA;
					}
				} else {
					// Both arrays are empty: on page 1 the channel has nothing, and on later pages
					// the end was reached.
					if (requiredPage == 1) {
						feedback = Constant.NetworkFeedback.NO_DATA;
					} else {
						feedback = Constant.NetworkFeedback.NO_MORE_DATA;
					}
				}

			} catch (JSONException e1) {
				Log.w(TAG, "parsing reponse to JSONObject error");
				e1.printStackTrace();
				// A JSON failure reports the feedback's own text as the message that onPostExecute
				// shows.
				feedback = Constant.NetworkFeedback.DATA_ERROR;
				mErrorMessage = feedback.getValue();
			}
		}

		return feedback;

	}


	/**
	 * Initialization recommendation block
	 * 
	 * @param recLen
	 */
	private void recommendSet(int recLen) {
		// Images and titles must be in matching order; the location indicator gets recLen dots
		// with off and on drawables.
		mRecGroup.setImages(imgs);
		mRecGroup.setTitleList(recTitleList);
		mRecLocation.init(recLen, R.drawable.location_off,
				R.drawable.location_on);
	}

	/**
	 * Cache file path of a recommendation image, named from the whole image URL; the district
	 * video screen uses it too
	 */
	static String recImageCachePath(String recImage) {
		// For example, a URL ending in "/a/pic.jpg" gives its hashCode, an underscore and
		// "pic.jpg" inside IMAGE_CACHE_DIR. A URL without "/" keeps its whole text, since
		// lastIndexOf returns -1 and the substring starts at 0. A negative hash puts a minus sign
		// at the front of the name.
		return Constant.IMAGE_CACHE_DIR + "/" + recImage.hashCode() + "_"
				+ recImage.substring(recImage.lastIndexOf("/") + 1);
	}

	/**
	 * Download recommendation images that are not cached yet
	 */
	static void cacheRecImages(String response) {
		// Called from doInBackground on page 1 only, before parseVideoNewsData reads these files
		// on the main thread; an empty or malformed response throws here, is caught and logged,
		// and leaves the error report to parsing.
		try {
			JSONArray listRec = new JSONObject(response).getJSONArray("list");
			for (int i = 0; i < listRec.length(); i++) {
				String recImage = listRec.getJSONObject(i).getString(
						"ImageRecIphone");
				// Uses the same no-image rule as parseVideoNewsData, so both agree on which items
				// have a file.
				if (!recImage.equals("") && !recImage.equals("null")) {
					File file = new File(recImageCachePath(recImage));
					// Existing files are kept, so each distinct URL is downloaded once.
					if (!file.exists()) {
						FileUtil.saveFileFromWeb(recImage,
								file.getAbsolutePath());
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set header
	 */
	private void addHeader() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated only once per list view; on later calls the header fields are
		// taken from that list view's existing header.
		View recView;
		if (mListView.getHeaderViewsCount() == 0) {
			recView = inflater.inflate(R.layout.video_news_list_item_rec,
					null);
			mListView.addHeaderView(recView);
			// Stored on the list itself so that the else branch finds the same view when this page
			// is loaded again.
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

		// The gallery drives the indicator and the title view itself as it scrolls.
		mRecGroup.setLocation(mRecLocation);
		mRecGroup.setTitleView(mRecTitle);

		mRecLayout.setVisibility(View.VISIBLE);
		mListView.setHeaderDividersEnabled(false);
	}

	/**
	 * Pop search box
	 */
	private void showPopWindow() {

		View popupView = getLayoutInflater().inflate(R.layout.live_search_pop,
				null);

		// Full-screen and focusable, so the popup receives key input for the search box.
		mPopSearch = new PopupWindow(popupView,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, true);

		Button doSearch = (Button) popupView.findViewById(R.id.live_do_search);

		ImageView searchcr = (ImageView) popupView
				.findViewById(R.id.live_search_clear);

		RelativeLayout mTransparencyLayout = (RelativeLayout) popupView
				.findViewById(R.id.live_search_layout2);

		searchEdit = (EditText) popupView.findViewById(R.id.live_search_edit);

		searchcr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});

		doSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String key = searchEdit.getText().toString().trim();
				// Input that is only whitespace is rejected after trim; in both cases the box is
				// cleared and the popup closed.
				if (key.equals("")) {
					StaticMethod
							.showToast(ReporterVideoNewsActivity.this, "关键字不能为空");
				} else {
					Intent intent = new Intent(ReporterVideoNewsActivity.this,
							VideoNewsSearchResultActivity.class);
					// The same region value passed to the details screen goes to the results
					// screen.
					intent.putExtra("key", key);
					intent.putExtra("region", "xiaojizhe");
					startActivity(intent);
				}
				searchEdit.setText("");
				mPopSearch.dismiss();
			}
		});

		/*
		 * Make the background of the pop window semi-transparent
		 */
		mTransparencyLayout.getBackground().setAlpha(130);

		// Any touch on the dimmed area closes the popup; returning false lets the event go on to
		// other handlers.
		mTransparencyLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopSearch.dismiss();
				return false;
			}
		});
	}

	/**
	 * Click the event from the news list, start the news details page
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Offset by one for the list header
		if (position < 1) {
			return;
		}
		// Position 3, for example, maps to model index 2.
		VideoNewsModel model = mVideoNewsModelArrayList.get(position - 1);
		Intent intent = new Intent(this, VideoNewsDetailsActivity.class);
		intent.putExtra("region", "xiaojizhe");
		intent.putExtra("model", model);
		startActivity(intent);

	}

	/**
	 * Pull down to refresh, reload the first page
	 */
	@Override
	public void onRefresh() {
		// Without a connection the pull indicator is closed straight away, since no task will
		// close it.
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			// Going back to page 1 makes parseVideoNewsData clear the list and lets the scroll
			// prefetch run again.
			mPageNum = 1;
			mNoMoreData = false;
			getVideoNewsList();
		} else {
			mVideoNewsList.onRefreshComplete();
		}
	}

	/**
	 * Drop down refresh and pull data list asynchronous task
	 */
	class GetVideoNewsListTask extends AsyncTask<Context, Integer, String> {

		private String response;

		@Override
		protected void onPreExecute() {
			// The dialog and footer appear only for channel switches; pull refreshes and
			// prefetches load without them.
			if (mIsSwitchChannel == true) {
				super.onPreExecute();
				mDialog = new ProgressDialog(ReporterVideoNewsActivity.this);
				mDialog.setMessage("正在加载，请稍候...");
				mDialog.setCancelable(false);
				mDialog.show();
				if (mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView(mFootView);
				}
			}

		}

		@Override
		protected String doInBackground(Context... params) {
			// The query carries channel, page, page size, recommendation count, total-count flag
			// and app version, all read from fields while the task runs in the background.
			String strURL = "http://api.example/xiaojizhe/Json?method=GetVideoNewsListByChannelId&channelId="
					+ mChannelId
					+ "&requiredPage="
					+ mPageNum
					+ "&numPerPage="
					+ RECORDS_PER_PAGE
					+ "&recNum="
					+ RECOMMEND_NUM
					+ "&isRetrunTotalCount="
					+ RETURN_TOTAL_COUNT
					+ "&appVersion=" + Constant.appVersion;
			Log.i(TAG, "URL: " + strURL);
			response = HttpConnUtil.getHttpContent(strURL);
			// Recommendation images are cached here, off the main thread.
			if (mPageNum == 1) {
				cacheRecImages(response);
			}

			Log.i(TAG, "Response: " + response);

			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);

			// close the dialog
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			// Stop refresh
			mVideoNewsList.onRefreshComplete();
			// removeFooterView just returns false when no footer was added.
			mListView.removeFooterView(mFootView);
			Constant.NetworkFeedback feedback = Constant.NetworkFeedback.SUCCESS;
			// mPageNum is read when the task finishes, not when it started; scroll prefetch waits
			// for the running request, so the page does not change meanwhile.
			feedback = parseVideoNewsData(response, mPageNum);
			// Stops the scroll prefetch until onRefresh or loadPage clears the flag.
			if (feedback == Constant.NetworkFeedback.NO_MORE_DATA) {
				mNoMoreData = true;
			}

			// SUCCESS shows nothing; DATA_ERROR shows the server or parse message kept in
			// mErrorMessage.
			switch (feedback) {
			case NO_DATA:
			case NO_MORE_DATA:
			case NETWORK_FAILED:
				StaticMethod.showToastShort(ReporterVideoNewsActivity.this,
						feedback.getValue());
				break;
			case DATA_ERROR:
				StaticMethod.showToastShort(ReporterVideoNewsActivity.this,
						mErrorMessage);
				break;
			}

			// refresh data list
			mVideoNewsListAdapter.notifyDataSetChanged();

			// The first load after a switch jumps to the top and clears the flag, so later pages
			// skip the dialog.
			if (mIsSwitchChannel == true) {
				mListView.setSelection(0);
				mIsSwitchChannel = false;
			}

		}
	}
	


	
	/**
	 * Loading page
	 */
	private void loadPage(int index) {
		// Rebinds the shared list fields to the selected page's list; everything after this works
		// on that page.
		mVideoNewsList=(PullToRefreshListView) listViews.get(index).findViewById(R.id.news_list_news_list);
		mListView = mVideoNewsList.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {

			}

			/*
			 * prefetching data
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with the header plus 20 rows, totalItemCount is 21; when the first
				// visible item is 10 and 11 are visible, lastItem is 21, so page 2 is requested.
				// With fewer than 20 items the first page was short and nothing more is fetched.
				int lastItem = firstVisibleItem + visibleItemCount;
				// List swipe after the automatic loading of data
				if (lastItem == totalItemCount
						&& totalItemCount >= RECORDS_PER_PAGE
						&& !mNoMoreData
						&& !AsyncTaskUtil.isAsyncTaskRunning(mGetVideoNewsListTask)
						&& !AsyncTaskUtil.isAsyncTaskPending(mGetVideoNewsListTask)) {
					// Incremented before the task starts, because the task reads mPageNum both for
					// the URL and when parsing.
					mPageNum++;
					getVideoNewsList();
				}
			}
		});
		initVideoNewsList();
		
		// Must come after initVideoNewsList, since it uses the mRec fields that addHeader just
		// bound, and before the fetch, since it sets mChannelId.
		pageChange(index);

		// Loading the default news
		mPageNum = 1;
		mNoMoreData = false;
		// Marks this as a channel switch, so the dialog shows and the list scrolls to the top.
		mIsSwitchChannel = true;
		getVideoNewsList();
	}
	
	/**
	 * Only page selection matters; the scroll callbacks are left empty.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Each selection reloads the page from page 1, even when returning to a channel seen
			// before.
			loadPage(arg0);
		}

	}

}
