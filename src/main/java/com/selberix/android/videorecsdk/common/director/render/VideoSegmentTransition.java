/*
 * Serializable record of the transition into a segment: an int type, a name, a file path, how long
 * it overlaps, and a builtin flag. Each accessor just reads or writes its field.
 */
package com.selberix.android.videorecsdk.common.director.render;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.io.Serializable;

/**
 * The transition into a video segment.
 */
@TypeKeepRef
public class VideoSegmentTransition implements Serializable {
    private int type;
    private String name;
    private String path;
    /**
     * A long with no unit fixed here; 0 when never set.
     */
    private long overlapDuration;
    private boolean builtin;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getOverlapDuration() {
        return overlapDuration;
    }

    public void setOverlapDuration(long overlapDuration) {
        this.overlapDuration = overlapDuration;
    }

    public boolean getBuiltin() {
        return builtin;
    }

    public void setBuiltin(boolean builtin) {
        this.builtin = builtin;
    }
}
