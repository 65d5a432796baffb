// Stand-in for the Aliyun short-video SDK: string helpers.
package com.aliyun.common.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
