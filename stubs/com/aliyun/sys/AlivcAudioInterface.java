// Stand-in for the Aliyun short-video SDK: the audio output the SDK writes to.
package com.aliyun.sys;

public interface AlivcAudioInterface {
    int setStereoVolume(float leftGain, float rightGain);
    void play();
    void pause();
    void flush();
    void stop();
    int getPlayState();
    int getPlaybackHeadPosition();
    int write(byte[] audioData, int offsetInBytes, int sizeInBytes);
    void release();
}
