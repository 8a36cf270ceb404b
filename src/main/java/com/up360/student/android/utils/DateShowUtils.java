/*
 * Formats and converts times for display using shared SimpleDateFormat instances. String inputs
 * are read with the server pattern sdf, or as a millisecond count when that fails. The helpers
 * then apply a display pattern, choose between a today pattern and another-day pattern, compute
 * remaining time, or render second counts as text.
 */
package com.up360.student.android.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示工具类
 */
public class DateShowUtils {

    /** 接口时间格式 */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat df_Md_Hm = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat df_Hm = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat df_H_m = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat df_y_M_d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat df_y_M_d2 = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    public static final SimpleDateFormat df_yM_H_m = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat df_Md = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat df_M_d = new SimpleDateFormat("MM-dd", Locale.CHINA);
    public static final SimpleDateFormat df_CN_y_M_d = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * sdf 格式的时间转成毫秒，解析失败为0
     */
    public static long dateToStamp(String time, SimpleDateFormat format) {
        // Null or empty text also gives 0, so the caller cannot tell missing, unparsable and epoch
        // input apart.
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 把 sdf 格式（或毫秒数）的时间按 format 显示，解析失败时原样返回
     */
    public static String showFormatDate(String time, SimpleDateFormat format) {
        Date date = parse(time);
        // Text that is neither sdf nor a millisecond number is shown unchanged, and null becomes
        // an empty string.
        return date == null ? (time == null ? "" : time) : format.format(date);
    }

    public static String showFormatDate(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }

    /**
     * 今天的时间用 todayFormat 显示，其它日子用 otherFormat
     */
    public static String showFormatDate(String time, SimpleDateFormat todayFormat, SimpleDateFormat otherFormat) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return isToday(date) ? todayFormat.format(date) : otherFormat.format(date);
    }

    public static String showFormatDate(long time, SimpleDateFormat todayFormat, SimpleDateFormat otherFormat) {
        Date date = new Date(time);
        return isToday(date) ? todayFormat.format(date) : otherFormat.format(date);
    }

    /**
     * Tries the server pattern first, then a string of digits as milliseconds; anything else gives
     * null.
     */
    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            return sdf.parse(time);
        } catch (ParseException e) {
            try {
                return new Date(Long.parseLong(time));
            } catch (NumberFormatException e1) {
                return null;
            }
        }
    }

    private static boolean isToday(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Today means the same year and day of year in the device's default time zone.
        return now.get(Calendar.YEAR) == c.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 剩余时间：从当前系统时间（未开始时从开始时间）到结束时间，如 "2天3小时"、"3小时20分"、"20分钟"
     */
    public static String remainderTimeShow(String startTime, String endTime, String sysTime) {
        long start = dateToStamp(startTime, sdf);
        long end = dateToStamp(endTime, sdf);
        long now = dateToStamp(sysTime, sdf);
        // A missing or unparsable system time falls back to the device clock.
        if (now == 0) {
            now = System.currentTimeMillis();
        }
        // Counting starts at the later of start and now, so something not yet begun shows its full
        // length; an end already passed gives "0分钟".
        long from = Math.max(start, now);
        // Example: 1563 minutes left gives 1 day, 1563 % 1440 = 123 so 2 hours, 3 minutes, shown
        // as "1天2小时"; minutes are dropped once days appear.
        long remain = Math.max(0, end - from) / 60000;
        long days = remain / (24 * 60);
        long hours = remain % (24 * 60) / 60;
        long minutes = remain % 60;
        if (days > 0) {
            return days + "天" + hours + "小时";
        } else if (hours > 0) {
            return hours + "小时" + minutes + "分";
        }
        return minutes + "分钟";
    }

    /**
     * 秒数显示为 "mm:ss"
     */
    public static String showCountDown(int second) {
        if (second < 0) {
            second = 0;
        }
        // Minutes are not wrapped at 60, so 3725 seconds shows as "62:05".
        return String.format(Locale.CHINA, "%02d:%02d", second / 60, second % 60);
    }

    /**
     * 秒数显示为 "x分y秒"，不到一分钟时为 "y秒"
     */
    public static String showFormatSecond(long second) {
        if (second < 0) {
            second = 0;
        }
        if (second < 60) {
            return second + "秒";
        }
        // Example: 125 seconds gives "2分05秒".
        return second / 60 + "分" + String.format(Locale.CHINA, "%02d", second % 60) + "秒";
    }

    /**
     * 秒数显示为 "mm:ss"，超过一小时为 "HH:mm:ss"
     */
    public static String showFormatSecond1(long second) {
        if (second < 0) {
            second = 0;
        }
        if (second >= 3600) {
            // Example: 3725 seconds gives "01:02:05".
            return String.format(Locale.CHINA, "%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", second / 60, second % 60);
    }

    /**
     * 毫秒数显示为 "x分y秒"
     */
    public static String milliSecondToShow(long milliSecond) {
        // Integer division drops leftover milliseconds, so 1999 gives "1秒".
        return showFormatSecond(milliSecond / 1000);
    }
}
