/*
 * Static helpers that convert between epoch milliseconds and date strings, plus small calendar and
 * zero-padding helpers. Each conversion builds a new SimpleDateFormat per call and uses the
 * device's default time zone and locale. The parsing overloads throw ParseException, while the
 * day-boundary helpers catch it and return 0. getCurrentTodayStartTime is the base the relative
 * formatter builds on: it formats today as a date string, appends midnight and parses it back.
 */
package com.pelravex.wn_platform.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Lint's SimpleDateFormat warning is suppressed for the whole class because every pattern here is
 * built without an explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {
    /**
     * @function 获取规定年份月的月份天数
     * @param month 大于等于0的整数
     */
    public static int getMonthMaxDay(int year, int month) {
        // month is zero-based as in Calendar.MONTH, so 1 means February. Setting day 1 before
        // rolling keeps a current day of 31 from spilling into the next month, and roll then wraps
        // day 1 back to the month's last day without changing the month, e.g. a leap year with
        // month 1 gives 29.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDate = calendar.get(Calendar.DAY_OF_MONTH);
        return maxDate;

    }

    /**
     * @Description 时间补零操作
     */
    public static String time0(int time) {
        String dateString = "";
        // Pads only 0 to 9, e.g. 7 gives "07"; 12 stays "12" and a negative value such as -3 is
        // returned unpadded.
        if (time >= 0 && time < 10) {
            dateString = "0" + (time);
        } else {
            dateString = String.valueOf(time) + "";
        }
        return dateString;
    }

    /**
     * 获取系统当前时间毫秒（例如：1347949737118）
     */
    public static long getSystemCurrentTime() {
        return System.currentTimeMillis();
    }


    /**
     * 获取系统当前时间（例如：2012-08-18 11:16:37）
     *
     * @return String类型
     */
    public static String getSystemCurrentTime(String dateTimeFormat) {
        SimpleDateFormat myFormatter = new SimpleDateFormat(dateTimeFormat);
        // The long is boxed here, and DateFormat.format(Object) treats a Number as epoch
        // milliseconds.
        String dateTime = myFormatter.format(getSystemCurrentTime());
        return dateTime;
    }

    /**
     * 时间戳转换成时间字符串（转：2012-08-18 11:16:37）
     *
     * @param time 时间戳,毫秒
     * @return String类型
     */
    public static String timeTransformation(long time) {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = myFormatter.format(time);
        return dateTime;
    }

    /**
     * 时间戳转换成时间字符串（转：2012-08-18 11:16:37）
     *
     * @param time 时间戳,毫秒
     * @return String类型
     */
    public static String timeTransformation(long time, String timeFormat) {
        SimpleDateFormat myFormatter = new SimpleDateFormat(timeFormat);
        String dateTime = myFormatter.format(time);
        return dateTime;
    }

    /**
     * 时间字符串转换成时间戳
     *
     * @return long毫秒类型 示例time：2012-09-20  15:11:30
     */
    public static long timeTransformation(String time) throws ParseException {
        // The pattern has two spaces between the date and the time parts, the same spacing the
        // full-date branch of getDemandTimeFormat(long) writes.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        long timeStamp = myFormatter.parse(time).getTime();
        return timeStamp;
    }

    /**
     * 时间字符串转换成时间戳
     *
     * @return long毫秒类型
     */
    public static long timeTransformation(String time, String timeFormat) throws ParseException {
        SimpleDateFormat myFormatter = new SimpleDateFormat(timeFormat);
        long timeStamp = myFormatter.parse(time).getTime();
        return timeStamp;
    }

    /**
     * 获取当前"yyyy-MM-dd 00:00:00"对应的时间戳
     */
    public static long getCurrentTodayStartTime() {
        // Starts at 0 so that a parse failure returns 0 rather than a time.
        long todayStartTime = 0;
        String todayString = getSystemCurrentTime("yyyy-MM-dd");
        // Midnight is appended as text and parsed back, giving the start of today in the default
        // time zone.
        todayString += " 00:00:00";
        try {
            todayStartTime = TimeUtil.timeTransformation(todayString, "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return todayStartTime;
    }

    /**
     * 获取农需求类请求时间格式，yyyy-MM-DD’T’HH:mm:ss(eg.2014-01-11T11:32:08)
     */
    public static String getDemandTimeFormat() {
        long timeLong = System.currentTimeMillis();//获取当前时间long数值
        String dateTimeDemand = timeTransformation(timeLong, "yyyy-MM-dd");
        // Date and time are formatted from the same millisecond value and joined with a literal T;
        // no zone offset is added.
        dateTimeDemand += "T";
        String temp = timeTransformation(timeLong, "HH:mm:ss");
        dateTimeDemand += temp;
        return dateTimeDemand;
    }

    /**
     * 按给定格式解析字符串时间，返回其后一天对应的时间戳
     *
     * @return 解析失败时返回0
     */
    public static long getTomorrowStartTime(String time, String timFormat) {
        long tomorrowStartTime = 0L;
        SimpleDateFormat myFormatter = new SimpleDateFormat(timFormat);
        try {
            // Adds a fixed 86,400,000 ms (24 hours) to the parsed instant, whatever its time of
            // day; on a parse failure the result stays 0.
            tomorrowStartTime = myFormatter.parse(time).getTime() + 24 * 60 * 60 * 1000L;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tomorrowStartTime;

    }

    /**
     * 首页的updateTime格式化（eg.15:17)
     */
    public static String getDemandTimeFormat(long timeLong) {
        String timeFormat = "";
        String time = timeTransformation(timeLong, "HH:mm");
        long todayStartTime = getCurrentTodayStartTime();
        // 12 hours is 43,200,000 ms, which still fits in int before it is widened to long.
        long halfDayLongTime = 12 * 60 * 60 * 1000;//指代12小时的毫秒值
        // Stepping back from today's midnight in half days gives four bounds: YZTime is yesterday
        // noon, YTime yesterday midnight, QZTime noon the day before, and QTime midnight the day
        // before.
        long YZTime = todayStartTime - halfDayLongTime;
        long YTime = YZTime - halfDayLongTime;
        long QZTime = YTime - halfDayLongTime;
        long QTime = QZTime - halfDayLongTime;
        // Times strictly between QTime and today's midnight get a day and a morning or afternoon
        // label. E.g. 3 hours before midnight is not below QZTime, YTime or YZTime but is below
        // todayStartTime, so it shows as yesterday afternoon with its HH:mm.
        if (timeLong > QTime && timeLong < todayStartTime) {
            if (timeLong < QZTime) {
                timeFormat = "前天" + " " + "上午" + " " + time;
            } else if (timeLong < YTime) {
                timeFormat = "前天" + " " + "下午" + " " + time;
            } else if (timeLong < YZTime) {
                timeFormat = "昨天" + " " + "上午" + " " + time;
            } else if (timeLong < todayStartTime) {
                timeFormat = "昨天" + " " + "下午" + " " + time;
            }
        } else if (timeLong > todayStartTime) {
            timeFormat = time;
        } else {
            timeFormat = timeTransformation(timeLong, "yyyy-MM-dd  HH:mm");
        }
        return timeFormat;

    }

}
