/*
 * Sends server requests for channel lists, live column data and user notices, and returns the raw
 * response text from HttpConnUtil. Four of the methods post a parameter map to Constant.URL, each
 * holding a method name and Constant.appVersion plus any call-specific values. The electricity and
 * water channel lists instead send a GET to their own base URLs, with method and appVersion
 * appended to the query string.
 */
package com.raltetix.news.shuqianrb.mainPage;

import android.util.Log;

import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

	private static HttpRequest instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call. The
	 * class holds no other state.
	 */
	public static HttpRequest getInstance() {
		if (instance == null)
			instance = new HttpRequest();

		return instance;
	}

	/**
	 * 获取栏目信息
	 * @return
	 */
	public String getChannelList(String type) {
		// The map holds Object values so that methods such as getLive and getEmail can put
		// integers beside strings.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("method", "GetNewsChannelList");
		map.put("appVersion",Constant.appVersion);
		map.put("type", type);// 类型
		return HttpConnUtil.postHttpContent(Constant.URL, map);
	}
	/**
	 * 获取电力新闻频道列表
	 * @return
	 */
	public String getElectricityChannelList() {
		// The query string is built by plain concatenation: the base URL, then
		// "?method=GetNewsChannelList&appVersion=" and the version value, with no encoding step.
		String urlString = Constant.ELECTRICITY_NEWS_URL+"?method="+"GetNewsChannelList"+"&appVersion="+Constant.appVersion;
		String responseString = HttpConnUtil.getHttpContent(urlString);
		// Both the request URL and the response are logged under the same tag.
		Log.i("getElectricityChannelList", urlString);
		Log.i("getElectricityChannelList", responseString);
		return responseString;
	}
	
	/**
	 * 获取水务新闻频道列表
	 * @return
	 */
	public String getWaterChannelList(){
		// Same request shape as the electricity list, only against WARTER_NEWS_URL and without
		// logging.
		String urlString = Constant.WARTER_NEWS_URL+"?method="+"GetNewsChannelList"+"&appVersion="+Constant.appVersion;
		String responseString = HttpConnUtil.getHttpContent(urlString);
		return responseString;
	}
	/**
	 * 获取视频频道信息
	 * @return
	 */
	public String GetVideoNewsChannelList(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("method", "GetVideoNewsChannelList");
		map.put("appVersion",Constant.appVersion);
		return HttpConnUtil.postHttpContent(Constant.URL, map);
	}
	/**
	 * 获取直播信息
	 * @return
	 */
	
	public String getLive(int pNum,int adNum,int nNum,int sNum,int inNum,int vnNum){
		// All six counts travel as Integer values in the map, together with the method name
		// GetColumnWithAds and the app version.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("method", "GetColumnWithAds");
		map.put("pNum", pNum);//专题数量
		map.put("adNum", adNum);//广告数量
		map.put("sNum", sNum);//子频道数量
		map.put("nNum", nNum);//新闻数量
		map.put("inNum", inNum);//分组数量
		map.put("vnNum", vnNum);//视频数量
		map.put("appVersion",Constant.appVersion);
		return HttpConnUtil.postHttpContent(Constant.URL, map);
	}
	/**
	 * 获取最新消息
	 * @return
	 */
	public String getEmail(int userId){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("method", "GetMyNotice");
		map.put("userId", userId);//用户Id
		map.put("isRetrunTotalCount", 1);//是否返回总数
		map.put("appVersion", Constant.appVersion);
		return HttpConnUtil.postHttpContent(Constant.URL, map);
	}

}
