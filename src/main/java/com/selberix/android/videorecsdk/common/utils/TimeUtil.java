/*
 * Turns epoch timestamps, Date objects and date strings into one another, and builds Chinese
 * relative-time labels for several screens. The label methods mostly take seconds, multiply them
 * by 1000, replace a non-positive current time with the device clock, and then test a chain of
 * conditions from the shortest elapsed span to calendar comparisons. Each branch produces its text
 * through a getString4* helper or a date formatter. Formatters come from three places: per-thread
 * instances kept in ThreadLocal fields, lazily created shared fields locked while in use, and one
 * shared instance whose pattern is reapplied on each call. Calendar checks use Calendar or
 * android.text.format.Time in the device's default time zone. Parsing helpers catch ParseException
 * and return 0, null, an empty string or the input instead of throwing.
 */
package com.selberix.android.videorecsdk.common.utils;

import android.text.TextUtils;
import android.text.format.Time;

import com.selberix.android.videorecsdk.common.stat.log.L;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Every member is static, so callers use the class directly and all formatter caches are shared by
 * the whole process.
 */
public class TimeUtil {
    /**
     * Same layout as the pattern written out literally in getTimeFromString, getDateFromServerTime
     * and getSecondFromStringWithHourMinuteAndSecond.
     */
    public static final String SERVER_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DISPLAY_TIME_FORMAT = "MM月dd日";

    /**
     * Each ThreadLocal in this group holds at most one SimpleDateFormat per thread. Its getter
     * creates it on first use. SimpleDateFormat keeps mutable state while it formats or parses, so
     * per-thread copies let threads use these formatters without locking.
     */
    private static ThreadLocal<SimpleDateFormat> sFormattersForPrecisionDate =
            new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> sFormattersForPrecisionMinute =
            new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> sFormattersForPrecisionSecond =
            new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> sFormattersForPrecisionCn =
            new ThreadLocal<SimpleDateFormat>();
    
    private static ThreadLocal<SimpleDateFormat> sFormattersForPrecisionYm =
            new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> sFormattersForMilliSecond =
        new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> sFormattersForHour =
            new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> sFormatterHHmm =
            new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> sFormatterHHddHHmm =
            new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> sFormatterHHddHHmmss =
            new ThreadLocal<SimpleDateFormat>();

    public static final String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
    // One week in milliseconds
    public static final long ONE_WEEK_IN_MILLISECONDS = 604800000l;
    public static final long TIME_SECOND_MILLIS = 1000L;
    /**
     * The derived constants build on each other: 1000 × 60 = 60,000 ms per minute, × 60 =
     * 3,600,000 per hour, × 24 = 86,400,000 per day.
     */
    public static final long TIME_MINUTE_MILLIS = TIME_SECOND_MILLIS * 60;
    public static final long TIME_HOUR_MILLIS = TIME_MINUTE_MILLIS * 60;
    public static final long TIME_DAY_MILLIS = TIME_HOUR_MILLIS * 24;
    public static final long TIME_WEEK_MILLIS = TIME_DAY_MILLIS * 7;
    /**
     * Counts 365 days, which is 31,536,000,000 ms; leap days are not included.
     */
    public static final long TIME_YEAR_MILLIS = TIME_DAY_MILLIS * 365;
    /**
     * Measured in seconds, not milliseconds. getNearTime and formatTimeInSecond use it.
     */
    private static final int ONE_HOUR = 3600;
    private static final int ONE_MINUTE = 60;

    /**
     * Both arguments are seconds. A currentTimeSec of 0 becomes 0 ms, which makes
     * getIntervalTimeText fall back to the device clock.
     */
    public static String getForumTimeText(long sendTimeSec, long currentTimeSec) {
        long sendTime = sendTimeSec * 1000L;
        long currentTime = currentTimeSec * 1000L;
        return getIntervalTimeText(sendTime, currentTime);
    }

    /**
     * The pattern is applied to the single shared formatter returned by getSimpleDateFormat, so
     * its setting lasts until the next call into that method.
     */
    public static String getFormatTime(long millisTime, final String pattern) {
        return getSimpleDateFormat(pattern).format(millisTime);
    }

    /**
     * 格式化时间(PS:输入当前时间单位:ms)
     *
     * @param sendTime
     *            发送时间戳（1970到当前的毫秒数，13位的）
     * @param currentTime
     *            当前时间（1970到当前的毫秒数，13位的）
     * @return
     */
    public static String getIntervalTimeText(long sendTime, long currentTime) {
        String timeStr;

        // Callers may pass 0 when they have no server time; the device clock is used instead.
        if (currentTime <= 0L) {
            currentTime = System.currentTimeMillis();
        }

        // A send time in the future gives a negative difference, which falls into the first branch
        // and shows the "recently" label.
        long fromNowMills = currentTime - sendTime;
        try {
            /**
             * <= 20秒 显示为刚刚，20秒~60分钟显示为 xx 分钟前，同一天显示为 HH:mm，
             * 同一年显示为 MM-dd HH:mm，跨年显示为 yyyy-MM-dd HH:mm
             */
            if (fromNowMills <= 20000) { // 20秒内
                timeStr = getString4Recently();
            } else if (fromNowMills > 20000 && fromNowMills <= 60 * 60 * 1000) {// //20秒外~60分钟
                // Partial minutes are rounded up. For example, 20,001 ms gives 1 minute, 61,000 ms
                // gives ceil(1.017) = 2, and exactly 3,600,000 ms gives 60.
                int minute = (int) Math.ceil(fromNowMills * 1.0 / (60 * 1000));
                timeStr = getString4NMinutesAgo(minute);
            } else if (isSameDay(sendTime, currentTime)) {
                SimpleDateFormat df;
                df = getFormatterHHmm();
                timeStr = df.format(sendTime);
            } else if (isSameYear(sendTime, currentTime)) {
                SimpleDateFormat df;
                df = getFormatterMMddHHmm();
                timeStr = df.format(sendTime);
            } else if (!isSameYear(sendTime, currentTime)) {
                SimpleDateFormat df;
                df = getFormatterForPrecisionMinute();
                timeStr = df.format(sendTime);
            } else {
                timeStr = getString4Recently();
            }
        } catch (Exception e) {
            // If any branch throws, the result falls back to month, day and time with seconds.
            SimpleDateFormat df;
            df = getFormatterMMddHHmmss();
            timeStr = df.format(sendTime);
        }

        return timeStr;
    }

    /**
     * 列表中的日期显示文案
     *
     * @param sendTimeSec
     * @param currentTimeSec
     * @return
     */
    public static String getForumListTimeText(long sendTimeSec, long currentTimeSec) {
        // Same opening steps as getIntervalTimeText, but this method also adds an hours-ago tier
        // and a yesterday tier.
        long sendTime = sendTimeSec * 1000L;
        long currentTime = currentTimeSec * 1000L;
        String timeStr;

        if (currentTime <= 0L) {
            currentTime = System.currentTimeMillis();
        }

        long fromNowMills = currentTime - sendTime;
        try {
            /**
             * <= 20秒 显示为刚刚，20秒~60分钟显示为 xx 分钟前，60分钟~24小时显示为 xx 小时前，
             * 昨天显示为 昨天HH:mm，同一年显示为 MM-dd HH:mm，跨年显示为 yyyy-MM-dd HH:mm
             */
            if (fromNowMills <= 20000) { // 20秒内
                timeStr = getString4Recently();
            } else if (fromNowMills > 20000 && fromNowMills <= 60 * 60 * 1000) {//20秒外~60分钟内
                int minute = (int) Math.ceil(fromNowMills * 1.0 / (60 * 1000));
                timeStr = getString4NMinutesAgo(minute);
            } else if (fromNowMills <= TIME_DAY_MILLIS) { //60分钟~24小时内
                int hour = (int) Math.ceil(fromNowMills * 1.0 / (60 * 60 * 1000));
                timeStr = getString4NHoursAgo(hour);
            } else if (isSameDay(sendTime, currentTime)) {
                SimpleDateFormat df;
                df = getFormatterHHmm();
                timeStr = df.format(sendTime);
            } else if (TimeUtil.getNearTime(sendTime).equals(getString4Yesterday())) {
                SimpleDateFormat df;
                df = getFormatterHHmm();
                // The yesterday word is joined directly to HH:mm with no space in between.
                timeStr = getString4Yesterday() + df.format(sendTime);
            } else {
                // Times older than yesterday show month, day and time within the current year, and
                // the full year plus time otherwise.
                if (isSameYear(sendTime, currentTime)) {
                    SimpleDateFormat df;
                    df = getFormatterMMddHHmm();
                    timeStr = df.format(sendTime);
                } else if (!isSameYear(sendTime, currentTime)) {
                    SimpleDateFormat df;
                    df = getFormatterForPrecisionMinute();
                    timeStr = df.format(sendTime);
                } else {
                    timeStr = getString4Recently();
                }
            }
        } catch (Exception e) {
            SimpleDateFormat df;
            df = getFormatterMMddHHmmss();
            timeStr = df.format(sendTime);
        }

        return timeStr;
    }

    /**
     * 历史记录中的日期显示文案
     *
     * @param sendTimeSec
     * @param currentTimeSec
     * @return
     */
    public static String getLiveHistoryTimeText(long sendTimeSec, long currentTimeSec) {
        long sendTime = sendTimeSec * 1000L;
        long currentTime = currentTimeSec * 1000L;
        String timeStr;

        if (currentTime <= 0L) {
            currentTime = System.currentTimeMillis();
        }

        // The tiers match getForumListTimeText up to yesterday; after that the result is given in
        // days, then in months.
        long fromNowMills = currentTime - sendTime;
        try {
            /**
             * <= 20秒 显示为刚刚，20秒~60分钟显示为 xx 分钟前，60分钟~24小时显示为 xx 小时前，
             * 昨天显示为 昨天HH:mm，30天内显示为 xx 天前，其余显示为 xx 个月前
             */
            if (fromNowMills <= 20000) { // 20秒内
                timeStr = getString4Recently();
            } else if (fromNowMills > 20000 && fromNowMills <= 60 * 60 * 1000) {//20秒外~60分钟内
                int minute = (int) Math.ceil(fromNowMills * 1.0 / (60 * 1000));
                timeStr = getString4NMinutesAgo(minute);
            } else if (fromNowMills <= TIME_DAY_MILLIS) { //60分钟~24小时内
                int hour = (int) Math.ceil(fromNowMills * 1.0 / (60 * 60 * 1000));
                timeStr = getString4NHoursAgo(hour);
            } else if (TimeUtil.getNearTime(sendTime).equals(getString4Yesterday())) {
                SimpleDateFormat df;
                df = getFormatterHHmm();
                timeStr = getString4Yesterday() + df.format(sendTime);
            } else if (isIn30Days(sendTime, currentTime)) {
                SimpleDateFormat df;
                df = getFormatterHHmm();
                // Whole days are counted by truncating division. For example, 3.9 days of elapsed
                // time gives 3.
                timeStr = getString4NDaysAgo((int) ((currentTime - sendTime) / TIME_DAY_MILLIS));
            } else {
                // Months are elapsed days divided by 30, truncated. For example, 75 days gives 2
                // and 59 days gives 1.
                timeStr = getString4NMonthsAgo((int) ((currentTime - sendTime) / TIME_DAY_MILLIS
                        / 30));
            }
        } catch (Exception e) {
            SimpleDateFormat df;
            df = getFormatterMMddHHmmss();
            timeStr = df.format(sendTime);
        }

        return timeStr;
    }

    /**
     * 社区 - 我喜欢的贴子中的时间显示规则
     *
     * @param sendTimeSec
     * @param serverTime
     * @return
     */
    public static String getForumFavoriteTimeText(long sendTimeSec, long serverTime) {
        // Unlike the other label methods, both values are used exactly as passed: they are not
        // multiplied by 1000, and a non-positive current time gets no fallback.
        long sendTime = sendTimeSec;
        long currentTime = serverTime;
        String timeStr;
        try {
            // getNearTime returns a non-empty label for up to 30 days before now, and null beyond
            // that. Only in the null case do the year-based formats below apply.
            String nearTime = TimeUtil.getNearTime(sendTime);
            if (!TextUtils.isEmpty(nearTime)) {
                timeStr = nearTime;
            } else {
                if (isSameYear(sendTime, currentTime)) {
                    // A new formatter is created on each call, so no shared state is involved.
                    SimpleDateFormat df = new SimpleDateFormat("MM-dd");
                    timeStr = df.format(sendTime);
                } else {
                    // A different year uses a two-digit year, unlike the four-digit year in the
                    // sibling methods.
                    SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd");
                    timeStr = df.format(sendTime);
                }
            }
        } catch (Exception e) {
            SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
            timeStr = df.format(sendTime);
        }
        return timeStr;
    }

    /**
     * Follows the same chain as getIntervalTimeText, but it builds a new formatter per call, and
     * in a different year it shows only the date, without a time.
     */
    public static String getCommentTimeText(long sendTimeSec, long currentTimeSec) {
        long sendTime = sendTimeSec * 1000L;
        long currentTime = currentTimeSec * 1000L;
        String timeStr;

        if (currentTime <= 0L) {
            currentTime = System.currentTimeMillis();
        }

        long fromNowMills = currentTime - sendTime;
        try {
            /**
             * 1.不超过20秒显示为刚刚 2.大于20秒不超过1个小时显示为大概多少分钟前 3.同一天内显示为时分
             * 4.同一年内显示为月日时分 5.跨年显示为年月日
             */
            if (fromNowMills <= 20000) { // 20秒内
                timeStr = getString4Recently();
            } else if (fromNowMills > 20000 && fromNowMills <= 60 * 60 * 1000) {// //20秒外~60分钟
                int minute = (int) Math.ceil(fromNowMills * 1.0 / (60 * 1000));
                timeStr = getString4NMinutesAgo(minute);
            } else if (isSameDay(sendTime, currentTime)) {
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                timeStr = df.format(sendTime);
            } else if (isSameYear(sendTime, currentTime)) {
                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
                timeStr = df.format(sendTime);
            } else if (!isSameYear(sendTime, currentTime)) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                timeStr = df.format(sendTime);
            } else {
                timeStr = getString4Recently();
            }
        } catch (Exception e) {
            // If an exception occurs, the fallback is month, day and minute-precision time.
            SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
            timeStr = df.format(sendTime);
        }

        return timeStr;
    }

    /**
     * 首页动态评论时间规则 规则如下
     * 1.20秒内：刚刚
     * 2.超过20秒，不到60分：xx分钟前(向上取整)
     * 3.超过1个小时且在今天：xx小时前(向上取整)
     * 4.昨天：昨天
     * 5.同一个月内：xx天前(至少2天)
     * 6.同一年内：MM-dd
     * 7.今年之前：yyyy-MM-dd
     *
     * @param sendTimeSec    评论创建时间 秒
     * @param currentTimeSec 当前服务器时间 秒
     * @return
     */
    public static String getReviewTimeText(long sendTimeSec, long currentTimeSec) {
        long sendTime = sendTimeSec * 1000L;
        long currentTime = currentTimeSec * 1000L;
        String timeStr;

        if (currentTime <= 0L) {
            currentTime = System.currentTimeMillis();
        }

        // Elapsed time uses currentTime, but the today and yesterday checks below compare against
        // the device clock.
        long fromNowMills = currentTime - sendTime;
        try {
            if (fromNowMills <= 20000) { // 20秒内
                timeStr = getString4Recently();
            } else if (fromNowMills <= 60 * 60 * 1000) { //二十秒前~60分钟前
                int minute = (int) Math.ceil(fromNowMills * 1.0 / (60 * 1000));
                timeStr = getString4NMinutesAgo(minute);
            } else if (isToday(sendTime)) {// //60分钟~24小时(过当前日期算新的一天)
                int hour = (int) Math.ceil(fromNowMills * 1.0 / (60 * 60 * 1000));
                timeStr = getString4NHoursAgo(hour);
            } else if (isYesterday(sendTime)) {
                timeStr = getString4Yesterday();
            } else if (isSameMonth(sendTime, currentTime)) {
                // The count is the difference between days of the month, with a minimum of 2. For
                // example, a send on the 3rd and a current day of the 12th gives 9; a difference
                // of 1 is raised to 2.
                int day = getDay(currentTime) - getDay(sendTime);
                timeStr = getString4NDaysAgo(Math.max(day, 2));
            } else if (isSameYear(sendTime, currentTime)) {
                // A different month in the same year shows only month and day, without a time.
                SimpleDateFormat df = new SimpleDateFormat("MM-dd");
                timeStr = df.format(sendTime);
            } else if (!isSameYear(sendTime, currentTime)) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                timeStr = df.format(sendTime);
            } else {
                timeStr = getString4Recently();
            }
        } catch (Exception e) {
            SimpleDateFormat df = new SimpleDateFormat("MM-dd");
            timeStr = df.format(sendTime);
        }

        return timeStr;
    }

    /**
     * Same chain as getCommentTimeText, except that a time in the same year shows only MM-dd.
     */
    public static String getFeedTimeText(long sendTimeSec, long currentTimeSec) {
        long sendTime = sendTimeSec * 1000L;
        long currentTime = currentTimeSec * 1000L;
        String timeStr;

        if (currentTime <= 0L) {
            currentTime = System.currentTimeMillis();
        }

        long fromNowMills = currentTime - sendTime;
        try {
            /**
             * 1.不超过20秒显示为刚刚 2.大于20秒不超过1个小时显示为大概多少分钟前 3.同一天内显示为时分，同一年内显示为月日
             * 4.其他情况为年月日
             */
            if (fromNowMills <= 20000) { // 20秒内
                timeStr = getString4Recently();
            } else if (fromNowMills > 20000 && fromNowMills <= 60 * 60 * 1000) {// //20秒外~60分钟
                int minute = (int) Math.ceil(fromNowMills * 1.0 / (60 * 1000));
                timeStr = getString4NMinutesAgo(minute);
            } else if (isSameDay(sendTime, currentTime)) {
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                timeStr = df.format(sendTime);
            } else if (isSameYear(sendTime, currentTime)) {
                SimpleDateFormat df = new SimpleDateFormat("MM-dd");
                timeStr = df.format(sendTime);
            } else if (!isSameYear(sendTime, currentTime)) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                timeStr = df.format(sendTime);
            } else {
                timeStr = getString4Recently();
            }
        } catch (Exception e) {
            SimpleDateFormat df = new SimpleDateFormat("MM-dd");
            timeStr = df.format(sendTime);
        }

        return timeStr;
    }

    /**
     * 仓库时间实现效果
     *
     * @param sendTimeSec    发送时间
     * @param currentTimeSec 当前时间
     * @return 时间描述
     */
    public static String getStorageTimeText(long sendTimeSec, long currentTimeSec) {
        // The arguments are long, so multiplying by 1000 is done in long arithmetic.
        long sendTime = sendTimeSec * 1000;
        long currentTime = currentTimeSec * 1000;
        if (currentTime <= 0L) {
            currentTime = System.currentTimeMillis();
        }
        long fromNowMills = currentTime - sendTime;
        // The empty string stays the result if an exception is thrown before a branch assigns a
        // value.
        String timeStr = "";
        try {
            // The today check comes first and uses the device clock, so any send time on today's
            // date shows the today label, however many hours ago it was.
            if (isToday(sendTime)) {
                timeStr = getString4Today();
            } else if (fromNowMills < (long) 30 * 24 * 60 * 60 * 1000) {// < 30天
                // Days are rounded to the nearest whole day and kept at 1 or more. For example,
                // 1.6 days gives 2; a late send yesterday that is 0.3 days old rounds to 0 and is
                // raised to 1; a future time on another day rounds to a negative number and is
                // also raised to 1.
                int day = Math.round(fromNowMills * 1.0f / (24 * 60 * 60 * 1000));
                day = Math.max(day, 1);
                timeStr = getString4NDaysAgo(day);
            } else if (fromNowMills < (long) 180 * 24 * 60 * 60 * 1000) {// < 180天
                timeStr = getString4NMonthsAgo(1);
            } else { // >=6个月
                timeStr = getString4HalfYearAgo();
            }
        } catch (Exception e) {
            if (L.DEBUG) {
                L.w(e);
            }
        }
        return timeStr;
    }

    /**
     * Writes d's clock time as it reads in GMT, then parses that text back in the default time
     * zone. The returned instant is therefore moved by the zone offset. For example, in UTC+8 a
     * local time of 20:00 becomes GMT text 12:00, which parses back as 12:00 local, eight hours
     * earlier. The result is null if the parse fails.
     */
    public static Date getGMTDate(Date d) {// 得到GMT时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd;HH:mm:ss", Locale.US);
        DateFormat gmt = new SimpleDateFormat("yyyy-MM-dd;HH:mm:ss", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        String gmtStr = gmt.format(d);
        Date gmt_date = null;
        try {
            gmt_date = sdf.parse(gmtStr);
        } catch (ParseException e) {
            L.e(e);
        }
        return gmt_date;
    }

    /**
     * Parses a leading yyyy-MM-dd and formats it again, so single-digit months and days gain
     * leading zeros. Text after the date is ignored by DateFormat.parse(String), which also
     * removes a trailing time. If parsing fails, the input is returned unchanged.
     */
    public static String getYMHDate(String time) {// 得到年月日
        Date date = null;
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            L.e(e);
        }
        return date == null ? time : sdf.format(date);
    }

    /**
     * 根据得到的服务端时间，返回时间字符串
     *
     * @param visitTime
     * @return
     */
    public static String getDateFromServerTime(String visitTime) {
        // Returns an empty string when visitTime does not parse.
        String timeString = "";
        Calendar curCal = Calendar.getInstance();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date visitDate = format.parse(visitTime);
            Calendar serverCal = Calendar.getInstance();
            serverCal.setTime(visitDate);
            DateFormat dfYear = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            DateFormat dfMonth = new SimpleDateFormat("MM月dd日 HH:mm");
            DateFormat dfDay = new SimpleDateFormat("HH:mm");
            // The comparison uses the device's current date. A different year shows the full date
            // with time, a different day in the same year shows month and day with time, and the
            // same day shows only HH:mm.
            if (curCal.get(Calendar.YEAR) != serverCal.get(Calendar.YEAR)) {
                timeString = dfYear.format(visitDate);
            } else if (curCal.get(Calendar.MONTH) != serverCal.get(Calendar.MONTH) || curCal.get(Calendar.DAY_OF_MONTH) != serverCal.get(Calendar.DAY_OF_MONTH)) {
                timeString = dfMonth.format(visitDate);
            } else {
                timeString = dfDay.format(visitDate);
            }
        } catch (ParseException e) {
            L.e(e);
        }
        return timeString;
    }

    /**
     * 将String类型 格式化成 需要的格式
     *
     * @param serverFormat 原有的格式
     * @param targetFormat 目的地格式
     * @return
     */
    public static String formatStringTime(String serverTime, String serverFormat, String targetFormat) {
        // The original string is returned when any argument is null, serverTime is empty, or
        // parsing or formatting fails.
        String s = serverTime;
        try {
            if (serverTime != null && serverFormat != null && targetFormat != null && !TextUtils.isEmpty(serverTime)) {
                SimpleDateFormat sdfServer = new SimpleDateFormat(serverFormat);
                SimpleDateFormat sdfTarget = new SimpleDateFormat(targetFormat);

                Date returnDate = sdfServer.parse(serverTime);
                s = sdfTarget.format(returnDate);
            }
        } catch (Exception e) {
            if (L.DEBUG) {
                L.w(e);
            }
        }
        return s;
    }

    /**
     * The only formatter here that is neither per-thread nor locked. Every caller of
     * getSimpleDateFormat receives this same instance.
     */
    private static SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat();

    /**
     * Changes the pattern of the shared instance and returns it. A caller that keeps the reference
     * will see any pattern applied later by another call.
     */
    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        sSimpleDateFormat.applyPattern(pattern);
        return sSimpleDateFormat;
    }

    /**
     * Reference instant that getPlayerNumWithTime parses and measures elapsed time from.
     */
    private static String initTime = "2015-6-25 00:00:00";

    /**
     * Returns a count that grows by 13 per minute from a base of 8000, measured since initTime.
     * The count has comma separators every three digits. The method returns null unless the whole
     * days elapsed are between 1 and 25.
     */
    public static String getPlayerNumWithTime() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            // If parsing fails, date keeps the value of new Date(), so days comes out as 0 and the
            // method returns null.
            date = format.parse(initTime);
        } catch (ParseException e) {
            if (L.DEBUG) {
                L.w(e);
            }
        }
        Date now = new Date();
        long days = 0;
        long minutes = 0;
        try {
            days = daysBetween(date, now);
            minutes = minutesBetween(date, now);
        } catch (ParseException e) {
            if (L.DEBUG) {
                L.w(e);
            }
        }
        if (days < 26 && days > 0) {
            // For example, 10,000 minutes gives 8000 + 130,000 = 138,000.
            String number = String.valueOf(8000 + 13 * minutes);
            // The digits are reversed so that groups of three can be cut from the left and still
            // line up with the right end of the number. For example, 138000 reverses to "000831",
            // is grouped as "000,831", and reverses back to "138,000". For 8013, "3108" becomes
            // "310,8", which gives "8,013".
            number = new StringBuilder(number).reverse().toString();
            String grouped = "";
            for (int i = 0; i < number.length(); i++) {
                // When fewer than three digits remain, the rest are appended without a comma and
                // the loop ends. When the length is an exact multiple of three, the last substring
                // is empty.
                if (i * 3 + 3 > number.length()) {
                    grouped += number.substring(i * 3, number.length());
                    break;
                }
                grouped += number.substring(i * 3, i * 3 + 3) + ",";
            }
            // Removes the comma left after a final group of exactly three digits.
            if (grouped.endsWith(",")) {
                grouped = grouped.substring(0, grouped.length() - 1);
            }

            return new StringBuilder(grouped).reverse().toString();
        } else {
            return null;
        }
    }

    /**
     * Whole days between the two instants, truncated toward zero. For example, 36 hours gives 1,
     * and a bdate earlier than smdate gives a negative or zero result.
     */
    public static long daysBetween(Date smdate, Date bdate) throws ParseException {
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        long time2 = cal.getTimeInMillis();
        return (time2 - time1) / (1000 * 3600 * 24);
    }

    /**
     * Whole minutes between the two instants, truncated. For example, 119,999 ms gives 1.
     */
    public static long minutesBetween(Date smdate, Date bdate) throws ParseException {
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        long time2 = cal.getTimeInMillis();
        return (time2 - time1) / (1000 * 60);
    }

    /**
     * 通过format指定的格式，格式化time，time是从1970年开始的毫秒数
     *
     * @param time   从1970年开始的毫秒数
     * @param format 指定格式的字符串，格式{@link java.text.SimpleDateFormat}
     * @return
     */
    public static String formatDate(long time, String format) {
        // Uses the shared formatter from getSimpleDateFormat, which leaves format applied to it.
        SimpleDateFormat simpleDateFormat = getSimpleDateFormat(format);
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * Both bounds are exclusive: the current time must be strictly after startTime and strictly
     * before endTime. Unparsable input gives false.
     */
    public static boolean betweenTimeRange(String startTime, String endTime) {

        SimpleDateFormat localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        boolean result = false;
        try {
            Date sdate = localTime.parse(startTime);
            Date edate = localTime.parse(endTime);
            Date currentTime = new Date();
            if (currentTime.after(sdate) && currentTime.before(edate)) {
                result = true;
            }
        } catch (Exception e) {
            if (L.DEBUG) {
                L.w(e);
            }
        }

        return result;
    }

    /**
     * True only when the current device time is strictly earlier than time. Unparsable input gives
     * false.
     */
    public static boolean beforeTime(String time) {

        SimpleDateFormat localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        boolean result = false;
        try {
            Date date = localTime.parse(time);
            Date currentTime = new Date();
            if (currentTime.before(date)) {
                result = true;
            }
        } catch (Exception e) {
            if (L.DEBUG) {
                L.w(e);
            }
        }

        return result;
    }

    /**
     * True only when the current device time is strictly later than time. Unparsable input gives
     * false.
     */
    public static boolean afterTime(String time) {

        SimpleDateFormat localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        boolean result = false;
        try {
            Date date = localTime.parse(time);
            Date currentTime = new Date();
            if (currentTime.after(date)) {
                result = true;
            }
        } catch (Exception e) {
            if (L.DEBUG) {
                L.w(e);
            }
        }

        return result;
    }

    /**
     * All the ThreadLocal getters follow this pattern: read this thread's instance, and create and
     * store it only when it is missing.
     */
    public static SimpleDateFormat getFormatterForPrecisionDate() {
        SimpleDateFormat sdf = sFormattersForPrecisionDate.get();
        if (null == sdf) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            sFormattersForPrecisionDate.set(sdf);
        }
        return sdf;
    }

    public static SimpleDateFormat getFormatterForPrecisionMinute() {
        SimpleDateFormat sdf = sFormattersForPrecisionMinute.get();
        if (null == sdf) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            sFormattersForPrecisionMinute.set(sdf);
        }
        return sdf;
    }

    /**
     * 显示年月日时分秒
     *
     * @return
     */
    public static SimpleDateFormat getFormatterForPrecisionSecond() {
        SimpleDateFormat sdf = sFormattersForPrecisionSecond.get();
        if (null == sdf) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sFormattersForPrecisionSecond.set(sdf);
        }
        return sdf;
    }

    /**
     * The month has no padding and the day is padded to two digits. For example, March 5 becomes
     * 3月05日.
     */
    public static SimpleDateFormat getFormatterForCnDate() {
        SimpleDateFormat sdf = sFormattersForPrecisionCn.get();
        if (null == sdf) {
            sdf = new SimpleDateFormat("M月dd日");
            sFormattersForPrecisionCn.set(sdf);
        }
        return sdf;
    }
    
    public static SimpleDateFormat getFormatterForYMDate() {
        SimpleDateFormat sdf = sFormattersForPrecisionYm.get();
        if (null == sdf) {
            sdf = new SimpleDateFormat("yyyy年M月dd日");
            sFormattersForPrecisionYm.set(sdf);
        }
        return sdf;
    }

    public static SimpleDateFormat getFormatterForMilliSecond() {
        SimpleDateFormat sdf = sFormattersForMilliSecond.get();
        if (null == sdf) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
            sFormattersForMilliSecond.set(sdf);
        }
        return sdf;
    }

    /**
     * Formats as yyyy-MM-dd HH:mm using the calling thread's formatter.
     */
    public static String formatTimePrecisionMinute(long milliseconds) {
        return getFormatterForPrecisionMinute().format(new Date(milliseconds));
    }

    /**
     * Gives the same minute-precision output as formatTimePrecisionMinute because it uses the same
     * formatter.
     */
    public static String formatTimeMilliseconds(long milliseconds) {
        return getFormatterForPrecisionMinute().format(new Date(milliseconds));
    }

    public static String formatMonthAndDayFromMilliseconds(long milliseconds) {
        return getFormatterForCnDate().format(new Date(milliseconds));
    }

    /**
     * Takes seconds, not milliseconds, and returns only the local date part as yyyy-MM-dd.
     */
    public static String getTimeFromSecond(long second) {
        SimpleDateFormat formatter = getFormatterForPrecisionDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(second * 1000);
        return formatter.format(calendar.getTime());
    }

    /**
     * read time from formatString 'yyyy-MM-dd'
     *
     * @param formatString
     * @return
     */
    public static long getSecondFromString(String formatString) {
        // The result is local midnight of the given date, in seconds. A parse failure returns 0,
        // which callers cannot tell apart from the epoch.
        SimpleDateFormat sdf = getFormatterForPrecisionDate();
        long seconds = 0;
        try {
            Date date = sdf.parse(formatString);
            seconds = date.getTime() / 1000;
        } catch (ParseException e) {
            L.e(e);
        }
        return seconds;
    }

    /**
     * get second form string 'yyyy-MM-dd HH:mm:ss'
     *
     * @param formatString 格式为'yyyy-MM-dd HH:mm:ss'
     * @return
     */
    public static long getSecondFromStringWithHourMinuteAndSecond(String formatString) {
        // Like getSecondFromString, but at second precision. A parse failure returns 0.
        SimpleDateFormat sdf = getFormatterForPrecisionSecond();
        long seconds = 0;
        try {
            Date date = sdf.parse(formatString);
            seconds = date.getTime() / 1000;
        } catch (ParseException e) {
            L.e(e);
        }
        return seconds;
    }

    /**
     * 获取秒数通过格式为'yyyy-MM-dd HH:mm'的时间
     *
     * @param formatString
     * @return
     */
    public static long getSecondFromStringWithHourAndMinute(String formatString) {
        // Minute-precision variant. A parse failure returns 0.
        SimpleDateFormat sdf = getFormatterForPrecisionMinute();
        long seconds = 0;
        try {
            Date date = sdf.parse(formatString);
            seconds = date.getTime() / 1000;
        } catch (ParseException e) {
            L.e(e);
        }
        return seconds;
    }

    /**
     * Returns null instead of throwing when the string is not yyyy-MM-dd.
     */
    public static Date getDateFromString(String formatString) {
        SimpleDateFormat sdf = getFormatterForPrecisionDate();
        Date date = null;
        try {
            date = sdf.parse(formatString);
        } catch (ParseException e) {
            L.e(e);
        }
        return date;
    }


    /**
     * Null input gives null. Otherwise the label depends on where date falls relative to today's
     * local midnight, yesterday's midnight and midnight seven days ago.
     */
    public static String getTimeDisplay(Date date) {
        String display;

        if (date == null) {
            display = null;
        } else {
            Calendar curCalendar = Calendar.getInstance();
            Date curDate = new Date();
            curCalendar.setTime(curDate);

            Calendar thenCalendar = Calendar.getInstance();
            thenCalendar.setTime(date);
            String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
            // Calendar numbers days from Sunday = 1 to Saturday = 7, so subtracting 1 gives an
            // index from 0 to 6 into weekDays, with Sunday at 0.
            int thenDayOfWeek = thenCalendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (thenDayOfWeek < 0) {
                thenDayOfWeek = 0;
            }
            Calendar current = Calendar.getInstance();
            // Set to today's date at 00:00:00 local time. It marks the lower edge of the today
            // branch.
            Calendar today = Calendar.getInstance();    //今天
            today.set(Calendar.YEAR, current.get(Calendar.YEAR));
            today.set(Calendar.MONTH, current.get(Calendar.MONTH));
            today.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH));
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            int todayOfWeek = today.get(Calendar.DAY_OF_WEEK) - 1;
            if (todayOfWeek < 0) {
                todayOfWeek = 0;
            }
            Calendar yesterday = Calendar.getInstance();    //昨天
            yesterday.setTime(curDate);
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            yesterday.set(Calendar.HOUR_OF_DAY, 0);
            yesterday.set(Calendar.MINUTE, 0);
            yesterday.set(Calendar.SECOND, 0);
            Calendar sevendaysago = Calendar.getInstance();    //7天内
            sevendaysago.setTime(curDate);
            sevendaysago.add(Calendar.DAY_OF_MONTH, -7);
            sevendaysago.set(Calendar.HOUR_OF_DAY, 0);
            sevendaysago.set(Calendar.MINUTE, 0);
            sevendaysago.set(Calendar.SECOND, 0);
            int theYear = thenCalendar.get(Calendar.YEAR);
            int thenMonth = thenCalendar.get(Calendar.MONTH);
            int thenDay = thenCalendar.get(Calendar.DAY_OF_MONTH);
            int thenHour = thenCalendar.get(Calendar.HOUR_OF_DAY);
            int thenMinute = thenCalendar.get(Calendar.MINUTE);
            String timeHourAndMinute = String.format("%02d:%02d",
                    thenHour, thenMinute);
            // Today's times, and also any future time, get a part-of-day word. The cut-offs are
            // hours below 6, 11, 14 and 18, with evening covering 18 to 23.
            if (thenCalendar.after(today)) {// 如果是今天
                if (thenHour < 6) {
                    display = "凌晨 " + timeHourAndMinute;
                } else if (thenHour < 11) {
                    display = "早上 " + timeHourAndMinute;
                } else if (thenHour < 14) {
                    display = "中午 " + timeHourAndMinute;
                } else if (thenHour < 18) {
                    display = "下午 " + timeHourAndMinute;
                } else {
                    display = "晚上 " + timeHourAndMinute;
                }
            } else if (thenCalendar.before(today) && thenCalendar.after(yesterday)) {//昨天
                display = "昨天 " + timeHourAndMinute;
            } else if (thenCalendar.before(yesterday)
                    && thenCalendar.after(sevendaysago) //小于7天
                    && (todayOfWeek == 0 || (thenDayOfWeek > 0 && thenDayOfWeek < todayOfWeek))) {
                display = weekDays[thenDayOfWeek] + " " + timeHourAndMinute;
            } else {
                // The year is written as its offset from 2000, and month and day are unpadded,
                // followed by the padded HH:mm.
                display = (theYear - 2000) + "-" + (thenMonth + 1) + "-" + thenDay
                        + " " + timeHourAndMinute;
            }
        }

        return display;
    }

    /**
     * 将一个过去的时间点转化成可读的文字
     *
     * @param time 时间戳，以毫秒为单位
     * @return 半天内为 刚刚/xx分钟前/xx小时前，否则为 月-日 或 年-月-日
     */
    public static String getSemanticTimeForElapsedTime(long time) {
        long elapsedTime;
        String text;

        // Elapsed time is measured against the device clock; there is no current-time parameter.
        final long now = System.currentTimeMillis();
        elapsedTime = now - time;

        // Under 12 hours, the label is relative. A future time gives a negative elapsed value and
        // takes the first branch.
        if (elapsedTime < TIME_DAY_MILLIS / 2) { //半天内
            if (elapsedTime < TIME_MINUTE_MILLIS) { //1分钟内
                text = "刚刚";
            } else if (elapsedTime < TIME_HOUR_MILLIS) { //60分钟以内
                // Minutes and hours are truncated, unlike the rounding up in the other label
                // methods. For example, 150,000 ms gives 2 minutes, and 5.9 hours gives 5.
                final long minutes = elapsedTime / TIME_MINUTE_MILLIS; //几分钟前
                text = String.format("%d分钟前", minutes);
            } else { //12小时以内
                final long hours = elapsedTime / TIME_HOUR_MILLIS; //几小时前
                text = String.format("%d小时前", hours);
            }
        } else { //同year: 月-日 不同year：year-月-日
            StringBuilder sb = new StringBuilder();

            Calendar nowCal = Calendar.getInstance();
            Calendar elapsedCal = Calendar.getInstance();
            // now - elapsedTime is the original time, so the calendar holds that instant.
            elapsedCal.setTimeInMillis(now - elapsedTime);

            // The year prefix is added only when the time is in an earlier year. Month and day are
            // unpadded.
            if (nowCal.get(Calendar.YEAR) > elapsedCal.get(Calendar.YEAR)) {
                sb.append(elapsedCal.get(Calendar.YEAR)).append('-');
            }
            sb.append(elapsedCal.get(Calendar.MONTH) + 1).append('-'); //月份是0-11
            sb.append(elapsedCal.get(Calendar.DAY_OF_MONTH));

            text = sb.toString();
        }
        return text;
    }


    /**
     * 将一段时长转化成可读的文字
     *
     * @param time 时长，以毫秒为单位
     * @return 格式化结果如 1天, 3小时， 5分钟
     */
    public static String getSemanticTime(long time) {
        // Treats time as a duration and reports it in a single truncated unit. For example, 90,000
        // ms gives 1分钟 and 25 hours gives 1天. A negative value under one second gives 0秒.
        String text;
        if (time < TIME_DAY_MILLIS) { //一天内
            if (time < TIME_MINUTE_MILLIS) { //1分钟内
                final long seconds = time / TIME_SECOND_MILLIS; //几秒
                text = String.format("%d秒", seconds);
            } else if (time < TIME_HOUR_MILLIS) { //60分钟以内
                final long minutes = time / TIME_MINUTE_MILLIS; //几分钟
                text = String.format("%d分钟", minutes);
            } else { //24小时以内
                final long hours = time / TIME_HOUR_MILLIS; //几小时
                text = String.format("%d小时", hours);
            }
        } else {
            final long days = time / TIME_DAY_MILLIS; //几天
            text = String.format("%d天", days);
        }
        return text;
    }

    /**
     * @param time
     * @return yyyy年M月dd日格式的日期
     */
    public static String getFormattedTimeForYMD(long time) {
        // Uses the per-thread year-month-day formatter, whose day is padded and whose month is
        // not.
        SimpleDateFormat format = getFormatterForYMDate();
        return format.format(new Date(time));
    }
    
    
    /**
     * Millisecond precision, with a space between seconds and milliseconds.
     */
    public static String formatTimeForMilliSeconds(long time) {
        return getFormatterForMilliSecond().format(time);
    }


    /**
     * A new formatter is built from styleTime on every call, so the shared instances are not
     * affected.
     */
    public static String formatTimeForStyle(long time,String styleTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(styleTime);
        return simpleDateFormat.format(new Date(time));

    }
    /**
     * A compact pattern with no separators, giving a ten-digit year-month-day-hour string.
     */
    public static SimpleDateFormat getFormatterForHour() {
        SimpleDateFormat sdf = sFormattersForHour.get();
        if (null == sdf) {
            sdf = new SimpleDateFormat("yyyyMMddHH");
            sFormattersForHour.set(sdf);
        }
        return sdf;
    }

    public static SimpleDateFormat getFormatterHHmm() {
        SimpleDateFormat sdf = sFormatterHHmm.get();
        if (null == sdf) {
            sdf = new SimpleDateFormat("HH:mm");
            sFormatterHHmm.set(sdf);
        }
        return sdf;
    }

    /**
     * Per-thread formatter for MM-dd HH:mm, stored in the sFormatterHHddHHmm field.
     */
    public static SimpleDateFormat getFormatterMMddHHmm() {
        SimpleDateFormat sdf = sFormatterHHddHHmm.get();
        if (null == sdf) {
            sdf = new SimpleDateFormat("MM-dd HH:mm");
            sFormatterHHddHHmm.set(sdf);
        }
        return sdf;
    }

    /**
     * Per-thread formatter for MM-dd HH:mm:ss. The label methods use it as their fallback inside
     * catch blocks.
     */
    public static SimpleDateFormat getFormatterMMddHHmmss() {
        SimpleDateFormat sdf = sFormatterHHddHHmmss.get();
        if (null == sdf) {
            sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
            sFormatterHHddHHmmss.set(sdf);
        }
        return sdf;
    }

    /**
     * Names a past day relative to today's local midnight: today, yesterday, the day before, or N
     * days ago up to 30. Anything older returns null. A future time counts as today.
     */
    public static String getNearTime(long createTime) {
        String ret = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long create = createTime;
            Calendar now = Calendar.getInstance();
            // Milliseconds from today's local midnight to now, built from hour, minute and second.
            // The current millisecond is left out.
            long ms = ((long) now.get(Calendar.HOUR_OF_DAY)
                    * ONE_HOUR + (long) now.get(Calendar.MINUTE) * ONE_MINUTE + (long) now
                    .get(Calendar.SECOND)) * 1000L;
            long ms_now = now.getTimeInMillis();

            // An elapsed time shorter than the time since midnight means the instant is after
            // midnight, so it is today. Each further tier adds 24 hours to that limit.
            if (ms_now - create < ms) {
                ret = "今天";
            } else if (ms_now - create < (TWENTY_FOUR_HOURS_IN_MILLISECONDS + ms)) {
                ret = "昨天";
            } else if (ms_now - create < (FOUTHTY_EIGHT_HOURS_IN_MILLISECONDS + ms)) {
                ret = "前天";
            } else {
                int i = 0;
                // Finds the smallest i from 0 to 31 for which the elapsed time is no more than i
                // days plus the time since midnight. For example, at 10:00 now (ms = 36,000,000),
                // a time 73 hours ago (262,800,000 ms) passes i = 1 and 2 but stops at i = 3
                // (295,200,000), which gives 3 days ago. If the loop reaches 31, ret stays null.
                for (i = 0; ms_now - create > (long) i * TWENTY_FOUR_HOURS_IN_MILLISECONDS + ms
                        && i <= 30; ++i) {
                    ;
                }
                if (i <= 30) {
                    ret = i + "天前";
                }

            }
        } catch (Exception e) {
            L.e(e);
            ret = null;
        }
        return ret;
    }

    /**
     * Compares against the device clock, not against any server time.
     */
    public static boolean isToday(long when) {
        return isSameDay(when, System.currentTimeMillis());
    }

    /**
     * Time.set converts each instant into local year, month and monthDay. The same Time object is
     * reused, so the first values are copied out before the second set call.
     */
    public static boolean isSameDay(long firstTime, long secondTime) {
        int firstYear;
        int firstMonth;
        int firstMonthDay;
        Time time = new Time();
        time.set(firstTime);
        firstYear = time.year;
        firstMonth = time.month;
        firstMonthDay = time.monthDay;
        time.set(secondTime);
        return (firstYear == time.year && firstMonth == time.month && firstMonthDay == time.monthDay);
    }

    public static boolean isSameMonth(long firstTime, long secondTime) {
        int firstYear;
        int firstMonth;
        Time time = new Time();
        time.set(firstTime);
        firstYear = time.year;
        firstMonth = time.month;
        time.set(secondTime);
        return firstYear == time.year && firstMonth == time.month;
    }

    /**
     * Strict comparison of the raw difference. A firstTime later than secondTime gives a negative
     * difference and also returns true.
     */
    public static boolean isIn30Days(long firstTime, long secondTime) {
        return secondTime - firstTime < (long) 30 * 24 * 60 * 60 * 1000;
    }

    public static boolean isSameYear(long firstTime, long secondTime) {
        int firstYear;
        Time time = new Time();
        time.set(firstTime);
        firstYear = time.year;
        time.set(secondTime);
        return firstYear == time.year;
    }

    public static boolean isNewDay(long when) {
        return !isToday(when);
    }

    public static int getYear(long currentTime) {
        int year;
        Time time = new Time();
        time.set(currentTime);
        year = time.year;
        return year;
    }

    /**
     * The day of the month, from 1 to 31, in local time.
     */
    public static int getDay(long currentTime) {
        int day;
        Time time = new Time();
        time.set(currentTime);
        day = time.monthDay;
        return day;
    }

    /**
     * Time.month counts from 0, so January is 0.
     */
    public static int getMonth(long currentTime) {
        int month;
        Time time = new Time();
        time.set(currentTime);
        month = time.month;
        return month;
    }

    /**
     * Unlike TIME_DAY_MILLIS, these two are used by getNearTime.
     */
    public static final long TWENTY_FOUR_HOURS_IN_MILLISECONDS = 86400000;

    public static final long FOUTHTY_EIGHT_HOURS_IN_MILLISECONDS = 172800000;

    /**
     * 格式化日期
     *
     * @param timeMillis
     * @return
     */
    public static String formatTimeDate(long timeMillis) {
        // The shared formatter is created on first use, and each format call is made while holding
        // its lock. For example, the output has eight digits with no separators.
        if (null == YYYY_MM_DD_DATE_FORMAT) {
            YYYY_MM_DD_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
        }
        synchronized (YYYY_MM_DD_DATE_FORMAT) {
            return YYYY_MM_DD_DATE_FORMAT.format(timeMillis);
        }
    }

    /**
     * 格式化成年月日时分秒
     *
     * @param timeMillis
     * @return
     */
    public static String formatTime_YYYY_MM_DD_HH_MM_SS(long timeMillis) {
        if (null == YYYY_MM_DD_HH_MM_SS_FORMAT) {
            YYYY_MM_DD_HH_MM_SS_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
        }
        synchronized (YYYY_MM_DD_HH_MM_SS_FORMAT) {
            return YYYY_MM_DD_HH_MM_SS_FORMAT.format(timeMillis);
        }
    }

    /**
     * 格式化成时间 24小时制
     *
     * @param timeMillis
     * @return
     */
    public static String formatTime24(long timeMillis) {
        if (null == TIME_24_FORMAT) {
            TIME_24_FORMAT = new SimpleDateFormat("HH:mm");
        }
        synchronized (TIME_24_FORMAT) {
            return TIME_24_FORMAT.format(timeMillis);
        }
    }

    /**
     * The formatter uses GMT+0, so a duration in milliseconds is shown as elapsed clock time with
     * no zone offset. For example, 3,725,000 ms gives 01:02:05. Because of the 24-hour clock, 25
     * hours wraps to 01:00:00.
     */
    public static String formatTimeHH_MM_SS(long timeMillis) {
        if (null == TIME_24_FORMAT_HH_MM_SS) {
            TIME_24_FORMAT_HH_MM_SS = new SimpleDateFormat("HH:mm:ss");
            TIME_24_FORMAT_HH_MM_SS.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        }
        synchronized (TIME_24_FORMAT_HH_MM_SS) {
            return TIME_24_FORMAT_HH_MM_SS.format(timeMillis);
        }
    }

    /**
     * Also uses GMT+0, and the hours are dropped. For example, 3,725,000 ms gives 02:05.
     */
    public static String formatTimeMM_SS(long timeMillis) {
        if (null == TIME_24_FORMAT_MM_SS) {
            TIME_24_FORMAT_MM_SS = new SimpleDateFormat("mm:ss");
            TIME_24_FORMAT_MM_SS.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        }
        synchronized (TIME_24_FORMAT_MM_SS) {
            return TIME_24_FORMAT_MM_SS.format(timeMillis);
        }
    }

    /**
     * These shared formatters are created lazily by their format or parse methods, and each use
     * locks on the instance.
     */
    private static DateFormat YYYY_MM_DD_DATE_FORMAT = null;

    private static DateFormat YYYY_MM_DD_HH_MM_SS_FORMAT = null;

    private static DateFormat YYYY_MM_DD_HH_MM_SS_FORMAT_FOR_SERVER = null;

    private static DateFormat TIME_24_FORMAT = null;

    private static DateFormat TIME_24_FORMAT_HH_MM_SS = null;
    private static DateFormat TIME_24_FORMAT_MM_SS = null;

    /**
     * Computed in int arithmetic, but every product stays well below the int limit.
     */
    public static final long HALF_DAY_HOURS_IN_MILLISECONDS = 12 * 60 * 60 * 1000;

    public static final long HOURS_IN_MILLISECONDS = 60 * 60 * 1000;

    public static final long MINUTE_IN_MILLISECONDS = 60 * 1000;

    public static final long FIFTEEN_MINUTES = 15 * 60 * 1000;

    /**
     * 从服务器传入的时间 字符串 解析为 时间
     *
     * @param time
     * @return
     */
    public static long getTimeFromString(String time) {
        // Empty or null input gives 0, and so does text that does not parse, so 0 means "no time".
        if (TextUtils.isEmpty(time)) {
            return 0L;
        }
        if (null == YYYY_MM_DD_HH_MM_SS_FORMAT_FOR_SERVER) {
            YYYY_MM_DD_HH_MM_SS_FORMAT_FOR_SERVER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        try {
            Date date;
            // Parsing happens under the instance's lock, the same way the shared format methods
            // are locked.
            synchronized (YYYY_MM_DD_HH_MM_SS_FORMAT_FOR_SERVER) {
                date = YYYY_MM_DD_HH_MM_SS_FORMAT_FOR_SERVER.parse(time);
            }
            return date.getTime();
        } catch (ParseException e) {
            L.e(e);
        }
        return 0L;
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, and skips any part that is zero.
     * Minutes and seconds are padded to two digits; hours are not. For example, 3725 gives
     * 1小时02分05秒, 3600 gives 1小时, and 0 or a negative value gives an empty string.
     */
    public static String formatTimeInSecond(int second) {
        StringBuilder sb = new StringBuilder();
        if (second >= ONE_HOUR) {
            int hours = second / ONE_HOUR;
            sb.append(hours).append("小时");
            second = second % ONE_HOUR;
        }
        if (second >= ONE_MINUTE) {
            int mins = second / ONE_MINUTE;
            if (mins >= 10) {
                sb.append(mins);
            } else {
                sb.append('0').append(mins);
            }
            sb.append("分");
            second = second % ONE_MINUTE;
        }

        if (second > 0) {
            if (second >= 10) {
                sb.append(second);
            } else {
                sb.append('0').append(second);
            }
            sb.append("秒");
        }

        return sb.toString();
    }

    /**
     * 是否是昨天或者之后的时间
     *
     * @param timeMillis
     * @return
     */
    public static boolean isYesterday(long timeMillis) {

        // Finds 23:59:59 local time on the day of timeMillis, then returns false only when now is
        // more than 24 hours past that point. For example, at 10:00 today a time from yesterday
        // morning is about 10 hours past that point, so the result is true; a time from two days
        // ago is about 34 hours past, so false. Today and future times also give true.
        long currTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeMillis));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(year, month, day, 23, 59, 59);
        long maxYesterday = calendar.getTimeInMillis(); //当天结束时间
        if (currTimeMillis - maxYesterday > TIME_DAY_MILLIS) {
            return false;
        }
        return true;
    }

    public static String getString4Recently() {
        return "刚刚";
    }

    public static String getString4Today() {
        return "今天";
    }

    public static String getString4Yesterday() {
        return "昨天";
    }

    /**
     * The int is formatted through %s, which prints its plain decimal value.
     */
    public static String getString4NMinutesAgo(int minute) {
        return String.format("%s分钟前", minute);
    }

    public static String getString4NHoursAgo(int hour) {
        return String.format("%s小时前", hour);
    }

    public static String getString4NDaysAgo(int day) {
        return String.format("%s天前", day);
    }

    public static String getString4NMonthsAgo(int month) {
        return String.format("%s个月前", month);

    }

    public static String getString4HalfYearAgo() {
        return "半年前";
    }

    /**
     * Sub-second parts are truncated, and minutes are not wrapped at 60. For example, 3,725,000 ms
     * gives 62:05.
     */
    public static String totalDurationFormat(long duration) {
        int allSeconds = (int) (duration / 1000);
        int minutes = allSeconds / 60;
        int seconds = allSeconds % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }


    public static String convertDuration2Text(long duration) {
        StringBuilder durationText = new StringBuilder(6);
        // Rounds to the nearest second first. For example, 59,600 ms becomes 60 s and gives
        // 01:00s.
        int relSec = Math.round((float) duration / 1000); //四舍五入
        // Whole hours are dropped, so only minutes within the hour and seconds remain. For
        // example, 3,725,400 ms gives 02:05s.
        int min = (relSec % (60 * 60)) / 60;
        int sec = relSec % 60;
        if (min >= 10) {
            durationText.append(min);
        } else {
            durationText.append("0").append(min);
        }
        durationText.append(":");
        if (sec >= 10) {
            durationText.append(sec);
        } else {
            durationText.append("0").append(sec);
        }
        durationText.append("s");
        return durationText.toString();
    }
}
