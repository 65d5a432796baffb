/*
 * Value object for one track update request: the track asked for on screen, the track list, a
 * refresh flag and the selected segment id. Its fields are final, so a changed request is a new
 * instance built by copy, which takes every value from its arguments rather than from the current
 * object. equals compares all four fields and uses Objects.equals for the list and the segment id,
 * so null matches null.
 */
package com.selberix.android.videorecsdk.multitrack;

import com.selberix.android.videorecsdk.operation.api.TrackInfo;

import java.util.List;
import java.util.Objects;

/**
 * 更新轨道参数
 */
public class UpdateTrackParams {
    /**
     * 请求的轨道
     */
    private final int requestOnScreenTrack;
    /**
     * 轨道数据
     */
    private final List<TrackInfo> tracks;

    /**
     * 是否刷新轨道
     */
    private final boolean refresh;

    /**
     * 当前选中的片段id
     */
    private final String selectSegment;

    /**
     * Defaults to track 0, no refresh, and null tracks and segment id, so code that reads
     * getTracks or getSelectSegment must handle null.
     */
    public UpdateTrackParams() {
        this(0, null, false, null);
    }

    public UpdateTrackParams(int requestOnScreenTrack, List<TrackInfo> tracks, boolean refresh, String selectSegment) {
        this.requestOnScreenTrack = requestOnScreenTrack;
        // The list reference is stored as given, so later changes made through the caller's list
        // show through getTracks.
        this.tracks = tracks;
        this.refresh = refresh;
        this.selectSegment = selectSegment;
    }

    /**
     * To keep a value unchanged, pass the matching getter's result, for example copy(2,
     * p.getTracks(), true, p.getSelectSegment()).
     */
    public final UpdateTrackParams copy(int requestOnScreenTrack, List<TrackInfo> tracks, boolean refresh, String selectSegment) {
        return new UpdateTrackParams(requestOnScreenTrack, tracks, refresh, selectSegment);
    }

    /**
     * Checks the int first, then tracks, refresh and selectSegment, and returns false at the first
     * mismatch; a non-UpdateTrackParams or null argument is unequal.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof UpdateTrackParams) {
                UpdateTrackParams updateTrackParams = (UpdateTrackParams) obj;
                boolean same;
                if (this.requestOnScreenTrack == updateTrackParams.requestOnScreenTrack) {
                    same = true;
                } else {
                    same = false;
                }

                if ((same ? Objects.equals(this.tracks, updateTrackParams.tracks) : false)) {
                    if (this.refresh == updateTrackParams.refresh) {
                        same = true;
                    } else {
                        same = false;
                    }

                    if ((same ? Objects.equals(this.selectSegment, updateTrackParams.selectSegment) : false)) {
                        return true;
                    }
                }

                return false;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public final boolean getRefresh() {
        return this.refresh;
    }

    public final int getRequestOnScreenTrack() {
        return this.requestOnScreenTrack;
    }

    public final String getSelectSegment() {
        return this.selectSegment;
    }

    public final List<TrackInfo> getTracks() {
        return this.tracks;
    }

    public String toString() {
        return "UpdateTrackParams(requestOnScreenTrack=" + this.requestOnScreenTrack + ", tracks=" + this.tracks + ", refresh=" + this.refresh + ", selectSegment=" + this.selectSegment + ")";
    }
}
