/*
 * Turns a millisecond count into clock-style text, either hours:minutes:seconds or
 * minutes:seconds, dropping leftover milliseconds and zero-padding any field below 10.
 */
package cn.brivovia.editor.gpufilter.utils;

/**
 * 00:00:00格式的时间
 */
public class TimeFormatUtils {

    /**
     * 格式化毫秒为00:00:00格式
     */
    public static String formatMillisec(int millsec) {
        String formatTime = "";
        // Integer division drops each fraction: 3,725,999 ms gives 3725 s, 62 min and 1 h, then
        // the remainders leave 2 min and 5 s, so the result is 01:02:05.
        int sec = millsec / 1000;
        int min = sec / 60;
        int hour = min / 60;
        min = min % 60;
        sec = sec % 60;
        // Hours are never wrapped, so 100 hours or more print with three or more digits.
        if (hour >= 10 ) {
            formatTime += hour + ":";
        } else {
            formatTime += "0" + hour + ":";
        }
        if (min >= 10) {
            formatTime += min + ":";
        } else {
            formatTime += "0" +  min + ":";
        }
        if (sec >= 10) {
            formatTime += sec;
        } else {
            formatTime += "0" + sec;
        }
        return formatTime;
    }

    /**
     * 格式化毫秒为00:00格式
     */
    public static String formatMillisecWithoutHours(int millsec) {
        String formatTime = "";
        int sec = millsec / 1000;
        // Minutes are not reduced modulo 60 here, so 3,725,000 ms gives 62:05 rather than rolling
        // into hours.
        int min = sec / 60;
        sec = sec % 60;
        if (min >= 10) {
            formatTime += min + ":";
        } else {
            formatTime += "0" +  min + ":";
        }
        if (sec >= 10) {
            formatTime += sec;
        } else {
            formatTime += "0" + sec;
        }
        return formatTime;
    }
}
