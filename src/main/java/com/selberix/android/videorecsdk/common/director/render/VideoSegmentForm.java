/*
 * Serializable record of one video slot: its type code, the resource it points at, its time span
 * and length, its placement rectangle, whether it is muted, and the transition into it. Accessors
 * are plain reads and writes with no checks.
 */
package com.selberix.android.videorecsdk.common.director.render;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.io.Serializable;

/**
 * One video slot of a template: type 1 is filled by the user.
 */
@TypeKeepRef
public class VideoSegmentForm implements Serializable {
    /**
     * An int code; the field itself accepts any value.
     */
    private int type;
    private String resourceId;
    private long startTime;
    private long endTime;
    /**
     * Stored, not computed: setting startTime or endTime leaves duration as it was, so a caller
     * changing the span must set all three to keep them consistent.
     */
    private long duration;
    /**
     * Placement is in whole-number ints with no bounds check.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean mute;
    /**
     * The transition is kept here as an int type and a long overlap length, not as a
     * VideoSegmentTransition object.
     */
    private int transitionType;
    private long transitionOverDuration;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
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

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean getMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int getTransitionType() {
        return transitionType;
    }

    public void setTransitionType(int transitionType) {
        this.transitionType = transitionType;
    }

    public long getTransitionOverDuration() {
        return transitionOverDuration;
    }

    public void setTransitionOverDuration(long transitionOverDuration) {
        this.transitionOverDuration = transitionOverDuration;
    }
}
