/*
 * Loads the game-center home list from the server and displays it. onCreate binds the
 * pull-to-refresh list, starts DownloadService05 and posts one page request carrying plat, cid,
 * page, page_size and a device token. The handler parses the JSON into GameCenterHomeDataEntity,
 * and onFinish binds it only when isCancle is false. isCancle is set at start, cleared on success
 * or failure, and set again by a CANCLECONN broadcast, whose receiver lives from onResume to
 * onPause and also cancels the requests. When pictures exist, a carousel header with dot
 * indicators sits above the list; otherwise the first game group is shown flat.
 */
package com.raltetix.news.shuqianrb.gamecenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.gamecenter.adapter.GameCenter_home_lsitView_adapter;
import com.raltetix.news.shuqianrb.gamecenter.adapter.GameCenter_home_lsitView_noViewPager_adapter;
import com.raltetix.news.shuqianrb.gamecenter.adapter.GameCenter_home_lsitView_top_adapter;
import com.raltetix.news.shuqianrb.gamecenter.downLoad.DownloadService05;
import com.raltetix.news.shuqianrb.gamecenter.entity.GameCenterHomeDataEntity;
import com.raltetix.news.shuqianrb.gamecenter.entity.GameCenterHomeTopGamesEntity;
import com.raltetix.news.shuqianrb.gamecenter.entity.GameCenterHomeTopListEntity;
import com.raltetix.news.shuqianrb.gamecenter.entity.GameCenterHomeTopPicEntity;
import com.raltetix.news.shuqianrb.gamecenter.netUtils.AsyncHttpClient;
import com.raltetix.news.shuqianrb.gamecenter.netUtils.LoadCacheResponseLoginouthandler;
import com.raltetix.news.shuqianrb.gamecenter.netUtils.LoadDatahandler;
import com.raltetix.news.shuqianrb.gamecenter.utils.AbstractActivity;
import com.raltetix.news.shuqianrb.gamecenter.utils.AppUtils;
import com.raltetix.news.shuqianrb.gamecenter.utils.GameCenterViewPager;
import com.raltetix.news.shuqianrb.gamecenter.utils.JSONUtils;
import com.raltetix.news.shuqianrb.gamecenter.widgets.GameCenterLoadingDialog;
import com.raltetix.news.shuqianrb.gamecenter.widgets.GameCenter_self_listView;
import com.raltetix.news.shuqianrb.gamecenter.widgets.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:游戏中心主页面
 */
public class GameCenter_home_Activity extends AbstractActivity {
	private PullToRefreshListView pullToRefreshListView;// 下拉刷新
	private GameCenter_self_listView mListView;
	private GameCenterHomeDataEntity gamHomeDataEntity = null;
	private List<GameCenterHomeTopPicEntity> topPicList = null;
	private ImageView[] mIndicators;
	private ImageView[] mImageViews;
	private GameCenterViewPager mViewPager = null;
	private LinearLayout mIndicator = null;
	private AsyncHttpClient client = null;
	/**
	 * Shared by the response handler and DataReceiver: true while a request is in flight or after
	 * the user cancels, and onFinish binds data only when it is false.
	 */
	boolean isCancle = false;
	private DataReceiver dataReceiver = null;
	private GameCenterLoadingDialog loadingDialog = null;
	private TextView topTextView = null;

	private View topView;

	private int page = 1; // 当前页
	private static final int page_size = 10; // 每页显示详细
	/**
	 * Set to page times page_size when a request finishes, so the first page gives 1 × 10 = 10.
	 */
	private int ALL_COUNT = 0;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_center_home_layout);
		setTitleAndRightBtn("游戏中心", R.drawable.game_center_home_left_btn, 0);
		loadingDialog = new GameCenterLoadingDialog(this, "正在加载数据");
		findViewById();
		startDownloadService();

		initDatas();

	}

	/**
	 * 描述：开启下载服务
	 */
	private void startDownloadService() {
		Intent intent = new Intent();
		intent.setClass(this, DownloadService05.class);
		startService(intent);
	}

	@Override
	protected void initDatas() {
		client = new AsyncHttpClient(10000, 10000);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("plat", 0);
		params.put("cid", 7);
		params.put("page", page);
		params.put("page_size", page_size);
		params.put("device_token", AppUtils.getOnlyTag(this));
		client.post(this, "http://gamecenter.example/home/list", null, params,
				"html/text",

				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
							public void onStart() {
								super.onStart();
								// Staying true until onSuccess or onFailure clears it means a
								// request that ends without either callback binds nothing.
								isCancle = true;
								loadingDialog.show();
							}

							public void onSuccess(String data) {
								super.onSuccess(data);
								try {
									// If parsing throws, the entity is cleared and the user is
									// told. onFinish then binds nothing.
									gamHomeDataEntity = JSONUtils.fromJson(
											data,
											new TypeToken<GameCenterHomeDataEntity>() {
											});
								} catch (Exception e) {
									e.printStackTrace();
									gamHomeDataEntity = null;
									AppUtils.showShortToast(
											GameCenter_home_Activity.this,
											"数据解析失败");
								}
								isCancle = false;
							}

							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								isCancle = false;
								loadingDialog.dismiss();
								AppUtils.showShortToast(
										GameCenter_home_Activity.this, message);
							}

							public void onFinish() {
								super.onFinish();
								loadingDialog.dismiss();
								// A cancel broadcast that arrives after onSuccess sets the flag
								// again, so the parsed data is then dropped here.
								if (!isCancle) {
									ALL_COUNT = page * page_size;
									if (gamHomeDataEntity != null) {
										// A status other than 1 shows the server's message instead
										// of binding; a status of 1 with no data shows a
										// no-more-data toast.
										if (gamHomeDataEntity.getStatus() != 1) {
											AppUtils.showShortToast(
													GameCenter_home_Activity.this,
													""
															+ gamHomeDataEntity
																	.getMsg());
										} else {

											if (gamHomeDataEntity.getData() != null) {
												bindDatas(gamHomeDataEntity);
											} else {
												AppUtils.showShortToast(
														GameCenter_home_Activity.this,
														"没有更多的数据 ...");
											}

										}
									}
								}
								isCancle = false;
							}
						}));
	}

	/**
	 * Chooses the layout from the picture list: a non-empty list gives all games below a carousel
	 * header, an empty list gives the first group's entries without a header, and a null list
	 * binds nothing.
	 */
	private void bindDatas(GameCenterHomeDataEntity DataEntity) {
		// 绑定数据
		topPicList = DataEntity.getData().getPic();
		List<GameCenterHomeTopGamesEntity> list = gamHomeDataEntity.getData()
				.getGames();
		if (topPicList != null) {
			if (topPicList.size() > 0) {
				if (list != null) {
					GameCenter_home_lsitView_adapter adapter = new GameCenter_home_lsitView_adapter(
							this, addHeader(), list);
					mListView.setAdapter(adapter);
				}

			} else {
				if (list != null && list.size() > 0) {

					// This reads only the first group, and only when the game list holds at
					// least one entry.
					List<GameCenterHomeTopListEntity> list1 = list.get(0)
							.getList();
					if (list1 != null && list1.size() > 0) {
						GameCenter_home_lsitView_noViewPager_adapter adapter = new GameCenter_home_lsitView_noViewPager_adapter(
								GameCenter_home_Activity.this, list1);
						mListView.setAdapter(adapter);

					}
				}
			}
		} else {
			if (list != null) {
				list.size();
			}
		}

	}

	private void cancleNet() {
		client.cancelRequests(this, isCancle);
	}

	@Override
	protected void findViewById() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.game_center_home_list_view);
		mListView = pullToRefreshListView.getRefreshableView();
	}

	@Override
	protected void initView() {

	}

	/**
	 * 顶部轮播视图
	 */
	private View addHeader() {
		// Called only when topPicList is non-empty, which get(0) below requires for the first
		// title.
		topView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.game_center_home_list_head_layout, null);
		mViewPager = (GameCenterViewPager) topView
				.findViewById(R.id.game_center_home_index_product_images_container);
		mIndicator = (LinearLayout) topView
				.findViewById(R.id.game_center_home_index_product_images_indicator);
		topTextView = (TextView) topView
				.findViewById(R.id.game_center_home_top_recommend_title);
		// One dot per picture; the dot row is hidden when there is one picture or none, and dot 0
		// starts highlighted.
		mIndicators = new ImageView[topPicList.size()];
		if (topPicList.size() <= 1) {
			mIndicator.setVisibility(View.GONE);
		}
		// 将数字原点加入到ViewGroup中
		for (int i = 0; i < mIndicators.length; i++) {
			ImageView imageView = new ImageView(this);
			// Width 0 with weight 1 makes every dot share the row equally; each dot after the
			// first gets a left margin of 5.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
			if (i != 0)
				params.leftMargin = 5;
			imageView.setLayoutParams(params);
			mIndicators[i] = imageView;
			if (i == 0) {
				mIndicators[i]
						.setBackgroundResource(R.drawable.game_center_activities_cur);
			} else {
				mIndicators[i]
						.setBackgroundResource(R.drawable.game_center_activities_bg);
			}
			mIndicator.addView(imageView);
		}
		// Blank center-cropped views, one per picture, that the top adapter receives together with
		// the list.
		mImageViews = new ImageView[topPicList.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 居中 适当裁剪
			mImageViews[i] = imageView;
		}
		mViewPager.setTransitionEffect(GameCenterViewPager.TransitionEffect.CubeOut);
		mViewPager.setCurrentItem(0);
		topTextView.setText(topPicList.get(0).getTitle());
		GameCenter_home_lsitView_top_adapter topAdapter = new GameCenter_home_lsitView_top_adapter(
				this, topPicList, mViewPager, mImageViews); // 设置填充ViewPager页面的适配器
		mViewPager.setAdapter(topAdapter);
		mViewPager.setOnPageChangeListener(new MyPageChangeListener()); // 设置页面监听器
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			// Returning true consumes the touch, so the pager cannot be swiped when there is only
			// one picture or none.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 只有0张或1张图片时消费触摸事件，禁止滑动
				return (topPicList.size() == 0 || topPicList.size() == 1);
			}
		});
		return topView;
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int selectItemsIndex) {
			setImageBackground(selectItemsIndex);
			setTextViewText(selectItemsIndex);
		}
	}

	/**
	 * 描述：重新设置数字原点, 选中哪个就把背景设成哪个
	 * 
	 * @param selectItemsIndex 被选中的载体的索引
	 */
	private void setImageBackground(int selectItemsIndex) {
		// Highlights exactly the selected dot and resets all the others.
		for (int i = 0; i < mIndicators.length; i++) {
			if (i == selectItemsIndex) {
				mIndicators[i]
						.setBackgroundResource(R.drawable.game_center_activities_cur);
			} else {
				mIndicators[i]
						.setBackgroundResource(R.drawable.game_center_activities_bg);
			}
		}
	}

	/**
	 * 描述：设置text
	 * 
	 * @param selectItemsIndex 被选中的载体的索引
	 */
	private void setTextViewText(int selectItemsIndex) {
		topTextView.setText(topPicList.get(selectItemsIndex).getTitle());
	}

	@Override
	protected void onResume() {
		// A new receiver is registered on each resume and unregistered in onPause, so the
		// registrations stay paired.
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("CANCLECONN");
		registerReceiver(dataReceiver, filter);
		super.onResume();
	}

	private class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("CANCLECONN")) {
				// Only a CLICK extra equal to 取消 (cancel) stops loading, by setting isCancle
				// before calling cancleNet.
				if (intent.getStringExtra("CLICK").equals("取消")) {
					isCancle = true;
					cancleNet();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(dataReceiver);
	}

	@Override
	protected void rightBtnAction() {

	}

	/**
	 * True for even numbers, 0 included; -3 % 2 is -1 in Java, so negative odd numbers give false.
	 */
	private boolean isJO(int num) {
		int a = num % 2;
		return a == 0;
	}

	/**
	 * Derives a count from the size n of the first group only. With tag 1, an even n gives n + 1
	 * and an odd n gives n / 2 + 2; with any other tag, an even n gives n and an odd n gives n / 2
	 * + 1.
	 */
	private int count(int tag, List<GameCenterHomeTopGamesEntity> list) {
		// 第几屏
		int screen = 0;
		// 一行占两列
		if (tag == 1) {
			if (isJO(list.get(0).getList().size())) {
				screen = list.get(0).getList().size() + 1;
			} else {
				// n / 2 is integer division, so Math.round does not change it: n = 5 gives 2 + 2 =
				// 4 here, and 2 + 1 = 3 in the other branch.
				screen = Math.round(list.get(0).getList().size() / 2) + 2;
			}
		} else {
			if (isJO(list.get(0).getList().size())) {
				screen = list.get(0).getList().size();
			} else {
				screen = Math.round(list.get(0).getList().size() / 2) + 1;
			}
		}

		return screen;
	}
}
