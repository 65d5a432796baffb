// Stand-in for the Aliyun short-video SDK: a transition between two clips of the primary track.
package com.aliyun.svideo.sdk.external.struct.effect;

public abstract class TransitionBase {
    public int mType;
    protected long mOverlapDuration;

    public long getOverlapDuration() { return mOverlapDuration; }
    public void setOverlapDuration(long overlapDuration) { mOverlapDuration = overlapDuration; }
}
