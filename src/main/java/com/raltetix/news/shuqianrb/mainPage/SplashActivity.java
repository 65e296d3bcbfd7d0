/*
 * Launch screen that prepares shared app state in the static Constant fields before opening
 * MainTabActivity. onCreate clears cached skin and image data on first start, resets login fields
 * after a version change, starts location updates and some background threads, then runs
 * ApplicationPrepareTask. That task loads display metrics and stored preferences, trims old
 * read-news rows and refreshes splash-image data on a worker thread, then posts
 * MSG_LOCAL_INIT_COMPLETE to the handler. The handler checks the network, starts channel-list
 * threads whose replies come back as messages to be cached, and opens the main screen after Time *
 * 100 ms; with no network a dialog offers settings or continuing.
 */
package com.raltetix.news.shuqianrb.mainPage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.model.BaseDataModel;
import com.raltetix.news.shuqianrb.disclosure.http.BaseTask;
import com.raltetix.news.shuqianrb.gamecenter.utils.StatisticsUtils;
import com.raltetix.news.shuqianrb.movie.MvChannelCache;
import com.raltetix.news.shuqianrb.news.ChannelCache;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.raltetix.news.shuqianrb.news.model.ChannelImpl;
import com.raltetix.news.shuqianrb.setting.PifuUesrTagCache;
import com.raltetix.news.shuqianrb.subway.entity.LogImage;
import com.raltetix.news.shuqianrb.subway.util.AbstractActivity;
import com.raltetix.news.shuqianrb.subway.util.AppUtils;
import com.raltetix.news.shuqianrb.subway.util.RestService;
import com.raltetix.news.shuqianrb.subway.vote.ImageThreadLoader;
import com.raltetix.news.shuqianrb.util.AsyncTaskUtil;
import com.raltetix.news.shuqianrb.util.BaiduMapUtil;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.DatabaseHelper;
import com.raltetix.news.shuqianrb.util.FileUtil;
import com.raltetix.news.shuqianrb.util.HttpClientUtil;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.LogUtill;
import com.raltetix.news.shuqianrb.util.SharedprefUtil;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.raltetix.news.shuqianrb.util.Util;
import com.raltetix.news.shuqianrb.util.share.um.SocialDemoConfig;
import com.raltetix.news.shuqianrb.util.widget.MyApplication;
import com.raltetix.news.shuqianrb.util.widget.baidupush.Utils;
import com.synero.module.weather.database.CityData;
import com.raltetix.news.shuqianrb.weather.model.CityBigDataModel;
import com.raltetix.news.shuqianrb.weather.model.InitCityModel;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.mobclick.android.MobclickAgent;
import com.theotino.sztv.down.DownRestService;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socom.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AbstractActivity {
	private static final String FIRST_TAG = "SplashActivity.first_tag";
	private static final String TAG = "SZTV-" + SplashActivity.class.getSimpleName();
	private static final String source = "google官网";
	/**
	 * Codes for the handler's what values: the channel-list codes are posted from worker threads
	 * with the response string as obj, while READY_TO_GO and GO_TO_MAINPAGE schedule the move to
	 * the main screen.
	 */
	private static final int READY_TO_GO = 98;
	private static final int GO_TO_MAINPAGE = 99;
	private static final int MSG_LOCAL_INIT_COMPLETE = 1;
	private static final int MSG_GET_CHANNEL_LIST_SUCC = 0;
	private static final int MSG_GET_VIDEO_CHANNEL_LIST_SUCC = 2;
	private static final int MSG_GET_ELECTRICITY_CHANNEL_LIST_SUCC = 4;
	private static final int MSG_GET_WATER_CHANNEL_LIST_SUCC = 5;
	private static final int MSG_GET_MVCHANNEL_LIST_SUCC = 6;
	/**
	 * Request code for the wireless settings screen; onActivityResult matches it to re-run the
	 * network check.
	 */
	private static final int REQCODE_SET_NETWORK = 88;
	private SharedPreferences share;
	private SharedPreferences userInfo;
	private SharedPreferences.Editor editor;
	private ApplicationPrepareTask prepareTask;
	private Context context;
	private ImageThreadLoader imageLoader;
	/**
	 * Splash delay in units of 100 ms, since READY_TO_GO waits Time * 100 ms: the default 5 gives
	 * 500 ms. loadimage may replace it with the stored TIME value, which is 0 when none has been
	 * saved.
	 */
	private int Time = 5;
	/**
	 * When true, gotoMainPage does nothing; a tap on the splash image sets it so the timed
	 * GO_TO_MAINPAGE does not open a second screen.
	 */
	private boolean isAuto = false;
	/**
	 * Live data string saved on the last launch; downLoadLiveData compares the new response
	 * against it.
	 */
	private String mainpage_live = "";
	/**
	 * Counts touch events on the splash image; only the event seen while it is 1 acts, and
	 * onResume resets it.
	 */
	private int onFouseCount = 1;
	MyApplication appContext = null;
	/**
	 * Filled by the background task's getData and read by its success callback in
	 * getLocalPropteis.
	 */
	private BaseDataModel<InitCityModel> mInitCityModels;
	private String tag = null;
	/**
	 * Filled by GetCityTask.getData and read by the callback that builds the weather_city list.
	 */
	private BaseDataModel<ArrayList<CityBigDataModel>> mCityBigDataModel;
	private LocationClient mLocClient = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MobclickAgent.onError(this);
		Log.LOG = true;
		setContentView(R.layout.splash);
		appContext = (MyApplication) getApplicationContext();
		share = StaticMethod.getSharedPreferences(this);
		getDeviceInfos();
		// Runs before doPrepare, so the cleared login fields are what getLocalPropteis later
		// copies into Constant.
		needAutoLogin();
		// The flag defaults to true, so on a fresh install this block runs once and then writes
		// false at the end.
		SharedPreferences shared = context.getSharedPreferences("first_start", Context.MODE_PRIVATE);
		boolean isFirstStart = shared.getBoolean(FIRST_TAG, true);
		if (isFirstStart) {
			// Deletes cached image files from both the app files directory and the current cache
			// path.
			cleanImage(this);
			SkinListCache cache = new SkinListCache(this);
			// 清除本地底部栏缓存
			ItemNameCache itemCache = new ItemNameCache(this);
			itemCache.delContonData();
			// 清除本地皮肤缓存
			CheckSkinStatusCache checkCache = new CheckSkinStatusCache(context);
			checkCache.delContonData();
			SkinProgrambackgroundCache bgcCache = new SkinProgrambackgroundCache(this);
			PifuUesrTagCache pftCache = new PifuUesrTagCache(this);
			SkinProgramIconCache iconCache = new SkinProgramIconCache(this);
			cache.delContonData();
			bgcCache.delContonData();
			pftCache.delContonData();
			iconCache.delContonData();
			shared.edit().putBoolean(FIRST_TAG, false).commit();
		}
		// On the first non-null fix the coordinates go into Constant and the client stops;
		// chickLog sends whatever lat and lng hold when it runs, which may be before any fix.
		mLocClient = BaiduMapUtil.getLocationClient(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation arg0) {

			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					Constant.lat = location.getLatitude();
					Constant.lng = location.getLongitude();
					mLocClient.stop();
				}
			}
		});

		mLocClient.start();
		// Read now so downLoadLiveData can tell whether the server's live data changed.
		mainpage_live = share.getString("mainpage_live", "");
		// Runs before doPrepare so Time already holds the stored delay when READY_TO_GO is
		// handled.
		loadimage();
		update();
		getBookVersion();
		UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL).setGlobalConfig(
				SocialDemoConfig.getSocialConfig(this));
		Util.mainPageStatis(100 + "");
		doPrepare();
	}

	/**
	 * 获取书籍最新版本号并保存
	 */
	private void getBookVersion() {
		// Network work runs on its own thread, so it never blocks onCreate. The reply's result
		// value is parsed again as JSON, so it may be a nested object or a JSON-encoded string;
		// its version int is saved under xfsk_version. An empty reply or a parse error leaves the
		// saved value unchanged.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String url = "http://location.example/book/index.php/bookApi/getBookVersion";
					String respones = HttpClientUtil.executeGet(url, null);
					if (!TextUtils.isEmpty(respones)) {
						JSONObject obj = new JSONObject(respones);
						respones = obj.getString("result");
						obj = new JSONObject(respones);
						int version = obj.getInt("version");
						SharedprefUtil.save(context, "xfsk_version", version);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void update() {
		// Sends the push-service data with the app version on a separate thread, unconnected to
		// the splash sequence.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DownRestService.postServicePushDatas(SplashActivity.this, Constant.appVersion);
			}
		}).start();
	}

	/**
	 * Uses the image URL, link and delay that doImageLoading saved on an earlier launch, so the
	 * splash shows the image fetched last time.
	 */
	private void loadimage() {
		imageLoader = ImageThreadLoader.getOnDiskInstance(context);
		SharedPreferences sharedata = getSharedPreferences("loadimage", Context.MODE_PRIVATE);

		final String imageurl = sharedata.getString("imageurl", null);
		final String href = sharedata.getString("href", null);
		int tempTime = sharedata.getInt("TIME", 0);
		if (!AppUtils.isBlank(tempTime + "")) {
			Time = tempTime;
		}
		if (imageurl != null && imageurl.length() > 0) {
			// A non-null drawable comes from the loader's cache and is shown at once; with null
			// the layout keeps its default background and gets no touch handler.
			Drawable cachedImage = imageLoader.loadImage(imageurl, new ImageLoadStartListener());
			if (cachedImage != null) {
				LinearLayout imagelinera = (LinearLayout) findViewById(R.id.splash_linear);
				imagelinera.setBackgroundDrawable(cachedImage);
				imagelinera.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Taps are ignored without a network, since both targets need one; the
						// timed navigation still goes ahead.
						if (HttpConnUtil.checkNetworkConnectionState(context)) {
							isAuto = true;
							if (onFouseCount == 1) {
								// With a link, the web page opens and the splash finishes. Without
								// one, isAuto is cleared only for the gotoMainPage call and then
								// set again, so the pending GO_TO_MAINPAGE message finds it true
								// and does nothing.
								if (!AppUtils.isBlank(href)) {
									Intent intent = new Intent();
									intent.putExtra("URL", href);
									intent.setClass(context, ShowAdvWebAcitivity.class);
									intent.putExtra("ActivityTag", "Main");
									intent.putExtra("NAME", " ");
									intent.putExtra("needShare", true);
									startActivity(intent);
									finish();
								} else {
									isAuto = false;
									gotoMainPage();
									isAuto = true;
								}
							}
							// Every touch event returns true, so one gesture delivers DOWN, MOVE
							// and UP here; the count makes only the first one act.
							onFouseCount++;
						}
						return true;
					}
				});
			}
		}
	}

	private void chooseServer() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("请选择服务器");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		String[] serverList = { "上线服务器", "测试服务器" };
		builder.setSingleChoiceItems(serverList, 0, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Constant.URL = "http://news.example/Json";
					Constant.IP = "http://news.example/";
					break;
				case 1:
					Constant.URL = "http://203.0.113.10:8080/Json";
					Constant.IP = "http://203.0.113.10:8080/";
					break;
				}
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				doPrepare();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets a tap work again after returning to this screen.
		onFouseCount = 1;
		// Removes a downloaded APK at a fixed path inside the app's private files each time the
		// screen resumes.
		String apkFileStr = "/data/data/com.raltetix.news.shuqianrb/files/jiangsudianlishenghuo.apk";
		CheckVersionUpdateUtils checkVersionUpdateUtils = new CheckVersionUpdateUtils(SplashActivity.this, 0);
		checkVersionUpdateUtils.delFile(apkFileStr);
		MobclickAgent.onResume(context);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops location updates if no fix arrived before the screen closed.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	private void doPrepare() {
		// Starts a new prepare task only when AsyncTaskUtil reports the previous one finished, so
		// two never run at once.
		if (AsyncTaskUtil.isAsyncTaskFinished(this.prepareTask)) {
			this.prepareTask = new ApplicationPrepareTask();
			prepareTask.execute();
		}
	}

	private void loadBround() {
		if (Constant.density <= 1) {
			tag = "1";
		} else if (1 < Constant.density && Constant.density <= 1.5) {
			tag = "2";

		} else if (1.5 < Constant.density) {
			tag = "3";
		}
		SkinListImpl impl = RestService.getSkinList(tag);
		if (impl != null) {
			List<SkinImpl> list = impl.getProgram();
			if (list.size() > 0) {
				SkinListCache cache = new SkinListCache(this);
				if (cache.isCache() <= 0) {
					cache.insterSkin(list);
				}
				for (SkinImpl obj : list) {
					imageLoader.loadImage(obj.getImage() + "", new ImageLoadStartListener());
				}
				return;
			} else {
				return;
			}
		}
		return;
	}

	/**
	 * Chooses external storage when an SD card exists and its remaining space divided by 1024 *
	 * 1024 is above 5. For example 6,291,456 gives 6, which passes, while 5,242,880 gives exactly
	 * 5 and falls back to the app cache directory. The directory is created if missing and its
	 * absolute path returned.
	 */
	public static String getCachePath(final Context c) {
		File fp = null;

		if (AppUtils.isExistSDCard() && AppUtils.getSDCardRemainingSpace() / (1024 * 1024) > 5) {
			fp = new File(Environment.getExternalStorageDirectory(), ImageThreadLoader.class.getName());
		} else {
			fp = new File(c.getCacheDir(), ImageThreadLoader.class.getName());
		}
		if (!fp.exists()) {
			fp.mkdirs();
		}

		return fp.getAbsolutePath();
	}

	/**
	 * String.matches must match the whole name, so the pattern ".{22}==$" deletes only names of
	 * exactly 24 characters ending in "==", such as 22 letters followed by "=="; other files stay.
	 */
	private void removeFiles(final String path, final String filePattern) {
		File folder = new File(path);
		if (folder.exists()) {
			String[] filenames = folder.list();
			for (String filename : filenames) {
				if (filename.matches(filePattern)) {
					File file = new File(path, filename);
					file.delete();

				}
			}
		}
	}

	private void cleanImage(Context ontext) {
		// Clears the old image location (the files directory) and then the current one from
		// getCachePath, using the same name pattern.
		final String oldPath = context.getFilesDir().getAbsolutePath();

		this.removeFiles(oldPath, ".{22}==$");

		final String newPath = getCachePath(context);
		this.removeFiles(newPath, ".{22}==$");

	}

	/**
	 * Runs on the prepare task's worker thread. When the server returns a non-empty string that
	 * differs from the saved one, files whose names contain "mainpage_" are deleted so they
	 * reload, and the new string is saved. Any exception while deleting skips the save, so the
	 * comparison repeats on the next launch.
	 */
	private void downLoadLiveData() {
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			String backData = HttpRequest.getInstance().getLive(5, 3, 5, 3, 5, 5);
			SharedPreferences.Editor editor = share.edit();
			if (!backData.equals("") && !backData.equals(mainpage_live)) {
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
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * The loader call only fills its disk cache for the next launch; this run does not show the
	 * fetched image. If TIME is not numeric, Integer.valueOf throws, the empty catch swallows it,
	 * and none of the three values is committed.
	 */
	private void doImageLoading() {
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			new Thread() {
				public void run() {
					try {
						BaseDataModel<LogImage> logimage = RestService.getLoadingImage();
						if (logimage.getData().getAndroid_img_url() != null) {
							imageLoader.loadImage(logimage.getData().getAndroid_img_url(),
									new ImageLoadStartListener());
							SharedPreferences settings = getSharedPreferences("loadimage", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("imageurl", logimage.getData().getAndroid_img_url());
							editor.putString("href", logimage.getData().getHref());
							editor.putInt("TIME", Integer.valueOf(logimage.getData().getTime()));
							editor.commit();
						}
					} catch (Exception e) {
					}
				};
			}.start();
		}
	}

	/**
	 * Type "1" requests the news channels. An empty string means the request failed and no message
	 * is posted; otherwise the raw string goes to the handler's MSG_GET_CHANNEL_LIST_SUCC case.
	 */
	private void doGetChannelList() {
		new Thread() {
			public void run() {
				String backChannelList = HttpRequest.getInstance().getChannelList("1");
				LogUtill.e("AAAAAAAAAAAA" + backChannelList);
				if (!"".equals(backChannelList)) {
					Message message = new Message();
					message.what = MSG_GET_CHANNEL_LIST_SUCC;
					message.obj = backChannelList;
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	// 视频
	private void doGetmvChannelList() {
		// Same pattern with type "2", answered by the MSG_GET_MVCHANNEL_LIST_SUCC case. The five
		// fetch threads run in parallel, so their replies can reach the handler in any order.
		new Thread() {
			public void run() {
				String backChannelList = HttpRequest.getInstance().getChannelList("2");
				LogUtill.e("AAAAAAAAAAAA" + backChannelList);
				if (!"".equals(backChannelList)) {
					Message message = new Message();
					message.what = MSG_GET_MVCHANNEL_LIST_SUCC;
					message.obj = backChannelList;
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	// 请求用电栏目数据
	private void doGetElectricityChannelList() {
		// Posts the electricity channel list to the handler, which keeps it only when errorCode is
		// "0".
		new Thread() {
			public void run() {
				String backChannelList = HttpRequest.getInstance().getElectricityChannelList();
				if (!"".equals(backChannelList)) {
					Message message = new Message();
					message.what = MSG_GET_ELECTRICITY_CHANNEL_LIST_SUCC;
					message.obj = backChannelList;
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	// 请求用水栏目数据
	private void doGetWaterChannelList() {
		// Posts the water channel list to the handler, which keeps it only when errorCode is "0".
		new Thread() {
			public void run() {
				String backChannelList = HttpRequest.getInstance().getWaterChannelList();
				if (!"".equals(backChannelList)) {
					Message message = new Message();
					message.what = MSG_GET_WATER_CHANNEL_LIST_SUCC;
					message.obj = backChannelList;
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	private void doGetVideoChannelList() {
		// Unlike the other fetches, this one checks the network itself before starting its thread.
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			new Thread() {
				public void run() {
					String backChannelList = HttpRequest.getInstance().GetVideoNewsChannelList();
					if (!backChannelList.equals("")) {
						Message message = new Message();
						message.what = MSG_GET_VIDEO_CHANNEL_LIST_SUCC;
						message.obj = backChannelList;
						handler.sendMessage(message);
					}
				}
			}.start();
		}
	}

	/**
	 * Called from the prepare task's worker thread; it fills Constant's screen fields and then
	 * sends the start-up log with the current coordinates.
	 */
	private void getDispInfos() {
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		Constant.density = metrics.density;
		Constant.screenWidth = display.getWidth();
		Constant.screenHeight = display.getHeight();
		chickLog();
	}

	/**
	 * Stores device id, model and OS release in Constant for later requests.
	 */
	private void getDeviceInfos() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Constant.deviceId = telephonyManager.getDeviceId();
		Constant.deviceModel = Build.MODEL;
		Constant.osVersion = Build.VERSION.RELEASE;
	}

	/**
	 * Creates userInfo and editor only once. Later calls keep whatever editor is already in the
	 * field, including one the handler assigned.
	 */
	private void initSharedPreferences() {
		if (null == userInfo) {
			userInfo = StaticMethod.getSharedPreferences(context);
		}
		if (null == editor) {
			editor = userInfo.edit();
		}
	}

	/**
	 * Sends a start-up log with the device IMEI, current coordinates and the fixed source string.
	 */
	private void chickLog() {

		RestService.writelog01("1", AppUtils.getImei(this), "" + Constant.lat, "" + Constant.lng, "1", source);

	}

	/**
	 * Copies saved user settings into Constant on the worker thread, so they are in place before
	 * the main screen opens.
	 */
	private void getLocalPropteis() {
		initSharedPreferences();

		final String gameCenterUserName = userInfo.getString("gameCenterUserName", "");
		final String gameCenterPassword = userInfo.getString("gameCenterPassword", "");
		final String gameCenterToken = userInfo.getString("gameCenterToken", "");
		// Logs in to the game center again when a user name is saved but no token is.
		if (!com.raltetix.news.shuqianrb.gamecenter.utils.AppUtils.isBlank(gameCenterUserName)
				&& com.raltetix.news.shuqianrb.gamecenter.utils.AppUtils.isBlank(gameCenterToken)) {
			StatisticsUtils.getInstance().userLogin(this, gameCenterUserName, gameCenterPassword);
		}
		Constant.needRoadSettingTip = userInfo.getBoolean("needRoadSettingTip", true);
		Constant.needBusStoreTip = userInfo.getBoolean("needBusStoreTip", true);
		Constant.needRoadAddPointTip = userInfo.getBoolean("needRoadAddPointTip", true);
		Constant.needRoadAddLineTip = userInfo.getBoolean("needRoadAddLineTip", true);
		Constant.needNewsContentTip = userInfo.getBoolean("needNewsContentTip", true);
		Constant.needNPersonalBillTip = userInfo.getBoolean("needNPersonalBillTip", true);
		// Falls back to a built-in city id when no local city has been chosen.
		Constant.localCityIdString = userInfo.getString("localCityId", "101050901");
		Constant.cityIdString = userInfo.getString("cityId", "");
		Constant.myCityIdString = userInfo.getString("myCityId", "");

		// Seeds the city table only when it is empty. getData stores the server result in
		// mInitCityModels; the first Runnable passed to execute reads it, and the null checks
		// cover a failed or empty response.
		final CityData cityData = new CityData(this);
		if (!cityData.hasCitys()) {
			BaseTask baseTask = new BaseTask(this) {
				@Override
				public void onStateError(String resString) {
				}

				@Override
				public String getData() throws Exception {
					mInitCityModels = com.raltetix.news.shuqianrb.weather.http.RestService.getCity();
					return null;
				}
			};

			baseTask.execute(new Runnable() {
				@Override
				public void run() {
					if (mInitCityModels != null && mInitCityModels.getData() != null
							&& mInitCityModels.getData().getList() != null) {
						cityData.saveCitys(mInitCityModels.getData().getList());
					}
				}
			}, new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		String cityIds = SharedprefUtil.get(this, "weather_city", "");

		// Builds weather_city only when none is stored. Every id gets a leading comma, so ids 101
		// and 102 become ",101,102".
		if (TextUtils.isEmpty(cityIds)) {
			GetCityTask task = new GetCityTask(this);
			task.execute(new Runnable() {
				@Override
				public void run() {
					if (mCityBigDataModel != null && mCityBigDataModel.getData() != null
							&& mCityBigDataModel.getData().size() > 0) {

						String cityIdString = "";
						for (CityBigDataModel model : mCityBigDataModel.getData()) {
							cityIdString += "," + model.getCityIdString();
						}

						SharedprefUtil.save(appContext, "weather_city", cityIdString);
					}
				}
			}, new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		Constant.loginType = userInfo.getInt("login_type", -1);

		Constant.userId = userInfo.getInt("userId", 0);
		Constant.MOVIE_MUID = userInfo.getString("moviemuid", "");
		Constant.userName = userInfo.getString("userName", "");
		Constant.password = userInfo.getString("password", "");
		Constant.nickname = userInfo.getString("nickname", "");
		Constant.userPhoneNum = userInfo.getString("userPhoneNum", "");
		Constant.groupid = userInfo.getString("groupid", "");
		Constant.sinaToken = userInfo.getString("sinaToken", "");
		Constant.sinaTokenSecret = userInfo.getString("sinaTokenSecret", "");
		Constant.sinaUserId = userInfo.getString("sinaUserId", "");
		// The user name is stored under a key that includes the Sina token, so it is read only for
		// the current token.
		Constant.sinaUserName = userInfo.getString("sinaUserName" + Constant.sinaToken, "");
		// boundWeibo slots 1 to 5 mark which share accounts have a saved token; an empty token
		// leaves its slot as it was.
		if (!Constant.sinaToken.equals("")) {
			Constant.boundWeibo[1] = true;
		}
		Constant.qqToken = userInfo.getString("qqToken", "");
		if (!Constant.qqToken.equals("")) {
			Constant.boundWeibo[2] = true;
		}
		Constant.renrenToken = userInfo.getString("renrenToken", "");
		if (!Constant.renrenToken.equals("")) {
			Constant.boundWeibo[3] = true;
		}
		Constant.kaixinToken = userInfo.getString("kaixinToken", "");
		Constant.kaixinTokenSecret = userInfo.getString("kaixinTokenSecret", "");
		if (!Constant.kaixinToken.equals("")) {
			Constant.boundWeibo[4] = true;
		}
		Constant.doubanToken = userInfo.getString("doubanToken", "");
		Constant.doubanTokenSecret = userInfo.getString("doubanTokenSecret", "");
		if (!Constant.doubanToken.equals("")) {
			Constant.boundWeibo[5] = true;
		}
		Constant.offlineDate = userInfo.getInt("offlineDate", 0);
		Constant.NEWS_CONTENT_FONT_SIZE = userInfo.getInt("newsContentFontSize", 1);
		Constant.NEWS_LIST_SORT_ORDER = userInfo.getInt("newsListSortOrder", 3);
		Constant.NEWS_LIST_SORT_ORDER_POSITION = userInfo.getInt("newsListSortOrderPosition", 0);

		Constant.ELECTRICITY_USERID = userInfo.getString("electricity_userid", "");
	}

	/**
	 * Worker for the weather city list: getData stores the response in the outer field
	 * mCityBigDataModel, and errors are ignored.
	 */
	class GetCityTask extends BaseTask {
		private Context mContext;

		public GetCityTask(Context context) {
			super(context);
			mContext = context;
		}

		@Override
		public String getData() throws Exception {
			mCityBigDataModel = com.raltetix.news.shuqianrb.weather.http.RestService.getCities();
			return null;
		}

		@Override
		public void onStateError(String resString) {
		}
	}

	/**
	 * 初始化本地图片缓存
	 */
	private void initLocalFileSystem() {
		FileUtil.initImageCache(context);
	}

	private void deleteReadedNewsId() {
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		// ==========================================
		// 删除30天前看过的新闻id
		// ==========================================
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, -30);
		int date = Integer.parseInt(simpleDateFormat.format(calendar.getTime()));
		sql.execSQL("DELETE FROM IS_READED_NEWS WHERE date <" + date);
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/**
	 * Not cancelable, so the user must choose. Settings opens the wireless screen; continue sends
	 * GO_TO_MAINPAGE at once and skips the channel fetches.
	 */
	private void showNoNetworkDialog() {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
		normalDialog.setCancelable(false);
		normalDialog.setTitle(R.string.tip);
		normalDialog.setMessage(R.string.sztv_no_network);
		normalDialog.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				gotoNetworkSettings();
			}
		});
		normalDialog.setNegativeButton(R.string.keep_on, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessage(GO_TO_MAINPAGE);
			}
		});
		normalDialog.show();
	}

	/**
	 * Reads title and channelId from each entry of "list". On a JSON error the entries parsed so
	 * far are kept, and a missing "list" gives an empty list.
	 */
	private List<ChannelImpl> parseChannelList(String channelListString) {
		List<ChannelImpl> list = new ArrayList<ChannelImpl>();
		try {
			JSONObject channelList = new JSONObject(channelListString);
			JSONArray listArray = (JSONArray) channelList.get("list");
			for (int i = 0; i < listArray.length(); i++) {
				ChannelImpl impl = new ChannelImpl();
				JSONObject channelObj = listArray.getJSONObject(i);
				impl.setTitle(channelObj.getString("title"));
				impl.setChannelId(channelObj.getString("channelId"));
				list.add(impl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads the display metrics again on the UI thread before opening the main screen and
	 * finishing this one; while isAuto is true it does nothing.
	 */
	private void gotoMainPage() {
		if (!isAuto) {
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = getWindowManager().getDefaultDisplay();
			display.getMetrics(metrics);
			Constant.density = metrics.density;
			Constant.screenWidth = display.getWidth();
			Constant.screenHeight = display.getHeight();
			Intent intent = new Intent(context, MainTabActivity.class);
			startActivity(intent);
			this.finish();
		}
	}

	private void gotoNetworkSettings() {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		SplashActivity.this.startActivityForResult(intent, REQCODE_SET_NETWORK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Waits 500 ms after returning from settings, then re-runs the network check; if still
		// offline the dialog appears again.
		if (requestCode == REQCODE_SET_NETWORK) {
			handler.sendEmptyMessageDelayed(MSG_LOCAL_INIT_COMPLETE, 500);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skips the default handling, so the back key does not leave the splash screen; other keys
		// behave normally.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * @param preferences
	 * @return 当前版本号，同时保存到 preferences 中
	 */
	public int getVersionCode(SharedPreferences preferences) {
		int code = 0;
		PackageInfo pi;
		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			preferences.edit().putInt("version_code", pi.versionCode).commit();
			code = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;

	}

	private void needAutoLogin() {
		SharedPreferences preferences = getSharedPreferences("apk_upgrade", Context.MODE_PRIVATE);
		// Reads the stored code before getVersionCode replaces it; swapping these two lines would
		// make the values always equal.
		int oldVersionCode = preferences.getInt("version_code", 0);
		int currentCode = getVersionCode(preferences);
		android.util.Log.e("compare", "oldVersionCode:" + oldVersionCode + "currentCode:" + currentCode);
		// Also true on a fresh install, where the stored default 0 differs from the real code.
		// Login fields are cleared in Constant and in preferences, and road_distance is reset to
		// 10000.
		if (oldVersionCode != currentCode) {
			SharedPreferences userInfo = StaticMethod.getSharedPreferences(SplashActivity.this);
			SharedPreferences.Editor editor = userInfo.edit();
			Constant.loginType = -1;
			Constant.userId = 0;
			Constant.userName = "";
			Constant.password = "";
			Constant.nickname = "";
			Constant.unReadNum = "";
			Constant.userPhoneNum = "";

			editor.putInt("userId", Constant.userId);
			editor.putInt("login_type", -1);
			editor.putString("userName", "");
			editor.putString("password", "");
			editor.putString("nickname", "");
			editor.putString("userPhoneNum", "");
			editor.putInt("road_distance", 10000);
			editor.commit();
		}
	}

	/**
	 * No-op callback: images are loaded here only to fill the disk cache.
	 */
	private final class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {

		public void imageLoaded(Drawable imageBitmap) {

		}
	}

	/**
	 * Runs the start-up work off the UI thread in a fixed order and then hands control to the
	 * handler. doImageLoading starts its own thread, while downLoadLiveData runs inline here.
	 */
	class ApplicationPrepareTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			getDispInfos();
			CheckSkinStatusCache cache = new CheckSkinStatusCache(SplashActivity.this);
			if (cache.isCache() == 1) {
				cache.querrByall();
			}
			getLocalPropteis();
			initLocalFileSystem();
			deleteReadedNewsId();
			doImageLoading();
			downLoadLiveData();
			PushManager.startWork(getApplicationContext(), 0,
					Utils.getMetaValue(SplashActivity.this, "api_key"));
			try {
				// Keeps this phase at least 900 ms long, so the splash stays visible even when the
				// rest finishes quickly.
				Thread.sleep(900);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, starting the handler's network check and fetch sequence.
			handler.sendEmptyMessage(MSG_LOCAL_INIT_COMPLETE);
			super.onPostExecute(result);
		}
	}

	/**
	 * Created during construction on the UI thread, so every case runs there, including the
	 * replies posted by the worker threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case MSG_LOCAL_INIT_COMPLETE:
				// Rechecked here instead of reusing an earlier result, because this case also runs
				// after returning from the settings screen.
				Constant.networkConnection = HttpConnUtil.checkNetworkConnectionState(context);
				if (Constant.networkConnection) {
					doGetChannelList();
					doGetmvChannelList();
					doGetVideoChannelList();
					doGetElectricityChannelList();
					doGetWaterChannelList();
					// Sent at once, so the move to the main screen does not wait for the five
					// fetch threads.
					handler.sendEmptyMessage(READY_TO_GO);
				} else {
					showNoNetworkDialog();
				}
				break;

			case MSG_GET_CHANNEL_LIST_SUCC:
				String newsBackChannelList = (String) message.obj;
				String errorMessage = null;
				try {
					// A reply without errorMessage throws, so errorMessage stays null and the
					// reply is treated as a success.
					JSONObject json = new JSONObject(newsBackChannelList);
					errorMessage = json.getString("errorMessage");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (AppUtils.isBlank(errorMessage)) {
					String tempChannel = share.getString("CHANNEL_LIST", "");
					ChannelCache cache = new ChannelCache(SplashActivity.this);
					String newString = newsBackChannelList;

					List<ChannelImpl> list = parseChannelList(newsBackChannelList);
					// The database cache changes only when the reply differs from the saved
					// string. An existing cache is replaced only when it holds rows; otherwise a
					// non-empty list is inserted. The reply is saved either way.
					if (!newString.equals(tempChannel)) {
						LogUtill.e("newsBackChannelList" + newsBackChannelList);
						if (cache.isCache("news") == 1) {
							List<ChannelImpl> list01 = cache.queryAll("news");
							if (null != list01 && list01.size() > 0) {
								cache.delContonData("news");
								cache.insterSkin(list, "news");
							}
						} else {
							if (list.size() > 0) {
								cache.insterSkin(list, "news");
							}
						}
					}
					editor = share.edit();
					editor.putString("CHANNEL_LIST", newsBackChannelList);
					editor.commit();
				}
				break;
				case MSG_GET_MVCHANNEL_LIST_SUCC:
					String mvBackChannelList = (String) message.obj;
					String errorMessage1 = null;
					try {
						JSONObject json = new JSONObject(mvBackChannelList);
						errorMessage1 = json.getString("errorMessage");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (AppUtils.isBlank(errorMessage1)) {
						String tempChannel = share.getString("MVCHANNEL_LIST", "");
						MvChannelCache cache1 = new MvChannelCache(SplashActivity.this);
						String newString = mvBackChannelList;

						List<ChannelImpl> list = parseChannelList(mvBackChannelList);
						// Same rules as the news case, using MvChannelCache and the MVCHANNEL_LIST
						// key.
						if (!newString.equals(tempChannel)) {
							LogUtill.e("newsBackChannelList" + mvBackChannelList);
							if (cache1.isCache() == 1) {
								List<ChannelImpl> list01 = cache1.queryAll();
								if (null != list01 && list01.size() > 0) {
									cache1.delContonData();
									cache1.insterSkin(list);
								}
							} else {
								if (list.size() > 0) {
									cache1.insterSkin(list);
								}
							}
						}
						editor = share.edit();
						editor.putString("MVCHANNEL_LIST", mvBackChannelList);
						editor.commit();
					}
					break;

			case MSG_GET_VIDEO_CHANNEL_LIST_SUCC:
				String videoBackChannelList = (String) message.obj;
						try {
							JSONObject jsonObject = new JSONObject(videoBackChannelList);
							// Saved only when errorCode is "0"; a missing key throws and is
							// logged.
							if (jsonObject.getString("errorCode").equals("0")) {
								editor.putString("video_channel_list", videoBackChannelList);
								editor.commit();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
			case MSG_GET_ELECTRICITY_CHANNEL_LIST_SUCC:
				String electricityBackChannelList = (String) message.obj;

				try {
					JSONObject jsonObject = new JSONObject(electricityBackChannelList);
					if (jsonObject.getString("errorCode").equals("0")) {
						initSharedPreferences();
						editor.putString("electricity_channel_list", electricityBackChannelList);
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_GET_WATER_CHANNEL_LIST_SUCC:
				String waterBackChannelList = (String) message.obj;

				try {
					JSONObject jsonObject = new JSONObject(waterBackChannelList);
					if (jsonObject.getString("errorCode").equals("0")) {
						initSharedPreferences();
						editor.putString("water_channel_list", waterBackChannelList);
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case READY_TO_GO:
				// With the default Time of 5 this waits 500 ms; a stored TIME of 0 moves on at
				// once.
				handler.sendEmptyMessageDelayed(GO_TO_MAINPAGE, Time * 100);
				break;
			case GO_TO_MAINPAGE:
				gotoMainPage();
				break;
			}
		}
	};

}
