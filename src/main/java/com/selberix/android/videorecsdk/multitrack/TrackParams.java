/*
 * Immutable value tying a track id and row index to its TrackView, with componentN accessors and
 * copy in data-class style. TrackGroupHolder receives it paired with a SegmentInfo when a segment
 * is selected.
 */
package com.selberix.android.videorecsdk.multitrack;

public class TrackParams {
    private final String trackId;
    private final int trackIndex;
    private final TrackView trackView;

    public TrackParams(String trackId, int trackIndex, TrackView trackView) {
        this.trackId = trackId;
        this.trackIndex = trackIndex;
        this.trackView = trackView;
    }

    public final String component1() {
        return this.trackId;
    }

    public final  int component2() {
        return this.trackIndex;
    }

    public final  TrackView component3() {
        return this.trackView;
    }

    /**
     * Builds a new instance from the three arguments alone, without reading this object's fields.
     */
    public final TrackParams copy(String trackId, int trackIndex, TrackView trackView) {
        return new TrackParams(trackId, trackIndex, trackView);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TrackParams) {
                TrackParams other = (TrackParams)obj;
                // The id and the view are compared by reference, so two instances are equal only
                // when they share the same String and TrackView objects and the same index.
                if (this.trackId == other.trackId && this.trackIndex == other.trackIndex && this.trackView == other.trackView) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the same field as component3.
     */
    public final  TrackView getChild() {
        return this.trackView;
    }

    public final  String getTrackId() {
        return this.trackId;
    }

    public final  int getTrackIndex() {
        return this.trackIndex;
    }

    @Override
    public String toString() {
        return "TrackParams(trackId=" + this.trackId + ", trackIndex=" + this.trackIndex + ", child=" + this.trackView + ")";
    }
}
