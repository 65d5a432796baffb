/*
 * Holds the settings of one transition as plain fields: a VideoSegmentTransition, three
 * timestamps, the next clip's type, video and rotation, a name and a ready flag. No method here
 * derives one value from another, and nothing checks that the values agree.
 */
package com.selberix.android.videorecsdk.common.director;

import com.selberix.android.videorecsdk.common.director.render.VideoSegmentTransition;

import java.io.Serializable;

/**
 * Transition between two clips. Its setters store the values as given, so a getter returns
 * what was passed in.
 */
public class DraftVideoTransition implements Serializable{

    /**
     * Defaults to 0 until setStartTimestamp runs.
     */
    private long startTimestamp;

    private VideoSegmentTransition transition;

    /**
     * An int with no named constants in this class, so any value is accepted.
     */
    private int nextClipType;

    private long nextClipStartTimestamp;

    private long targetClipStart;

    private String nextClipVideo;

    private int rotation;

    private String name;

    /**
     * False until setReady(true) is called; nothing here sets it otherwise.
     */
    private boolean ready;

    public long getTargetClipStart() {
        return targetClipStart;
    }

    public void setTargetClipStart(long targetClipStart) {
        // Stores the value as given, so set(1000) makes get return 1000.
        this.targetClipStart = targetClipStart;
    }

    public int getNextClipType() {
        return nextClipType;
    }

    public void setNextClipType(int nextClipType) {
        this.nextClipType = nextClipType;
    }

    public String getName() {
        return name;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNextClipVideo() {
        return nextClipVideo;
    }

    public void setNextClipVideo(String nextClipVideo) {
        this.nextClipVideo = nextClipVideo;
    }

    public void loadFrames() {

    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        // Stores the value as given, so set(0) makes get return 0.
        this.startTimestamp = startTimestamp;
    }

    public VideoSegmentTransition getTransition() {
        return transition;
    }

    public void setTransition(VideoSegmentTransition transition) {
        this.transition = transition;
    }

    public long getNextClipStartTimestamp() {
        return nextClipStartTimestamp;
    }

    public void setNextClipStartTimestamp(long nextClipStartTimestamp) {
        this.nextClipStartTimestamp = nextClipStartTimestamp;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
