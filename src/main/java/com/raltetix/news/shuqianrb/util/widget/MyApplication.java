/*
 * Application subclass that, at process start, fills the static fields of Constant from the
 * device, the package and saved preferences. It also starts the map engine, video check, image
 * loader and push service, then looks up the user's city once. The first usable location fix is
 * written to Constant.lat/lng and passed to the MKSearch built in initMkSearch. That search's
 * address callback cuts the city name out of the address, maps it to an id through CityData and
 * saves it as "location_city". Station, vote-item and car number values are held here for other
 * screens to set and read.
 */
package com.raltetix.news.shuqianrb.util.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.raltetix.news.shuqianrb.gamecenter.image.ImageLoaderConfig;
import com.raltetix.news.shuqianrb.subway.entity.StationImp;
import com.raltetix.news.shuqianrb.subway.entity.voteitemImp;
import com.raltetix.news.shuqianrb.util.BaiduMapUtil;
import com.raltetix.news.shuqianrb.util.BaiduVideoUtil;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.FileUtil;
import com.raltetix.news.shuqianrb.util.SharedprefUtil;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.synero.module.weather.database.CityData;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.theotino.tplayer.PlayerControlAPI;

import java.util.List;

public class MyApplication extends com.synero.module.mainapp.util.MyApplication {

	static MyApplication mDemoApp;
	protected LocationClient mLocClient;

	private SharedPreferences userInfo;
	private SharedPreferences.Editor editor;

	private MKSearch mMkSearch;

	public MyApplication() {

	}

	/**
	 * Holds this application object; set in onCreate before getDeviceInfos and the search listener
	 * read it.
	 */
	private Context mcontext = null;

	private List<StationImp> stationMessage = null;

	private List<StationImp> recStationMessage = null;

	private List<voteitemImp> mvoteitem = null;

	// 竞价车号
	private String carNum = null;
	// 竞价车架号
	private String carJiaNum = null;

	@Override
	public void onCreate() {
		// 设置WXAppId
		WXAPIFactory.createWXAPI(this, "WX_APP_ID", true)
				.registerApp("WX_APP_ID");
		// Both are assigned before super.onCreate() and before getDeviceInfos, initMkSearch and
		// the listeners that read mcontext, so none of them sees null.
		mDemoApp = this;
		mcontext = this;
		super.onCreate();
		// The map engine must be started before initMkSearch, which hands
		// BaiduMapUtil.getManager() to MKSearch.init.
		BaiduMapUtil.initEngineManager(this);
		PlayerControlAPI.mContext = this;
		getDeviceInfos();
		BaiduVideoUtil.getInstance(this).checkVersion();
		ImageLoaderConfig.initImageLoader(this,
				com.raltetix.news.shuqianrb.gamecenter.utils.Constants.BASE_IMAGE_CACHE);
		// mMkSearch has to exist before mLocClient.start(), because the first location callback
		// calls reverseGeocode on it.
		initMkSearch();
		mLocClient = BaiduMapUtil.getLocationClient(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation arg0) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				// 回调中的BDLocation有很多信息，这里只用了一些...
				if (location != null && location.getLatitude() != 0
						&& !isGetLocal) {
					Constant.lat = location.getLatitude();
					Constant.lng = location.getLongitude();
					// GeoPoint takes integer microdegrees: a latitude of 22.5 becomes (int)(22.5 *
					// 1E6) = 22500000, and the cast drops digits past the sixth decimal.
					mMkSearch.reverseGeocode(new GeoPoint((int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6)));
					isGetLocal = true;
					// Stopping the client here means the city is looked up once per process start.
					mLocClient.stop();
				}

			}
		});
		mLocClient.start();

		//极光推送初始化
		JPushInterface.setDebugMode(true); 	//调试日志打印
	    JPushInterface.init(this);
	}

	/**
	 * Starts false and is set true in the location callback; nothing here resets it.
	 */
	private boolean isGetLocal = false;

	/**
	 * 获取软件的版本号和设备相关的信息
	 */
	private void getDeviceInfos() {
		// 设备ID
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Constant.deviceId = tm.getDeviceId();
		// 设备型号
		Constant.deviceModel = Build.MODEL;
		// 系统版本
		Constant.osVersion = Build.VERSION.RELEASE;

		// Empty string when the package lookup fails, as getVersionName returns.
		Constant.appVersion = getVersionName(mcontext);

		// 获取本地状态信息
		getLocalPropteis();

		initLocalFileSystem();
	}

	/**
	 * 获取软件版本名称
	 * 
	 * @param context
	 *            上下文
	 * @return 版本名称
	 */
	public static String getVersionName(Context context) {
		// Reads versionName for this app's own package; on NameNotFoundException the empty default
		// is returned instead of throwing.
		PackageManager manager = context.getPackageManager();
		String versionName = "";
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionName = info.versionName;
			return versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return versionName;
		}
	}

	/**
	 * 取得Preferences实例
	 * */
	private void initSharedPreferences() {
		// Both are created lazily and only once, so repeated calls reuse the same preferences
		// object and editor.
		if (userInfo == null) {
			userInfo = StaticMethod.getSharedPreferences(mcontext);
		}
		if (editor == null) {
			editor = userInfo.edit();
		}
	}

	/**
	 * 获取本地状态
	 */
	private void getLocalPropteis() {
		// 创建获取属性的SharedPreferences对象
		initSharedPreferences();

		// Each tip flag defaults to true when its key was never saved, so the tip shows until
		// false is stored.
		Constant.needRoadSettingTip = userInfo.getBoolean("needRoadSettingTip",
				true);
		Constant.needBusStoreTip = userInfo
				.getBoolean("needBusStoreTip", true);
		Constant.needRoadAddPointTip = userInfo.getBoolean(
				"needRoadAddPointTip", true);
		Constant.needRoadAddLineTip = userInfo.getBoolean("needRoadAddLineTip",
				true);
		Constant.needNPersonalBillTip = userInfo.getBoolean(
				"needNPersonalBillTip", true);
		Constant.needPersonalCollectionTip = userInfo.getBoolean(
				"needPersonalCollectionTip", true);
		Constant.needNPersonalPAYTip = userInfo.getBoolean(
				"needNPersonalPAYTip", true);

		// City values fall back to fixed ids. cityIdString is a comma-separated list whose default
		// begins with a comma, and myCityIdString defaults to empty.
		Constant.localCityIdString = userInfo
				.getString("localCityId", "101050901");
		Constant.cityIdString = userInfo.getString("cityId",
				",101050201,101050101,101050501");
		Constant.myCityIdString = userInfo.getString("myCityId", "");

		// 用户属性
		Constant.loginType = userInfo.getInt("login_type", -1);
		Constant.userId = userInfo.getInt("userId", 0);
		Constant.userName = userInfo.getString("userName", "");
		Constant.password = userInfo.getString("password", "");
		Constant.userPhoneNum = userInfo.getString("userPhoneNum", "");
		Constant.sinaToken = userInfo.getString("sinaToken", "");
		Constant.sinaTokenSecret = userInfo.getString("sinaTokenSecret", "");
		Constant.sinaUserId = userInfo.getString("sinaUserId", "");
		// The key is suffixed with the current Sina token, so a name saved under another token is
		// not found and the result is empty; with no token the key is plain "sinaUserName".
		Constant.sinaUserName = userInfo.getString("sinaUserName"
				+ Constant.sinaToken, "");
		// boundWeibo entries 1 to 5 are set true only when the matching token is non-empty; an
		// empty token leaves the entry as it was.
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

		// Default 1; MyWebViewClient.onPageFinished uses this value as an index into
		// Constant.FONT_SIZE, so stored values must stay inside that array.
		Constant.NEWS_CONTENT_FONT_SIZE = userInfo.getInt("newsContentFontSize",
				1);

		Constant.NEWS_LIST_SORT_ORDER = userInfo.getInt("newsListSortOrder", 3);
		Constant.NEWS_LIST_SORT_ORDER_POSITION = userInfo.getInt(
				"newsListSortOrderPosition", 0);

		Constant.ELECTRICITY_USERID = userInfo.getString("electricity_userid",
				"");
	}

	/**
	 * 初始化本地文件系统，主要是新建默认的图片缓存目录
	 */
	private void initLocalFileSystem() {
		FileUtil.initImageCache(mcontext);
	}

	public List<StationImp> getRecStationMessage() {
		return recStationMessage;
	}

	public void setRecStationMessage(List<StationImp> recStationMessage) {
		this.recStationMessage = recStationMessage;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getCarJiaNum() {
		return carJiaNum;
	}

	public void setCarJiaNum(String carJiaNum) {
		this.carJiaNum = carJiaNum;
	}

	public List<StationImp> getStationMessage() {
		return stationMessage;
	}

	public void setStationMessage(List<StationImp> stationMessage) {
		this.stationMessage = stationMessage;
	}

	@Override
	public void onTerminate() {
		// Releases the map engine started in onCreate before the base class shuts down.
		BaiduMapUtil.destroy();
		super.onTerminate();
	}

	public List<voteitemImp> getMvoteitem() {
		return mvoteitem;
	}

	public void setMvoteitem(List<voteitemImp> mvoteitem) {
		this.mvoteitem = mvoteitem;
	}

	protected void initMkSearch() {
		// Only the address result callback does any work; every other search callback is empty.
		mMkSearch = new MKSearch();
		mMkSearch.init(BaiduMapUtil.getManager(), new MKSearchListener() {

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0,
					int arg1) {

			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {

			}

			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

			}

			@Override
			public void onGetAddrResult(MKAddrInfo result, int arg1) {
				CityData cDatabaseHelper = new CityData(
						mcontext);
				// A city is saved only when the error code is 0 and the result type is 1.
				if (arg1 == 0) {
					// 反地址编码结果：从地址中截取省与市之间的城市名
					if (result.type == 1) {
						String strInfo = result.strAddr;
						if(!TextUtils.isEmpty(strInfo)){
							// For "A省B市C区", splitting on 省 gives ["A", "B市C区"], then splitting the
							// second part on 市 gives ["B", "C区"], so "B" is looked up. An address
							// without 省 yields one piece and nothing is saved. With 省 but no 市,
							// the whole remainder is used.
							String[] espformInfo = strInfo.split("省");
							if(espformInfo.length > 1){
								espformInfo = espformInfo[1].split("市");
								if(espformInfo.length > 0 && !TextUtils.isEmpty(espformInfo[0])){
									// CityData.getCityId turns the name into an id, which is
									// stored under "location_city".
									SharedprefUtil.save(mcontext, "location_city", cDatabaseHelper.getCityId(espformInfo[0]));
								}
							}
						}
					}
				}
			}
		});
	}

}
