/*
 * Models one track of a draft: an id, a type string, a list of segments and an int of bit flags,
 * where bit value 1 marks a subtitle track. addFlag, removeFlag and setFlag change the flag bits,
 * and isSubtitleType reads the lowest bit. clone produces a copy whose segments are each made by
 * Segment.clone and whose extension bundle is a clone of this one's.
 */
package com.selberix.android.videorecsdk.common.draft.data.template.track;

import android.os.Bundle;

import com.selberix.android.videorecsdk.common.draft.data.template.TemplateData;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Track extends TemplateData {
    public static final int FLAG_IS_SUBTITLE = 1;
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_EFFECT = "effect";
    public static final String TYPE_PIP = "pip";
    public static final String TYPE_STICKER = "sticker";
    public static final String TYPE_VIDEO = "video";

    /**
     * 轨道id
     */
    @SerializedName("id")
    private String id;

    /**
     * 轨道类型，type的取值范围：video/audio/sticker/effect/pip
     */
    @SerializedName("type")
    private String type;

    /**
     * 轨道上包含的片段信息列表
     */
    @SerializedName("segments")
    private CopyOnWriteArrayList<Segment> segments;

    /**
     * 标记，不同二进制位表达不同含义
     */
    @SerializedName("flag")
    private int flag;

    public final void addFlag(int flag) {
        // Sets the given bits and keeps the rest; for example flag 2 with addFlag(1) becomes 3.
        this.flag |= flag;
    }

    public final boolean isValid() {
        // Returns true whatever the track's contents.
        return true;
    }

    public final void removeFlag(int flag) {
        // Clears only the given bits; for example flag 3 with removeFlag(1) becomes 2, and
        // removing a bit that is not set leaves the flag unchanged.
        this.flag = ~flag & this.flag;
    }

    public final void setFlag(int flag) {
        // Replaces every bit at once, unlike addFlag and removeFlag.
        this.flag = flag;
    }

    public Track(String id, String type, CopyOnWriteArrayList<Segment> segments, int flag) {
        this.id = id;
        this.type = type;
        this.segments = segments;
        this.flag = flag;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getFlag() {
        return this.flag;
    }

    public CopyOnWriteArrayList<Segment> getSegments() {
        // Returns the live list, so segments added or removed through it change this track
        // directly.
        return this.segments;
    }

    public void setSegments(CopyOnWriteArrayList<Segment> segments) {
        this.segments = segments;
    }


    @Override
    public String toString() {
        return "Track(id=" + this.id + ", type=" + this.type + ", segments=" + this.segments + ", flag=" + this.flag + ")";
    }


    /**
     * Each segment is cloned one by one, so editing the copy's segments does not touch this track.
     * A null segment list gives an empty list. The copy keeps this track's id, type and flag.
     */
    @Override
    public final Track clone() {
        List clonedSegments = new ArrayList();
        if (this.segments != null) {
            for (Segment segment : this.segments) {
                clonedSegments.add(segment.clone());
            }
        }

        // Wraps the cloned segments in a new CopyOnWriteArrayList so the copy never shares this
        // track's list object.
        CopyOnWriteArrayList<Segment> segmentsCopy = new CopyOnWriteArrayList<>(clonedSegments);

        final Track trackCopy = this.copy(this.id, this.type, segmentsCopy, this.flag);
        // The copy made by copy has no bundle set, so a clone of this track's bundle is attached
        // here; Bundle.clone copies the mapping but shares the values.
        Object bundleClone = this.getExtensionBundle().clone();
        if (bundleClone != null) {
            trackCopy.setExtensionBundle((Bundle) bundleClone);
            return trackCopy;
        }
        // Reached only when the bundle clone is null; the caller then receives this same track
        // rather than a copy.
        return this;

    }

    public final Track copy(String id, String type, CopyOnWriteArrayList<Segment> segments, int flag) {
        // Builds a new Track from the arguments without copying the segment list; clone is the
        // path that supplies fresh segments.
        return new Track(id, type, segments, flag);
    }


    public final boolean isSubtitleType() {
        // Tests the bit that FLAG_IS_SUBTITLE names; for example flag 3 gives true and flag 2
        // gives false.
        return (this.flag & 1) > 0;
    }
}
