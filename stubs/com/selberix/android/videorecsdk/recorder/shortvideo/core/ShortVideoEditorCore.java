// Stand-in for the short-video engine (renderer and codecs): the editor's preview and save; it draws nothing, and a save reports failure.
package com.selberix.android.videorecsdk.recorder.shortvideo.core;

import android.content.res.AssetFileDescriptor;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.selberix.android.videorecsdk.recorder.shortvideo.NCBuiltinFilter;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCDisplayMode;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCImageView;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCPaintView;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCTextView;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCVideoEditSetting;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCVideoEncodeSetting;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCVideoFilterListener;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCVideoPlayerListener;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCVideoSaveListener;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCWatermarkSetting;

/**
 * Imitates the editor core, keeping only the seek position and the save listener:
 * getCurrentPosition returns the last seekTo value (0 before any), there are no builtin filters,
 * the mix file lasts 0 ms, every other method has an empty body, and save reports failure code 6
 * to the save listener set before it.
 */
public class ShortVideoEditorCore {
    private NCVideoSaveListener mSaveListener;
    private int mPositionMs;

    public ShortVideoEditorCore(GLSurfaceView glSurfaceView, NCVideoEditSetting setting) {
    }

    public void setPLVideoEncodeSetting(NCVideoEncodeSetting setting) {
    }

    public void setPlaybackLoop(boolean loop) {
    }

    public void setDisplayMode(NCDisplayMode displayMode) {
    }

    public void setSpeed(double speed) {
    }

    public void startPlayback(NCVideoFilterListener listener, boolean callbackOES) {
    }

    public void resumePlayback() {
    }

    public void pausePlayback() {
    }

    public void stopPlayback() {
    }

    public void seekTo(int timeMs) {
        mPositionMs = timeMs;
    }

    public int getCurrentPosition() {
        return mPositionMs;
    }

    public void setMVEffect(String mvFilePath, String alphaMaskPath) {
    }

    public void setPLVideoSaveListener(NCVideoSaveListener listener) {
        mSaveListener = listener;
    }

    public void setPLVideoPlayerListener(NCVideoPlayerListener listener) {
    }

    public NCBuiltinFilter[] getBuiltinFilters() {
        return new NCBuiltinFilter[0];
    }

    public void setFilter(String filter, boolean builtin) {
    }

    public void setWatermark(NCWatermarkSetting setting) {
    }

    public void setNCWatermarkSetting(NCWatermarkSetting setting) {
    }

    public void setPlWatermarkSetting(NCWatermarkSetting setting) {
    }

    public int getAudioMixFileDuration() {
        return 0;
    }

    public void setAudioMixFile(String path) {
    }

    public void setAudioMixAsset(AssetFileDescriptor assetFd) {
    }

    public void setAudioMixFileRange(long startTimeMs, long endTimeMs) {
    }

    public void setAudioMixVolume(float videoVolume, float audioMixVolume) {
    }

    public void setAudioMixLooping(boolean loop) {
    }

    public void muteOriginAudio(boolean mute) {
    }

    /**
     * With no save listener set, save does nothing; the filter listener and callbackOES passed
     * here are ignored.
     */
    public void save(NCVideoFilterListener listener, boolean callbackOES) {
        if (mSaveListener != null) {
            mSaveListener.onSaveVideoFailed(6);
        }
    }

    public void cancelSave() {
    }

    public void addTextView(NCTextView view) {
    }

    public void removeTextView(NCTextView view) {
    }

    public void addPaintView(NCPaintView view) {
    }

    public void removePaintView(NCPaintView view) {
    }

    public void addImageView(NCImageView view) {
    }

    public void removeImageView(NCImageView view) {
    }

    public void setViewTimeline(View view, long startTime, long durationMs) {
    }

    public void setRange(long startTimeMs, long endTimeMs) {
    }
}
