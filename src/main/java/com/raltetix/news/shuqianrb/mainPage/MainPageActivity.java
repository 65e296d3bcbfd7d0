package com.raltetix.news.shuqianrb.mainPage;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.airplane.AirPlaneActivity;
import com.raltetix.news.shuqianrb.bus.BusActivity;
import com.raltetix.news.shuqianrb.busticket.BusTicketActivity;
import com.raltetix.news.shuqianrb.common.BaseAdWeb;
import com.raltetix.news.shuqianrb.disclosure.activity.DisclosureMainActivity;
import com.raltetix.news.shuqianrb.disclosure.http.RestService;
import com.raltetix.news.shuqianrb.gamecenter.activity.GameCenter_home_Activity;
import com.raltetix.news.shuqianrb.gold.GoldActivity;
import com.raltetix.news.shuqianrb.hospital.HospitalActivity;
import com.raltetix.news.shuqianrb.live.LiveDetailActivity;
import com.raltetix.news.shuqianrb.movie.MovieWebActivity;
import com.raltetix.news.shuqianrb.news.ChannelCache;
import com.raltetix.news.shuqianrb.news.NewsContentActivity;
import com.raltetix.news.shuqianrb.news.NewsImageNewsDetailActivity;
import com.raltetix.news.shuqianrb.news.NewsSubjectDetailActivity;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.raltetix.news.shuqianrb.news.model.ImageNewsListItemModel;
import com.raltetix.news.shuqianrb.news.service.OffLineDataService;
import com.raltetix.news.shuqianrb.news.video.VideoNewsActivity;
import com.raltetix.news.shuqianrb.news.video.VideoNewsDetailsActivity;
import com.raltetix.news.shuqianrb.news.video.VideoNewsModel;
import com.raltetix.news.shuqianrb.personInfo.PersonInfoEmailActivity;
import com.raltetix.news.shuqianrb.personal.activity.PersonalMoreActivity;
import com.raltetix.news.shuqianrb.road.RoadActivity;
import com.raltetix.news.shuqianrb.setting.PifuUesrTagCache;
import com.raltetix.news.shuqianrb.setting.SettingHelpActivity;
import com.raltetix.news.shuqianrb.subway.util.AbstractActivity;
import com.raltetix.news.shuqianrb.subway.util.AppUtils;
import com.raltetix.news.shuqianrb.subway.vote.ImageThreadLoader;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.DatabaseHelper;
import com.raltetix.news.shuqianrb.util.FileUtil;
import com.raltetix.news.shuqianrb.util.HttpClientUtil;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.IOUtils;
import com.raltetix.news.shuqianrb.util.ImageLoader;
import com.raltetix.news.shuqianrb.util.MD5HashUtil;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.raltetix.news.shuqianrb.util.widget.DragableViewGroup;
import com.synero.module.library.widget.GroupLocation;
import com.raltetix.news.shuqianrb.util.widget.MyApplication;
import com.raltetix.news.shuqianrb.util.widget.MyGridView;
import com.raltetix.news.shuqianrb.util.widget.MyScollview;
import com.synero.module.weather.WeatherActivity;
import com.raltetix.news.shuqianrb.weibo.WeiboQuanActivity;
import com.raltetix.news.shuqianrb.weizhang.WeiZhangActivity;
import com.ant.liao.GifView;
import com.mobclick.android.MobclickAgent;
import com.theotino.sztv.down.DownRestService;
import com.synero.module.update.UpdateManager;
import com.synero.module.update.UpdateTipsDialog;
import com.synero.module.qrcode.activity.CustomScanMainActivity;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPageActivity extends AbstractActivity implements
		View.OnClickListener {

	private static final String LOGIN_COUNT = "login_count";

	private static final String APP_VERSION = "version_code";

	// 是否程序启动
	public static boolean isAppStart = false;

	private final String TAG = MainPageActivity.class.getSimpleName();
	private String mainpage_live = "";;
	private SharedPreferences share;

	private final int MAIN_PAGE_TYPE_NEWS = 1;// 新闻回顾
	private final int MAIN_PAGE_TYPE_PROGRAM = 2;// 栏目推荐
	private final int MAIN_PAGE_TYPE_AD = 3;// 广告
	private final int MAIN_PAGE_TYPE_SUBJECT = 4;// 专题
	private final int MAIN_PAGE_TYPE_IMAGE = 5;// 组图
	private final int MAIN_PAGE_TYPE_VIDEO = 6;// 视频

	private final int MAIN_RIGHT_GIF = 7;// 顶部gif

	private Context context;

	private ArrayList<ImageView> arraylist;
	/** 显示图片即时新闻 */
	private static final int MSG_SHOW_LIVE = 2;

	/** 未读私信 */
	private static final int MSG_SHOW_MAIL = 1;

	/** Notification ID **/
	private static final int NOTI_ID_MAIL = 99;
	/** 新闻详细 */
	private DragableViewGroup viewGroup;
	/** 标示点 */
	private GroupLocation location;
	/** 进度条 */
	private ProgressBar progressBar;
	private NotificationManager notificationManager;
	private ImageThreadLoader imageLoader;
	MyApplication application = null;

	private static final String PackageName = "com.glavesoft.suzhou.main";
	private static final String ApkClassName = "com.glavesoft.suzhou.main.Start_Activity";
	private static final String TV_ApkClassName = "com.dlxx.powerlifecommon.gui.WelcomeActivity";
	private static final String TV_PackageName = "com.dlxx.powerlifecommon.gui";

	private static final String VERSION_MD5 = "2.0";
	private LinearLayout bgLinearLayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isAppStart = true;
		context = this;
		MobclickAgent.onError(this);
		setContentView(R.layout.main_page);
		application = (MyApplication) getApplicationContext();
		share = StaticMethod.getSharedPreferences(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mainpage_live = share.getString("mainpage_live", "");
		findView();
		initView();
		if (Constant.offlineDate == 1 && Constant.networkConnection
				&& HttpConnUtil.isWifiAvailable(MainPageActivity.this)) {
			startService(new Intent(getApplicationContext(),
					OffLineDataService.class));
		}
		int logCount = share.getInt(LOGIN_COUNT, 0);
		String versionCode = share.getString(APP_VERSION, "0");
		if (!versionCode.equals(MainPageActivity.this.getResources().getString(R.string.app_version))) {
			SharedPreferences.Editor editor = share.edit();
			if (compareVersion(versionCode, VERSION_MD5) < 0) {
				Constant.password = MD5HashUtil.hashCode(Constant.password);
				editor.putString("password", Constant.password);
			}
			editor.putString(APP_VERSION, Constant.appVersion);
			logCount++;
			editor.putInt(LOGIN_COUNT, logCount);
			editor.commit();
			startActivity(new Intent(this, SettingHelpActivity.class));
		}
		loadTitleView();
		update();
	}

	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = versionPart(x, i) - versionPart(y, i);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		try {
			return Integer.parseInt(parts[i].trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 版本检测
	 * 
	 */
	private String downUrl = "";
	
	private void update() {
		PackageManager manager = getPackageManager();
		try {
			manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 解析返回值
		int update_level = -1;
		DownRestService downRestService = new DownRestService();
		String response = DownRestService.getIntroText(this);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response);
			downUrl = jsonObject.getString("download_url");
			String intro = jsonObject.getString("intro");
			 String temp_update_level = jsonObject.getString("update_level");
			 if(!TextUtils.isEmpty(temp_update_level)){
				 update_level = Integer.valueOf(jsonObject.getString("update_level"));
			 }
			if (jsonObject.getString("need_update").equals("1")) {
				UpdateTipsDialog dialog = new UpdateTipsDialog(this, intro, update_level, downUrl);
				dialog.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadTitleView() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String response = HttpClientUtil
							.executePost(
									Constant.IP
											+ "main/headIcon/view?"
											+ System.currentTimeMillis(),
									new HashMap<String, String>());
					JSONObject jsonObject = new JSONObject(response);
					JSONObject data = jsonObject.getJSONObject("data");
					if (data != null) {
						mRightGifUrl = data.getString("img");
						mGifUrl = data.getString("linkurl");
						if (!TextUtils.isEmpty(mRightGifUrl)) {
							bytes =IOUtils.readBytes(new URL(mRightGifUrl));
							handler.sendEmptyMessage(MAIN_RIGHT_GIF);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
	private String mRightGifUrl;
	private String mGifUrl; 
	private Bitmap mGifBitmap;
	private    byte[] bytes;
	private GifView mGifView;
	private void findView() {
		bgLinearLayout = (LinearLayout)findViewById(R.id.ui_main_page_buttom_liner);
		// 设置滚动图片控件
		viewGroup = (DragableViewGroup) findViewById(R.id.main_page_group);
		// 设置标识点
		location = (GroupLocation) findViewById(R.id.main_page_location);
		progressBar = (ProgressBar) findViewById(R.id.main_page_progress_bar);
		mGifView = (GifView) findViewById(R.id.main_right_image);
		Button rightBtn = (Button) findViewById(R.id.main_personal_btn);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainPageActivity.this,
						PersonalMoreActivity.class);
				MainPageActivity.this.startActivity(intent);
			}
		});
		
		findViewById(R.id.main_left_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(mGifUrl)){
					Intent intent = new Intent(MainPageActivity.this,BaseAdWeb.class);
					intent.putExtra("URL", mGifUrl + "");
					MainPageActivity.this.startActivity(intent);
				}
			}
		});
	}

	private void clearCache() {
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("DELETE FROM news_title_sztv WHERE offline=0");
		db.execSQL("DELETE FROM ECLECTRICITY_NEWS_LIST");
		if (db.isOpen()) {
			db.close();
		}
	}

	private void openApk(String packageName, String apkClassName) {
		Intent mainIntent = context.getPackageManager()
				.getLaunchIntentForPackage(packageName);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mainIntent);
	}

	/**
	 * 根据服务器获取的数据量来构建GridView
	 * 
	 *
	 */
	private void buildGridView() {
		MyGridView gridView = (MyGridView) findViewById(R.id.gridview);
		MainPageDateAdapter sip = new MainPageDateAdapter(this);
		gridView.setAdapter(sip);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GridView gridView = (GridView) parent;
				String temp = (String) gridView.getItemAtPosition(position);
				Intent intent = new Intent();
				if (temp.equals("新闻")) {
					ChannelCache channelCache = new ChannelCache(
							MainPageActivity.this);
					int ccount = channelCache.isCache("news");
					if (ccount > 0) {
						clearCache();
						intent.setClass(MainPageActivity.this,
								MainTabActivity.class);
						startActivity(intent);
					}
				} else if (temp.equals("视频")) {
					intent.setClass(MainPageActivity.this,
							VideoNewsActivity.class);
					startActivity(intent);
				} else if (temp.equals("拉呱社区")) {
					RestService.statisticsBtn(1);
					intent.setClass(MainPageActivity.this,
							DisclosureMainActivity.class);
					startActivity(intent);
				} else if (temp.equals("天气")) {
					intent.setClass(MainPageActivity.this,
							WeatherActivity.class);
					startActivity(intent);
				} else if (temp.equals("微博圈")) {
					intent.setClass(MainPageActivity.this,
							WeiboQuanActivity.class);
					startActivity(intent);
				} else if (temp.equals("玩游戏")) {
					intent.setClass(MainPageActivity.this, GameCenter_home_Activity.class);
					startActivity(intent);
				} else if (temp.equals("二维码")) {
					chickLog("16");
					intent.setClass(MainPageActivity.this,
							CustomScanMainActivity.class);
					startActivity(intent);
				} else if (temp.equals("公交")) {
					chickLog01("6");
					intent.setClass(MainPageActivity.this, BusActivity.class);
					startActivity(intent);
				} else if (temp.equals("违章查询")) {
					chickLog01("21");
					intent.setClass(MainPageActivity.this,
							WeiZhangActivity.class);
					startActivity(intent);
				} else if (temp.equals("医保查询")) {
					chickLog01("23");
					intent.setClass(MainPageActivity.this,
							HospitalActivity.class);
					startActivity(intent);
				} else if (temp.equals("汽车票")) {
					chickLog01("24");
					intent.setClass(MainPageActivity.this,
							BusTicketActivity.class);
					startActivity(intent);
				} else if (temp.equals("看电影")) {
					chickLog01("25");
					intent.setClass(MainPageActivity.this,
							MovieWebActivity.class);
					startActivity(intent);
				} else if (temp.equals("电力生活")) {
					chickLog("19");
					if (AppUtils.checkApkExist(MainPageActivity.this,
							TV_PackageName)) {
						openApk(TV_PackageName, TV_ApkClassName);
					} else {
						CheckVersionUpdateUtils check = new CheckVersionUpdateUtils(
								MainPageActivity.this, 0);
						try {
							check.getTVAPK();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (temp.equals("公积金")) {
					chickLog01("26");
					intent.setClass(MainPageActivity.this, GoldActivity.class);
					startActivity(intent);
				} else if (temp.equals("路况")) {
					chickLog01("27");
					intent.setClass(MainPageActivity.this, RoadActivity.class);
					startActivity(intent);
				}else if(temp.equals("航班查询")){
					chickLog01("28");
					intent.setClass(MainPageActivity.this, AirPlaneActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);
		int height = localDisplayMetrics.heightPixels;
		// 分类
		String pid = getIntent().getStringExtra("PID");
		PifuUesrTagCache cahce = new PifuUesrTagCache(context);
		if (AppUtils.isBlank(pid) && cahce.isCache() == 1) {
			cahce.querrByPid("1");
		}
		viewGroup.setVisibility(View.INVISIBLE);
		location.setVisibility(View.INVISIBLE);
		viewGroup.setLocation(location);
		if (!Constant.networkConnection) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 后台上报功能点击日志
	 */
	private void chickLog(final String mid) {
		new Thread() {
			@Override
			public void run() {
				com.raltetix.news.shuqianrb.subway.util.RestService.writelog02(
						mid, AppUtils.getImei(MainPageActivity.this),
						Constant.lat + "", Constant.lng + "", "1");
			}
		}.start();
	}

	/**
	 * 后台上报功能点击日志
	 */
	private void chickLog01(final String mid) {
		new Thread() {
			@Override
			public void run() {
				com.raltetix.news.shuqianrb.subway.util.RestService.writelog03(
						mid, AppUtils.getImei(MainPageActivity.this),
						Constant.lat + "", Constant.lng + "", "1");
			}
		}.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(dataReceiver);
		MobclickAgent.onPause(this);
	}

	private String backData;

	private void downLoadLiveData() {
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			backData = HttpRequest.getInstance().getLive(5, 3, 5, 3, 5, 5);
			SharedPreferences.Editor editor = share.edit();
			if (backData.equals("") || backData.equals(mainpage_live)) {
				return;
			}
			File folder = new File(Constant.IMAGE_CACHE_DIR);
			File[] files = folder.listFiles();
			try {
				for (File f : files) {
					if (f.getName().contains("mainpage_")) {
						f.delete();
					}
				}
				editor.putString("mainpage_live", backData);
				editor.commit();
				parseData(backData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void parseData(String mainPageData) {
		arraylist = null;
		arraylist = new ArrayList<ImageView>();
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(mainPageData);
			String errorCode = jsonObj.getString("errorCode");
			if (errorCode.equals("0")) {
				JSONArray jsonArray = jsonObj.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					// 获取JSONObject对象
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					// 获取数据类型
					int type = jsonObject.getInt("type");
					switch (type) {
					case MAIN_PAGE_TYPE_AD:
						parseAdData(jsonObject);
						break;
					case MAIN_PAGE_TYPE_SUBJECT:
						parseSubjectData(jsonObject);
						break;
					case MAIN_PAGE_TYPE_NEWS:
						parseNewsData(jsonObject);
						break;
					case MAIN_PAGE_TYPE_PROGRAM:
						parseColumnData(jsonObject);
						break;
					case MAIN_PAGE_TYPE_IMAGE:
						parseImageNewsData(jsonObject);
						break;
					case MAIN_PAGE_TYPE_VIDEO:
						parseVideoNewsData(jsonObject);
						break;
					}
				}
				handler.obtainMessage(MSG_SHOW_LIVE, arraylist).sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseNewsData(JSONObject jsonObject) {
		try {
			String urlString = jsonObject.getString("src");
			final String newsId = jsonObject.getString("id");
			final String newsTitleString = jsonObject.getString("title");
			ImageView imageView = addImageView(urlString);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MainPageActivity.this,
							NewsContentActivity.class);
					intent.putExtra("newsId", newsId);
					intent.putExtra("newsTitle", newsTitleString);
					intent.putExtra("channelName", "首页推荐");
					MainPageActivity.this.startActivity(intent);
				}
			});
			arraylist.add(imageView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseVideoNewsData(JSONObject jsonObject) {
		try {
			String urlString = jsonObject.getString("src");
			final String newsId = jsonObject.getString("id");
			final String newsTitleString = jsonObject.getString("title");
			ImageView imageView = addImageView(urlString);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MainPageActivity.this,
							VideoNewsDetailsActivity.class);
					VideoNewsModel videoNewsModel = new VideoNewsModel();
					videoNewsModel.setId(newsId);
					videoNewsModel.setTitle(newsTitleString);
					videoNewsModel.setContent("");
					videoNewsModel.setImgSrc("");
					videoNewsModel.setLength(0);
					videoNewsModel.setTime("");
					videoNewsModel.setRecImgSrc("");
					intent.putExtra("model", videoNewsModel);
					MainPageActivity.this.startActivity(intent);
				}
			});
			arraylist.add(imageView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseImageNewsData(JSONObject jsonObject) {
		try {
			String urlString = jsonObject.getString("src");
			final String newsId = jsonObject.getString("id");
			final String newsTitleString = jsonObject.getString("title");
			ImageView imageView = addImageView(urlString);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MainPageActivity.this,
							NewsImageNewsDetailActivity.class);
					ImageNewsListItemModel imageNewsListItemModel = new ImageNewsListItemModel();
					imageNewsListItemModel.setNewsIdString(newsId);
					imageNewsListItemModel.setNewsTitleString(newsTitleString);
					imageNewsListItemModel.setImageSrcString("");
					imageNewsListItemModel.setType(ImageNewsListItemModel.TYPE_NEWS);
					intent.putExtra("ImageNewsListItemModel",
							imageNewsListItemModel);
					MainPageActivity.this.startActivity(intent);
				}
			});
			arraylist.add(imageView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseAdData(JSONObject jsonObject) {
		try {
			String urlString = jsonObject.getString("src");
			ImageView imageView = addImageView(urlString);
			final String linkUrl = jsonObject.getString("linkUrl");
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(MainPageActivity.this,
							NewsContentActivity.class);
					if (Constant.userId != 0) {
						intent.putExtra("linkUrl",
								linkUrl + "/?uid="
										+ Constant.userId + "&platform=2" + "&sign="
										+ MD5HashUtil.sign(Constant.userId+"2"));
					} else {
						intent.putExtra("linkUrl", linkUrl);
					}
					intent.putExtra("channelName", "首页推荐");
					MainPageActivity.this.startActivity(intent);
				}
			});
			arraylist.add(imageView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseSubjectData(JSONObject jsonObject) {
		try {
			final String subjectId = jsonObject.getString("id");
			final String title = jsonObject.getString("title");
			String urlString = jsonObject.getString("src");
			ImageView imageView = addImageView(urlString);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MainPageActivity.this,
							NewsSubjectDetailActivity.class);
					intent.putExtra("subjectId", subjectId);
					intent.putExtra("subjectTitle", title);
					MainPageActivity.this.startActivity(intent);
				}
			});
			arraylist.add(imageView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseColumnData(JSONObject jsonObject) {
		try {
			String urlString = jsonObject.getString("src");
			final String columnIdString = jsonObject.getString("id");
			ImageView imageView = addImageView(urlString);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MainPageActivity.this,
							LiveDetailActivity.class);
					intent.putExtra("programScheduleId", columnIdString);
					intent.putExtra("programType", 1);
					MainPageActivity.this.startActivity(intent);
				}
			});
			arraylist.add(imageView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ImageView addImageView(String url) {
		ImageView imageView = new ImageView(MainPageActivity.this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader imageLoader = new ImageLoader(this);
		imageView.setTag(url);
		imageLoader.displayImageWithName(url, imageView, "mainpage_");
		return imageView;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_MAIL:
				try {
					JSONObject jsonObj = new JSONObject(backNewsEmail);
					String errorCode = jsonObj.getString("errorCode");
					if ("0".equals(errorCode)) {
						int noReadEmail = jsonObj.getJSONObject("list2")
								.getInt("noreadCount");
						if (noReadEmail > 0) {
							Constant.unReadNum = noReadEmail + "";
							showNotification(noReadEmail);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_SHOW_LIVE:
				{
				@SuppressWarnings("unchecked")
				ArrayList<ImageView> list = (ArrayList<ImageView>) msg.obj;
				viewGroup.removeAllViews();
				location.removeAllViews();
				for (int j = 0; j < list.size(); j++) {
					viewGroup.addView(list.get(j));
				}
				// 设置标识点
				location.init(list.size(), R.drawable.main_point_on,
						R.drawable.main_point);
				viewGroup.setVisibility(View.VISIBLE);
				location.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				viewGroup.postInvalidate();
				MyScollview myScollview = (MyScollview) findViewById(R.id.main_scollview);
				myScollview.scrollTo(0, 0);
			}
			break;
			case MAIN_RIGHT_GIF:
				FinalBitmap finabitmap = FinalBitmap.create(MainPageActivity.this);
				finabitmap.display(mGifView, mRightGifUrl);
				mGifView.setGifImage(bytes);
				break;

			}
		}
	};
	private String backNewsEmail;

	private void getEmail(final int userId) {
		new Thread() {
			public void run() {
				backNewsEmail = HttpRequest.getInstance().getEmail(userId);
				if (!backNewsEmail.equals("")) {
					handler.sendEmptyMessage(MSG_SHOW_MAIL);
				}
			}
		}.start();
	}

	private void showNotification(int mailCount) {
		Intent toMailActivity = new Intent(context,
				PersonInfoEmailActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				toMailActivity, 0);
		Notification noti = new Notification();
		noti.icon = R.drawable.icon_small;
		noti.tickerText = "您有" + mailCount + "条未读私信";
		noti.setLatestEventInfo(context, "速新闻", "您有" + mailCount + "条未读私信",
				pendingIntent);
		notificationManager.notify(NOTI_ID_MAIL, noti);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("您确定要退出程序？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DatabaseHelper dbHelper = new DatabaseHelper(
							MainPageActivity.this);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.execSQL("DELETE FROM news_title_sztv WHERE offline=0");
					db.execSQL("DELETE FROM ECLECTRICITY_NEWS_LIST");
					if (db.isOpen()) {
						db.close();
					}
					notificationManager.cancel(NOTI_ID_MAIL);
					FileUtil.initImageCache(context);
					isAppStart = false;
					Constant.killApp();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}

	private BroadcastReceiver dataReceiver;

	@Override
	public void onResume() {
		buildGridView();
		MobclickAgent.onResume(this);
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("UPDOWNLBROADCAST");
		registerReceiver(dataReceiver, filter);
		if (!Constant.activityList.contains(this)) {
			Constant.activityList.add(this);
		}
		new Thread() {
			@Override
			public void run() {
				if (!mainpage_live.equals("")) {
					parseData(mainpage_live);
				}
				downLoadLiveData();
			}
		}.start();
		if (Constant.unReadNum.equals("") || Constant.unReadNum.equals("0")) {
			if (Constant.userId != 0) {
				getEmail(Constant.userId);
			}
		} else {
			showNotification(Integer.parseInt(Constant.unReadNum));
		}
		super.onResume();
	}

	private class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("UPDOWNLBROADCAST")) {
				if ("更新".equals(intent.getStringExtra("STUS"))) {
					UpdateManager updateManager = new UpdateManager(
							MainPageActivity.this, "", downUrl);
					updateManager.showDownloadDialog();
				}
			}
		}
	}
}
