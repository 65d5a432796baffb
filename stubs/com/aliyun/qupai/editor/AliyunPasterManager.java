// Stand-in for the Aliyun short-video SDK: adds pasters (stickers and subtitles) to the editor.
package com.aliyun.qupai.editor;

public abstract class AliyunPasterManager {
    public abstract AliyunPasterController addPasterWithStartTime(int effectId, String path, String iconPath,
            String effectPath, String effectFileUrl, long startTime, long duration);
    public abstract AliyunPasterController addSubtitleWithStartTime(String text, String fontPath, long startTime, long duration);
    public abstract AliyunPasterController addSubtitleWithStartTime(String text, String fontPath, long startTime, long duration, String referenceId);
    public abstract void setDisplaySize(int width, int height);
    public abstract void setOnPasterRestoreListener(OnPasterRestored listener);
}
