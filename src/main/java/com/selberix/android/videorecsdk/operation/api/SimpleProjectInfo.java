/*
 * Holds a small read-only summary of a project: cover, duration, creation and update times, and
 * id. Its fields are not final, but no setters exist, so the values stay as given to the
 * constructor.
 */
package com.selberix.android.videorecsdk.operation.api;

public class SimpleProjectInfo {

    private String cover;

    private long duration;

    private long createTime;

    private long updateTime;

    private String id;

    /**
     * The three longs sit side by side, so arguments passed out of order still compile.
     */
    public SimpleProjectInfo(String cover, long duration, long createTime, long updateTime, String id) {
        this.cover = cover;
        this.duration = duration;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public long getDuration() {
        return duration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getId() {
        return id;
    }
}
