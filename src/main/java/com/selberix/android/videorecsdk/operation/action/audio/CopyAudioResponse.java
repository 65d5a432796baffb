/*
 * Result of a copy, telling the caller which segment was created, from which source, how long it
 * is, and which audio track holds it.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.operation.action.Response;

/**
 * 复制音频response
 *
 * @param segmentId 音频id
 * @param audioDuration 音频时长
 * @param text 字幕内容
 * @param trackPosition 音轨索引
 * @param sourceSegmentId 被复制的源音频id
 */
public class CopyAudioResponse implements Response {

    private final String segmentId;

    /**
     * Taken from the copy's source time range, so it is not scaled by speed and may differ from
     * the copy's timeline length.
     */
    private final long audioDuration;

    /**
     * CopyAudio always passes null here.
     */
    private final String text;

    /**
     * Index among audio-type tracks only; -1 when the track holding the copy was not found.
     */
    private final int trackPosition;

    private final String sourceSegmentId;

    public CopyAudioResponse(String segmentId, long audioDuration, String text, int trackPosition, String sourceSegmentId) {
        this.segmentId = segmentId;
        this.audioDuration = audioDuration;
        this.text = text;
        this.trackPosition = trackPosition;
        this.sourceSegmentId = sourceSegmentId;
    }


    public final long getAudioDuration() {
        return this.audioDuration;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final String getSourceSegmentId() {
        return this.sourceSegmentId;
    }

    public final String getText() {
        return this.text;
    }

    public final int getTrackPosition() {
        return this.trackPosition;
    }

    @Override
    public String toString() {
        return "CopyAudioResponse(genId=" + this.segmentId + ", audioDuration=" + this.audioDuration + ", text=" + this.text + ", trackPosition=" + this.trackPosition + ", sourceSegmentId=" + this.sourceSegmentId + ")";
    }
}
