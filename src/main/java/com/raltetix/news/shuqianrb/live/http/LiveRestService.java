/*
 * Fetches one page of comments for a live program. It puts the request fields into a string map
 * and posts them through HttpClientPost with 20-second connect and read timeouts. It then parses
 * the JSON reply into a NewsCommentModel using a Gson TypeToken.
 */
package com.raltetix.news.shuqianrb.live.http;

import android.text.TextUtils;

import com.raltetix.news.shuqianrb.news.model.NewsCommentModel;
import com.raltetix.news.shuqianrb.subway.util.JSONUtils;
import com.raltetix.news.shuqianrb.violation.util.HttpClientPost;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LiveRestService
{
	private static final String MOVIE_SERVER_URL = "http://api.example/Json?";
	/**
	 * Both timeouts are in milliseconds: 20 * 1000 = 20000 ms.
	 */
	private static final int CONNECTIMEOUT = 20 * 1000;
	private static final int READTIMEOUT = 20 * 1000;
	
	//直播评论
	public static NewsCommentModel getLiveCommentList(String programid,String typeid,int page ,String pagesize){
		// This stays null, and null is returned, if the post or the parsing throws. Both catch
		// blocks only print the stack trace, so callers must check for null.
		NewsCommentModel comment = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "GetProgramComment");
			params.put("programid", programid);
			params.put("typeid", typeid);
			page=TextUtils.isEmpty(page+"")?1:page;
			params.put("page", page+"");
			// An empty or null pagesize falls back to "10", so "" is sent as pagesize=10.
			pagesize=TextUtils.isEmpty(pagesize)?"10":pagesize;
			params.put("pagesize", pagesize);
			String resultJson = HttpClientPost.executePost(MOVIE_SERVER_URL, params, CONNECTIMEOUT, READTIMEOUT, "2");
			comment = JSONUtils.fromJson(resultJson,new TypeToken<NewsCommentModel>(){});
		} 
		catch(IOException e){
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return comment;
	}
}
