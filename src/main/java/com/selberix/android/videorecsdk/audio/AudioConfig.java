package com.selberix.android.videorecsdk.audio;

import android.graphics.Color;

/**
 * Colours of the audio tracks: music and recordings each get a track background and a wave
 * colour that stays readable on it.
 */
public final class AudioConfig {

    private static final int MUSIC_TRACK_BG = Color.parseColor("#2E4A6B");
    private static final int MUSIC_WAVE = Color.parseColor("#7FB4F0");
    private static final int RECORD_TRACK_BG = Color.parseColor("#5A3A1E");
    private static final int RECORD_WAVE = Color.parseColor("#F0B27F");

    private AudioConfig() {
    }

    public static int getMusicTrackBgColor() {
        return MUSIC_TRACK_BG;
    }

    public static int getMusicWaveColor() {
        return MUSIC_WAVE;
    }

    public static int getRecordTrackBgColor() {
        return RECORD_TRACK_BG;
    }

    public static int getRecordWaveColor() {
        return RECORD_WAVE;
    }
}
