/*
 * Wraps the movie-ticket backend and the user-centre endpoints as static, blocking calls. Each
 * movie method puts a "method" name and its arguments into a string map and posts it to
 * MOVIE_SERVER_URL through HttpClientPost.executePost with the shared timeouts. It then parses the
 * body with JSONUtils.fromJson into a model through a Gson TypeToken, logs the raw body and
 * returns the model, which stays null when posting or parsing throws. Calls made for a user first
 * run adjustMovieLoginSuccess, which opens LoginActivity and makes them return null at once. The
 * user-centre methods instead stop silently when the user id text is empty, and several movie
 * methods report an action name to getMovieReward, some on a new thread and some inline.
 */
package com.raltetix.news.shuqianrb.movieticket.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.raltetix.news.shuqianrb.movieticket.model.ActionComment;
import com.raltetix.news.shuqianrb.movieticket.model.ActionDetail;
import com.raltetix.news.shuqianrb.movieticket.model.ActionModelList;
import com.raltetix.news.shuqianrb.movieticket.model.ConfirmDepositModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieBaseListModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieCinemaDetailBaseModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieCinemas;
import com.raltetix.news.shuqianrb.movieticket.model.MovieCollectCinemaBaseModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieCollectFilmBaseModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieCommentForCinemaBaseModle;
import com.raltetix.news.shuqianrb.movieticket.model.MovieCommentForFilmBaseModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieDeleteCinemaCollectionBaseModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieDeleteFilmCollectionBaseModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieFilmDetailBaseModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieHotFilms;
import com.raltetix.news.shuqianrb.movieticket.model.MovieLoginBaseModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieOpenAreas;
import com.raltetix.news.shuqianrb.movieticket.model.MovieOrderModel;
import com.raltetix.news.shuqianrb.movieticket.model.MoviePayOrderByActionModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieQueryCinemaCollectionBaseModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieQueryCommentByCinemaNumBaseModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieQueryCommentByFilmIdBaseModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieQueryFilmCollectionBaseModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieQueryOrderDetailModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieQueryOrderListModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieQueryUserInfoBaseModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieRealTimeHallAllSeatsBaseModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieShowTimesBaseModel;
import com.raltetix.news.shuqianrb.movieticket.model.MovieShowingFilms;
import com.raltetix.news.shuqianrb.movieticket.model.UnLockSeatModel;
import com.raltetix.news.shuqianrb.personal.activity.LoginActivity;
import com.raltetix.news.shuqianrb.subway.util.JSONUtils;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.MD5HashUtil;
import com.raltetix.news.shuqianrb.violation.util.HttpClientPost;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state: every member is static, and the only shared state is these constants
 * plus the login and location fields read from Constant.
 */
public class MovieRestService {
	/**
	 * Every movie request is posted to this one endpoint; the server picks the operation from the
	 * "method" parameter, not from the path.
	 */
	private static final String MOVIE_SERVER_URL = "http://movie.example:8001/api";
	/**
	 * Used only by checkOrderPaystatus, which posts to it without a "method" parameter.
	 */
	private static final String MOVIE_ALIWAP_WAP = "http://movie.example:8001/api/aliwap/check_order_paystatus";

	public static final String MOVIECITYNO = "320500";
	public static final String MOVIEAREANO = "320500";
	
	/**
	 * 20 * 1000 = 20000. This value and READTIMEOUT are passed unchanged as the two timeout
	 * arguments of every executePost call in this class, the user-centre posts included.
	 */
	private static final int CONNECTIMEOUT = 20 * 1000;
	private static final int READTIMEOUT = 20 * 1000;
	
	/**
	 * Payment status codes are held as one-character strings so they can be compared with equals
	 * against the value checkOrderPaystatus returns, which is always one of "0" to "9".
	 */
	public static final String UNLOCKSEAT = "0"; //解锁离开
	public static final String NOPAY = "1"; //未付款
	public static final String PAYAPARTMONEY = "2"; //部分金额已付
	public static final String PAYALL = "3"; //全部付款
	public static final String APARTREFUNDMONEY = "4"; //部分退款
	public static final String INAPARTREFUNDMONEY = "5"; //已部分退款
	public static final String INALLREFUNDMONEY = "6"; //已全退款
	public static final String NONEEDTOPAY = "7"; //免押金不需在购票
	public static final String PAYFAILED = "8"; //购票失败,退还押金
	public static final String ORDERNUMERROR = "9"; //订单错误
	
	
	/**
	 * 检查登录状态，未登录时跳转登录页
	 * @param mContext
	 * @return 未登录返回true
	 */
	public static boolean adjustMovieLoginSuccess(Context mContext) {
		// The user counts as logged out when either the text form of Constant.userId or
		// Constant.MOVIE_MUID is empty, so both must be set before a login-gated movie call goes
		// ahead.
		if (TextUtils.isEmpty(String.valueOf(Constant.userId))
				|| TextUtils.isEmpty(Constant.MOVIE_MUID)) {//判断是否登录
			// Opening the login screen is a side effect of the check, so a null result from a
			// gated caller may mean a login prompt was shown rather than a network failure.
			Intent mIntent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(mIntent);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 *获取区域信息
	 * @param CityNo
	 * @return
	 */
	public static MovieBaseListModel<MovieOpenAreas> getAreas(String CityNo) {
		// Stays null unless fromJson completes; an IOException or any other exception skips the
		// assignment, and the raw body is still logged afterwards, empty if the post itself
		// failed.
		MovieBaseListModel<MovieOpenAreas> baseListModel = null;

		String response = "";

		try {
			Map<String, String> parameters = new HashMap<String, String>();

			parameters.put("method", "QueryOpenAreas");

			parameters.put("CityNo", CityNo);

			// Blocks the calling thread until the post returns or a timeout expires; the trailing
			// "2" is passed identically by every executePost call in this class.
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			// The anonymous TypeToken subclass keeps the generic argument MovieOpenAreas at
			// runtime, so Gson builds the list elements as that type rather than as generic maps.
			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieBaseListModel<MovieOpenAreas>>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getAreas-->", "" + response);

		return baseListModel;
	}

	/**
	 *获取热播信息
	 * @param AreaNo
	 * @param CinemaNum
	 * @return
	 */
	public static MovieBaseListModel<MovieHotFilms> getHotFilms(String AreaNo,String CinemaNum) {
		MovieBaseListModel<MovieHotFilms> baseListModel = null;

		String response = "";

		try {
			Map<String, String> parameters = new HashMap<String, String>();

			parameters.put("method", "QueryHotFilms");

			parameters.put("AreaNo", AreaNo);
			
			// The cinema filter is optional: a null or empty CinemaNum leaves the key out, so only
			// the area is sent. When present, its value goes under the key "CinemaNo", not
			// "CinemaNum".
			if(!TextUtils.isEmpty(CinemaNum)){
				parameters.put("CinemaNo", CinemaNum);
			}

			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieBaseListModel<MovieHotFilms>>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getHotFilms-->", "" + response);

		return baseListModel;
	}
	
	/**
	 *获取所有在上映的电影信息
	 * @return
	 */
	public static MovieBaseListModel<MovieShowingFilms> getShowingFilms() {
		MovieBaseListModel<MovieShowingFilms> baseListModel = null;

		String response = "";

		try {
			Map<String, String> parameters = new HashMap<String, String>();

			// Only the method name is sent; the server receives no area, city or paging filter for
			// this list.
			parameters.put("method", "QueryShowingFilms");

			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieBaseListModel<MovieShowingFilms>>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getShowingFilms-->", "" + response);

		return baseListModel;
	}
	
	/**
	 *获取影院信息
	 * @param mContext
	 * @param AreaNo
	 * @param Id
	 * @return
	 */
	public static MovieBaseListModel<MovieCinemas> getCinemas(Context mContext,String AreaNo,String Id) {
		MovieBaseListModel<MovieCinemas> baseListModel = null;

		String response = "";

		try {
			Map<String, String> parameters = new HashMap<String, String>();

			parameters.put("method", "QueryCinemas");
			parameters.put("AreaNo", AreaNo);
			// Coordinates come from the shared Constant.lat and Constant.lng, not from arguments,
			// so they reflect whatever location was stored last. String.valueOf turns a null value
			// into the text "null" instead of throwing.
			parameters.put("Lat", String.valueOf(Constant.lat));
			parameters.put("Lng", String.valueOf(Constant.lng));
			// Id is sent only when it is non-empty; otherwise the request covers the whole area.
			if(!TextUtils.isEmpty(Id)){
				parameters.put("Id", Id);
			}

			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieBaseListModel<MovieCinemas>>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getCinemas-->", "" + response);

		return baseListModel;
	}
	
	/**
	 * 获取影院详细信息
	 * @param CinemaNum
	 * @return
	 */
	public static MovieCinemaDetailBaseModel getCinemaDetails(String CinemaNum) {
		MovieCinemaDetailBaseModel baseListModel = null;

		String response = "";

		try {
			Map<String, String> parameters = new HashMap<String, String>();

			parameters.put("method", "QueryCinemaDetail");
			parameters.put("CinemaNum", CinemaNum);

			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieCinemaDetailBaseModel>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The "view_cinema" reward is requested on its own thread whether or not the detail
		// request succeeded, so this method returns without waiting for it.
		new Thread(){
			public void run() {
				getMovieReward("view_cinema");
			};
		}.start();
		
		Log.e("getCinemaDetails-->", "" + response);

		return baseListModel;
	}

	/**
	 * 电影详情
	 * @param Id
	 * @param IsNeedStill
	 * @return
	 */
	public static MovieFilmDetailBaseModel getMovieDetails(String Id,String IsNeedStill) {
		MovieFilmDetailBaseModel baseListModel = null;

		String response = "";

		try {
			Map<String, String> parameters = new HashMap<String, String>();

			parameters.put("method", "QueryFilmDetail");
			parameters.put("Id", Id);
			parameters.put("IsNeedStill", IsNeedStill);

			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieFilmDetailBaseModel>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getMovieDetails-->", "" + response);

		// Same fire-and-forget reward as in getCinemaDetails, here with action "view_movie",
		// started after the body is logged and regardless of success.
		new Thread(){
			public void run() {
				getMovieReward("view_movie");
			};
		}.start();
		
		return baseListModel;
	}
	
	/**
	 * 场次信息
	 * @param Id
	 * @param CinemaNum
	 * @return
	 */
	public static MovieShowTimesBaseModel getShowTimes(String Id,String CinemaNum) {
		MovieShowTimesBaseModel baseListModel = null;  

		String response = "";

		try {
			Map<String, String> parameters = new HashMap<String, String>();

			// The film Id and CinemaNum are both sent exactly as given; neither is checked for
			// null or empty here.
			parameters.put("method", "QueryShowTimes");
			parameters.put("Id", Id);
			parameters.put("CinemaNum", CinemaNum);

			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieShowTimesBaseModel>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getShowTimes-->", "" + response);

		return baseListModel;
	}

	/**
	 * 实时查询影厅座位
	 * @param SeqNo
	 * @param LineType
	 * @return
	 */
	public static MovieRealTimeHallAllSeatsBaseModel getRealTimeHallAllSeats(
			String SeqNo, String LineType) {
		MovieRealTimeHallAllSeatsBaseModel baseListModel = null;

		String response = "";

		try {
			Map<String, String> parameters = new HashMap<String, String>();

			parameters.put("method", "RealTimeQueryHallAllSeats");
			parameters.put("SeqNo", SeqNo);
			parameters.put("LineType", LineType);

			
			response = HttpClientPost.executePost(MOVIE_SERVER_URL,parameters, CONNECTIMEOUT, 
					READTIMEOUT, "2");

			// The body is logged twice, here and after the try; this first log is skipped when
			// executePost throws.
			Log.e("getRealTimeHallAllSeats", response + "");

			baseListModel = JSONUtils.fromJson(response,
					new TypeToken<MovieRealTimeHallAllSeatsBaseModel>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getRealTimeHallAllSeats-->", "" + response);

		return baseListModel;
	}
	
	/**
	 * 电影登录 
	 */
	public static MovieLoginBaseModel MovieLogin(String Uid) {
		MovieLoginBaseModel baseListModel = null;
		String response = "";
		try {
			Map<String, String> parameters = new HashMap<String, String>();

			parameters.put("method", "Login");
			// Uid comes from the caller. This method neither reads nor stores Constant.MOVIE_MUID,
			// so it keeps nothing from the returned login model.
			parameters.put("Uid", Uid);
			
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieLoginBaseModel>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("MovieLogin-->", "" + response);

		// Unlike most reward calls here, this one runs on the caller's thread, so MovieLogin
		// returns only after the reward post finishes or fails. It is also sent when the login
		// request itself failed.
		getMovieReward("login");
		
		return baseListModel;
	}
	
	/**
	 * 查询电影用户信息
	 */
	public static MovieQueryUserInfoBaseModel MovieQueryUserInfo(Context mContext,String MUID) {
		MovieQueryUserInfoBaseModel baseListModel = null;

		// When logged out this returns null before building any request, after
		// adjustMovieLoginSuccess has opened LoginActivity.
		if (adjustMovieLoginSuccess(mContext)) {
			return baseListModel;
		}
		String response = "";
		try {
			Map<String, String> parameters = new HashMap<String, String>();

			parameters.put("method", "QueryUserInfo");
			// The MUID sent is Constant.MOVIE_MUID, which the check above has just found
			// non-empty.
			parameters.put("MUID", Constant.MOVIE_MUID);
			
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieQueryUserInfoBaseModel>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("MovieQueryUserInfo-->", "" + response);

		return baseListModel;
	}
	
	/**
	 * 添加影片评论		
	 * @param Id
	 * @param MUID
	 * @param Content
	 * @param Degree
	 * @return
	 */
	public static MovieCommentForFilmBaseModel MovieCommentForFilm(Context mContext,String Id,String MUID,String Content,String Degree) {
		MovieCommentForFilmBaseModel baseListModel = null;

		if (adjustMovieLoginSuccess(mContext)) {
			return baseListModel;
		}
		String response = "";
		try {
			Map<String, String> parameters = new HashMap<String, String>();

			parameters.put("method", "CommentForFilm");
			parameters.put("Id", Id);
			parameters.put("MUID", Constant.MOVIE_MUID);
			parameters.put("Content", Content);
			parameters.put("Degree", Degree);
			
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieCommentForFilmBaseModel>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("MovieCommentForFilm-->", "" + response);
		// A reward is claimed only when the server returned a non-empty comment number. This post
		// runs inline on the caller's thread, while the cinema and activity comment methods start
		// a new thread for it.
		if (baseListModel!=null && baseListModel.getList()!=null && !TextUtils.isEmpty(baseListModel.getList().getCommentNo())) {
			//评论影片成功,则会有CommentNo表示评论号码
			getMovieReward("comment");
		}
		
		return baseListModel;
	}

	/**
	 * 添加影院评论	
	 * @param CinemaNum
	 * @param MUID
	 * @param Content
	 * @param Degree
	 * @return
	 */
	public static MovieCommentForCinemaBaseModle MovieCommentForCinema(Context mContext,String CinemaNum,String MUID,String Content,String Degree) {
		MovieCommentForCinemaBaseModle baseListModel = null;

		if (adjustMovieLoginSuccess(mContext)) {
			return baseListModel;
		}
		String response = "";
		try {
			Map<String, String> parameters = new HashMap<String, String>();

			parameters.put("method", "CommentForCinema");
			parameters.put("CinemaNum", CinemaNum);
			parameters.put("MUID", Constant.MOVIE_MUID);
			parameters.put("Content", Content);
			parameters.put("Degree", Degree);
			
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieCommentForCinemaBaseModle>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("MovieCommentForCinema-->", "" + response);

		// Uses the same success test as the film comment, but the reward post runs on its own
		// thread, so the result returns without waiting.
		if (baseListModel!=null && baseListModel.getList()!=null && !TextUtils.isEmpty(baseListModel.getList().getCommentNo())) {
			//评论影院成功,则会有CommentNo表示评论号码
			new Thread(){
				public void run() {
					getMovieReward("comment");
				};
			}.start();
			
		}
		return baseListModel;
	}
	
	/**
	 * 查询影片评论
	 * @param Id
	 * @param Start
	 * @param End
	 * @return
	 */
	public static MovieQueryCommentByFilmIdBaseModel MovieQueryCommentByFilmId(String Id,String Start,String End) {
		MovieQueryCommentByFilmIdBaseModel baseListModel = null;

		String response = "";
		try {
			Map<String, String> parameters = new HashMap<String, String>();

			parameters.put("method", "QueryCommentByFilmId");
			parameters.put("Id", Id);
			// Empty or null paging bounds fall back to Start "0" and End "10". For example,
			// calling with ("F1", null, "20") sends Start "0" and End "20".
			if(TextUtils.isEmpty(Start)){
				parameters.put("Start", "0");
			} else{
				parameters.put("Start", Start);
			}
			if (TextUtils.isEmpty(End)) {
				parameters.put("End", "10");
			} else {
				parameters.put("End", End);
			}
			
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieQueryCommentByFilmIdBaseModel>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("MovieQueryCommentByFilmId-->", "" + response);

		return baseListModel;
	}

	/**
	 * 查询影院评论
	 * @param CinemaNum
	 * @param Start
	 * @param End
	 * @return
	 */
	public static MovieQueryCommentByCinemaNumBaseModel MovieQueryCommentByCinemaNum(
			String CinemaNum, String Start, String End) {
		MovieQueryCommentByCinemaNumBaseModel baseListModel = null;

		String response = "";
		
		// Unlike the film comment query, Start and End are sent as given with no defaults, and the
		// map is built before the try block.
		Map<String, String> parameters = new HashMap<String, String>();

		parameters.put("method", "QueryCommentByCinemaNum");
		parameters.put("CinemaNum", CinemaNum);
		parameters.put("Start", Start);
		parameters.put("End", End);
		
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieQueryCommentByCinemaNumBaseModel>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.e("MovieQueryCommentByCinemaNum-->", "" + response);

		return baseListModel;
	}
	
	/**
	 * 爱看影片
	 * @param Id
	 * @param MUID
	 * @return
	 */
	public static MovieCollectFilmBaseModel MovieCollectFilm(Context mContext, String Id, String MUID) {
		MovieCollectFilmBaseModel baseListModel = null;
		
		if (adjustMovieLoginSuccess(mContext)) {
			return baseListModel;
		}
		String response = "";

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "CollectFilm");
		parameters.put("Id", Id);
		// Like every login-gated call here, the user is identified by Constant.MOVIE_MUID rather
		// than by an argument.
		parameters.put("MUID", Constant.MOVIE_MUID);

		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL,parameters, CONNECTIMEOUT, READTIMEOUT, "2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieCollectFilmBaseModel>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("MovieCollectFilm-->", "" + response);

		return baseListModel;
	}

	/**
	 * 爱看影院
	 * @param CinemaNum
	 * @param MUID
	 * @return
	 */
	public static MovieCollectCinemaBaseModel MovieCollectCinema(Context mContext,String CinemaNum, String MUID) {
		MovieCollectCinemaBaseModel baseListModel = null;

		if (adjustMovieLoginSuccess(mContext)) {
			return baseListModel;
		}
		String response = "";
		try {
			Map<String, String> parameters = new HashMap<String, String>();

			parameters.put("method", "CollectCinema");
			parameters.put("CinemaNum", CinemaNum);
			parameters.put("MUID", Constant.MOVIE_MUID);
			
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieCollectCinemaBaseModel>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("MovieCollectCinema-->", "" + response);

		return baseListModel;
	}

	/**
	 * 爱看影片列表
	 * @param MUID
	 * @param Start
	 * @param End
	 * @return
	 */
	public static MovieQueryFilmCollectionBaseModel MovieQueryFilmCollection(Context mContext,String MUID, String Start, String End) {
		MovieQueryFilmCollectionBaseModel baseListModel = null;

		if (adjustMovieLoginSuccess(mContext)) {
			return baseListModel;
		}
		
		Map<String, String> parameters = new HashMap<String, String>();

		String response = "";
		try {
			parameters.put("method", "QueryFilmCollection");
			parameters.put("MUID", Constant.MOVIE_MUID);
			// The paging bounds are passed through without defaults, so a null Start or End goes
			// into the map as null.
			parameters.put("Start", Start);
			parameters.put("End", End);
			
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieQueryFilmCollectionBaseModel>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("MovieQueryFilmCollection-->", "" + response);

		return baseListModel;
	}

	/**
	 * 爱看影院列表
	 * @param MUID
	 * @param Start
	 * @param End
	 * @return
	 */
	public static MovieQueryCinemaCollectionBaseModel MovieQueryCinemaCollection(Context mContext,String MUID, String Start, String End) {
		MovieQueryCinemaCollectionBaseModel baseListModel = null;
		
		if (adjustMovieLoginSuccess(mContext)) {
			return baseListModel;
		}
		
		String response = "";

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "QueryCinemaCollection");
		// The request is tied to the logged-in user through Constant.MOVIE_MUID; Start and End
		// again have no defaults.
		parameters.put("MUID", Constant.MOVIE_MUID);
		parameters.put("Start", Start);
		parameters.put("End", End);

		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieQueryCinemaCollectionBaseModel>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("MovieQueryCinemaCollection-->", "" + response);

		return baseListModel;

	}
	
	/**
	 * 删除影片收藏
	 * @param CollectId
	 * @return
	 */
	public static MovieDeleteFilmCollectionBaseModel MovieDeleteFilmCollection(String CollectId) {
		MovieDeleteFilmCollectionBaseModel baseListModel = null;

		String response = "";

		// No login check runs and no MUID is sent: the CollectId alone names the entry to delete.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "DeleteFilmCollection");
		parameters.put("CollectId", CollectId);

		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieDeleteFilmCollectionBaseModel>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("MovieDeleteFilmCollection-->", "" + response);

		return baseListModel;
	}

	/**
	 * 删除影院收藏
	 * @param CollectId
	 * @return
	 */
	public static MovieDeleteCinemaCollectionBaseModel MovieDeleteCinemaCollection(String CollectId) {
		MovieDeleteCinemaCollectionBaseModel baseListModel = null;

		String response = "";

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "DeleteCinemaCollection");
		parameters.put("CollectId", CollectId);

		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieDeleteCinemaCollectionBaseModel>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("MovieDeleteFilmCollection-->", "" + response);

		return baseListModel;
	}
	
	/**
	 * 区域搜索影院信息
	 * @param mContext
	 * @param ExAreaNo
	 * @return
	 */
	public static MovieBaseListModel<MovieCinemas> MovieQueryCinemasByExAreaNo(Context mContext,String ExAreaNo) {
		MovieBaseListModel<MovieCinemas> baseListModel = null;

		String response = "";

		try {
			Map<String, String> parameters = new HashMap<String, String>();

			parameters.put("method", "QueryCinemasByExAreaNo");
			parameters.put("ExAreaNo", ExAreaNo);
			// toString() throws on a null Constant.lat or Constant.lng. That exception lands in
			// the catch below, so no request is made and null is returned.
			parameters.put("Lat", Constant.lat.toString());
			parameters.put("Lng", Constant.lng.toString());

			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT,READTIMEOUT,"2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<MovieBaseListModel<MovieCinemas>>() {
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("MovieQueryCinemasByExAreaNo-->", "" + response);

		return baseListModel;
	}

	/**
	 *活动列表信息
	 */
	public static ActionModelList getActionList(){
		ActionModelList baseListModel = null;

		Map<String, String> parameters = new HashMap<String, String>();
		// Sends only the method name; the activity list takes no filter or paging arguments.
		parameters.put("method", "QueryActionList");

		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,
					CONNECTIMEOUT, READTIMEOUT, "2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<ActionModelList>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getActionList-->", "" + response);

		return baseListModel;
	}

	/**
	 * 活动详细信息
	 */
	public static ActionDetail getActionDetail(String aId){
		ActionDetail baseListModel = null;

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "QueryActionDetail");
		parameters.put("AId", aId);

		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,
					CONNECTIMEOUT, READTIMEOUT, "2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<ActionDetail>() {
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getActionDetail-->", "" + response);
		
		// The "view_event" reward is posted on a new thread after logging, whether or not the
		// detail was fetched.
		new Thread(){
			public void run() {
				getMovieReward("view_event");
			};
		}.start();
		return baseListModel;
	}


	/**
	 * 查询活动评论
	 * @param aId
	 * @param start
	 * @param end
	 * @return
	 */
	public static ActionComment getActionComment(String aId,String start,String end){
		ActionComment baseListModel = null;

		Map<String, String> parameters = new HashMap<String, String>();

		parameters.put("method", "QueryCommentByActionId");
		parameters.put("AId", aId);
		// Paging defaults match MovieQueryCommentByFilmId: an empty start becomes "0" and an empty
		// end becomes "10".
		if (!TextUtils.isEmpty(start)) {
			parameters.put("Start", start);
		} else {
			parameters.put("Start", "0");
		}
		if (!TextUtils.isEmpty(end)) {
			parameters.put("End", end);
		} else {
			parameters.put("End", "10");
		}

		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,
					CONNECTIMEOUT, READTIMEOUT, "2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<ActionComment>() {

					});

			// This branch only writes a marker log saying whether any comments came back; it does
			// not change the model that is returned.
			if (baseListModel != null && baseListModel.getList().getComment() != null && baseListModel.getList().getComment().size() > 0) {
				Log.e("AAAAAAAAAAAAAAAAAA-->", "AAAAAAAAAAAAAAAAAAAAAAA");
				
			} else {
				Log.e("BBBBBBBBBBBBBBBBBB-->", "BBBBBBBBBBBBBBBBBBBBBBB");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getActionComment-->", "" + response);

		return baseListModel;
	}

	/**
	 * 活动提交评论
	 * @param mContext
	 * @param AId
	 * @param MUID
	 * @param Content
	 * @return
	 */
	public static ActionComment commitContentForAction(Context mContext,String AId,String MUID,String Content){
		ActionComment baseListModel = null;
		
		if (adjustMovieLoginSuccess(mContext)) {
			return baseListModel;
		}

		Map<String, String> parameters = new HashMap<String, String>();

		parameters.put("method", "CommentForAction");
		parameters.put("AId", AId);
		parameters.put("MUID", Constant.MOVIE_MUID);
		parameters.put("Content", Content);

		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT, READTIMEOUT, "2");

			baseListModel = JSONUtils.fromJson(response,new TypeToken<ActionComment>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("commitContentForAction-->", "" + response);
		
		// Here success means the reply's comment list is non-empty, not a comment number. The
		// reward then runs on its own thread.
		if (baseListModel != null && baseListModel.getList()!= null && baseListModel.getList().getComment() != null && baseListModel.getList().getComment().size() > 0) {
			//评论成功
			new Thread(){
				public void run() {
					getMovieReward("comment");
				}
			}.start();
		}
		
		return baseListModel;
	}
	
	/**
	 * 选座订单生成
	 * @param mContext
	 * @param Moblie
	 * @param SeqNo
	 * @param Seats
	 * @param LocNo
	 * @param LineType
	 * @param AId
	 * @return
	 */
	public static MovieOrderModel createOrderWithSeat(Context mContext,String Moblie,String SeqNo,String Seats,String LocNo,String LineType,String AId){
		MovieOrderModel baseListModel = null;
		if (adjustMovieLoginSuccess(mContext)) {
			return baseListModel;
		}

		Map<String, String> parameters = new HashMap<String, String>();

		parameters.put("method", "CreateOrderWithSeat");
		// The argument Moblie is sent under the key "Mobile". SeqNo, Seats, LocNo, LineType and
		// AId go through unchanged, and the order is tied to the user through Constant.MOVIE_MUID.
		parameters.put("Mobile", Moblie);
		parameters.put("SeqNo", SeqNo);
		parameters.put("Seats", Seats);
		parameters.put("LocNo", LocNo);
		parameters.put("LineType", LineType);
		parameters.put("MUID", Constant.MOVIE_MUID);
		parameters.put("AId", AId);
		
		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT, READTIMEOUT, "2");

			Log.e("response createOrderWithSeat", response+"");
			
			baseListModel = JSONUtils.fromJson(response,	new TypeToken<MovieOrderModel>() {
					});

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("createOrderWithSeat-->", "" + response);
		
		return baseListModel;
	}

	/**
	 * 解锁座位
	 * @param OrderNum
	 * @param LineType
	 * @return
	 */
	public static UnLockSeatModel unLockSeat(String OrderNum, String LineType) {
		UnLockSeatModel baseListModel = null;
		
		// No login check runs here: the order number and line type are the only request fields.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "UnLockSeat");
		parameters.put("OrderNum", OrderNum);
		parameters.put("LineType", LineType);
		
		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT, READTIMEOUT, "2");
			
			baseListModel = JSONUtils.fromJson(response,	new TypeToken<UnLockSeatModel>() {
			});
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("unLockSeat-->", "" + response);
		
		return baseListModel;
	}
	
	/**
	 * 查询订单明细
	 * @param OrderNum
	 * @param LineType
	 * @return
	 */
	public static MovieQueryOrderDetailModel queryOrderDetail(String OrderNum,String LineType){
		MovieQueryOrderDetailModel baseListModel = null;
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "QueryOrderDetail");
		parameters.put("OrderNum", OrderNum);
		parameters.put("LineType", LineType);
		
		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT, READTIMEOUT, "2");
			
			// The body is logged before parsing and again after the try, so a parse failure still
			// leaves the raw reply in the log.
			Log.e("queryOrderDetail   ---> ", response+"");
			
			baseListModel = JSONUtils.fromJson(response,	new TypeToken<MovieQueryOrderDetailModel>() {
			});
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("queryOrderDetail-->", "" + response);
		
		return baseListModel;
	}
	
	/**
	 * 发起PayOrderByBypay支付请求，返回原始响应
	 * @param OrderNum
	 * @return
	 */
	public static String getPayOrderByBypay(String OrderNum) {

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "PayOrderByBypay");
		parameters.put("OrderNum", OrderNum);

		// The reply is returned unparsed. It stays the empty string if executePost throws, so
		// callers must expect "" as well as real content.
		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT, READTIMEOUT, "2");

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getPayOrderByBypay-->", "" + response);

		return response;
	}
	
	
	/**
	 * 活动订单支付
	 * @param OrderNum
	 * @return
	 */
	public static MovieBaseListModel<MoviePayOrderByActionModel> payOrderByAction(String OrderNum) {
		MovieBaseListModel<MoviePayOrderByActionModel> baseListModel = null;

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "PayOrderByAction");
		parameters.put("OrderNum", OrderNum);
		
		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT, READTIMEOUT, "2");
			
			// The reply is parsed as a list model of MoviePayOrderByActionModel entries, using the
			// same generic TypeToken idiom as the list queries above.
			baseListModel = JSONUtils.fromJson(response,	new TypeToken<MovieBaseListModel<MoviePayOrderByActionModel>>() {
			});
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("queryOrderList-->", "" + response);
		
		return baseListModel;
	}
	
	/**
	 * 订单列表
	 * @param mContext
	 * @param Start
	 * @param End
	 * @return
	 */
	public static MovieQueryOrderListModel queryOrderList(Context mContext,String Start,String End){
		MovieQueryOrderListModel baseListModel = null;
		
		if (adjustMovieLoginSuccess(mContext)) {
			return baseListModel;
		}

		// Gated by login; the list is scoped to Constant.MOVIE_MUID, and Start and End are sent
		// without defaults.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "QueryOrderList");
		parameters.put("MUID", Constant.MOVIE_MUID);
		parameters.put("Start", Start);
		parameters.put("End", End);
		
		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT, READTIMEOUT, "2");
			
			baseListModel = JSONUtils.fromJson(response,	new TypeToken<MovieQueryOrderListModel>() {
			});
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("queryOrderList-->", "" + response);
		
		return baseListModel;
	}
	
	/**
	 *订单确认
	 * @param OrderNum
	 * @param LineType
	 * @return
	 */
	public static MovieQueryOrderDetailModel confirmOrderWithSeat(String OrderNum,String LineType){
		MovieQueryOrderDetailModel baseListModel = null;
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "ConfirmOrderWithSeat");
		parameters.put("OrderNum", OrderNum);
		parameters.put("LineType", LineType);
		
		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT, READTIMEOUT, "2");
			
			// The confirmation reply is parsed into the same model type that queryOrderDetail
			// returns.
			baseListModel = JSONUtils.fromJson(response,	new TypeToken<MovieQueryOrderDetailModel>() {
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("confirmOrderWithSeat-->", "" + response);
		
		// The "buy" reward is posted on a new thread on every call, even when confirmation failed
		// and the result is null.
		new Thread(){
			public void run() {
				getMovieReward("buy");
			};
		}.start();
		
		return baseListModel;
	}
	
	/**
	 *支付查询
	 * @param OrderNum
	 * @return
	 */
	public static String checkOrderPaystatus(String OrderNum){
		// Starts empty, so a failed post still reaches the digit scan in the return statement.
		String response = "";
		
		Map<String, String> parameters = new HashMap<String, String>();
		// Only the order number is sent; this endpoint takes no "method" key.
		parameters.put("OrderNum", OrderNum);
		
		try {
			response = HttpClientPost.executePost(MOVIE_ALIWAP_WAP, parameters,CONNECTIMEOUT, READTIMEOUT, "2");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After logging, the raw body is reduced to one status digit. Digits are tested from "0"
		// upward, and the first one present anywhere in the text wins. For example, a body
		// containing only the digit "3" yields "3", while a body with no digit at all, including
		// the empty string after a failure, yields "1", the NOPAY code.
		Log.e("checkOrderPaystatus-->", "" + response);
		
		/**
		 *  UNLOCKSEAT = 0; //解锁离开
			NOPAY = 1; //未付款
			PAYAPARTMONEY = 2; //部分金额已付
			PAYALL = 3; //全部付款
			APARTREFUNDMONEY = 4; //部分退款
			INAPARTREFUNDMONEY = 5; //已部分退款
			INALLREFUNDMONEY = 6; //已全退款
			NONEEDTOPAY = 7; //免押金不需在购票
			PAYFAILED = 8; //购票失败,退还押金
			ORDERNUMERROR = 9; //订单错误

		 */
		return response.contains("0") ? "0" : response.contains("1") ? "1" : response.contains("2")?"2" : 
			response.contains("3") ? "3" : response.contains("4") ? "4" : response.contains("5") ? "5" : 
				response.contains("6") ? "6" :  response.contains("7") ? "7" : response.contains("8") ? "8" :
					response.contains("9") ? "9" : "1" ;
	}
	
	/**
	 * 电影票使用票币/积分
	 * @param currency
	 * @param appid
	 * @param order_sn
	 */
	public static void makeCurrency(String currency,String appid,String order_sn){
		
		// Returns silently, without a login prompt, when the text form of Constant.userId is
		// empty.
		if (TextUtils.isEmpty(String.valueOf(Constant.userId))) {
			return;
		}

		Map<String, String> parameters = new HashMap<String, String>();

		parameters.put("uid", String.valueOf(Constant.userId));
		parameters.put("currency", currency);
		parameters.put("appid", appid);
		parameters.put("order_sn", order_sn);
		// The signature input is uid, currency, appid and order_sn joined with no separators. For
		// example, uid 42, currency "10", appid "3" and order_sn "A1" sign the text "42103A1", so
		// changing the field order changes the signature.
		parameters.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)+currency+appid+order_sn));
		
		String response = "";
		try {
			// Posts to the user-centre base Constant.IP rather than MOVIE_SERVER_URL; the reply is
			// only logged and nothing is returned.
			response = HttpClientPost.executePost(Constant.IP + "ucenter/currency/makecurrency", parameters,CONNECTIMEOUT, READTIMEOUT, "2");

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("makeCurrency-->", "" + response);
	}
	
	
	
	/**
	 * 创建订单
	 * @param order_status
	 * @param pay_status
	 * @param order_amount
	 * @param source
	 * @param source_order_title
	 * @param source_order_sn
	 */
	public static void createOrder(String order_status,String pay_status,String order_amount,String source,String source_order_title,String source_order_sn){
		
		if (TextUtils.isEmpty(String.valueOf(Constant.userId))) {
			return;
		}

		Map<String, String> parameters = new HashMap<String, String>();

		parameters.put("uid", String.valueOf(Constant.userId));
		parameters.put("order_status", order_status);
		parameters.put("pay_status", pay_status);
		parameters.put("order_amount", order_amount);
		parameters.put("source", source);
		parameters.put("source_order_title", source_order_title);
		parameters.put("source_order_sn", source_order_sn);
		// Here the signature covers only the uid text; none of the order fields feed into it.
		parameters.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));
		
		String response = "";
		try {
			response = HttpClientPost.executePost(Constant.IP + "ucenter/order/create", parameters,CONNECTIMEOUT, READTIMEOUT, "2");

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("createOrder-->", "" + response);
	}
	
	/**
	 * 更新订单
	 * @param source
	 * @param source_order_sn
	 * @param order_status
	 * @param pay_status
	 */
	public static void updateOrder(String source,String source_order_sn,String order_status,String pay_status){
		
		if (TextUtils.isEmpty(String.valueOf(Constant.userId))) {
			return;
		}

		Map<String, String> parameters = new HashMap<String, String>();

		// The order is identified by source together with source_order_sn; the status fields are
		// sent as given, and the signature again covers only the uid.
		parameters.put("uid", String.valueOf(Constant.userId));
		parameters.put("source", source);
		parameters.put("source_order_sn", source_order_sn);
		parameters.put("order_status", order_status);
		parameters.put("pay_status", pay_status);
		parameters.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));
		
		String response = "";
		try {
			response = HttpClientPost.executePost(Constant.IP + "ucenter/order/update", parameters,CONNECTIMEOUT, READTIMEOUT, "2");

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("updateOrder-->", "" + response);
	}
	
	/**
	 * 添加电影积分
	 */
	public static void getMovieReward(String action){
		
		// Called from many methods in this class, often on a new thread. It returns without
		// posting when the user id text is empty.
		if (TextUtils.isEmpty(String.valueOf(Constant.userId))) {
			return;
		}

		Map<String, String> parameters = new HashMap<String, String>();

		parameters.put("uid", String.valueOf(Constant.userId));
		parameters.put("action", action);
		// The signature input is the uid text followed directly by the action. For example, uid 42
		// with action "view_movie" signs "42view_movie".
		parameters.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId) + action));
		
		String response = "";
		try {
			// Any failure is caught and only printed, so callers never learn whether the reward
			// was granted.
			response = HttpClientPost.executePost(Constant.IP + "ucenter/credit/getmoviereward", parameters,CONNECTIMEOUT, READTIMEOUT, "2");

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getMovieReward-->", "" + response);
	}
	
	/**
	 * 余额确认支付
	 */
	public static ConfirmDepositModel getConfirmDeposit(Context mContext, String OrderNum, String AId, boolean flag,String pwd) {
		ConfirmDepositModel depositStr = null;

		Map<String, String> parameters = new HashMap<String, String>();

		// No login check runs here. The user is identified by Constant.userId sent as "uid", next
		// to the order number and the activity id.
		parameters.put("method", "ConfirmDeposit");
		parameters.put("OrderNum", OrderNum);
		parameters.put("AId", AId);
		parameters.put("uid", String.valueOf(Constant.userId));
		
		// A password is added only when flag is true, and then only as the output of
		// MD5HashUtil.sign; the plain pwd argument itself is never put into the map.
		if (flag) {// 钱包使用密码
			parameters.put("pwd", MD5HashUtil.sign(pwd));
		}
		String response = "";

		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, parameters,CONNECTIMEOUT, READTIMEOUT, "2");
			
			depositStr = JSONUtils.fromJson(response, new TypeToken<ConfirmDepositModel>() {});
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.e("getConfirmDeposit--->", response);
		
		return depositStr;
	}
	
}
