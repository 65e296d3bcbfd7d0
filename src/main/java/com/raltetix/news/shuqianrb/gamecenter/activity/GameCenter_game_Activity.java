/*
 * Shows the game-management screen with an update tab and a download tab, and keeps the download
 * list current by polling. onCreate builds a DownloadManager05 and opens a cursor of downloads
 * visible in the downloads UI. It then binds the views and starts a Handler loop. Every 500 ms the
 * loop merges the saved download ids with cached progress and status, and asks the manager for
 * each live status. It stores unfinished entries in GameCenterDownIfoCache, clears finished ones
 * and has the adapter requery. TAG records the chosen tab, and the loop reads it to decide whether
 * the empty-state view hides while downloads are active.
 */
package com.raltetix.news.shuqianrb.gamecenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.gamecenter.adapter.GameCenter_down_listView_adapter01;
import com.raltetix.news.shuqianrb.gamecenter.cache.GameCenterDownIfoCache;
import com.raltetix.news.shuqianrb.gamecenter.cache.Game_Center_DownStus_CACHE;
import com.raltetix.news.shuqianrb.gamecenter.cache.Game_Center_Downs_Cache;
import com.raltetix.news.shuqianrb.gamecenter.cache.Game_Center_Downs_stus;
import com.raltetix.news.shuqianrb.gamecenter.cache.Game_Center_Save_DownID_Cache;
import com.raltetix.news.shuqianrb.gamecenter.downLoad.DownloadManager05;
import com.raltetix.news.shuqianrb.gamecenter.entity.DownStusCacheEntity;
import com.raltetix.news.shuqianrb.gamecenter.entity.GameCenterDownInfoEntity;
import com.raltetix.news.shuqianrb.gamecenter.entity.GameCenterSaveDownIdEntity;
import com.raltetix.news.shuqianrb.gamecenter.utils.AbstractActivity;
import com.raltetix.news.shuqianrb.gamecenter.utils.LogUtill;

import java.util.List;

public class GameCenter_game_Activity extends AbstractActivity implements
		View.OnClickListener {

	private LinearLayout updateChickRl = null;
	private LinearLayout updateRl = null;

	private LinearLayout downInstalRl = null;
	private LinearLayout downInstalChickRl = null;

	private ListView upListView = null;
	private ListView downListView = null;

	private Game_Center_Downs_Cache downs_Cache = null; // 下载信息表
	private Game_Center_Downs_stus stus_down_cache = null; // 下载状态表
	private Game_Center_DownStus_CACHE downStus_CACHE = null; // 下载状态表
	private Game_Center_Save_DownID_Cache downID_Cache = null; // 下载ID
	private GameCenterDownIfoCache downInfoCache = null; // 下载

	private Context context = null;

	Cursor cursor = null;

	private GameCenter_down_listView_adapter01 dowAdapter = null;

	private LinearLayout no_update_ll = null;

	/**
	 * Holds -1 until a tab is clicked, then 1 for the update tab or 2 for the download tab;
	 * getDownDatas hides the empty-state view for active downloads only when it is 2.
	 */
	private int TAG = -1;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_center_game_layout);
		// The manager must exist before the query below and before initView passes it to the list
		// adapter.
		mDownloadManager = new DownloadManager05(getContentResolver(),
				this.getPackageName());
		setTitleAndRightBtn("游戏管理", R.drawable.game_center_home_left_btn,
				0);

		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

			}
		};
		this.context = this;
		registerReceiver(mReceiver, new IntentFilter(
				"android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED"));

		// query download status
		mDownloadManager.setAccessAllDownloads(true);
		// Restricts the cursor to downloads visible in the downloads UI; the cursor is handed to
		// startManagingCursor so its lifecycle follows the activity's.
		DownloadManager05.Query baseQuery = new DownloadManager05.Query()
				.setOnlyIncludeVisibleInDownloadsUi(true);

		cursor = mDownloadManager.query(baseQuery.orderBy(
				"total_size",
				2));
		if (cursor != null) {
			startManagingCursor(cursor);
		}
		// findViewById must run before initView, because initView sets the adapter on downListView
		// and the polling loop it starts touches no_update_ll.
		findViewById();
		initView();
	}

	@Override
	protected void onDestroy() {
		LogUtill.e("GameCenter_game_Activity--->销毁");
		// Removing the callbacks stops the runnable from posting itself again after the activity
		// is destroyed; the receiver is unregistered to pair with its registration in onCreate.
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		LogUtill.e("GameCenter_game_Activity--->恢复");
		super.onResume();
	}

	@Override
	protected void onStop() {
		LogUtill.e("GameCenter_game_Activity--->停止");
		super.onStop();
	}

	@Override
	protected void onPause() {
		LogUtill.e("GameCenter_game_Activity--->暂停");
		super.onPause();
	}

	@Override
	protected void findViewById() {
		updateChickRl = (LinearLayout) findViewById(R.id.game_center_update_chickll);
		updateRl = (LinearLayout) findViewById(R.id.game_center_update_cll);
		updateRl.setOnClickListener(this);
		downInstalRl = (LinearLayout) findViewById(R.id.game_center_download_ll);
		downInstalRl.setOnClickListener(this);
		downInstalChickRl = (LinearLayout) findViewById(R.id.game_center_download_chick_ll);

		upListView = (ListView) findViewById(R.id.game_center_up_listview);
		downListView = (ListView) findViewById(R.id.game_center_download_listview);
		// The download list starts hidden, and only a click on the download tab shows it.
		downListView.setVisibility(View.GONE);

		no_update_ll = (LinearLayout) findViewById(R.id.game_center_no_update_ll);
	}

	@Override
	protected void initView() {

		downs_Cache = new Game_Center_Downs_Cache(context);
		stus_down_cache = new Game_Center_Downs_stus(context);
		downStus_CACHE = new Game_Center_DownStus_CACHE(context);
		downID_Cache = new Game_Center_Save_DownID_Cache(context);
		downInfoCache = new GameCenterDownIfoCache(context);
		//状态监听
		dowAdapter = new GameCenter_down_listView_adapter01(context, null,
				mDownloadManager);
		// The adapter starts with no cursor and gets its rows from reQuery on each polling tick.
		downListView.setAdapter(dowAdapter);
		if (cursor != null) {
			cursor.registerContentObserver(downObserver);
		}
		//定时刷新状态
		if (runnable != null) {
			// Removing any queued copy before posting keeps one 500 ms loop running even if
			// initView is called again.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 500);
		}
	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void rightBtnAction() {

	}

	DowntObserver downObserver = new DowntObserver();

	private class DowntObserver extends ContentObserver {
		public DowntObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
		}
	}

	private Handler handler = new Handler();
	/**
	 * 定时刷新获取所有进度
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			bindDate();
			handler.postDelayed(this, 500);
		}
	};

	private void bindDate() {
		// The cache is refreshed first so that the adapter's reQuery sees this tick's entries.
		getDownDatas();
		dowAdapter.reQuery();
	}

	
	/**
	 * 获取下载信息
	 */
	private void getDownDatas() {
		// Runs only when the saved-id cache reports 1; each saved download also needs a
		// status-cache row matched by game name, and entries without one are skipped.
		if (downID_Cache.isAllCache() == 1) {
			List<GameCenterSaveDownIdEntity> list = downID_Cache.queryDatas();
			boolean downing = false;
			for (int i = 0; i < list.size(); i++) {
				GameCenterDownInfoEntity downInfoData = new GameCenterDownInfoEntity();
				if (stus_down_cache.isCache(list.get(i).getGameName()) == 1) {
					DownStusCacheEntity stusData = stus_down_cache
							.queryByName(list.get(i).getGameName());
					if (downs_Cache.isCache(list.get(i).getGameId()) == 1) {
						downInfoData.setFileName(downs_Cache
								.getFileNameByGameId(list.get(i).getGameId()));
					}
					long mTotalCurrent = stusData.getmTotalCurrent();
					long mTotalTotal = stusData.getmTotalTotal();
					String stus = downStus_CACHE.querrStusById(list.get(i)
							.getGameId());
					downInfoData.setDownId(list.get(i).getDownId());
					downInfoData.setGameID(list.get(i).getGameId());
					downInfoData.setGameName(list.get(i).getGameName());
					downInfoData.setmTotalCurrent(mTotalCurrent);
					downInfoData.setmTotalTotal(mTotalTotal);
					downInfoData.setImageUrl(list.get(i).getImageUrl());
					downInfoData.setPackName(list.get(i).getPackName());
					downInfoData.setStaus(stus);
					// Entries with a total of 0 or 1 are skipped, which also keeps both integer
					// divisions below from dividing by zero.
					if (mTotalTotal > 1) {
						// Integer division: 40 of 100 bytes gives 0, so the entry is unfinished,
						// its status is replaced by the live one and it is stored; 100 of 100
						// gives 1 and nothing is stored.
						if (mTotalCurrent / mTotalTotal != 1) {
							downInfoData
									.setStaus(queryDownloadStatus(list.get(i)
											.getDownId()));
							downInfoCache.insterDownInfoData(downInfoData);
						}
						// A running or paused download on the download tab (TAG 2) hides the
						// empty-state view and sets downing, so later idle entries in the same
						// pass do not show it again; on any other tab the view is shown.
						if ("正在下载".equals(queryDownloadStatus(list.get(i)
								.getDownId()))) {
							if (TAG == 2) {
								downing = true;
								no_update_ll.setVisibility(View.GONE);
							} else {
								no_update_ll.setVisibility(View.VISIBLE);
							}

						} else if ("下载暂停".equals(queryDownloadStatus(list.get(i)
								.getDownId()))) {
							if (TAG == 2) {
								downing = true;
								no_update_ll.setVisibility(View.GONE);
							} else {
								no_update_ll.setVisibility(View.VISIBLE);
							}

						} else if (!downing) {
							no_update_ll.setVisibility(View.VISIBLE);
						}
						// 这里如果下载完成那就应该清除掉本地的信息存储
						if (mTotalCurrent / mTotalTotal == 1
								|| "下载完成".equals(stus)
								|| "下载失败".equals(stus)) {
							downInfoCache.delAllDatas(list.get(i).getGameId());
						}
					}
				}
			}
		}
	}

	private BroadcastReceiver mReceiver;
	DownloadManager05 mDownloadManager;

	/**
	 * Looks up one download by id and maps its status column to a label: 1 or 2 to downloading, 4
	 * to paused, 8 to succeeded, 16 to failed; it returns null when there is no row or another
	 * value, and the cursor is closed in finally.
	 */
	private String queryDownloadStatus(long downloadId) {
		DownloadManager05.Query query = new DownloadManager05.Query()
				.setFilterById(downloadId);

		Cursor c = mDownloadManager.query(query);
		try {
		if (c.moveToFirst()) {
			int status = c.getInt(c
					.getColumnIndex("status"));
			switch (status) {
			case 1:
			case 2:
				return "正在下载";
			case 4:
				return "下载暂停";
			case 8:
				return "下载成功";
			case 16:
				return "下载失败";
			default:
				break;
			}
		}
		} finally {
			c.close();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Each tab click swaps the highlighted and plain header variants, shows that tab's list
		// and sets the empty-state image; TAG keeps the choice for the polling loop.
		switch (v.getId()) {
		case R.id.game_center_update_cll:
			TAG = 1;
			// Choosing the update tab always shows the empty-state view.
			no_update_ll.setVisibility(View.VISIBLE);
			updateRl.setVisibility(View.GONE);
			updateChickRl.setVisibility(View.VISIBLE);
			downInstalRl.setVisibility(View.VISIBLE);
			downInstalChickRl.setVisibility(View.GONE);
			downListView.setVisibility(View.GONE);
			upListView.setVisibility(View.VISIBLE);
			no_update_ll.setBackgroundResource(R.drawable.game_center_no_update_image);
			break;

		case R.id.game_center_download_ll:
			TAG = 2;
			downListView.setVisibility(View.VISIBLE);
			upListView.setVisibility(View.GONE);
			updateRl.setVisibility(View.VISIBLE);
			updateChickRl.setVisibility(View.GONE);
			downInstalRl.setVisibility(View.GONE);
			downInstalChickRl.setVisibility(View.VISIBLE);
			no_update_ll.setBackgroundResource(R.drawable.game_center_no_down_image);
			break;
		default:
			break;
		}
	}
}
