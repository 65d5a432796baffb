/*
 * Holds the settings for one background audio source used in mixing: either a file path or an
 * asset descriptor, plus a playback window, a volume pair and a looping flag. Each setDataSource
 * overload clears the other source, then resets the window to start at 0 and span the duration
 * that MediaUtils measures for the new source. Call setDataSource before setAudioState, because a
 * later setDataSource replaces any custom window.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.transcoder.audio;

import android.content.res.AssetFileDescriptor;

import com.selberix.android.videorecsdk.recorder.shortvideo.tools.MediaUtils;

/**
 * 背景音乐
 *
 */
public class AudioMediaFile {
    private String filePath;
    private AssetFileDescriptor assetFileDescriptor;
    private AudioState audioState = new AudioState(0, 0);
    /**
     * Both gains start at 1, so a file with no volume set keeps this pair.
     */
    private AudioVolumn audioVolumn = new AudioVolumn(1, 1);
    private int duration = 0;

    /**
     * Looping is on unless a caller turns it off.
     */
    private boolean audioMixLooping = true;

    public void setDataSource(String path) {
        filePath = path;
        assetFileDescriptor = null;
        audioState = new AudioState(0, MediaUtils.getDuration(path));
    }

    public void setDataSource(AssetFileDescriptor assetFileDescriptor) {
        this.assetFileDescriptor = assetFileDescriptor;
        filePath = null;
        audioState = new AudioState(0, MediaUtils.getDuration(assetFileDescriptor.getFileDescriptor()));
    }

    public String getFilePath() {
        return filePath;
    }

    public void setAudioMixLooping(boolean audioMixLooping) {
        this.audioMixLooping = audioMixLooping;
    }

    public boolean getAudioMixLooping() {
        return this.audioMixLooping;
    }

    public AssetFileDescriptor getAssetFile() {
        return assetFileDescriptor;
    }

    /**
     * This check relies on each setDataSource overload clearing the field of the other source, so
     * only one source is active at a time.
     */
    public boolean isAssetFile() {
        return assetFileDescriptor != null;
    }

    public void setAudioState(AudioState audioState) {
        this.audioState = audioState;
    }

    public AudioState getAudioState() {
        return audioState;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAudioVolumn(AudioVolumn volumn) {
        this.audioVolumn = volumn;
    }

    public AudioVolumn getAudioVolumn() {
        return this.audioVolumn;
    }
}
