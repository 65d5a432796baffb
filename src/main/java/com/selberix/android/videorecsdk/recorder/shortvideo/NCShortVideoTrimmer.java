/*
 * Cuts a time span out of a source file into a destination file. Trimming and speed go through a
 * ShortVideoTrimmerCore, while an NCMediaFile on the same source answers the deprecated duration
 * and frame lookups. The constructor builds both objects and destroy() releases both, so one
 * instance holds the source through its whole life.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

import android.content.Context;

import com.selberix.android.videorecsdk.recorder.shortvideo.core.ShortVideoTrimmerCore;

public class NCShortVideoTrimmer {


    /**
     * 视频裁剪精度模式：快速和精确
     * {@link TRIM_MODE#FAST} 快速裁剪
     * {@link TRIM_MODE#ACCURATE} 精确裁剪
     */
    public enum TRIM_MODE {
        FAST,
        ACCURATE
    }

    /**
     * Does the trimming work; released in destroy().
     */
    private ShortVideoTrimmerCore mShortVideoTrimmerCore;
    /**
     * Serves only the deprecated getters; released in destroy().
     */
    private NCMediaFile mMediaFile;

    public NCShortVideoTrimmer(Context context,String srcFilePath,String destFilePath){
        mMediaFile = new NCMediaFile(srcFilePath);
        mShortVideoTrimmerCore = new ShortVideoTrimmerCore(context,srcFilePath,destFilePath);
    }

    public void trim(long beginMs,long endMs, NCVideoSaveListener saveListener) {
        // The default mode is ACCURATE. To get FAST, pass it to the four-argument form.
        trim(beginMs,endMs, TRIM_MODE.ACCURATE, saveListener);
    }

    public void trim(long beginMs, long endMs, TRIM_MODE trimMode,NCVideoSaveListener saveListener) {
        // beginMs and endMs are milliseconds; they go to the core together with the mode and
        // listener, unchanged.
        mShortVideoTrimmerCore.trimmer(beginMs,endMs,trimMode,saveListener);
    }

    public void setSpeed(double speed){
        mShortVideoTrimmerCore.setSpeed(speed);
    }

    public void cancelTrim() {
        mShortVideoTrimmerCore.cancelTrimmer();
    }

    @Deprecated
    public long getSrcDurationMs() {
        return mMediaFile.getDurationMs();
    }

    @Deprecated
    public int getVideoFrameCount(boolean keyFrame) {
        // keyFrame chooses whether only key frames are counted. This and the lookups below go
        // straight to the NCMediaFile.
        return mMediaFile.getVideoFrameCount(keyFrame);
    }

    @Deprecated
    public NCVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame) {

        return  mMediaFile.getVideoFrameByTime(timeMs,keyFrame);
    }

    @Deprecated
    public NCVideoFrame getVideoFrameByIndex(int frameIndex, boolean keyFrame) {
        return mMediaFile.getVideoFrameByIndex(frameIndex,keyFrame);
    }

    /**
     * @param timeMs   时间（ms）
     * @param keyFrame 是否取关键帧
     * @param width    scale 到的宽
     * @param height   scale 到的高
     * @return {@link NCVideoFrame} 对象
     */
    @Deprecated
    public NCVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame, int width, int height) {
        return  mMediaFile.getVideoFrameByTime(timeMs,keyFrame,width,height);
    }

    /**
     * @param index    帧 index
     * @param keyFrame 是否取关键帧
     * @param width    scale 到的宽
     * @param height   scale 到的高
     * @return {@link NCVideoFrame} 对象
     */
    @Deprecated
    public NCVideoFrame getVideoFrameByIndex(int index, boolean keyFrame, int width, int height) {
        return mMediaFile.getVideoFrameByIndex(index,keyFrame,width,height);
    }

    public void destroy(){
        // Releases the media file first, then the core. Neither field is cleared, so later calls
        // still reach the released objects.
        mMediaFile.release();
        mShortVideoTrimmerCore.release();
    }
}
