/*
 * Abstract base for actions on a single video's animation, holding the action code, video index,
 * duration, and animation id and name. All five are final and set once by the constructor. The two
 * constants name action codes, but the constructor stores whatever int it is given without
 * checking it against them.
 */
package com.selberix.android.videorecsdk.operation.action.videoanim;

import com.selberix.android.videorecsdk.operation.action.Action;

public abstract class VideoAnimAction extends Action {
	
	/**
	 * set anim
	 */
	public static final int ACTION_SET_ANIM = 0;
	
	/**
	 * set anim strength
	 */
	public static final int ACTION_SET_ANIM_STRENGTH = 1;
	
	private final int action;
	
	private final int videoIndex;
	
	private final long duration;
	
	private final String animId;
	
	private final String animName;
	
	/**
	 * All values are stored as given. Subclasses pass their own arguments here and may override
	 * the getters to return their own fields.
	 */
	public VideoAnimAction(int action, int videoIndex, long duration, String animId, String animName) {
		this.action = action;
		this.videoIndex = videoIndex;
		this.duration = duration;
		this.animId = animId;
		this.animName = animName;
	}

	public int getAction() {
		return action;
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
