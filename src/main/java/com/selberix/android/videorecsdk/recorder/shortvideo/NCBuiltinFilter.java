package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * 内置滤镜
 */
public class NCBuiltinFilter {
}
