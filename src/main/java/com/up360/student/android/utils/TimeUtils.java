/*
 * Parses, formats and compares dates using shared static SimpleDateFormat instances with the China
 * locale. Parsing helpers return 0 on empty or unparseable input. formatStringDate returns the
 * input unchanged when it cannot parse it. Week logic runs through weekStart, which moves any
 * Calendar back to Monday 00:00:00.000. isThisWeek compares two such starts, and dateToWeek counts
 * seven days forward from one.
 */
package com.up360.student.android.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {

    /** 接口时间格式 */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat dateFormat11 = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    /** 文件名用的时间 */
    public static final SimpleDateFormat df_filename = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
    public static final SimpleDateFormat yMd = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    public static final SimpleDateFormat y_M_d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static String getCurrentTime(SimpleDateFormat format) {
        return format.format(new Date());
    }

    /**
     * 按 dateFormat 解析成毫秒，解析失败为0
     */
    public static long getLongDate(String date) {
        return getLongDate(date, dateFormat);
    }

    public static long getLongDate(String date, SimpleDateFormat format) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            // Both an empty string and a parse failure give 0, so a caller cannot tell either case
            // apart from the epoch itself.
            return format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 把 from 格式的时间转成 to 格式，解析失败时原样返回
     */
    public static String formatStringDate(SimpleDateFormat from, SimpleDateFormat to, String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            return to.format(from.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the original text is returned, so a caller may get a string in
            // the "from" pattern.
            return date;
        }
    }

    /**
     * 是否在本周（周一到周日）
     */
    public static boolean isThisWeek(long time) {
        Calendar now = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(time);
        return weekStart(now) == weekStart(other);
    }

    /**
     * 所在周周一零点
     */
    private static long weekStart(Calendar c) {
        Calendar start = (Calendar) c.clone();
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (d + 5) % 7 counts the days since
        // Monday. Monday 2 gives 0, Saturday 7 gives 5 and Sunday 1 gives 6, so Sunday is treated
        // as the last day of the week.
        int offset = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        start.add(Calendar.DAY_OF_MONTH, -offset);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start.getTimeInMillis();
    }

    /**
     * date所在周的七天，周一在前
     */
    public static List<Date> dateToWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // The calendar jumps to Monday midnight. Each pass adds a Date for the current day and
        // then moves forward one day, so the list runs Monday to Sunday, all at 00:00.
        c.setTimeInMillis(weekStart(c));
        List<Date> list = new ArrayList<Date>();
        for (int i = 0; i < 7; i++) {
            list.add(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }
}
