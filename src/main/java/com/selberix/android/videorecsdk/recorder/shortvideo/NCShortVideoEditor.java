/*
 * Playback and editing front over a GLSurfaceView. Apart from getDurationMs, every call forwards
 * to one ShortVideoEditorCore built from the surface and the edit setting. Settings such as speed,
 * filters, watermarks, the audio mix, overlay views and the video range are pushed into the core.
 * Playback is started, paused, resumed, seeked or stopped, and save() renders the edited result
 * and reports through the save listener. The edit setting is also kept here, so the source
 * duration can be read straight from the file.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

import android.content.res.AssetFileDescriptor;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.selberix.android.videorecsdk.recorder.shortvideo.core.ShortVideoEditorCore;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.MediaUtils;

public class NCShortVideoEditor {
    private ShortVideoEditorCore mShortVideoEditorCore;
    /**
     * Read only by getDurationMs, which takes the source path from it. It is null if the caller
     * passed null.
     */
    private NCVideoEditSetting mEditSetting;

    public NCShortVideoEditor(GLSurfaceView glSurfaceView, NCVideoEditSetting videoEditSetting) {
        mEditSetting = videoEditSetting;
        mShortVideoEditorCore = new ShortVideoEditorCore(glSurfaceView, videoEditSetting);
    }

    /**
     * Video低级配置选项：视频编码码率、帧率、压缩模式等
     *
     * @param videoEncodeSetting 用于保存视频的编码选项，详见{@link NCVideoEncodeSetting}
     */
    public void setVideoEncodeSetting(NCVideoEncodeSetting videoEncodeSetting) {
        mShortVideoEditorCore.setPLVideoEncodeSetting(videoEncodeSetting);
    }

    public void setPlaybackLoop(boolean loop) {
        mShortVideoEditorCore.setPlaybackLoop(loop);
    }

    public void setDisplayMode(NCDisplayMode displayMode) {
        mShortVideoEditorCore.setDisplayMode(displayMode);
    }

    public void setSpeed(double speed) {
        mShortVideoEditorCore.setSpeed(speed);
    }

    public void startPlayback() {
        startPlayback(null);
    }

    public void startPlayback(NCVideoFilterListener listener) {
        startPlayback(listener, false);
    }

    /**
     * Both shorter playback overloads end here, with a null filter listener and callbackOES false.
     * The flag goes to the core unchanged.
     */
    public void startPlayback(NCVideoFilterListener listener, boolean callbackOES) {
        mShortVideoEditorCore.startPlayback(listener, callbackOES);
    }

    public void resumePlayback() {
        mShortVideoEditorCore.resumePlayback();
    }

    public void pausePlayback() {
        mShortVideoEditorCore.pausePlayback();
    }

    public void stopPlayback() {
        mShortVideoEditorCore.stopPlayback();
    }

    /**
     * 视频播放指针定位
     *
     * @param timeMs 定位时间点，单位为 ms
     */
    public void seekTo(int timeMs) {
        mShortVideoEditorCore.seekTo(timeMs);
    }

    /**
     * 获取当前视频播放位置
     *
     * @return 当前视频播放位时间位置,单位 ms
     */
    public int getCurrentPosition() {
        return mShortVideoEditorCore.getCurrentPosition();
    }

    /**
     * The MV effect takes a video path and an alpha mask path, and both go to the core in one
     * call.
     */
    public void setMVEffect(String mvFilePath, String alphaMaskPath) {
        mShortVideoEditorCore.setMVEffect(mvFilePath, alphaMaskPath);
    }

    public void setVideoSaveListener(NCVideoSaveListener videoSaveListener) {
        mShortVideoEditorCore.setPLVideoSaveListener(videoSaveListener);
    }

    public void setVideoPlayerListener(NCVideoPlayerListener videoPlayerListener) {
        mShortVideoEditorCore.setPLVideoPlayerListener(videoPlayerListener);
    }

    /**
     * 获取内置滤镜列表
     */
    public NCBuiltinFilter[] getBuiltinFilterList() {
        return mShortVideoEditorCore.getBuiltinFilters();
    }

    public void setBuiltinFilter(String builtinFilterName) {
        // Built-in and external filters share one core method. The boolean tells the core whether
        // the string is a built-in name (true) or a file path (false).
        mShortVideoEditorCore.setFilter(builtinFilterName, true);
    }

    public void setExternalFilter(String externalFilterPath) {
        mShortVideoEditorCore.setFilter(externalFilterPath, false);
    }

    /**
     * Sets the watermark through the core's general setter. The two update methods below set the
     * preview and save watermarks through separate core setters.
     */
    public void setWatermark(NCWatermarkSetting watermarkSetting) {
        mShortVideoEditorCore.setWatermark(watermarkSetting);
    }

    public void updatePreviewWatermark(NCWatermarkSetting watermarkSetting) {
        // Changes only the watermark shown during preview.
        mShortVideoEditorCore.setNCWatermarkSetting(watermarkSetting);
    }

    public void updateSaveWatermark(NCWatermarkSetting watermarkSetting) {
        // Changes only the watermark written when saving.
        mShortVideoEditorCore.setPlWatermarkSetting(watermarkSetting);
    }

    public int getAudioMixFileDuration() {
        return mShortVideoEditorCore.getAudioMixFileDuration();
    }

    /**
     * An audio mix can come from a file path or from an asset descriptor. Each source goes through
     * its own core setter.
     */
    public void setAudioMixFile(String audioMixFile) {
        mShortVideoEditorCore.setAudioMixFile(audioMixFile);
    }

    public void setAudioMixAsset(AssetFileDescriptor assetFd) {
        mShortVideoEditorCore.setAudioMixAsset(assetFd);
    }

    /**
     * Start and end of the mix file to use, in milliseconds, passed in that order.
     */
    public void setAudioMixFileRange(long startTimeMs, long endTimeMs) {
        mShortVideoEditorCore.setAudioMixFileRange(startTimeMs, endTimeMs);
    }

    /**
     * Two independent volumes, one for the original video track and one for the mixed audio, both
     * passed through as given.
     */
    public void setAudioMixVolume(float videoVolume, float audioMixVolume) {
        mShortVideoEditorCore.setAudioMixVolume(videoVolume, audioMixVolume);
    }

    public void setAudioMixLooping(boolean loop) {
        mShortVideoEditorCore.setAudioMixLooping(loop);
    }

    /**
     * 静音播放或保存选项，设置 isMute 为 true 表示静音。
     *
     * @param isMute 是否静音
     */
    public void muteOriginAudio(boolean isMute) {
        mShortVideoEditorCore.muteOriginAudio(isMute);
    }

    /**
     * 保存编辑后的视频
     */
    public void save() {
        save(null);
    }

    public void save(NCVideoFilterListener listener) {
        save(listener, false);
    }

    public void save(NCVideoFilterListener listener, boolean callbackOES) {
        // Both shorter save overloads end here, with a null filter listener and callbackOES false.
        mShortVideoEditorCore.save(listener, callbackOES);
    }

    public void cancelSave() {
        mShortVideoEditorCore.cancelSave();
    }

    public long getDurationMs() {
        // Reads the duration from the source file on each call instead of asking the core. It
        // returns -1 when no edit setting was given, so a negative value means unknown.
        if (mEditSetting != null) {
            return MediaUtils.getDuration(mEditSetting.getSourceFilepath());
        }
        return -1;
    }

    public void addTextView(NCTextView ncTextView) {
        mShortVideoEditorCore.addTextView(ncTextView);
    }

    public void removeTextView(NCTextView ncTextView) {
        mShortVideoEditorCore.removeTextView(ncTextView);
    }


    public void addPaintView(NCPaintView paintView) {
        mShortVideoEditorCore.addPaintView(paintView);
    }

    public void removePaintView(NCPaintView paintView) {
        mShortVideoEditorCore.removePaintView(paintView);
    }

    public void addImageView(NCImageView ncImageView) {
        mShortVideoEditorCore.addImageView(ncImageView);
    }

    /**
     * Sets when an overlay view appears: startTime and durationMs go to the core as given.
     */
    public void setViewTimeline(View view, long startTime, long durationMs) {
        mShortVideoEditorCore.setViewTimeline(view, startTime, durationMs);
    }

    public void removeImageView(NCImageView ncImageView) {
        mShortVideoEditorCore.removeImageView(ncImageView);
    }


    /**
     * Limits the video to a span given in milliseconds, start then end, through the core's
     * setRange.
     */
    public void setVideoRange(long startTimeMs, long endTimeMs) {
        mShortVideoEditorCore.setRange(startTimeMs, endTimeMs);
    }

}
