/*
 * Snapshot of the filter applied to a segment: segment type, filter id, strength and FilterInfo,
 * plus a forceUpdate flag, all in final fields. FilterDocker.setEvent uses the type and id to drop
 * repeated events unless forceUpdate is true. It also puts the strength on its slider and hides
 * the slider for id "none". copy builds a new event from all five arguments.
 */
package com.selberix.android.videorecsdk.multitrack.docker;

import com.selberix.android.videorecsdk.operation.api.FilterInfo;

public class FilterEvent {
    private final String segmentType;
    private final String id;
    private final int strength;
    private final FilterInfo filterInfo;
    private final boolean forceUpdate;

    /**
     * The default has a null type, so FilterDocker.isEnabled reports it as disabled.
     */
    public FilterEvent() {
        this(null, null, 0, null, false);
    }

    public FilterEvent(String segmentType, String id, int strength, FilterInfo filterInfo, boolean forceUpdate) {
        this.segmentType = segmentType;
        this.id = id;
        this.strength = strength;
        this.filterInfo = filterInfo;
        this.forceUpdate = forceUpdate;
    }

    public final FilterEvent copy(String segmentType, String id, int strength, FilterInfo filterInfo, boolean forceUpdate) {
        return new FilterEvent(segmentType, id, strength, filterInfo, forceUpdate);
    }

    public final FilterInfo getFilterInfo() {
        return this.filterInfo;
    }

    public final boolean getForceUpdate() {
        return this.forceUpdate;
    }

    public final String getId() {
        return this.id;
    }

    public final String getSegmentType() {
        return this.segmentType;
    }

    public final int getStrength() {
        return this.strength;
    }

    public String toString() {
        return "FilterEvent(segmentType=" + this.segmentType + ", id=" + this.id + ", strength=" + this.strength + ", filterInfo=" + this.filterInfo + ", forceUpdate=" + this.forceUpdate + ")";
    }
}
