/*
 * Exposes a single field, the source file path, through a getter.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * 编辑参数：源视频路径
 */
public class NCVideoEditSetting {
    private String mSourceFilepath;

    public String getSourceFilepath() {
        return mSourceFilepath;
    }
}
