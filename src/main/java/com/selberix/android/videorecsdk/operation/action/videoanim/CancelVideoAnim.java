/*
 * A cancel-animation action on one video. It records the action code, video index, duration, and
 * animation id and name. It hands the same five values to VideoAnimAction and also keeps its own
 * copies. Its getters override the base ones but return those copies, so both layers report the
 * same values.
 */
package com.selberix.android.videorecsdk.operation.action.videoanim;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class CancelVideoAnim extends VideoAnimAction {

	private final int action;
	
	private final int videoIndex;
	
	private final long duration;
	
	private final String animId;
	
	private final String animName;
	
	/**
	 * Every argument is stored twice: once in the base class through super, and once in this
	 * class's fields. The two copies never diverge because all of them are final.
	 */
	public CancelVideoAnim(int action, int videoIndex, long duration, String animId, String animName) {
		super(action, videoIndex, duration, animId, animName);
		this.action = action;
		this.videoIndex = videoIndex;
		this.duration = duration;
		this.animId = animId;
		this.animName = animName;
	}

	@Override
	public int getAction() {
		return action;
	}

	@Override
	public String getAnimId() {
		return animId;
	}

	@Override
	public String getAnimName() {
		return animName;
	}

	@Override
	public long getDuration() {
		return duration;
	}

	@Override
	public int getVideoIndex() {
		return videoIndex;
	}

	@Override
	public Object execute(ActionService actionService, boolean willRedo, Function1<Response, Boolean> response) {
		return null;
	}
	
}
