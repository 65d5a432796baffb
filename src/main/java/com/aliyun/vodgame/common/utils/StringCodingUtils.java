/*
 * Encodes a string to bytes in a given charset, choosing the String.getBytes overload by Android
 * API level.
 */
package com.aliyun.vodgame.common.utils;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringCodingUtils {

    public static byte[] getBytes(String string, Charset charset) {
        byte[] bytes = null;
        // Below API 9 the charset is passed by name; if that name is unsupported, the stack trace
        // is printed and null is returned.
        if (Build.VERSION.SDK_INT < 9) {
            try {
                bytes = string.getBytes(charset.name());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            bytes = string.getBytes(charset);
        }
        return bytes;
    }
}
