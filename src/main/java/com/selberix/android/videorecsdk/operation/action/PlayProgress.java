/*
 * Immutable playback progress event: a timestamp plus the index of the current video, carried as a
 * Response through the progress subject.
 */
package com.selberix.android.videorecsdk.operation.action;

public class PlayProgress implements Response {

    private final long timestamp;
    private final int currVideoIndex;

    public PlayProgress(long timestamp, int currVideoIndex) {
        this.timestamp = timestamp;
        this.currVideoIndex = currVideoIndex;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCurrVideoIndex() {
        return currVideoIndex;
    }

    @Override
    public String toString() {
        return "PlayProgress(timestamp=" + timestamp + ", currVideoIndex=" + currVideoIndex + ")";
    }
}
