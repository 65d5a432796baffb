package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * 上传参数
 */
public class NCUploadSetting {
}
