/*
 * Immutable description of one filter change for the filter panel: segment type, filter id,
 * strength as an int percentage, the segment's FilterInfo and a forceUpdate flag. FilterViewModel
 * builds it with the strength converted from the filter's float value × 100. It sets forceUpdate
 * to true when the playing segment index changes and to false when the event comes from an
 * operation result.
 */
package com.selberix.android.videorecsdk.video.view;

import com.selberix.android.videorecsdk.operation.api.FilterInfo;

public class FilterEvent {

    private final String segmentType;
    private final String id;
    /**
     * An integer percentage; for example a stored strength of 0.5 becomes 50, and 100 is used when
     * the segment has no filter.
     */
    private final int strength;
    private final FilterInfo filterInfo;
    /**
     * FilterViewModel sets this to true for segment-switch events and to false for events built
     * from operation results.
     */
    private final boolean forceUpdate;

    public FilterEvent(String segmentType, String id, int strength, FilterInfo filterInfo, boolean forceUpdate) {
        this.segmentType = segmentType;
        this.id = id;
        this.strength = strength;
        this.filterInfo = filterInfo;
        this.forceUpdate = forceUpdate;
    }


    public FilterEvent() {
        this(null, null, 0, null, false);
    }

    public final FilterInfo getFilterInfo() {
        return filterInfo;
    }

    public final boolean getForceUpdate() {
        return forceUpdate;
    }

    public final String getId() {
        return id;
    }

    public final String getSegmentType() {
        return segmentType;
    }

    public final int getStrength() {
        return strength;
    }

    @Override
    public String toString() {
        return "FilterEvent(segmentType=" + segmentType + ", id=" + id + ", strength=" + strength + ", filterInfo=" + filterInfo + ", forceUpdate=" + forceUpdate + ")";
    }
}
