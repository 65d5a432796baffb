/*
 * A plain mutable holder for one clip. It keeps the clip's track placement, timing, resource and
 * display values, and each is read and written through its own getter and setter. No setter
 * checks, derives or copies anything.
 */
package com.selberix.android.videorecsdk.eidtor;

/**
 * One clip shown on an editor layer track (sticker, effect, transition, music or text).
 */
public class NGEditorViewClip {
    /**
     * Stored as given, so null, empty and duplicate ids are all accepted; the class never compares
     * clips by it.
     */
    private String opId;
    private int trackId;
    private int trackType;
    /**
     * An int held verbatim; nothing here restricts its range or ties it to trackType.
     */
    private int editorStatus;
    private int color;
    /**
     * startTime, endTime and duration are independent fields: setting one leaves the others alone,
     * and nothing checks that start precedes end or that duration equals their difference.
     */
    private long startTime;
    private long endTime;
    private long duration;
    /**
     * effectId, localPath, name and extra stay null until set, and the getters return null in that
     * case rather than an empty string.
     */
    private String effectId;
    private String localPath;
    private String name;
    private String extra;

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public int getTrackType() {
        return trackType;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    public int getEditorStatus() {
        return editorStatus;
    }

    public void setEditorStatus(int editorStatus) {
        this.editorStatus = editorStatus;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getEffectId() {
        return effectId;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
