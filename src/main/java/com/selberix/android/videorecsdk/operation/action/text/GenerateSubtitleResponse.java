/*
 * Pairs a track position with a list of AddTextResponse entries for a subtitle run;
 * GenerateSubtitle builds it with -1 and an empty list.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.operation.action.Response;

import java.util.List;

public class GenerateSubtitleResponse implements Response {

    private final List<AddTextResponse> responses;
    private final int trackPosition;

    /**
     * Keeps the given list itself rather than a copy, so the getter returns that same list.
     */
    public GenerateSubtitleResponse(int trackPosition,List<AddTextResponse> responses) {
        this.trackPosition = trackPosition;
        this.responses = responses;
    }

    public final List<AddTextResponse> getResponses() {
        return this.responses;
    }

    public final int getTrackPosition() {
        return this.trackPosition;
    }

    public String toString() {
        return new StringBuilder("GenerateSubtitleResponse(trackPosition=").append(this.trackPosition).append(", responses=").append(this.responses).append(")").toString();
    }
}
