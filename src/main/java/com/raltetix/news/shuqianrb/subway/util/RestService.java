/*
 * Wraps every remote call the app makes, covering access logging, startup image, skin list, metro
 * stations and exits, polls and votes, map POI search, bus transfer plans and public bicycles, as
 * static methods sharing only constant fields. Most methods follow one path: build a HashMap of
 * request fields, hand it with a base URL plus endpoint name to one of four HTTP helpers, then
 * turn the JSON reply into the return type through JSONUtils.fromJson and a Gson TypeToken.
 * Exceptions from the request and the parse are caught inside each method, so a failure reaches
 * the caller as a null return, or as nothing at all for the void logging calls. Three of the poll
 * lookups are synchronized, so they serialize on the class lock with each other but not with the
 * remaining methods.
 */
package com.raltetix.news.shuqianrb.subway.util;

import android.content.Context;
import android.util.Log;

import com.raltetix.news.shuqianrb.bicycle.FindNearTrafficImp;
import com.raltetix.news.shuqianrb.bicycle.PublicBicycleListImp;
import com.raltetix.news.shuqianrb.bus.model.BusRouteDetailModel;
import com.raltetix.news.shuqianrb.bus.model.BusRouteDetailModels;
import com.raltetix.news.shuqianrb.bus.model.BusRouteStationModel;
import com.raltetix.news.shuqianrb.bus.model.BusRouteStationModels;
import com.raltetix.news.shuqianrb.common.model.BaseDataModel;
import com.raltetix.news.shuqianrb.mainPage.SkinListImpl;
import com.raltetix.news.shuqianrb.subway.entity.BusStopMessageImp;
import com.raltetix.news.shuqianrb.subway.entity.ExitMessageImp;
import com.raltetix.news.shuqianrb.subway.entity.ListVoteidImp;
import com.raltetix.news.shuqianrb.subway.entity.LogImage;
import com.raltetix.news.shuqianrb.subway.entity.MobileVoteImp;
import com.raltetix.news.shuqianrb.subway.entity.NewMetroLineImpl;
import com.raltetix.news.shuqianrb.subway.entity.ShopMessageImp;
import com.raltetix.news.shuqianrb.subway.entity.StationImp;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpClientPost;
import com.raltetix.news.shuqianrb.util.HttpClientUtil;
import com.raltetix.news.shuqianrb.util.LogUtill;
import com.raltetix.news.shuqianrb.util.MapBarHttpClientPost;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class RestService {
	
	//调用Http的服务地址
    private static final String url = "http://transit-service.example:80/service/gettraininfo.asmx/";
    private static final String logimage = "http://transit-service.example/service/GetLoadingImg.asmx/";
    /**
     * Base for the poll list and vote endpoints; the region and reporter variants below build
     * their URLs from literal hosts instead.
     */
    private static final String voitedUrl = Constant.IP + "newsinfo/poll/";
    /**
     * Base for the skin list request in getSkinList.
     */
    private static final String changeImagUrl = "http://media-api.example/api/bike/skin/";
    /**
     * Both timeouts are passed to every executePost call; the executeGet and executeGzipPost calls
     * below take no timeout arguments.
     */
    private static final int connectTimeout = 20000;
    private static final int readTimeout = 20000;
    /**
     * Only the raw-response logs use this tag; the catch blocks log under the literal string
     * "TAG".
     */
    private static final String TAG = "RestService";
	private static final String BicycleUrl = Constant.IP +"api/bike/bike/";//自行车接口
    /**
     * Sent as appVersion and appName by the bicycle and nearby-traffic requests only; the writelog
     * calls send Constant.appVersion and "1" instead.
     */
    private static final String BicycleAppVersion = "1.0";//版本
    private static final String BicycleAppName = "android";//系统类型
    /**
     * Base for the MapBar-backed POI search and bus transfer planning endpoints.
     */
    private static final String MAPBARURL = "http://media-api.example/api/map/map/";//公交地址


	/**
	 * Every request field comes from the fixed literals below, and the response string is
	 * discarded. Any exception is swallowed, so this call gives the caller no result.
	 */
	public static void mapBarGetPoiByKeyword(String lat,String lng){
		try {
			HashMap<String, String> PostData = new HashMap<String, String>();
        	String keyword ="东吴塔";
        	String city = "宿迁";
        	String type = "公交车站";
        	String width = "600";
        	String height = "400";
        	String nlimit = "10";
        	String pn = "2";
        	String cn = "1";
        	String customer = "2";
        	String encode = "UTF-8";
			PostData.put("keyword",keyword);
			PostData.put("city", city);
			PostData.put("type", type);
			PostData.put("width", width);
			PostData.put("height", height);
			PostData.put("nlimit", nlimit);
			PostData.put("pn", pn);
			PostData.put("cn", cn);
			PostData.put("customer", customer);
			PostData.put("encode", encode);
			MapBarHttpClientPost.executePost(MAPBARURL+"getPoiNameByKeyword", PostData, connectTimeout, readTimeout);
		} catch (Exception e) {
		}
		
	}
	
    /**
     * 写入访问日志
     */
    public static void writelog01(String mid,String deviceId,String Lat,String Lng,String userId,String source) {
    	// All four writelog methods post to the same sztvURL "writelog" endpoint and differ only
    	// in the keys they fill. This one is the only variant that adds source.
    	HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("mid", mid);
		PostData.put("deviceId", deviceId);
		PostData.put("appVersion", Constant.appVersion);
		// appName is the literal "1" in every writelog variant.
		PostData.put("appName", "1");
		PostData.put("Lat", Lat);
		PostData.put("Lng", Lng);
		PostData.put("userId", userId);
		PostData.put("source", source);
		try {
		    HttpClientPost.executePost(Constant.sztvURL+"writelog", PostData, connectTimeout, readTimeout);
		} catch (Exception e) {
		}
    }
    /**
     * Same request as writelog01 minus the source key.
     */
    public static void writelog02(String mid,String deviceId,String Lat,String Lng,String userId) {
    	HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("mid", mid);
		PostData.put("deviceId", deviceId);
		PostData.put("appVersion", Constant.appVersion);
		PostData.put("appName", "1");
		PostData.put("Lat", Lat);
		PostData.put("Lng", Lng);
		PostData.put("userId", userId);
		try {
		    HttpClientPost.executePost(Constant.sztvURL+"writelog", PostData, connectTimeout, readTimeout);
		} catch (Exception e) {
		}
    }
    /**
     * nid and fid are sent as empty strings, so the key set matches the six-argument overload
     * below.
     */
    public static void writelog03(String mid,String deviceId,String Lat,String Lng,String userId) {
    	HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("mid", mid);
		PostData.put("nid", "");
		PostData.put("fid", "");
		PostData.put("deviceId", deviceId);
		PostData.put("appVersion", Constant.appVersion);
		PostData.put("appName", "1");
		PostData.put("Lat", Lat);
		PostData.put("Lng", Lng);
		PostData.put("userId", userId);
		try {
		    HttpClientPost.executePost(Constant.sztvURL+"writelog", PostData, connectTimeout, readTimeout);
		} catch (Exception e) {
		}
    }
    
    /**
     * Java picks this overload by argument count, and it fixes mid at "18". For example,
     * writelog03("5","7",dev,lat,lng,uid) posts mid=18, nid=5 and fid=7.
     */
    public static void writelog03(String nid,String fid,String deviceId,String Lat,String Lng,String userId) {
    	HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("mid", "18");
		PostData.put("nid", nid);
		PostData.put("fid", fid);
		PostData.put("deviceId", deviceId);
		PostData.put("appVersion", Constant.appVersion);
		PostData.put("appName", "1");
		PostData.put("Lat", Lat);
		PostData.put("Lng", Lng);
		PostData.put("userId", userId);
		try {
		    HttpClientPost.executePost(Constant.sztvURL+"writelog", PostData, connectTimeout, readTimeout);
		} catch (Exception e) {
		}
    }
    
    
    /**
     * 获取启动图片
     * @return
     */

    public static BaseDataModel<LogImage> getLoadingImage(){
    	
    	// The map stays empty, so the GET carries no parameters. The URL comes from Constant.IP
    	// rather than the logimage constant.
    	HashMap<String, String> PostData = new HashMap<String, String>();
    	
    	String json = "";
    	// Stays null when the request or the parse throws, so callers must null-check before use.
    	BaseDataModel<LogImage> result = null;
		try {
			json = HttpClientUtil.executeGet(Constant.IP + "main/startupImage/getimage", PostData);
			// The anonymous TypeToken subclass records the full generic type
			// BaseDataModel<LogImage>, which Gson needs because erasure removes the type argument
			// at runtime.
			result = JSONUtils.fromJson(json, new TypeToken<BaseDataModel<LogImage>>() {
			});
		} catch (Exception e) {
		}
		return result;
    }
    
    /**
     * 获取主题背景
     * @param version
     * @return
     */
    public static SkinListImpl getSkinList(String version){
    	
    	HashMap<String, String> PostData = new HashMap<String, String>();
		SkinListImpl result = null;

		// The caller's version argument goes out under the "hvga" key, while the "version" key
		// always carries the app's own version.
		PostData.put("hvga",version);
		PostData.put("version", Constant.appVersion);
		try {
		    String json = HttpClientPost.executePost(changeImagUrl + "getSkinList", PostData, connectTimeout, readTimeout);
            result = JSONUtils.fromJson(json, new TypeToken<SkinListImpl>() {
            });
		} catch (Exception e) {
			// Appending "" turns a null exception message into the string "null", so Log.v always
			// receives a non-null message.
			Log.v("TAG", e.getMessage() + "");
		}
    	
		return result;
    }
    
    /**
     * 地铁线路
     * @return
     */
	public static NewMetroLineImpl getNewMetroLine(){
		NewMetroLineImpl result = null;
		try {
		    // No request fields are sent; a null map is passed in place of parameters.
		    String json = HttpClientPost.executePost(Constant.sztvURL + "getTrainNews", null, connectTimeout, readTimeout);
            result = JSONUtils.fromJson(json, new TypeToken<NewMetroLineImpl>() {
            });
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return result;
	}

	/**
	 * 用LineId获取线路站点
	 * @param LineID
	 * @param Lat
	 * @param Lng
	 * @param ReverOrder
	 * @return
	 */
	public static List<StationImp> getStation(String LineID,String Lat,String Lng,String ReverOrder){
		HashMap<String, String> PostData = new HashMap<String, String>();
		List<StationImp> result = null;
		PostData.put("F_LineID", LineID);
		// If Lat is "0.0" or blank, fixed default coordinates replace both values. Lat must be
		// non-null, because equals runs before the blank check and outside the try.
		PostData.put("F_Lat",Lat.equals("0.0")||AppUtils.isBlank(Lat)?"33.966483":Lat);
		// The fallback test checks Lat, not Lng. Lat="0.0" with Lng="118.3" sends
		// F_Lng=118.284892, while Lat="31.2" with Lng="" sends an empty F_Lng.
		PostData.put("F_Lng", Lat.equals("0.0")||AppUtils.isBlank(Lat)?"118.284892":Lng);
		PostData.put("ReverOrder", ReverOrder);
		try {
		    // Station, exit, bus stop and shop lookups go through HttpClientContext to the
		    // train-info base url.
		    String json = HttpClientContext.executePost(url + "getRealBaiduStation", PostData, connectTimeout, readTimeout);
            result = JSONUtils.fromJson(json, new TypeToken<List<StationImp>>() {
            });
            // The raw JSON is logged only after the parse succeeds; a parse exception jumps to the
            // catch and skips this line.
            Log.v(TAG, "StationImp:"+json);
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return result;
	}

	/**
	 * 用站点获取出口信息
	 * @param station
	 * @return
	 */
	public static List<ExitMessageImp> getExitMessage(String station){
		// Same pattern as getStation, keyed only by F_StationID. getBusStopMessage and
		// getShopMessage below differ only in endpoint name and element type.
		HashMap<String, String> PostData = new HashMap<String, String>();
		List<ExitMessageImp> result = null;
		PostData.put("F_StationID", station);
		try {
		    String json = HttpClientContext.executePost(url + "getExits", PostData, connectTimeout, readTimeout);
            result = JSONUtils.fromJson(json, new TypeToken<List<ExitMessageImp>>() {
            });
            Log.v(TAG, "StationImp:"+json);
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return result;
	}
	
	/**
	 * 用站点ID获取出口的公交路线信息
	 * @param station
	 * @return
	 */
	public static List<BusStopMessageImp> getBusStopMessage(String station){
		HashMap<String, String> PostData = new HashMap<String, String>();
		List<BusStopMessageImp> result = null;
		PostData.put("F_StationID", station);
		try {
			String json = HttpClientContext.executePost(url + "getBusStopMessage", PostData, connectTimeout, readTimeout);
			result = JSONUtils.fromJson(json, new TypeToken<List<BusStopMessageImp>>() {
			});
			Log.v(TAG, "StationImp:"+json);
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return result;
	}
	
	/**
	 * 用站点ID获取周边商铺信息
	 * @param station
	 * @return
	 */
	public static List<ShopMessageImp> getShopMessage(String station){
		HashMap<String, String> PostData = new HashMap<String, String>();
		List<ShopMessageImp> result = null;
		PostData.put("F_StationID", station);
		try {
			String json = HttpClientContext.executePost(url + "getShopMessage", PostData, connectTimeout, readTimeout);
			result = JSONUtils.fromJson(json, new TypeToken<List<ShopMessageImp>>() {
			});
			Log.v(TAG, "StationImp:"+json);
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return result;
	}
	
	public static ListVoteidImp getListVoteid(String deviceid,String density){
		// Poll lists are fetched by GET, with the map sent as query parameters through
		// HttpClientContext.executeGet.
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("deviceid", deviceid);
		PostData.put("density", density);
		ListVoteidImp result = null ;
		try {
		    String json = HttpClientContext.executeGet(voitedUrl + "getpolllist", PostData);
            result = JSONUtils.fromJson(json, new TypeToken<ListVoteidImp>() {
            });
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return result;
	}
	
	public static ListVoteidImp getListVoteid(String region,String deviceid,String density){
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("deviceid", deviceid);
		PostData.put("density", density);
		ListVoteidImp result = null ;
		try {
		    String json = HttpClientContext.executeGet("http://city-portal.example/" + region + "/newsinfo/poll/getpolllist", PostData);
            result = JSONUtils.fromJson(json, new TypeToken<ListVoteidImp>() {
            });
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return result;
	}
	
	/**
	 * Same request as the two-argument getListVoteid, sent to the fixed "xiaojizhe" path on the
	 * portal host.
	 */
	public static ListVoteidImp getReporterListVoteid(String deviceid,String density){
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("deviceid", deviceid);
		PostData.put("density", density);
		ListVoteidImp result = null ;
		try {
		    String json = HttpClientContext.executeGet("http://city-portal.example/xiaojizhe/newsinfo/poll/getpolllist", PostData);
            result = JSONUtils.fromJson(json, new TypeToken<ListVoteidImp>() {
            });
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return result;
	}
	
	/**
	 * Uses the same getpolllist endpoint as the list calls, with voteid added to narrow the reply.
	 * Being synchronized static, it cannot run at the same time as the other getVoteid overload or
	 * getReportVoteid.
	 */
	public synchronized static ListVoteidImp getVoteid(String region,String deviceid,String density,String voteid){
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("deviceid", deviceid);
		PostData.put("density", density);
		PostData.put("voteid", voteid);
		ListVoteidImp result = null ;
		try {
		    String json = HttpClientContext.executeGet("http://city-portal.example/" + region + "/newsinfo/poll/getpolllist", PostData);
            result = JSONUtils.fromJson(json, new TypeToken<ListVoteidImp>() {
            });
		} catch (Exception e) {
			// The voteid lookups log failures at error level, unlike the list calls, which use
			// verbose.
			Log.e("TAG", e.getMessage() + "");
		}
		return result;
	}
	
	public synchronized static ListVoteidImp getVoteid(String deviceid,String density,String voteid){
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("deviceid", deviceid);
		PostData.put("density", density);
		PostData.put("voteid", voteid);
		ListVoteidImp result = null ;
		try {
		    String json = HttpClientContext.executeGet(voitedUrl + "getpolllist", PostData);
            result = JSONUtils.fromJson(json, new TypeToken<ListVoteidImp>() {
            });
		} catch (Exception e) {
			Log.e("TAG", e.getMessage() + "");
		}
		return result;
	}
	
	/**
	 * Reporter-path counterpart of getVoteid, sharing the same class lock.
	 */
	public synchronized static ListVoteidImp getReportVoteid(String deviceid,String density,String voteid){
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("deviceid", deviceid);
		PostData.put("density", density);
		PostData.put("voteid", voteid);
		ListVoteidImp result = null ;
		try {
		    String json = HttpClientContext.executeGet("http://city-portal.example/xiaojizhe/newsinfo/poll/getpolllist", PostData);
            result = JSONUtils.fromJson(json, new TypeToken<ListVoteidImp>() {
            });
		} catch (Exception e) {
			Log.e("TAG", e.getMessage() + "");
		}
		return result;
	}
	
	public static MobileVoteImp getmobileVote(String voteid, String voteitemid,String deviceid){
		HashMap<String, String> PostData = new HashMap<String, String>();
		// This vote call sends all three arguments under their own names to the voitedUrl "vote"
		// endpoint.
		PostData.put("voteid", voteid);
		PostData.put("voteitemid", voteitemid);
		PostData.put("deviceid", deviceid);
		MobileVoteImp result = null;
		try {
		    String json = HttpClientContext.executeGet(voitedUrl + "vote", PostData);
            result = JSONUtils.fromJson(json, new TypeToken<MobileVoteImp>() {
            });
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return result;
	}
	
	public static MobileVoteImp getmobileVote1(String voteid, String voteitemid,String deviceid){
		HashMap<String, String> PostData = new HashMap<String, String>();
		// The vote1 endpoints expect the poll id as "pid" and the option id as "oid"; deviceid is
		// not added to this request.
		PostData.put("pid", voteid);
		PostData.put("oid", voteitemid);
		MobileVoteImp result = null;
		try {
		    String json = HttpClientContext.executeGet("http://city-portal.example/newsinfo/poll/vote1", PostData);
            result = JSONUtils.fromJson(json, new TypeToken<MobileVoteImp>() {
            });
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return result;
	}
	
	/**
	 * Same request as getmobileVote1, sent to the "xiaojizhe" path.
	 */
	public static MobileVoteImp getReportmobileVote1(String voteid, String voteitemid,String deviceid){
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("pid", voteid);
		PostData.put("oid", voteitemid);
		MobileVoteImp result = null;
		try {
		    String json = HttpClientContext.executeGet("http://city-portal.example/xiaojizhe/newsinfo/poll/vote1", PostData);
            result = JSONUtils.fromJson(json, new TypeToken<MobileVoteImp>() {
            });
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return result;
	}
	
	
	/**
	 * Four-argument overload: region is inserted as a path segment, exactly as in the region
	 * getListVoteid.
	 */
	public static MobileVoteImp getmobileVote1(String region,String voteid, String voteitemid,String deviceid){
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("pid", voteid);
		PostData.put("oid", voteitemid);
		MobileVoteImp result = null;
		try {
		    String json = HttpClientContext.executeGet("http://city-portal.example/" + region + "/newsinfo/poll/vote1", PostData);
            result = JSONUtils.fromJson(json, new TypeToken<MobileVoteImp>() {
            });
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return result;
	}
	
	public static List<BusRouteStationModel> getPoiNameByKeyword(String keyword){
		List<BusRouteStationModel> result = null;
		HashMap<String, String> PostData = new HashMap<String, String>();
    	// The city is fixed, so every keyword search is limited to the same city name.
    	String city = "宿迁市";
    	
		PostData.put("city", city);
		PostData.put("keyword", keyword);
		PostData.put("customer", "2");
		PostData.put("encode", "UTF-8");
		try {
			// Builds a query-string form of the request for logging only; the actual request is
			// the POST below, with the map as its body.
			Log.e("url", MAPBARURL+"getPoiNameByKeyword?city="+city+"&keyword="+keyword+"&customer=2&encode=UTF-8");
			String json = MapBarHttpClientPost.executePost(MAPBARURL+"getPoiNameByKeyword", PostData, connectTimeout, readTimeout);
			Log.v(TAG, "StationImp:"+json);
			BusRouteStationModels routeModel= JSONUtils.fromJson(json, new TypeToken<BusRouteStationModels>() {
			});
            // Only the inner result list is returned. A reply without a result gives null, just as
            // a failed request does, so callers cannot tell the two apart.
            if(routeModel != null && routeModel.getResult() != null){
            	Log.v(TAG, "StationImp:"+json);
				result = routeModel.getResult();
			}
		}catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return result;
		
	}
	
	/**
	 * 公交换乘
	 * @return
	 */
	public static List<BusRouteDetailModel> getBusBigCity(String orig,String dest){
		List<BusRouteDetailModel> result = null;
		HashMap<String, String> PostData = new HashMap<String, String>();
    	String city = "宿迁市";
    	// "1" asks for all routes, per the existing note below.
    	String all = "1";
		PostData.put("city", city);
		PostData.put("orig", orig);
		PostData.put("dest", dest);
		PostData.put("all", all);//显示全部方案
		PostData.put("customer", "2");
		PostData.put("encode", "UTF-8");
		try {
			// Unlike getPoiNameByKeyword, the log URL is written after the request returns, so it
			// is skipped if the post throws.
			String json = MapBarHttpClientPost.executePost(MAPBARURL+"getBusBigCity", PostData, connectTimeout, readTimeout);
			Log.e("url", MAPBARURL+"getBusBigCity?city="+city+"&orig="+orig+"&dest="+dest+"&all=1&customer=2&encode=UTF-8");
			BusRouteDetailModels detailModel= JSONUtils.fromJson(json, new TypeToken<BusRouteDetailModels>() {
			});
			// Unwraps the list in the same way as getPoiNameByKeyword; a missing result leaves the
			// method returning null.
			if(detailModel != null && detailModel.getResult() != null){
            	Log.v(TAG, "StationImp:"+json);
				result = detailModel.getResult();
			}
			
		}catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		
		return result;
	}
	
	
	/**----------------------自行车服务 start-------------------------------*/
	
	/**
	 * 根据当前位置，查询自行车站点列表
	* @return 自行车站点列表
	*/
	public static PublicBicycleListImp selectPubicBicycleList(String cityId,String localeName,
			String distance,String Lat,String Lng,String startNumber,String endNumber,
			Context Divecld) {
		// startNumber and endNumber are passed through as the caller gives them; this method does
		// no paging arithmetic.
		HashMap<String,String> PostData = new HashMap<String, String>();
		PostData.put("cityId", cityId);//城市编码
		PostData.put("localeName", localeName);//城市名称
		PostData.put("distance", distance);//0.5为500米
		PostData.put("Lat", Lat);
		PostData.put("Lng", Lng);
		PostData.put("startNumber", startNumber);// 当前页
		PostData.put("endNumber", endNumber);// 每页多少条
		PostData.put("appVersion", BicycleAppVersion);//版本
		PostData.put("appName", BicycleAppName);//系统类型
		// AppUtils.getImei runs before the try, so any exception it throws reaches the caller
		// instead of becoming a null return.
		PostData.put("divecId", AppUtils.getImei(Divecld));//手机设备标识号
		PublicBicycleListImp result=null;
		try {
			LogUtill.i( "客户端----> 自行车列表");
			// The gzip post is called with the map only, and the response is logged in full before
			// parsing.
			String str = HttpClientUtil.executeGzipPost(BicycleUrl+"selectPubicBicycleList", PostData);
			LogUtill.i( "客户端----> 自行车列表--->"+str);
			result = JSONUtils.fromJson(str, new TypeToken<PublicBicycleListImp>() {
			});
		} catch (Exception e) {
			// Failures here print a stack trace rather than going through Log, and result stays
			// null.
			e.printStackTrace();
		}
		return result;
	}
	

	/**
     * 查询附近交通站点
     * @return
     */
	public static FindNearTrafficImp findNearTraffic(String Lat,String Lng,
			String type,Context Divecld) {
		HashMap<String,String> PostData = new HashMap<String, String>();
		PostData.put("Lat", Lat);
		PostData.put("Lng", Lng);
		PostData.put("type", type);
		PostData.put("appVersion", BicycleAppVersion);//版本
		PostData.put("appName", BicycleAppName);//系统类型
		// The device identifier is read here, also outside the try, just as in
		// selectPubicBicycleList.
		PostData.put("divecId", AppUtils.getImei(Divecld));//手机设备标识号
		String result="";
		FindNearTrafficImp model=null;
		try {
			// Bicycle endpoints share the same gzip POST helper; this call differs only in
			// endpoint name and in sending type instead of paging and distance fields.
			result = HttpClientUtil.executeGzipPost(BicycleUrl+"findNearTraffic", PostData);
			model = JSONUtils.fromJson(result, new TypeToken<FindNearTrafficImp>() {
			});
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		// Returns null when the request or the parse failed.
		return model;
	}
	
	
	/**----------------------自行车服务 end-------------------------------*/
	
}
