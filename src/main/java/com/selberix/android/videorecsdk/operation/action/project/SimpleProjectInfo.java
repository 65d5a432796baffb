/*
 * Immutable value holder for a project's cover, duration, id, creation time and update time, all
 * set once in the constructor and read back through getters and toString.
 */
package com.selberix.android.videorecsdk.operation.action.project;

public class SimpleProjectInfo {
    private final String cover;
    private final long duration;
    private final String id;
    private final long createTime;
    private final long updateTime;
    /**
     * Arguments are stored as given, with no null or range checks, so cover and id may be null.
     */
    public SimpleProjectInfo(String cover, long duration, String id, long createTime, long updateTime) {
        this.cover = cover;
        this.duration = duration;
        this.id = id;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public final String getCover() {
        return cover;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final long getDuration() {
        return duration;
    }

    public final String getId() {
        return id;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        // Fields print in constructor order, and a null cover or id prints as the text null.
        return  "SimpleProjectInfo(" +
                "cover=" + cover +
                ", duration=" + duration +
                ", id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ")";
    }
}
