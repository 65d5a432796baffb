/*
 * String prefixes for URL schemes, each ending in its colon, for comparing against the start of a
 * URL string.
 */
package com.selberix.android.videorecsdk.common.webview;

/**
 * scheme协议集合
 */

public class SchemeConst {
    public static final String ABOUT        = "about:";
    public static final String JAVASCRIPT   = "javascript:";
    public static final String SMS          = "sms:";
    public static final String FILE         = "file:";
    public static final String HTTP         = "http:";
    public static final String HTTPS        = "https:";
}
