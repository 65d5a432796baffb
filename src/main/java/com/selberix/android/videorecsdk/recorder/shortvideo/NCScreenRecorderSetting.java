/*
 * Fluent holder for screen recording options, where each setter stores one value and returns this
 * so calls can be chained. Only the record file, width and height can be read back. setSize always
 * assigns both dimensions together.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * 录屏参数：输出文件、尺寸（像素）、码率（bit/s）、屏幕 dpi、是否录入音频
 */
public class NCScreenRecorderSetting {
    private String mRecordFile;
    private boolean mInputAudioEnabled;
    private int mWidth;
    private int mHeight;
    private int mEncodingBitrate;
    private int mDpi;

    public NCScreenRecorderSetting setRecordFile(String recordFile) {
        mRecordFile = recordFile;
        return this;
    }

    public NCScreenRecorderSetting setInputAudioEnabled(boolean enabled) {
        mInputAudioEnabled = enabled;
        return this;
    }

    /**
     * Both values are stored as given, with no check for zero or negative sizes.
     */
    public NCScreenRecorderSetting setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public NCScreenRecorderSetting setEncodingBitrate(int bitrate) {
        mEncodingBitrate = bitrate;
        return this;
    }

    public NCScreenRecorderSetting setDpi(int dpi) {
        mDpi = dpi;
        return this;
    }

    public String getRecordFile() {
        return mRecordFile;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
