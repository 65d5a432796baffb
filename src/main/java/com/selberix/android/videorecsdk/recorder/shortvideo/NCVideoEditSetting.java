package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * 编辑参数：源视频路径
 */
public class NCVideoEditSetting {
    private String mSourceFilepath;

    public NCVideoEditSetting setSourceFilepath(String sourceFilepath) {
        mSourceFilepath = sourceFilepath;
        return this;
    }

    public String getSourceFilepath() {
        return mSourceFilepath;
    }
}
