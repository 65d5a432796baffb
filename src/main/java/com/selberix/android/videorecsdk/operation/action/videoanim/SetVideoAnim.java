/*
 * An action that sets an animation on one video, extending VideoAnimAction with a MetaData value.
 * The constructor forwards action, index, duration, id and name to the base class and keeps its
 * own copies, which the overridden getters return. Undo and redo pass straight through to the
 * Action implementations with their arguments unchanged.
 */
package com.selberix.android.videorecsdk.operation.action.videoanim;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.api.MetaData;

public class SetVideoAnim extends VideoAnimAction {
	
	private final int action;
	
	private final int videoIndex;
	
	private final MetaData metaData;
	private final long duration2;
	private final String animId2;
	private final String animName2;

	/**
	 * Adds no behaviour: the service, record and callback go unchanged to the inherited redo, and
	 * its result is returned as is.
	 */
	@Override
	public Object redo(ActionService actionService, Record.MergedHistoryRecord mergedHistoryRecord, Function1<Response, Boolean> response) {
		return super.redo(actionService, mergedHistoryRecord, response);
	}

	@Override
	public Object undo(ActionService actionService, Record.MergedHistoryRecord mergedHistoryRecord, Function1<Response, Boolean> response) {
		return super.undo(actionService, mergedHistoryRecord, response);
	}

	/**
	 * duration2, animId2 and animName2 become the base class's duration, animId and animName.
	 * metaData is held only in this class and is not checked, so it may be null.
	 */
	public SetVideoAnim(int action, int videoIndex, MetaData metaData, long duration2, String animId2, String animName2) {
		super(action, videoIndex, duration2, animId2, animName2);
		this.action = action;
		this.videoIndex = videoIndex;
		this.metaData = metaData;
		this.duration2 = duration2;
		this.animId2 = animId2;
		this.animName2 = animName2;
	}
	
	/**
	 * Builds a fresh instance purely from the arguments and reads no field of this object. Every
	 * value must therefore be passed in, even the ones meant to stay the same.
	 */
	public final SetVideoAnim copy(int action, int videoIndex, MetaData metaData, long duration, String animId, String animName) {
		return new SetVideoAnim(action, videoIndex, metaData, duration, animId, animName);
	}
	
	@Override
	public int getAction() {
		return action;
	}

	@Override
	public String getAnimId() {
		return animId2;
	}
	
	@Override
	public String getAnimName() {
		return animName2;
	}
	
	@Override
	public long getDuration() {
		return duration2;
	}
	
	public final MetaData getMetaData() {
		return metaData;
	}

	/**
	 * videoIndex comes from the inherited getter because this class does not override it. metaData
	 * is printed through its own toString, or as null.
	 */
	@Override
	public String toString() {
		return "SetVideoAnim(action=" + this.getAction() + ", videoIndex=" + this.getVideoIndex() + ", metaData=" + this.metaData + ", duration=" + this.getDuration() + ", animId=" + this.getAnimId() + ", animName=" + this.getAnimName() + ")";
	}

	@Override
	public Object execute(ActionService actionService, boolean willRedo, Function1<Response, Boolean> response) {
		return null;
	}
}
