/*
 * Fixed pair of gains: a filter volume and a main volume, in that constructor order;
 * AudioMediaFile defaults both to 1.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.transcoder.audio;

public class AudioVolumn {
    private float filterVol;
    private float vol;

    public AudioVolumn(float filterVolume, float volume) {
        this.filterVol = filterVolume;
        this.vol = volume;
    }

    public float getFilterVol() {
        return filterVol;
    }

    public float getVolumn() {
        return vol;
    }
}
