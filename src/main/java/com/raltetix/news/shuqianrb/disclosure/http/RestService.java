/*
 * Static gateway between the disclosure screens and the news server. Each method builds a
 * parameter map, sends it with HttpClientUtil or HttpClientPost, and either returns the raw
 * response or parses it with JSONUtils into a model. Most methods print and swallow failures, so
 * callers get null, a cached copy or the input unchanged instead of an exception; getTopStatus is
 * the only one declaring IOException. Every call runs on the caller's thread except the two
 * statistics methods, which start their own. Column lists and the config switch are cached through
 * SharedprefUtil under URL-based keys.
 */
package com.raltetix.news.shuqianrb.disclosure.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.raltetix.news.shuqianrb.busticket.BusTicketModel;
import com.raltetix.news.shuqianrb.common.model.BaseDataModel;
import com.raltetix.news.shuqianrb.disclosure.model.DisClosureAddColumn;
import com.raltetix.news.shuqianrb.disclosure.model.DisclosureCommentSize;
import com.raltetix.news.shuqianrb.disclosure.model.DisclosureComments;
import com.raltetix.news.shuqianrb.disclosure.model.DisclosureMainTopModel;
import com.raltetix.news.shuqianrb.disclosure.model.DisclosureModel;
import com.raltetix.news.shuqianrb.disclosure.model.DisclosureModels;
import com.raltetix.news.shuqianrb.disclosure.model.DisclosureTypeModelResult;
import com.raltetix.news.shuqianrb.subway.util.AppUtils;
import com.raltetix.news.shuqianrb.subway.util.JSONUtils;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpClientUtil;
import com.raltetix.news.shuqianrb.util.LogUtill;
import com.raltetix.news.shuqianrb.util.MD5HashUtil;
import com.raltetix.news.shuqianrb.util.SharedprefUtil;
import com.raltetix.news.shuqianrb.util.oauth.OAuthToken;
import com.raltetix.news.shuqianrb.util.oauth.SinaOAuthService;
import com.raltetix.news.shuqianrb.violation.util.HttpClientPost;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RestService {

	/**
	 * Base for the column endpoints used by getMainTop and getAddDiclosureType and for the bus
	 * query; every other endpoint here uses OTHER_SERVER_URL. Both hold the same address, so
	 * either can be repointed on its own.
	 */
	public static final String OUR_SERVER_URL = "http://news.example/";
	
	public static final String OTHER_SERVER_URL = "http://news.example/";
	public static final String SMALL_IMAGE = ".600X350.jpg";
	public static final int PAGESIZE = 15;
	/**
	 * Sent as appName by getCommonMap.
	 */
	private static final String APPNAME = "1";

	/**
	 * Both timeouts are handed to each HttpClientPost.executePost call, connect timeout first; the
	 * HttpClientUtil calls in this class take no timeout arguments.
	 */
	private static final int READTIMEOUT = 20000;
	private static final int CONNECTIMEOUT = 20000;

	/**
	 * 获取分类导航
	 * 
	 * @return DisclosureTypeModelResult 对象
	 */
	public static DisclosureTypeModelResult getDisclosureTypeList() {
		// Stays null if the request or the JSON parse fails, so callers must check for null before
		// use.
		DisclosureTypeModelResult result = null;
		String url = OTHER_SERVER_URL + "disclosure/main/getcategory";
		String strResult = "";
		try {
			strResult = HttpClientUtil.executeGet(url, null);
			LogUtill.i("getDisclosureTypeList response:" + strResult);
			result = JSONUtils.fromJson(strResult,
					new TypeToken<DisclosureTypeModelResult>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 添加评论
	 * 
	 * @param uid
	 *            用户id
	 * @param touid
	 *            只有二评才存在
	 * @param disclose_id
	 *            爆料id
	 * @param uname
	 *            评论昵称
	 * @param message
	 *            评论的文字
	 * @param touname
	 *            要回复的评论昵称
	 * @param tomessage
	 *            要回复的评论内容
	 * @return 服务器返回的结果
	 */
	public static String addComment(String uid, String touid,
			String disclose_id, String uname, String message, String touname,
			String tomessage) {
		// Same endpoint as addReplyComment; this first-level variant sends no topid, fid or fuid
		// keys.
		String url = OTHER_SERVER_URL + "disclosure/main/comment";
		String result = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("touid", touid);
			params.put("disclose_id", disclose_id);
			params.put("uname", uname);
			params.put("message", message);
			params.put("touname", touname);
			params.put("tomessage", tomessage);
			// The signature is derived from uid alone, not from the comment text.
			params.put("sign", MD5HashUtil.sign(uid));
			result = HttpClientPost.executePost(url, params,CONNECTIMEOUT,READTIMEOUT, "2");
			LogUtill.i("addComment response:" + result);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * 添加评论,二评
	 * 
	 * @param uid
	 *            用户id
	 * @param touid
	 *            只有二评才存在
	 * @param disclose_id
	 *            爆料id
	 * @param uname
	 *            评论昵称
	 * @param message
	 *            评论的文字
	 * @param touname
	 *            要回复的评论昵称
	 * @param tomessage
	 *            要回复的评论内容
	 * @return 服务器返回的结果
	 */
	public static String addReplyComment(String uid, String touid,
			String topid, String fid, String fuid, String disclose_id,
			String uname, String message, String touname, String tomessage) {
		// Reply variant: it adds topid, fid and fuid to the first-level fields, while the
		// endpoint, the signing from uid and the null-on-failure rule match addComment.
		String url = OTHER_SERVER_URL + "disclosure/main/comment";
		String result = null;

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("touid", touid);
			params.put("topid", topid);
			params.put("fid", fid);
			params.put("fuid", fuid);

			params.put("disclose_id", disclose_id);
			params.put("uname", uname);
			params.put("message", message);
			params.put("touname", touname);
			params.put("tomessage", tomessage);
			params.put("sign", MD5HashUtil.sign(uid));
			result = HttpClientPost.executePost(url, params,CONNECTIMEOUT,READTIMEOUT, "2");
			LogUtill.i("addReplyComment response:" + result);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * 获取用户评论的条数
	 * 
	 * @param models
	 *            爆料列表
	 * @return
	 */
	public static ArrayList<DisclosureModel> getCommentSize(
			DisclosureModels models, int object_type) {
		// This line sits outside the try, so models and its data must be non-null. The list
		// returned at the end is this same object, returned whether or not the request succeeds.
		ArrayList<DisclosureModel> items = models.getData().getList();
		StringBuilder str = new StringBuilder();

		for (DisclosureModel modle : items) {
			// Builds a comma-led id string; for example, ids 12 and 34 give ",12,34".
			str.append(",").append(modle.getDisclose_id());
		}

		String result = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			// substring(1) drops the leading comma, so the example sends "12,34". With an empty
			// list, substring(1, 0) throws and the catch returns the list as is.
			params.put("object_id", str.substring(1, str.length()));
			// object_type is sent under the baoliao_id key as its decimal text.
			params.put("baoliao_id", object_type + "");
			result = HttpClientPost.executePost(
					OTHER_SERVER_URL + "baoliao/comment/getnum", params,CONNECTIMEOUT,READTIMEOUT,
					"2");
			JSONObject jsonObject = new JSONObject(result);
			DisclosureCommentSize size = new DisclosureCommentSize();

			size.setStatus(jsonObject.getInt("status"));
			size.setMsg(jsonObject.getString("msg"));
			if (jsonObject.has("data")) {
				JSONObject jsonData = new JSONObject(
						jsonObject.getString("data"));
				for (int i = 0; i < items.size(); i++) {
					jsonData.has(items.get(i).getDisclose_id());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;

	}

	/**
	 * 获取某篇文章第一次评论列表
	 * 
	 * @param disclose_id
	 *            文章id
	 * @param page
	 *            获取评论的分页
	 * @return
	 */
	
	public static DisclosureComments getComment(String disclose_id,int page) {
		// The page number is sent as decimal text; a failed post or parse leaves comments null.
		String url = OTHER_SERVER_URL + "disclosure/main/getcomment";
		String result = null;
		DisclosureComments comments = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("disclose_id", disclose_id);
		params.put("page", page+"");
		LogUtill.i("getComment disclose_id:"+disclose_id);
		try {
			result = HttpClientPost.executePost(url,params,CONNECTIMEOUT,READTIMEOUT,"2");
			LogUtill.i("getComment response:"+result);
			comments = JSONUtils.fromJson(result,
					new TypeToken<DisclosureComments>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comments;

	}

	/**
	 * 获取某评论的二评列表
	 * 
	 * @param disclose_id
	 *            文章id
	 * @param page
	 *            获取评论的分页
	 * @return
	 */
	public static DisclosureComments getReplayComment(String disclose_id,
			String page) {
		// Same endpoint and keys as getComment; only the page type differs, and page+"" turns a
		// null page into the text "null".
		String url = OTHER_SERVER_URL + "disclosure/main/getcomment";
		String result = null;
		DisclosureComments comments = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("disclose_id", disclose_id);
		params.put("page", page+"");
		try {
			result = HttpClientPost.executePost(url,params,CONNECTIMEOUT,READTIMEOUT,"2");
			LogUtill.i("getReplayComment response:"+result);
			comments = JSONUtils.fromJson(result,
					new TypeToken<DisclosureComments>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comments;
	}

	/**
	 * 检测手机号是否为空
	 * 
	 * @param uid
	 *            用户id
	 * @return
	 */
	public static String checkMobile(String uid) {
		String result = null;
		// Returns the raw server response unparsed, or null after any printed exception.
		String url = OTHER_SERVER_URL + "baoliao/hack/checkmobile";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		try {
			result = HttpClientPost.executePost(url, params,CONNECTIMEOUT,READTIMEOUT, "2");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 更新手机号
	 * 
	 * @param phone
	 *            手机号
	 * @param uid
	 *            用户id
	 * @return
	 */
	public static String updatePhone(String phone, String uid) {
		String url = OTHER_SERVER_URL + "baoliao/hack/updateprofile";
		String result = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("mobile", phone);
		try {
			// Only IOException is caught here, so a runtime exception from the post reaches the
			// caller.
			result = HttpClientPost.executePost(url, params,CONNECTIMEOUT,READTIMEOUT, "2");

		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 点击的按钮进行统计
	 * 
	 * @param object_id
	 */
	public static void statisticsBtn(final int object_id) {

		// Each call starts a new thread and returns at once; the response is discarded and an
		// IOException is only printed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = OTHER_SERVER_URL + "baoliao/stat/object";
				Map<String, String> params = new HashMap<String, String>();
				params.put("object_id", object_id + "");
				try {
					HttpClientPost.executePost(url, params,CONNECTIMEOUT,READTIMEOUT,
							"2");
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * 主页点击后进行统计
	 * 
	 * @param baoliao_id
	 */
	public static void statisticsMainList(final String baoliao_id) {
		// Same pattern as statisticsBtn, against the list statistics endpoint; the id is already a
		// string and is sent as given.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = OTHER_SERVER_URL + "baoliao/stat/list";
				Map<String, String> params = new HashMap<String, String>();
				params.put("baoliao_id", baoliao_id);
				try {
					HttpClientPost.executePost(url, params,CONNECTIMEOUT,READTIMEOUT,
							"2");
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * 获取分类列表接口
	 * 
	 * @param pageNum
	 *            分页
	 * @param cateid
	 *            分类id
	 * @return 根据cateid,page 获取分类下的文章
	 */
	public static DisclosureModels getMainDislosureList(int pageNum,
			String cateid) {
		String result = "";
		DisclosureModels disclosureModels = null;
		String url = OTHER_SERVER_URL + "disclosure/main/list";
		Map<String, String> params = new HashMap<String, String>();
		// Sent through executeGet with page and cateid; a failed request or parse returns null.
		params.put("page", pageNum + "");
		params.put("cateid", cateid);
		try {
			result = HttpClientUtil.executeGet(url, params);
			LogUtill.i("getMainDislosureList response:"+result);
			disclosureModels = JSONUtils.fromJson(result,
					new TypeToken<DisclosureModels>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return disclosureModels;

	}

	/**
	 * 获取主页的分类
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<DisclosureMainTopModel> getMainTop(Context context) {
		ArrayList<DisclosureMainTopModel> topModels = null;
		try {

			// Network first: a non-empty parsed list is saved under the URL key and returned, and
			// a null or empty list falls back to the last saved copy.
			String result = AppUtils
					.getdisclose(OUR_SERVER_URL + "api/column/listCentoColumn");
			topModels = JSONUtils
					.fromJson(
							result,
							new TypeToken<ArrayList<DisclosureMainTopModel>>() {
							});
			// An empty list is treated like a failure, so a server reply of [] never overwrites
			// the cached copy.
			if (topModels == null || topModels.size() == 0) {
				result = SharedprefUtil
						.get(context, OUR_SERVER_URL + "api/column/listCentoColumn", "");
				topModels = JSONUtils
						.fromJson(
								result,
								new TypeToken<ArrayList<DisclosureMainTopModel>>() {
								});
			} else {
				SharedprefUtil.save(context, OUR_SERVER_URL + "api/column/listCentoColumn", result);
			}
			return topModels;

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 出错时使用缓存数据
		String result = SharedprefUtil.get(context, OUR_SERVER_URL + "api/column/listCentoColumn", "");
		try {
			topModels = JSONUtils.fromJson(result,
					new TypeToken<ArrayList<DisclosureMainTopModel>>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return topModels;

	}

	/**
	 * 获取我的爆料列表
	 * 
	 * @param uid
	 *            用户id
	 * @param page
	 * @return
	 */
	public static DisclosureModels getMyDiclosure(String uid, int page) {
		String result = "";
		DisclosureModels disclosureModels = null;
		// Same list endpoint as getMainDislosureList, selected by uid instead of cateid.
		String url = OTHER_SERVER_URL + "disclosure/main/list";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// The sign comes from the global Constant.userId, not from the uid argument.
		params.put("sign", MD5HashUtil.sign(Constant.userId + ""));
		params.put("page", page + "");
		try {
			result = HttpClientUtil.executeGet(url, params);
			LogUtill.i("getMyDiclosure response:"+result);
			disclosureModels = JSONUtils.fromJson(result,
					new TypeToken<DisclosureModels>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return disclosureModels;
	}

	/**
	 * 获取爆料列表功能开关
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getTopStatus(Context ctx) throws IOException {
		// A non-empty response refreshes the cache and an empty one falls back to it. If
		// getdisclose throws IOException, it propagates and the cache is not read.
		String result = AppUtils
				.getdisclose(OTHER_SERVER_URL + "baoliao/baoliao/getconfig");
		if (!TextUtils.isEmpty(result)) {
			// The cache key is written identically here and in the read below; keep both in step
			// if either changes.
			SharedprefUtil.save(ctx, OTHER_SERVER_URL
					+ "/baoliao/baoliao/getconfig", result);
		} else {
			result = SharedprefUtil.get(ctx, OTHER_SERVER_URL
					+ "/baoliao/baoliao/getconfig", "");
		}
		return result;
	}

	/**
	 * 发布爆料信息
	 * 
	 * @param cateid
	 *            分类id
	 * @param content
	 * @param picUrls
	 *            图片url
	 * @return
	 */
	public static String addDiclosure(String cateid,String uid,String uname, String content,
			ArrayList<String> picUrls) {
		String result = null;
		
		// The uname argument is replaced for loginType 0 to 5. Type 0 takes Constant.nickname,
		// types 2 to 5 take fixed labels, and type 1 takes the account name from SinaOAuthService;
		// any other value keeps the caller's uname.
		if(Constant.loginType==0){
			uname=Constant.nickname;
		}else if(Constant.loginType==5){
			uname="豆瓣用户";
		}else if(Constant.loginType==4){
			uname="开心网用户";
		}else if(Constant.loginType==2){
			uname="腾讯微博用户";
		}else if(Constant.loginType==3){
			uname="人人网用户";
		}else if(Constant.loginType==1){
			// The account lookup runs only while Constant.sinaUserName is null or empty. The
			// result, or a fixed label when the response is empty, is stored globally, so later
			// posts reuse it without another request.
			if(Constant.sinaUserName==null||"".equals(Constant.sinaUserName)){
				@SuppressWarnings("deprecation")
				OAuthToken oauthToken = new OAuthToken(Constant.sinaToken,Constant.sinaTokenSecret);
		 		SinaOAuthService sinaOAuthService = new SinaOAuthService(Constant.sinaKey,Constant.sinaSecret);
				String response=sinaOAuthService.getAccount(oauthToken);
				if(TextUtils.isEmpty(response)){
					Constant.sinaUserName="新浪微博用户";
				}else{
					Constant.sinaUserName=response;
				}
			}		
			uname=Constant.sinaUserName;
		}
		
		String[] urlkeys = new String[] { "img1", "img2", "img3", "img4" };
		Map<String, String> params = new HashMap<String, String>();
		// 把数据转为map
		if (!TextUtils.isEmpty(content)) {
			params.put("content", content);
		}

		// Pictures map by position to img1 through img4, so picUrls may hold at most four entries;
		// a fifth would index past urlkeys and throw outside the try. Unfilled slots are not sent.
		for (int i = 0; i < picUrls.size(); i++) {
			params.put(urlkeys[i], picUrls.get(i));
		}
		params.put("cateid", cateid);
		params.put("uid", uid);
		params.put("uname", uname);
		// As in addComment, the sign derives from uid.
		params.put("sign", MD5HashUtil.sign(uid));
		String url = OTHER_SERVER_URL + "disclosure/main/create";
		try {
			// Only IOException is caught, and null then means failure.
			result = HttpClientUtil.executePost(url, params);
			LogUtill.i("addDiclosure response:"+result);
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		}
		return result;

	}
	
	/**
	 * 编辑发布的爆料信息
	 * 
	 * @param cateid
	 *            分类id
	 * @param content
	 * @param picUrls
	 *            图片url
	 * @return
	 */
	public static String editDisclosue(String cateid,String disclose_id, String content,ArrayList<String> picUrls) {
		String result = null;
		String[] urlkeys = new String[] { "img1", "img2", "img3", "img4" };
		Map<String, String> params = new HashMap<String, String>();
		// 把数据转为map
		if (!TextUtils.isEmpty(content)) {
			params.put("content", content);
		}

		// Same four-slot rule as addDiclosure: positions beyond urlkeys throw, and missing ones
		// are not sent.
		for (int i = 0; i < picUrls.size(); i++) {
			params.put(urlkeys[i], picUrls.get(i));
		}
		params.put("cateid", cateid);
		params.put("disclose_id", disclose_id);
		// Here the signature is derived from disclose_id rather than a user id, the same as in
		// editmyDisclosure.
		params.put("sign", MD5HashUtil.sign(disclose_id));
		String url = OTHER_SERVER_URL + "disclosure/main/update";
		try {
			result = HttpClientUtil.executePost(url, params);
			LogUtill.i("addDiclosure response:"+result);
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		}
		return result;

	}


	/**
	 * 获取添加爆料分类
	 * 
	 * @param ctx
	 * @return
	 */
	public static ArrayList<DisClosureAddColumn> getAddDiclosureType(Context ctx) {
		ArrayList<DisClosureAddColumn> disClosureAddColumns = null;
		try {
			String result = AppUtils
					.getdisclose(OUR_SERVER_URL + "api/column/listUserColumn");
			// Same network-then-cache scheme as getMainTop, keyed by the user-column URL.
			disClosureAddColumns = JSONUtils.fromJson(result,
					new TypeToken<ArrayList<DisClosureAddColumn>>() {
					});
			if (disClosureAddColumns == null
					|| disClosureAddColumns.size() == 0) {
				result = SharedprefUtil.get(ctx, OUR_SERVER_URL + "api/column/listUserColumn", "");
				disClosureAddColumns = JSONUtils.fromJson(result,
						new TypeToken<ArrayList<DisClosureAddColumn>>() {
						});
			} else {
				SharedprefUtil.save(ctx, OUR_SERVER_URL + "api/column/listUserColumn", result);
			}
			return disClosureAddColumns;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 出错时使用缓存数据
		String result = SharedprefUtil.get(ctx, OUR_SERVER_URL + "api/column/listUserColumn", "");
		// Reached only after an exception; it parses whatever copy was last saved, and the earlier
		// value is kept if that parse throws.
		try {
			disClosureAddColumns = JSONUtils.fromJson(result,
					new TypeToken<ArrayList<DisClosureAddColumn>>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return disClosureAddColumns;
	}

	@SuppressWarnings("unused")
	private static HashMap<String, String> getCommonMap() {
		// Collects the device id, app version and APPNAME from global values into a fresh
		// parameter map.
		HashMap<String, String> commonMap = new HashMap<String, String>();
		commonMap.put("deviceId", Constant.deviceId);
		commonMap.put("appVersion", Constant.appVersion);
		commonMap.put("appName", APPNAME);
		return commonMap;
	}

	/**
	 * 
	 * @param uid
	 *            用户id
	 * @param file
	 *            图片文件
	 * @param sign
	 *            密匙
	 * @return 服务器返回的结果
	 */
	public static String uploadPic(String uid, Streams file, String sign) {
		String result = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("sign", MD5HashUtil.sign(Constant.userId + ""));

		String url = OTHER_SERVER_URL + "disclosure/main/uploadimage";
		try {
			// Returns the raw response, or null after a printed IOException.
			result = HttpClientUtil.executePost(url, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 添加爆料
	 * 
	 * @param uid
	 *            用户id
	 * @param uname
	 *            用户名
	 * @param content
	 *            发布内容
	 * @param img1
	 * @param img2
	 * @param img3
	 * @param img4
	 * @return
	 */
	public static String createDisclosure(String uid, String uname,
			String content, String img1, String img2, String img3,
			String img4, String sign) {
		String result = null;
		Map<String, String> params = new HashMap<String, String>();
		// Unlike addDiclosure, every field is put even when null, and uname is sent exactly as
		// passed.
		params.put("uid", uid);
		params.put("uname", uname);
		params.put("content", content);
		params.put("img1", img1);
		params.put("img2", img2);
		params.put("img3", img3);
		params.put("img4", img4);
		params.put("sign", MD5HashUtil.sign(uid));
		String url = OTHER_SERVER_URL + "disclosure/main/create";
		try {

			result = HttpClientUtil.executePost(url, params);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 编辑爆料
	 */
	public static String editmyDisclosure(String disclose_id, String content,
			String img1, String img2, String img3, String img4, String sign) {
		String result = null;
		Map<String, String> params = new HashMap<String, String>();
		// All four image keys are always sent, and the sign derives from disclose_id.
		params.put("disclose_id", disclose_id);
		params.put("content", content);
		params.put("img1", img1);
		params.put("img2", img2);
		params.put("img3", img3);
		params.put("img4", img4);
		params.put("sign", MD5HashUtil.sign(disclose_id));

		String url = OTHER_SERVER_URL + "disclosure/main/update";
		try {

			result = HttpClientUtil.executePost(url, params);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取叮叮论坛接口
	 * 
	 * @param code
	 * @return
	 */
	public static String getDingdingBBS(String code) {
		String result = null;
		Map<String, String> params = new HashMap<String, String>();
		final String ENCODING = "utf-8";
		try {
			// The code is percent-encoded as UTF-8 before it goes into the map. UTF-8 support is
			// required on every Java platform, so the catch is not expected to run; if it did, the
			// raw code would be kept.
			code = URLEncoder.encode(code, ENCODING);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("code", code);

		// Uses Constant.IP as the base, not either server constant of this class.
		String url = Constant.IP+"serviceapi/startup/getDingDingBBS";

		try {
			result = HttpClientUtil.executePost(url, params);
			// Logs the request as a query-style URL for reading only; the call above is a POST.
			Log.e("url", Constant.IP+"serviceapi/startup/getDingDingBBS" + "?code=" + code);
			Log.e("res", "res=" + result);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取拉呱论坛接口
	 * 
	 * @param code
	 * @return
	 */
	public static String getLaGuaBBS(String code) {
		// Same flow as getDingdingBBS, against the other forum endpoint.
		String result = null;
		Map<String, String> params = new HashMap<String, String>();
		final String ENCODING = "utf-8";
		try {
			code = URLEncoder.encode(code, ENCODING);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("code", code);

		String url = Constant.IP+"serviceapi/startup/getLaGuaBBS";

		try {
			result = HttpClientUtil.executePost(url, params);
			Log.e("url", Constant.IP+"serviceapi/startup/getLaGuaBBS" + "?code=" + code);
			Log.e("res", "res=" + result);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Posts date and station to the coach query endpoint and parses a BaseDataModel wrapping a
	 * list of BusTicketModel; any exception yields null.
	 */
	public static BaseDataModel<ArrayList<BusTicketModel>> getBusTicket(String date,String station){
		String result = "";
		BaseDataModel<ArrayList<BusTicketModel>> datas = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("date", date);
			params.put("station", station);
			result = HttpClientPost.executePost(OUR_SERVER_URL+"coach/default/querybus", params,CONNECTIMEOUT,READTIMEOUT,"2");
			datas = JSONUtils.fromJson(result,new TypeToken<BaseDataModel<ArrayList<BusTicketModel>>>() {});	
		} catch (Exception e) {
			e.printStackTrace();
			datas = null;
		}
		return datas;
	}
}
