/*
 * Immutable result of AddAudio. It holds the segment id, the source duration before speed scaling,
 * a text value that AddAudio passes as null, and the track's index among audio tracks, which is -1
 * when the track was not found.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.operation.action.Response;

public class AddAudioResponse implements Response {
    /** 生成 Id */
    private final String segmentId;
    private final long audioDuration;
    private final String text;
    /**
     * Index within the audio-only track list, not the project's full track list.
     */
    private final int trackPosition;

    public AddAudioResponse(String segmentId, long audioDuration, String text, int trackPosition) {
        this.segmentId = segmentId;
        this.audioDuration = audioDuration;
        this.text = text;
        this.trackPosition = trackPosition;
    }

    @Override
    public String toString() {
        return "AddAudioResponse(genId=" + segmentId + ", audioDuration=" + audioDuration + ", text=" + text + ", trackPosition=" + trackPosition + ")";
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final long getAudioDuration() {
        return this.audioDuration;
    }

    public final String getText() {
        return this.text;
    }

    public final int getTrackPosition() {
        return this.trackPosition;
    }

    /**
     * Builds a fresh instance; the first argument becomes the segment id.
     */
    public final AddAudioResponse copy(String genId, long audioDuration, String text, int trackPosition) {
        return new AddAudioResponse(genId, audioDuration, text, trackPosition);
    }

}
