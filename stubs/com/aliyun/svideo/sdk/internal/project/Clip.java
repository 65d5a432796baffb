// Stand-in for the Aliyun short-video SDK: a clip entry of the project configuration (times in ms).
package com.aliyun.svideo.sdk.internal.project;

import com.aliyun.svideo.sdk.external.struct.MediaType;
import com.aliyun.svideo.sdk.external.struct.effect.ShaderTransitionBase;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionBase;

public class Clip {
    /** Kept so that what refers to the clip by id still finds it after the project is read back. */
    private int id;
    private String src;
    private MediaType mediaType = MediaType.ANY_VIDEO_TYPE;
    private long startTime;
    private long endTime;
    private long duration;
    private int rotation;
    private int weight = 100;
    /** Built-in transitions are runtime objects only; shader transitions are saved. */
    private transient TransitionBase transition;
    private ShaderTransitionBase shaderTransition;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getSrc() { return src; }
    public void setSrc(String src) { this.src = src; }
    public MediaType getMediaType() { return mediaType; }
    public void setMediaType(MediaType mediaType) { this.mediaType = mediaType; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public int getRotation() { return rotation; }
    public void setRotation(int rotation) { this.rotation = rotation; }
    public int getWeight() { return weight; }
    public void setWeight(int weight) { this.weight = weight; }
    public TransitionBase getTransition() { return transition; }
    public void setTransition(TransitionBase transition) { this.transition = transition; }
    public ShaderTransitionBase getShaderTransition() { return shaderTransition; }
    public void setShaderTransition(ShaderTransitionBase t) { this.shaderTransition = t; }
}
