/*
 * Immutable snapshot of beat settings: an enable flag, a download url and local path for each of
 * two resources, a mode and a gear, three lists of beat points, a material id and a percentage.
 * The constructor assigns each list reference directly and the getters hand the same references
 * back. A caller who mutates a list, either one passed in or one returned, therefore changes this
 * object's contents too. mergedBeats is stored as supplied, and nothing here derives it from
 * userBeats and userRemoveBeats.
 */
package com.selberix.android.videorecsdk.operation.api;

import java.util.List;

public class BeatInfo {
	
	/**
     * 是否开启节奏
     */
	private final boolean enable;
	
	/**
     * 三拍下载url
     */
	private final String melodyUrl;
	
	/**
     * 三拍下载path
     */
	private final String melodyPath;
	
	/**
     * 切片下载url
     */
	private final String beatUrl;
	
	/**
     * 切片下载path
     */
	private final String beatPath;
	
	/**
     * 节奏类型
     */
	private final int mode;
	
	/**
     * 节奏档位
     */
	private final int gear;
	
	/**
     * 用户设置过的节奏点
     */
	private final List<Long> userBeats;
	
	/**
     * 用户移除过的节奏点
     */
	private final List<Long> userRemoveBeats;
	
	/**
     * 合并后的节奏点
     */
	private final List<Long> mergedBeats;
	
	/**
     * 素材id
     */
	private final String materialId;
	
	/**
     * 三拍比例
     */
	private final float melodyPercent;
	
	/**
	 * No argument is checked. A url and its path may disagree, lists may be null, and
	 * melodyPercent is kept without any range.
	 */
	public BeatInfo(boolean enable, String melodyUrl, String melodyPath, String beatUrl, String beatPath, int mode, int gear, List<Long> userBeats, List<Long> userRemoveBeats, List<Long> mergedBeats, String materialId, float melodyPercent) {
		this.enable = enable;
		this.melodyUrl = melodyUrl;
		this.melodyPath = melodyPath;
		this.beatUrl = beatUrl;
		this.beatPath = beatPath;
		this.mode = mode;
		this.gear = gear;
		this.userBeats = userBeats;
		this.userRemoveBeats = userRemoveBeats;
		this.mergedBeats = mergedBeats;
		this.materialId = materialId;
		this.melodyPercent = melodyPercent;
	}

	public final String getBeatPath() {
		return beatPath;
	}

	public final String getBeatUrl() {
		return beatUrl;
	}

	public final boolean getEnable() {
		return enable;
	}

	public final int getGear() {
			return gear;
	}

	public final String getMaterialId() {
		return  materialId;
	}
	
	public final String getMelodyPath() {
		return melodyPath;
	}

	public final float getMelodyPercent() {
		return melodyPercent;
	}

	public final String getMelodyUrl() {
		return melodyUrl;
	}

	public final List<Long> getMergedBeats() {
		return mergedBeats;
	}

	public final int getMode() {
		return mode;
	}

	public final List<Long> getUserBeats() {
		return userBeats;
	}

	public final List<Long> getUserRemoveBeats() {
		return userRemoveBeats;
	}

	/**
	 * Lists print through their own toString, for example [1000, 2000] for two beat points, or
	 * null when a list is absent.
	 */
	@Override
	public String toString() {
		return "BeatInfo(enable=" + this.enable + 
				", melodyUrl=" + this.melodyUrl + 
				", melodyPath=" + this.melodyPath + 
				", beatUrl=" + this.beatUrl + 
				", beatPath=" + this.beatPath + 
				", mode=" + this.mode + 
				", gear=" + this.gear + 
				", userBeats=" + this.userBeats + 
				", userRemoveBeats=" + this.userRemoveBeats + 
				", mergedBeats=" + this.mergedBeats + 
				", materialId=" + this.materialId + 
				", melodyPercent=" + this.melodyPercent + 
			")";
	}
}
