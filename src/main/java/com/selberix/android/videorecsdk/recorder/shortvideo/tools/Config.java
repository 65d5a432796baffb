/*
 * Builds the storage directory paths from the external storage root once, when the class loads;
 * the recording and output paths point at the same directory.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.tools;

import android.os.Environment;

/**
 * 视频文件目录（都以 "/" 结尾）：.recvideosdk 放临时文件，RecVideoSdk 放录屏与合成结果（会刷新到相册）
 */
public class Config {
    public static final String VIDEO_STORAGE_DIR = Environment.getExternalStorageDirectory() + "/.recvideosdk/";
    public static final String VIDEO_STORAGE_RECORDER_SCREEN_DIR = Environment.getExternalStorageDirectory() + "/RecVideoSdk/";
    public static final String VIDEO_STORAGE_OUTPUT_DIR = Environment.getExternalStorageDirectory() + "/RecVideoSdk/";
}
