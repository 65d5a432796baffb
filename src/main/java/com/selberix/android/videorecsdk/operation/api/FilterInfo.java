/*
 * Immutable data for one filter: id, name, strength, material id and path, fixed at construction
 * and exposed through read-only getters.
 */
package com.selberix.android.videorecsdk.operation.api;

/**
 * 单滤镜相关信息
 */
public class FilterInfo {
	
	/** 滤镜id */
	private final String filterId;
	
	/** 滤镜名字 */
	private final String filterName;
	
	/** 滤镜强度 */
	private final float strength;
	
	/** 素材id */
	private final String materialId;
	
	/** 滤镜路径 */
	private final String path;
	
	/**
	 * Strength is a float stored without clamping, and every string may be null.
	 */
	public FilterInfo(String filterId, String filterName, float strength, String materialId, String path) {
		this.filterId = filterId;
		this.filterName = filterName;
		this.strength = strength;
		this.materialId = materialId;
		this.path = path;
	}

	public String getFilterId() {
		return filterId;
	}

	public String getFilterName() {
		return filterName;
	}

	public float getStrength() {
		return strength;
	}

	public String getMaterialId() {
		return materialId;
	}

	public String getPath() {
		return path;
	}
	
}
