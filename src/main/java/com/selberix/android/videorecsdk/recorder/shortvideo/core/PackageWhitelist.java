/*
 * Holds a fixed list of one package name as a public static array.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.core;

public class PackageWhitelist {
    public static final String[] packageNames = {
            "com.yaoyao.live"
    };
}
