package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * 分段录制参数
 */
public class NCRecordSetting {
}
