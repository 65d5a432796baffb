/*
 * Abstract action carrying the fixed parameters of an animation edit on one video clip: its
 * animation type, video index, duration, and animation id and name. All of these are set once in
 * the constructor and exposed read-only.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.operation.action.Action;

public abstract class VideoAnimAction extends Action{
    private final int animType;
    private final int videoIndex;
    private final long duration;
    private final String animId;
    private final String animName;

    /**
     * Action kind codes for setting an animation, setting its strength or deleting it. The
     * constructor does not check animType against them.
     */
    public static final int ACTION_SET_ANIM = 0;
    public static final int ACTION_SET_ANIM_STRENGTH = 1;
    public static final int ACTION_DELETE_ANIM = 2;

    public VideoAnimAction(int animType, int videoIndex, long duration, String animId, String animName) {
        this.animType = animType;
        this.videoIndex = videoIndex;
        this.duration = duration;
        this.animId = animId;
        this.animName = animName;
    }

    public int getAnimType() {
        return animType;
    }

    public String getAnimId() {
        return animId;
    }

    public String getAnimName() {
        return animName;
    }

    public long getDuration() {
        return duration;
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    
}
