// Stand-in for the Aliyun short-video SDK: an effect (music, filter, MV) applied to the editor; times in us.
package com.aliyun.svideo.sdk.external.struct.effect;

import java.util.UUID;

public class EffectBean {
    private int id;
    private String guid = UUID.randomUUID().toString();
    private String path;
    private String name;
    private long startTime;
    private long duration;
    private long streamStartTime;
    private long streamDuration;
    private int weight = 50;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getGuid() { return guid; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getStreamStartTime() { return streamStartTime; }
    public void setStreamStartTime(long streamStartTime) { this.streamStartTime = streamStartTime; }
    public long getStreamDuration() { return streamDuration; }
    public void setStreamDuration(long streamDuration) { this.streamDuration = streamDuration; }
    public int getWeight() { return weight; }
    public void setWeight(int weight) { this.weight = weight; }
}
