/*
 * Fixed window over an audio source: a start position and a total duration, both set only in the
 * constructor.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.transcoder.audio;

public class AudioState {
    private long position;
    private long duration;

    public AudioState(long position, long duration) {
        this.position = position;
        this.duration = duration;
    }

    public long getPosition() {
        return this.position;
    }

    public long getDuration() {
        return this.duration;
    }

    /**
     * For example, position 2000 and duration 5000 give 3000; if position is past duration, the
     * result is negative.
     */
    public long getRemains() {
        return this.duration - this.position;
    }

    @Override
    public String toString() {
        return "[" + position + "-" + duration + "]";
    }
}
