/*
 * Formats and parses dates with SimpleDateFormat in the device's default time zone, converts epoch
 * seconds and UTC-style text, and works out day boundaries, weekday names and hour-minute-second
 * durations. Each method builds its own formatter, so calls share no formatter state.
 */
package com.alviria.helper;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    public static String formatNow(String pattern) {
        Date date = new Date();
        // Uses the default locale, unlike the methods below that fix Locale.CHINA.
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String formatTime(long timestamp, String pattern) {
        // format receives the long boxed as a Long, which SimpleDateFormat treats as epoch
        // milliseconds.
        return new SimpleDateFormat(pattern).format(timestamp);
    }

    /** 按天比较用的日期，如 2026-12-15 */
    public static String formatDate(long timestamp) {
        return formatTime(timestamp, "yyyy-MM-dd");
    }

    /**
     * @desc: 获取当天结束时间秒
     */
    public static long getTodayEndSeconds() {
        long time = System.currentTimeMillis();
        // 1000 * 60 * 60 * 24 is 86,400,000, small enough for int arithmetic before it is widened
        // to long.
        long day = 1000 * 60 * 60 * 24;
        long offset = TimeZone.getDefault().getRawOffset();
        // Shifting by the zone's raw offset, flooring to whole days and shifting back gives local
        // midnight. With an offset of 28,800,000 ms and time 100,000,000, the sum 128,800,000
        // floors to 86,400,000, and subtracting the offset gives 57,600,000.
        long start = ((time + offset) / day) * day - offset;
        // Continuing that example, the end is 57,600,000 + 86,400,000 - 1 = 143,999,999 ms,
        // returned as 143,999 seconds.
        return (start + day - 1) / 1000;
    }

    /**
     * @desc:获取当天开始时间秒
     */
    public static long getTodayStartSeconds() {
        long time = System.currentTimeMillis();
        long day = 1000 * 60 * 60 * 24;
        long offset = TimeZone.getDefault().getRawOffset();
        long start = ((time + offset) / day) * day - offset;
        // Same midnight as above; 57,600,000 ms becomes 57,600 seconds.
        return start / 1000;
    }

    //获取传入的时间戳的星期名称
    public static String getWeekdayName(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK is read in the default time zone, so near midnight the name can differ from
        // the UTC weekday.
        calendar.setTimeInMillis(timestamp);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        String weekdayName = "";
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                weekdayName = "星期日";
                break;
            case Calendar.MONDAY:
                weekdayName = "星期一";
                break;
            case Calendar.TUESDAY:
                weekdayName = "星期二";
                break;
            case Calendar.WEDNESDAY:
                weekdayName = "星期三";
                break;
            case Calendar.THURSDAY:
                weekdayName = "星期四";
                break;
            case Calendar.FRIDAY:
                weekdayName = "星期五";
                break;
            case Calendar.SATURDAY:
                weekdayName = "星期六";
                break;
        }
        return weekdayName;
    }

    public static String formatUnixSeconds(int unixSeconds) {
        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // The 1000L makes the product a long, so 3,000,000 seconds give 3,000,000,000 ms instead
        // of overflowing int.
        long millis = unixSeconds * 1000L;
        Date mResultData = new Date(millis);
        String dateString = outFormat.format(mResultData);
        return dateString;
    }

    public static String formatMillis(long millis) {
        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date mResultData = new Date(millis);
        String dateString = outFormat.format(mResultData);
        return dateString;
    }

    public static String formatTimeOrDefault(long millis, String time_format) {
        // A null or empty pattern falls back to yyyy-MM-dd HH:mm:ss.
        if (TextUtils.isEmpty(time_format)) {
            time_format = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat outFormat = new SimpleDateFormat(time_format, Locale.CHINA);
        Date mResultData = new Date(millis);
        String dateString = outFormat.format(mResultData);
        return dateString;
    }


    public static String formatUnixSecondsString(String unixSecondsString) {
        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Long.parseLong throws NumberFormatException for null or non-numeric text.
        Long millis = Long.parseLong(unixSecondsString) * 1000;
        Date mResultData = new Date(millis);
        String dateString = outFormat.format(mResultData);
        return dateString;
    }

    public static String formatUnixSecondsWithPattern(String unixSecondsString, String time_format) {
        if (TextUtils.isEmpty(time_format)) {
            time_format = "yyyy-MM-dd HH:mm:ss";
        }

        Long millis = Long.parseLong(unixSecondsString) * 1000;
        SimpleDateFormat outFormat = new SimpleDateFormat(time_format, Locale.CHINA);
        Date mResultData = new Date(millis);
        String dateString = outFormat.format(mResultData);
        return dateString;
    }


    public static String formatDuration(long l) {
        long seconds = l / 1000 % 60;
        long minutes = l / 1000 / 60 % 60;
        // Hours are not wrapped at 24. For 3,723,000 ms, 3723 s gives 3 seconds, 62 % 60 = 2
        // minutes and 1 hour, so the result is 01:02:03; 360,000,000 ms gives 100:00:00.
        long hours = l / 1000 / 3600;

        String str_seconds = (seconds < 10 ? "0" : "") + seconds;
        String str_minutes = (minutes < 10 ? "0" : "") + minutes;
        String str_hours = (hours < 10 ? "0" : "") + hours;
        String time = str_hours + ":" + str_minutes + ":" + str_seconds;
        return time;
    }

    /**
     * 转换 ，如2017-04-06T08:02:41.473Z 转为 2017-04-06 16：02
     */
    public static String convertUtcToPattern(String utcTime, String toFormat) {
        // The Z is matched as a literal, so the text is read in the device's time zone.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date date = null;
        try {
            date = utcFormat.parse(utcTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format = new SimpleDateFormat(toFormat);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Eight hours are then added; Calendar is lenient by default, so an hour past 23 rolls
        // into the next day, and 20:30 becomes 04:30 of the following day.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 8);
        date = calendar.getTime();
        return format.format(date);
    }

    /**
     * 2017-04-06T08:02:41.473Z 转为时间戳
     */

    public static long parseUtcToMillis(String utcTime) {
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date date = null;
        try {
            date = utcFormat.parse(utcTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Applies the same eight-hour shift as convertUtcToPattern and returns epoch milliseconds.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 8);
        return calendar.getTimeInMillis();
    }

    /** 今天的日期，如 2026年12月15日 */
    public static String formatChineseDate(long timestamp) {
        return formatTime(timestamp, "yyyy年MM月dd日");
    }

    /** Text in the given pattern as epoch milliseconds; text that does not parse gives 0. */
    public static long parseToMillis(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Whether the local time of day now lies between start and end ("HH:mm", both included). */
    public static boolean isTimeInRange(String start, String end) {
        String now = formatNow("HH:mm");
        // Plain string comparison works only because HH:mm is zero-padded and fixed width, so
        // start and end must be padded too; a range that crosses midnight, such as 22:00 to 06:00,
        // never matches.
        return now.compareTo(start) >= 0 && now.compareTo(end) <= 0;
    }

    /** The last millisecond of today, local time. */
    public static long endOfToday() {
        return endOfTodayPlusDays(0);
    }

    /** The last millisecond of the day that is the given number of days after today. */
    public static long endOfTodayPlusDays(int days) {
        Calendar calendar = Calendar.getInstance();
        // days may be negative for earlier days; the date is moved first and the time of day is
        // set afterwards.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }
}
