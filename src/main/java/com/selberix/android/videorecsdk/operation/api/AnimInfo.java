/*
 * Immutable description of an animation built from enter, exit and loop parts, each with a
 * resource path, a duration and an effect id, plus a flag that turns the loop part on. The three
 * DEFAULT constants give default durations in milliseconds. The constructor stores the durations
 * exactly as passed and does not fall back to these defaults, so a caller who wants them must pass
 * them explicitly.
 */
package com.selberix.android.videorecsdk.operation.api;

public class AnimInfo {
	
	/**
     * 默认入场动画时长 500ms
     */
    public static final long DEFAULT_ENTER_DURATION = 500L;
	
	/**
     * 默认出场动画时长 500ms
     */
    public static final long DEFAULT_EXIT_DURATION = 500L;
	
	/**
     * 默认循环动画时长 600ms
     */
    public static final long DEFAULT_LOOP_DURATION = 600L;
	
	/**
     * 是否开启循环动画
     */
	private final boolean isLoop;
	
	/**
     * 循环动画资源路径
     */
	private final String loopAnimResource;
	
	/**
     * 循环动画时长
     */
	private final long loopDuration;
	
	/**
     * 入场动画资源路径
     */
	private final String enterAnimResource;
	
	/**
     * 入场动画时长
     */
	private final long enterDuration;
	
	/**
     * 出场动画资源路径
     */
	private final String exitAnimResource;
	
	/**
     * 出场动画时长
     */
	private final long exitDuration;
	
	/**
     * 入场特效id
     */
	private final String enterEffectId;
	
	/**
     * 出场特效id
     */
	private final String exitEffectId;
	
	/**
     * 循环特效id
     */
	private final String loopEffectId;
	
	/**
	 * isLoop is stored alongside loopAnimResource and loopDuration without any cross-check. A
	 * false flag can therefore coexist with a loop resource and a nonzero loop duration.
	 */
	public AnimInfo(boolean isLoop, String loopAnimResource, long loopDuration, String enterAnimResource, long enterDuration, String exitAnimResource, long exitDuration, String enterEffectId, String exitEffectId, String loopEffectId) {
		this.isLoop = isLoop;
		this.loopAnimResource = loopAnimResource;
		this.loopDuration = loopDuration;
		this.enterAnimResource = enterAnimResource;
		this.enterDuration = enterDuration;
		this.exitAnimResource = exitAnimResource;
		this.exitDuration = exitDuration;
		this.enterEffectId = enterEffectId;
		this.exitEffectId = exitEffectId;
		this.loopEffectId = loopEffectId;
	}

	public boolean isLoop() {
		return isLoop;
	}

	public String getLoopAnimResource() {
		return loopAnimResource;
	}

	public long getLoopDuration() {
		return loopDuration;
	}

	public String getEnterAnimResource() {
		return enterAnimResource;
	}

	public long getEnterDuration() {
		return enterDuration;
	}

	public String getExitAnimResource() {
		return exitAnimResource;
	}

	public long getExitDuration() {
		return exitDuration;
	}

	public String getEnterEffectId() {
		return enterEffectId;
	}

	public String getExitEffectId() {
		return exitEffectId;
	}

	public String getLoopEffectId() {
		return loopEffectId;
	}

	/**
	 * Every field is printed, and a null string appears as the text null.
	 */
	@Override
	public String
	 toString() {
		return "AnimInfo("
				+ "isLoop=" + isLoop 
				+ ", loopAnimResource=" + loopAnimResource 
				+ ", loopDuration=" + loopDuration
				+ ", enterAnimResource=" + enterAnimResource
				+ ", enterDuration=" + enterDuration
				+ ", exitAnimResource=" + exitAnimResource 
				+ ", exitDuration=" + exitDuration 
				+ ", enterEffectId=" + enterEffectId 
				+ ", exitEffectId=" + exitEffectId 
				+ ", loopEffectId=" + loopEffectId 
			+ ")";
	}
	
	
}
