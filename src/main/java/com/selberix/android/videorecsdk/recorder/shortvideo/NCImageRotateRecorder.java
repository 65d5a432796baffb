/*
 * Exposes an image-rotate recorder as a thin facade: every public method forwards its arguments
 * straight to one ImageRotateRecorderCore and returns the core's result unchanged. The wrapper
 * keeps no state besides that core, so any rules about call order, threading or failure come from
 * the core alone. Overloads without an argument fill in a default before forwarding, and the music
 * and listener setters map onto core methods with different names.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.selberix.android.videorecsdk.recorder.shortvideo.core.ImageRotateRecorderCore;

public final class NCImageRotateRecorder {
    /**
     * Sole delegate, built once in the constructor and never reassigned here, so each instance
     * drives exactly one core.
     */
    private ImageRotateRecorderCore mImageRotateRecorderCore;

    public NCImageRotateRecorder() {
        mImageRotateRecorderCore = new ImageRotateRecorderCore();
    }

    public void prepare(Context context,
                        NCImageRotateSetting imageRotateSetting,
                        NCMicrophoneSetting microphoneSetting,
                        NCVideoEncodeSetting videoEncodeSetting,
                        NCAudioEncodeSetting audioEncodeSetting,
                        NCRecordSetting recordSetting) {
        mImageRotateRecorderCore.prepare(context, imageRotateSetting, microphoneSetting,
            videoEncodeSetting, audioEncodeSetting, recordSetting);
    }

    public void resume() {
        mImageRotateRecorderCore.resume();
    }

    public void pause() {
        mImageRotateRecorderCore.pause();
    }

    public void destroy() {
        // Defaults deleteSections to true, so the plain call asks the core to remove the recorded
        // sections as well.
        destroy(true);
    }

    public void destroy(boolean deleteSections) {
        mImageRotateRecorderCore.destroy(deleteSections);
    }

    public boolean beginSection() {
        // Passes a null path, leaving the choice of output location to the core.
        return beginSection(null);
    }

    public boolean beginSection(String recordPath) {
        return mImageRotateRecorderCore.beginSection(recordPath);
    }

    public boolean endSection() {
        return mImageRotateRecorderCore.endSection();
    }


    public boolean deleteLastSection() {
        return mImageRotateRecorderCore.deleteLastSection();
    }


    public boolean deleteAllSections() {
        return mImageRotateRecorderCore.deleteAllSections();
    }

    public void concatSections(NCVideoSaveListener listener) {
        mImageRotateRecorderCore.concatSections(listener);
    }

    public void cancelConcat() {
        mImageRotateRecorderCore.cancelConcat();
    }

    /**
     * 设置录制音乐文件
     *
     * @param musicFile 音乐文件路径
     */
    public void setMusicFile(String musicFile) {
        // Both music setters go through the core's addAudioFile overloads, and whether a second
        // call replaces or adds a track is decided there.
        mImageRotateRecorderCore.addAudioFile(musicFile);
    }

    public void setMusicAsset(AssetFileDescriptor assetFileDescriptor) {
        mImageRotateRecorderCore.addAudioFile(assetFileDescriptor);
    }

    public void setMusicPosition(int position) {
        // The position goes to the core's seekTo as given, and getMusicPosition reads it back
        // through getCurrentPosition.
        mImageRotateRecorderCore.seekTo(position);
    }

    public int getMusicPosition() {
        return mImageRotateRecorderCore.getCurrentPosition();
    }

    /**
     * 设置录制变速
     *
     * @param scale 速度值
     */
    public void setRecordSpeed(double scale) {
        mImageRotateRecorderCore.setRecordSpeed(scale);
    }

    public final void setAudioFrameListener(NCAudioFrameListener listener) {
        mImageRotateRecorderCore.setPLAudioFrameListener(listener);
    }

    public final void setRecordStateListener(NCRecordStateListener recordStateListener) {
        mImageRotateRecorderCore.setPLRecordStateListener(recordStateListener);
    }

    public void mute(boolean mute){
        mImageRotateRecorderCore.mute(mute);
    }

}
