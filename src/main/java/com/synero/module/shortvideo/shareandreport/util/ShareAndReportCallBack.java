package com.synero.module.shortvideo.shareandreport.util;

import android.content.Context;

import java.util.HashMap;

/**
 * Called with share parameters as string pairs and the Context the share ran in.
 */
public interface ShareAndReportCallBack {
	/**
	 * 分享
	 * @param params 参数
	 * @param context 分享的Context
	 * */
     void callback(HashMap<String, String> params, Context context);

}
