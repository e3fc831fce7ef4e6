/*
 * Converts between seconds, epoch times and formatted date-time strings, and builds clock-style
 * duration text. The current-time helpers read System.currentTimeMillis. Formatting uses a US or
 * English locale with the default time zone, and each method is an independent static function.
 */
package com.syvitia.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Hour of day for a count of seconds, wrapping at 24: 90000 s is 25 hours, giving 1.
     */
    static public int secondToHour( int pSecond) {
        return (pSecond / 3600) % 24;
    }

    /**
     * For 3725 s, the hour is 1, then (3725 - 3600) / 60 gives 2 minutes.
     */
    static public int secondToMinute( int pSecond) {
        int nHour = secondToHour(pSecond);
        if ( nHour > 0)
            return (pSecond - nHour * 3600) / 60;
        else
            return pSecond / 60;
    }

    static public int HourAndMinuteToSecond(int h,int m){
        int nSecond = h*60*60;
        nSecond += m*60;
        return nSecond;
    }

    /**
     * 返回当前时间字符串
     */
    public static String getCurrTimeStampStr() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(date);
    }

    /**
     * 返回当前时间戳
     */
    public static long getCurrTimeStemp() {
        return System.currentTimeMillis();
    }

    /**
     * 返回当前UNIX时间戳
     */
    public static long getCurrUnixTime() {
        return System.currentTimeMillis() / 1000L;
    }

    /** 当前时间 */
    public static String getCurrTimeStr() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        return format.format(date);
    }

    public static String getDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return format.format(date);
    }

    /** 字符串的时间类型 转成时间戳 */
    public static long getTimestamp(String time){
        long timestamp = 0;
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            timestamp = simpleDate.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /** 秒数转成 分:秒 格式，末尾带一个空格 */
    public static String getShowTime(int time) {
        String second = "";

        // 125 gives "2:05 " and 7 gives "0:07 "; a negative time leaves only the trailing space.
        if (time >= 60) {
            second = time / 60 + ":" + ((time % 60 >= 10) ? (time % 60) : ("0" + time % 60));
        } else if (time >= 0) {
            second = "0:" + ((time >= 10) ? time : ("0" + time));
        }
        return second + " ";
    }

    /**
     * Positive when start is later than end; integer division drops partial minutes.
     */
    public static long countMinuteDiffer(long start, long end){
        return (start-end)/(60 * 1000);
    }

    public static long countHourDiffer(long start, long end){
        return (start-end)/(60 * 60 * 1000);
    }

    /** int类型的数字变成11:22类型的时间 */
    public static String countToTime(int seconds) {
        return countToTime(seconds, false);
    }

    /** int类型的数字变成时间 */
    public static String countToTime(int seconds, boolean haveHour) {

        // 125 gives "02:05" and 3725 gives "1:02:05"; with haveHour, 125 gives "0:02:05". Negative
        // input yields null.
        if (seconds < 0) {
            return null;
        } else if (seconds < 3600 && !haveHour) {
            return String.format(Locale.ENGLISH, "%02d:%02d", seconds % 3600 / 60, seconds % 60);
        }

        return String.format(Locale.ENGLISH, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * time is in Unix seconds; taking the absolute value counts past and future times alike as
     * positive minutes.
     */
    public static int getItervalMinute(long time) {

        long currentTime = getCurrUnixTime();
        long minutes = (currentTime - time) / 60L;

        return (int) Math.abs(minutes);
    }

    /** 获取时区 */
    public static String getGMTTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // The raw offset ignores daylight saving, and integer division drops part hours, so +5:30
        // gives "GMT+5". A negative hours value already carries its minus sign.
        int hours = tz.getRawOffset() / 60000 / 60;

        if (hours >= 0)
            return "GMT+" + hours;
        else
            return "GMT" + hours;
    }

    public static String addZero(int pData) {
        if (pData < 10)
            return "0" + pData;
        else
            return String.valueOf(pData);
    }
}
