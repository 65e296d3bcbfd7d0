/*
 * Static date helpers built on SimpleDateFormat and Calendar. They cover converting between
 * strings, Dates and Calendars, measuring the difference between two formatted times, shifting by
 * days, and producing relative labels for days and for past timestamps. Every helper that formats
 * or parses creates its own formatter per call, so no formatter state is shared. Parse failures
 * are printed and replaced by a fallback value (null, 0 or an empty string) rather than thrown.
 */
package com.synero.module.framework.utils;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class DateUtils {
    public static final String DateFormat_FULL = "yyyy-MM-dd HH:mm:ss";
    public static final String DateFormat_YYYYMMDD = "yyyy-MM-dd";

    /**
     * A null oldDate counts as time 0, so the result is then the current epoch time in
     * milliseconds.
     */
    public static long timeSince(Date oldDate) {
        long oldTime = 0;
        if (oldDate != null)
            oldTime = oldDate.getTime();

        Date cur = new Date();
        long curTime = cur.getTime();

        return curTime - oldTime;
    }

    /**
     * 根据attributedFormat和millisecond获取格式化之后的字符串
     *
     * @param attributedFormat
     * @param millisecond
     * @return
     */
    public static String formatPhpTime(String attributedFormat, long millisecond) {
        // This formatter gets no explicit Locale, unlike the other helpers here.
        SimpleDateFormat sdf = new SimpleDateFormat(attributedFormat);
        Date date = new Date();
        date.setTime(millisecond);
        return sdf.format(date);
    }

    public static String formatDate(Date date, String attributedFormat) {
        SimpleDateFormat format = new SimpleDateFormat(attributedFormat, Locale.getDefault());
        return format.format(date);
    }

    /**
     * Returns null when dateStr does not match the format, so callers must check the result.
     */
    public static Date parseDate(String dateStr, String attributedFormat) {
        SimpleDateFormat format = new SimpleDateFormat(attributedFormat, Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatCalendar(Calendar cal, String attributedFormat) {
        SimpleDateFormat format = new SimpleDateFormat(attributedFormat, Locale.getDefault());

        return format.format(cal.getTime());
    }

    /**
     * The Calendar is created only after a successful parse and uses the default time zone.
     * Otherwise null is returned.
     */
    public static Calendar parseCalendar(String calStr, String attributedFormat) {
        SimpleDateFormat format = new SimpleDateFormat(attributedFormat, Locale.getDefault());
        Calendar cal = null;
        try {
            Date date = format.parse(calStr);
            cal = Calendar.getInstance();
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Both calendars are cut to midnight first, so the time of day is ignored. The caller's
     * calendar is modified in place.
     */
    public static String getWeekString(Context context, Calendar calendar) {
        context.getResources();

        Calendar now = Calendar.getInstance();
        resetCalendar(calendar);
        resetCalendar(now);
        long distance = calendar.getTimeInMillis() - now.getTimeInMillis();
        // Rounding to whole days absorbs days of 23 or 25 hours. For example, 90,000,000 /
        // 86,400,000 = 1.04, which rounds to 1 (TOMORROW). Past dates and dates three or more days
        // ahead fall through to the weekday name.
        int daysDiff = (int) Math.round(distance / 86400000d) ;

        if (daysDiff == 0) {
            return "TODAY";
        } else if (daysDiff == 1) {
            return "TOMORROW";
        } else if (daysDiff == 2) {
            return "DAY_AFTER_TOMORROW";
        } else {
            return getDayOfWeek(context, calendar);
        }
    }

    /**
     * Leaves the calendar at local midnight of the same day.
     */
    public static void resetCalendar(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static String getDayOfWeek(Context context, Calendar calendar) {
        context.getResources();

        String strDayOfWeek = "";
        // An unmatched DAY_OF_WEEK value would leave the empty string.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                strDayOfWeek = "MONDAY";
                break;

            case Calendar.TUESDAY:
                strDayOfWeek = "TUESDAY";
                break;

            case Calendar.WEDNESDAY:
                strDayOfWeek = "WEDNESDAY";
                break;

            case Calendar.THURSDAY:
                strDayOfWeek = "THURSDAY";
                break;

            case Calendar.FRIDAY:
                strDayOfWeek = "FRIDAY";
                break;

            case Calendar.SATURDAY:
                strDayOfWeek = "SATURDAY";
                break;

            case Calendar.SUNDAY:
                strDayOfWeek = "SUNDAY";
                break;
        }
        return strDayOfWeek;
    }

    /**
     * The order of start and end does not matter, and leftover seconds are truncated. For example,
     * "09:00" and "10:35" give 95 minutes, and with outformat "%d:%02d" that becomes "1:35".
     * Returns "" if either time fails to parse.
     */
    public static String  timeSubtractHourMinute(@NonNull String startTime,
                                     @NonNull String endTime,
                                     @NonNull String format,
                                     @NonNull String outformat) {

        SimpleDateFormat fm = new SimpleDateFormat(format, Locale.getDefault());
        String timestr = "";
        try {
            Date date1 = fm.parse(startTime);
            Date date2 = fm.parse(endTime);
            // 相差毫秒数
            long diff      =  Math.abs(date2.getTime() - date1.getTime());
            // 相差分钟
            int dayCounts = (int) ( (diff) / ( 60 * 1000 ) );
            long hours = dayCounts / 60;
            long minutes = dayCounts % 60;
            // outformat must take two long arguments such as %d; otherwise String.format throws,
            // and this catch does not handle that.
            timestr = String.format(outformat, hours, minutes);
        }catch (ParseException e) {
            e.printStackTrace();
        }
        return timestr;
    }

    /**
     * 获取时间差 返回相差分钟
     */
    public static int timeSubtractMinute(@NonNull String startTime, @NonNull String endTime, @NonNull String InputFormat) {
        // Returns the same absolute, truncated minute count as the hours/minutes variant. A parse
        // failure also yields 0, which looks the same as equal times.
        SimpleDateFormat fm = new SimpleDateFormat(InputFormat, Locale.getDefault());
        int dayCounts = 0;
        try {
            Date date1 = fm.parse(startTime);
            Date date2 = fm.parse(endTime);
            // 相差毫秒数
            long diff      =  Math.abs(date2.getTime() - date1.getTime());
            // 相差分钟
            dayCounts = (int) ( (diff) / ( 60 * 1000 ) );
        }catch (ParseException e) {
            e.printStackTrace();
        }
        return dayCounts;
    }

    /**
     * Counts whole 24-hour blocks rather than calendar dates. Times 47 hours apart give 1, and
     * 23:00 to 01:00 the next day gives 0.
     */
    public static int timeSubtractDay(@NonNull String startTime, @NonNull String endTime, @NonNull String InputFormat) {
        SimpleDateFormat fm = new SimpleDateFormat(InputFormat, Locale.getDefault());
        int dayCounts = 0;
        try {
            //获得两个时间的毫秒时间差异
            Date date1 = fm.parse(startTime);
            Date date2 = fm.parse(endTime);
            long diff      =  Math.abs(date2.getTime() - date1.getTime());
            dayCounts = (int) (diff / (1000 * 60 * 60 * 24));//计算差多少天
        }catch (ParseException e) {
            e.printStackTrace();
        }
        return dayCounts;
    }

    /**
     * 获取指定日期向后/向前年月日 时分秒
     * @param current 当前日期 字符串
     * @param Format 当前时间格式化
     * @param intervalday 间隔天数
     * @param isAfter true 向后，false 向前
     * @return
     */
    public static String getDateAfter(@NonNull String  current,
                                      @NonNull String  Format,
                                      @IntRange(from = 0, to = Integer.MAX_VALUE) int intervalday,
                                      boolean isAfter)
    {
        // Parses and re-formats with the same pattern, so only the fields that pattern holds
        // survive. Calendar.add rolls the shift over month and year ends. Returns "" if current
        // does not parse.
        SimpleDateFormat fmt = new SimpleDateFormat(Format, Locale.getDefault());
        try {
            Date  nowDate  = fmt.parse(current);
            long   nowlong  = 0;
            Calendar cal = Calendar.getInstance();
            cal.setTime(nowDate);
            if (isAfter) {
                cal.add(Calendar.DAY_OF_MONTH, intervalday);
            } else {
                cal.add(Calendar.DAY_OF_MONTH, -intervalday);
            }
            nowlong = cal.getTimeInMillis();
            Date after = new Date(nowlong);
            return fmt.format(after);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * time is in epoch seconds. For example, 7,500 seconds ago exceeds 3,600, so the result is
     * 7,500/3,600 = 2, giving "2小时前". Exactly 60 seconds, or a future time, gives 刚刚, and anything
     * over a day gives the MM-dd date. A time of 0 returns null.
     */
    public static String getTimeFormatText(long time) {
        if (time == 0) {
            return null;
        }
        long minute = 60 ;
        long hour = minute * 60;
        long day  = hour * 24;
        long minuteValue = 0;
        // Now is truncated to seconds so it matches the unit of time.
        long currentTime = new Date().getTime()/1000;
        minuteValue = currentTime - time;
        String timeString = null;

        if (minuteValue > day) {
            String pattern = "MM-dd";
            // Converts back to milliseconds for Date.
            Date date = new Date(time * 1000);
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            timeString = format.format(date);
        }else if (minuteValue > hour) {
            timeString = minuteValue/hour + "小时前";
        }else if (minuteValue > minute) {
            timeString = minuteValue/minute + "分钟前";
        }else {
            timeString = "刚刚";
        }
        return timeString;
    }
}
