/*
 * Formats epoch-millisecond values as date or date-time strings, rewrites Chinese-marked dates
 * with dashes, labels elapsed time in Chinese, formats today shifted by a day offset, and compares
 * an "HH:mm" string with the clock. All methods are static and share no state.
 */
package com.raltetix.news.shuqianrb.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtil {
	
	@SuppressLint("SimpleDateFormat")
	public static String getFormatTime(long nowtime){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		date.setTime(nowtime);
		String nowformat = sdf.format(date);
		return nowformat;
	}
	
	public static String getNowTime(long nowtime){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nowdate = new Date();
		nowdate.setTime(nowtime);
		String nowformat = formatter.format(nowdate);
		return nowformat;
	}
	
	public static String getDateTime(String nowtime) {
		String sTime = nowtime;

		// Year and month markers become dashes and the day marker is dropped, so no zero padding
		// is added.
		sTime = sTime.replace("年", "-").replace("月", "-").replace("日", "");
		return sTime;
	}

	/**
	 * Takes epoch seconds. Each check is strictly greater-than, so 3600 seconds gives "60分钟前" and
	 * 90000 seconds gives 25 hours, then "1天前".
	 */
	public static String getLastTime(long time) {
		StringBuilder last_time = new StringBuilder();
		long now_time = System.currentTimeMillis() / 1000 ;
		long last_second = now_time - time;
		if (last_second > 60) {// 转换成分钟
			int last_minute = (int) (last_second / 60);
			if (last_minute > 60) {// 转换成小时
				int last_hour = last_minute / 60;
				if (last_hour > 24) {// 转换成天
					int last_day = last_hour / 24;
					last_time.append(last_day + "天前");
				} else {
					last_time.append(last_hour + "小时前");
				}
			} else {
				last_time.append(last_minute + "分钟前");
			}
		} else {
			last_time.append(last_second + "秒前");
		}
		return last_time.toString();
	}

	/**
	 * The offset is added to today's date. Type 0 gives month and day with Chinese markers, and
	 * type 1 gives yyyy-MM-dd.
	 */
	public static String getday(int nowtiem, int Type) {
		Date date = new Date();
		SimpleDateFormat formatter = null;
		Calendar calendar = new GregorianCalendar();
		switch (Type) {
		case 0:
			formatter = new SimpleDateFormat("MM月dd日");
			break;
		case 1:
			formatter = new SimpleDateFormat("yyyy-MM-dd");
			break;
		}
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, nowtiem); // +天
		date = calendar.getTime();
		String getDate = formatter.format(date);
		calendar.add(Calendar.DAY_OF_MONTH, -(nowtiem)); // -天
		return getDate;
	}

	public static boolean toComparetime(String d1String) {
		SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
		String mSystemTime = sdf.format(Calendar.getInstance().getTime());
		// "12:30" parses to 1230 and a clock time of 09:05 to 905, so the integers order times
		// within one day.
		int d1_number = Integer.parseInt(d1String.replace(":", ""));
		int d2_number = Integer.parseInt(mSystemTime);
		return d1_number > d2_number ? true : false;
	}
}
