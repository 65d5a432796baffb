/*
 * Immutable result of a SetVideoAnim action, carrying the track and segment ids, a result code and
 * the applied animation duration through the Response interface.
 */
package com.selberix.android.videorecsdk.operation.action.videoanim;

import com.selberix.android.videorecsdk.operation.action.Response;

/**
 * @see SetVideoAnim
 */
public class SetVideoAnimResponse implements Response {
	
	/**
     * track id
     */
	private final String trackId;
	
	/**
     * segment id
     */
	private final String segmentId;
	
	/**
     * 动画叠加结果
     */
	private final int resultCode;
	
	/**
     * 叠加动画时长
     */
	private final long animDuration;
	
	/**
	 * The genId argument is stored as segmentId, and toString labels that same value genId. No
	 * argument is validated.
	 */
	public SetVideoAnimResponse(String trackId, String genId, int resultCode, long animDuration) {
		this.trackId = trackId;
		this.segmentId = genId;
		this.resultCode = resultCode;
		this.animDuration = animDuration;
	}
	
	public final long getAnimDuration() {
		return this.animDuration;
	}
	
	public final int getResultCode() {
		return this.resultCode;
	}
	
	public final String getSegmentId() {
		return this.segmentId;
	}
	
	public final String getTrackId() {
		return this.trackId;
	}
	
	@Override
	public String toString() {
		return "SetVideoAnimResponse(trackId=" + this.trackId + ", genId=" + this.segmentId + ", resultCode=" + this.resultCode + ", animDuration=" + this.animDuration + ")";
	}
}
