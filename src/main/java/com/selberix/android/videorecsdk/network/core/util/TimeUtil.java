/*
 * Formats epoch milliseconds in the default time zone as year-month-day hour:minute:second on a
 * 24-hour clock.
 */
package com.selberix.android.videorecsdk.network.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String formatTime_YYYY_MM_DD_HH_MM_SS(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
