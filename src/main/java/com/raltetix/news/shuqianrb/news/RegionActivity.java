/*
 * Shows a regional news screen: two grids of area names that each open RegionTabActivity with a
 * region key, and an image carousel whose slides link to articles. Carousel data takes the path
 * downLoadLiveData, then parseData, which builds image views via parseAdData and addImageView,
 * then a MSG_SHOW_LIVE message that lets the main-thread handler install them, then an optional
 * timer that advances slides. The last carousel response is cached in shared preferences, so
 * findView must run before downLoadLiveData to load that cache and the preferences object. A paged
 * image-news list is fetched by GetImageNewsListTask and parsed by parseImageNewsData, sharing
 * mPageNum and errorCode between them.
 */
package com.raltetix.news.shuqianrb.news;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.mainPage.HttpRequest;
import com.raltetix.news.shuqianrb.news.adapter.ImageNewsAdapter;
import com.raltetix.news.shuqianrb.news.adapter.RegionDate2Adapter;
import com.raltetix.news.shuqianrb.news.adapter.RegionDateAdapter;
import com.raltetix.news.shuqianrb.news.model.ImageNewsListItemModel;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.ImageLoader;
import com.raltetix.news.shuqianrb.util.MD5HashUtil;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.raltetix.news.shuqianrb.util.SystemUtil;
import com.raltetix.news.shuqianrb.util.widget.DragableViewGroup;
import com.synero.module.library.widget.GroupLocation;
import com.raltetix.news.shuqianrb.util.widget.MyGridView;
import com.raltetix.news.shuqianrb.util.widget.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionActivity extends BaseActivity {

	private final String TAG = "RegionActivity";
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private View mFootView;
	private ImageNewsAdapter mImageNewsAdapter;
	private List<ImageNewsListItemModel> mImageNewsListItemModelList;
	private GetImageNewsListTask mImageNewsListTask;
	/**
	 * Next page to request; refreshListView resets it to 1 and parseImageNewsData increments it
	 * after each parse.
	 */
	private int mPageNum = 1;
	/**
	 * Written by parseImageNewsData and read right after by onPostExecute to classify the result.
	 */
	private int errorCode;

	private final int numPerPage = 20;
	/**
	 * The page number is appended at the end, so page 2 gives a query ending in "&requiredPage=2".
	 */
	private String URLString = Constant.URL
			+ "?method=GetImageNewsList&appVersion=" + Constant.appVersion
			+ "&numPerPage=" + numPerPage + "&requiredPage=";
	/**
	 * The loading dialog is shown only until the first response arrives; onPostExecute clears this
	 * flag.
	 */
	private boolean mNeedDialog = true;

	private final static String VERSION_MD5 = "2.0";
	private final static int MSG_SHOW_MAIL = 0x0001;
	private final static int MSG_SHOW_LIVE = 0x0002;
	/**
	 * Carousel JSON cached from an earlier run; an identical new response is not processed again.
	 */
	private String mainpage_live = "";

	private Context context;

	private SharedPreferences share;
	private GroupLocation location;
	private DragableViewGroup viewGroup;
	private ProgressBar progressBar;
	/**
	 * Carousel image views, rebuilt by parseData and read by the handler and the auto-play timer.
	 */
	private ArrayList<ImageView> arraylist;
	private String backData;
	String loop;
	/**
	 * Created with the activity on the main thread, so timer callbacks posted here may touch
	 * views.
	 */
	Handler post_handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.news_region_activity);
		// Inflated without a parent; it is only removed as a list footer when a load fails.
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);

		findView();
		buildGridView();
		buildGridView2();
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

	private void buildGridView() {
		MyGridView gridView = (MyGridView) findViewById(R.id.gridview);
		RegionDateAdapter adapter = new RegionDateAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				GridView g = (GridView) parent;
				// Adapter items are cast to String, so both grid adapters must supply labels as
				// strings.
				String temp = (String) g.getItemAtPosition(position);
				Intent it = new Intent();
				// Each known label maps to a region key passed as the "region" extra; an unmatched
				// label starts nothing.
				if (temp.equals("沭阳县")) {
					it.setClass(RegionActivity.this, RegionTabActivity.class);
					it.putExtra("region", "shuyang");
					startActivity(it);
				} else if (temp.equals("泗阳县")) {
					it.setClass(RegionActivity.this, RegionTabActivity.class);
					it.putExtra("region", "siyang");
					startActivity(it);
				} else if (temp.equals("泗洪县")) {
					it.setClass(RegionActivity.this, RegionTabActivity.class);
					it.putExtra("region", "sihong");
					startActivity(it);
				} else if (temp.equals("宿豫区")) {
					it.setClass(RegionActivity.this, RegionTabActivity.class);
					it.putExtra("region", "suyu");
					startActivity(it);
				} else if (temp.equals("宿城区")) {
					it.setClass(RegionActivity.this, RegionTabActivity.class);
					it.putExtra("region", "sucheng");
					startActivity(it);
				} else if (temp.equals("经开区")) {
					it.setClass(RegionActivity.this, RegionTabActivity.class);
					it.putExtra("region", "guokai");
					startActivity(it);
				} else if (temp.equals("湖滨新区")) {
					it.setClass(RegionActivity.this, RegionTabActivity.class);
					it.putExtra("region", "hubin");
					startActivity(it);
				} else if (temp.equals("洋河新区")) {
					it.setClass(RegionActivity.this, RegionTabActivity.class);
					it.putExtra("region", "yanghe");
					startActivity(it);
				} else if (temp.equals("苏宿园区")) {
					it.setClass(RegionActivity.this, RegionTabActivity.class);
					it.putExtra("region", "susu");
					startActivity(it);
				} else if (temp.equals("软件园")) {
					it.setClass(RegionActivity.this, RegionTabActivity.class);
					it.putExtra("region", "ruanjianyuan");
					startActivity(it);
				}
			}
		});
	}

	private void buildGridView2() {

		MyGridView gridView = (MyGridView) findViewById(R.id.gridview2);
		RegionDate2Adapter adapter = new RegionDate2Adapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				GridView g = (GridView) parent;
				String temp = (String) g.getItemAtPosition(position);
				Intent it = new Intent();
				// Same label-to-region-key mapping as the first grid, for the second grid's two
				// entries.
				if (temp.equals("高新区")) {
					it.setClass(RegionActivity.this, RegionTabActivity.class);
					it.putExtra("region", "gaoxinqu");
					startActivity(it);
				} else if (temp.equals("苏酒集团")) {
					it.setClass(RegionActivity.this, RegionTabActivity.class);
					it.putExtra("region", "yanghejiuchang");
					startActivity(it);
				}
			}
		});

	}

	private void downLoadLiveData() {
		if (!SystemUtil.checkNetworkConnectionState(this)) {
			return;
		}
		// Nothing below runs without a network connection, and an empty or unchanged response
		// leaves the cache and carousel as they are.
		backData = HttpRequest.getInstance().getLive(5, 3, 5, 3, 5, 5);
		SharedPreferences.Editor editor = share.edit();
		if (backData.equals("")) {
			return;
		}
		if (backData.equals(mainpage_live)) {
			return;
		}
		File folder = new File(Constant.IMAGE_CACHE_DIR);
		// Cached files whose names contain "mainpage_" are the carousel images saved by
		// addImageView; deleting them makes new slides load fresh. If the folder cannot be listed,
		// the exception is caught and neither the cache nor the carousel is updated.
		File[] files = folder.listFiles();
		String temp = "mainpage_";
		try {
			for (File f : files) {
				if (f.getName().contains(temp)) {
					f.delete();
				}
			}
			// The new response is stored only after the old images are cleared, so the cache and
			// image files stay in step.
			editor.putString("new_region_live", backData);
			editor.commit();
			parseData(backData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findView() {

		setTitle("县区·开发区");

		// The back button is hidden unless the launcher passed a "from" extra; onKeyDown follows
		// the same rule.
		if (getIntent().getStringExtra("from") == null) {
			getmBackBtn().setVisibility(View.INVISIBLE);
		}

		viewGroup = (DragableViewGroup) this
				.findViewById(R.id.main_page_group);
		location = (GroupLocation) this.findViewById(R.id.main_page_location);
		progressBar = (ProgressBar) this
				.findViewById(R.id.main_page_progress_bar);
		share = StaticMethod.getSharedPreferences(this);
		mainpage_live = share.getString("new_region_live", "");

	}

	private void parseData(String mainPageData) {
		// The list is replaced before parsing, so a failed parse leaves it empty while the visible
		// carousel stays unchanged, because no message is sent.
		arraylist = null;
		arraylist = new ArrayList<ImageView>();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(mainPageData);
			String errorCode = jsonObj.getString("errorCode");
			// The server reports success only as the string "0"; any other code stops parsing.
			if (!errorCode.equals("0")) {
				return;
			}
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				jsonObject.getInt("type");
				parseAdData(jsonObject);
			}
			// View changes must happen on the main thread, so the rebuilt list is handed over
			// through the handler.
			handler.sendEmptyMessage(MSG_SHOW_LIVE);
			// Read after the display message is queued; a missing "loop" key throws here, so
			// slides still show but never auto-advance.
			loop = jsonObj.getString("loop");
			if (loop.equals("1")) {

				startAutoPlay();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SHOW_MAIL:
				break;
			// Replaces all carousel children and sizes the position indicator to the slide count,
			// then hides the progress bar and scrolls the page back to the top.
			case MSG_SHOW_LIVE:

				viewGroup.removeAllViews();
				location.removeAllViews();
				for (int i = 0; i < arraylist.size(); i++) {
					viewGroup.addView(arraylist.get(i));

				}

				location.init(arraylist.size(), R.drawable.main_point_on,
						R.drawable.main_point);
				viewGroup.setVisibility(View.VISIBLE);
				location.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				viewGroup.postInvalidate();
				ScrollView a = (ScrollView) findViewById(R.id.main_scollview);
				a.scrollTo(0, 0);

				break;
			}

		}
	};

	/**
	 * Every 5000 ms, after a first delay of 5000 ms, advances the carousel on the main thread.
	 * With three slides the index goes 0, 1, 2, and at index 2 the view jumps back to screen 0.
	 * Each call creates a new Timer.
	 */
	public void startAutoPlay() {
		new Timer().scheduleAtFixedRate(new TimerTask() {

			public void run() {
				post_handler.post(new Runnable() {

					public void run() {
						int i = location.getIndex();
						if (i == arraylist.size() - 1) {
							viewGroup.setToScreen(0);
						} else {
							location.showNext();
							viewGroup.setToScreen(location.getIndex());
						}
					}
				});
			}
		}, 5000, 5000);

	}

	/**
	 * Reads the image "src" and the target "linkUrl"; a missing key throws JSONException, and that
	 * entry is left out of the carousel.
	 */
	private void parseAdData(JSONObject jsonObject) {

		try {
			String urlString = jsonObject.getString("src");
			final ImageView adImageView = addImageView(urlString);
			final String linkUrl = jsonObject.getString("linkUrl");
			adImageView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(RegionActivity.this,
							NewsContentActivity.class);
					// Logged-in users get uid, platform=2 and a sign of the user id appended. The
					// separator depends on whether the link already has a query: for "a?id=1" and
					// user 42 the result is "a?id=1&uid=42&platform=2&sign=" followed by the
					// signature of "42".
					if (Constant.userId != 0) {
						if (linkUrl.contains("?")) {

							intent.putExtra("linkUrl", linkUrl + "&uid="
									+ Constant.userId + "&platform=2&sign="
									+ MD5HashUtil.sign(Constant.userId + ""));
						} else {

							intent.putExtra("linkUrl", linkUrl + "?uid="
									+ Constant.userId + "&platform=2&sign="
									+ MD5HashUtil.sign(Constant.userId + ""));
						}
					} else {
						intent.putExtra("linkUrl", linkUrl);
					}
					intent.putExtra("channelName", "首页推荐");
					RegionActivity.this.startActivity(intent);
				}
			});
			arraylist.add(adImageView);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private ImageView addImageView(String url) {
		ImageView imageView = new ImageView(this);
		// Fills the parent and stretches the image to its bounds, so each slide covers the whole
		// carousel page.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader il = new ImageLoader(this);
		imageView.setTag(url);
		// The "mainpage_" name prefix is what downLoadLiveData matches when it clears old carousel
		// images.
		il.displayImageWithName(url, imageView, "mainpage_");
		return imageView;

	}

	/**
	 * change the initial data into the according models
	 */
	private boolean parseImageNewsData(String responseString, int requiredPage) {
		boolean hasRealData = false;
		if (requiredPage == 1) {
			mImageNewsListItemModelList.clear();
		}
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			errorCode = jsonObject.getInt("errorCode");
			if (errorCode == 0) {
				JSONArray list = jsonObject.getJSONArray("list");
				if (list.length() == 0) {
					return hasRealData;
				}
				for (int i = 0; i < list.length(); i++) {
					JSONObject object = (JSONObject) list.opt(i);
					ImageNewsListItemModel imageNewsListItemModel = new ImageNewsListItemModel();
					imageNewsListItemModel.setNewsIdString(object
							.getString("newsId"));
					imageNewsListItemModel.setNewsTitleString(object
							.getString("title"));
					String imgString = object.getString("image");
					if (!TextUtils.isEmpty(imgString)) {
						imageNewsListItemModel
								.setImageSrcString(new JSONObject(imgString)
										.getString("src"));
					} else {
						imageNewsListItemModel.setImageSrcString("");
					}
					imageNewsListItemModel.setType(ImageNewsListItemModel.TYPE_NEWS);// set the type so we can get
												// the right layout
					mImageNewsListItemModelList.add(imageNewsListItemModel);
				}
				mImageNewsAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mPageNum++;
		hasRealData = true;

		return hasRealData;
	}

	/**
	 * refresh the pull refresh listview
	 */
	private void refreshListView() {

		mPageNum = 1;
		// No arguments are needed, because doInBackground reads the page from mPageNum.
		new GetImageNewsListTask().execute(new Integer[][] {});
	}

	class GetImageNewsListTask extends AsyncTask<Integer[], Integer, String> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				// show the loading dialog
				dialog = ProgressDialog.show(RegionActivity.this, "",
						"正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... arg0) {
			String urlString = URLString + mPageNum;
			// An empty result is taken as a network failure in onPostExecute.
			String requsetString = HttpConnUtil.getHttpContent(urlString);
			Log.i(TAG, urlString);
			Log.i(TAG, requsetString);
			return requsetString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog exists only when mNeedDialog was set in onPreExecute, so both steps check
			// the same flag.
			if (mNeedDialog) {
				mNeedDialog = false;
				dialog.dismiss();
			}

			mPullToRefreshListView.onRefreshComplete();
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {

				// mPageNum still holds the requested page here, because the increment happens
				// inside the parse.
				boolean hasRealData = parseImageNewsData(result, mPageNum);
				// Checks run in order: a non-zero errorCode gives DATA_ERROR, an empty list gives
				// NO_DATA, and no new items gives NO_MORE_DATA. After a JSON error errorCode keeps
				// its previous value.
				if (errorCode != 0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mImageNewsListItemModelList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA;
				} else if (!hasRealData) {
					backCode = Constant.NetworkFeedback.NO_MORE_DATA;
				}
			}

			// handle failures
			switch (backCode) {
			case SUCCESS:
				break;
			default:
				// Every non-success outcome removes the load-more footer and shows the outcome's
				// message as a short toast.
				mListView.removeFooterView(mFootView); // remove the load more view
				StaticMethod.showToastShort(RegionActivity.this, backCode
						.getValue());
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without a "from" extra, every key returns false and the superclass's key handling, such
		// as Back finishing the activity, never runs.
		if (getIntent().getStringExtra("from") != null) {
			return super.onKeyDown(keyCode, event);
		} else {
			return false;
		}
	}
}
