// Stand-in for the VOD upload SDK: its string helper.
package com.selberix.android.videorecsdk.aliyun.upload.common.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
