// Stand-in for the Aliyun short-video SDK: the native audio player (no audio output here).
package com.duanqu.qupai.audio;

public class NativeAudioPlayer {
    public interface AudioCallback {
    }

    private int mNextId = 1;

    public int addSource(String path, long seekTime, long startTime, long duration, boolean loop) { return mNextId++; }
    public void init() { }
    public void setTempo(int id, float tempo) { }
    public void setCallback(AudioCallback callback) { }
    public void play() { }
    public void pause() { }
    public void release() { }
    public void dispose() { }
}
