package com.aliyun.video.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formats of the media pages.
 */
public class DateTimeUtils {

    /** ms as "mm:ss" (minutes past an hour keep counting, e.g. "61:05"). */
    public static String formatMs(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A file-name-safe time stamp, e.g. "20240102-030405". */
    public static String getDateTimeFromMillisecond(long ms) {
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date(ms));
    }
}
