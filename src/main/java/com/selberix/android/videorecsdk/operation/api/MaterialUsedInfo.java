/*
 * Read-only record of one material in use: its id and name, and the id and name of its category,
 * all set once in the constructor.
 */
package com.selberix.android.videorecsdk.operation.api;

/**
 * 素材使用详细相关信息
 */
public class MaterialUsedInfo {
	
	/** 素材id */
	private String materialId;
	
	/** 素材名字 */
	private String materialName;
	
	/** 素材分类id */
	private String categoryId;
	
	/** 素材分类name */
	private String categoryName;
	
	/**
	 * The fields are not final, but no setter exists, so these values cannot change after
	 * construction.
	 */
	public MaterialUsedInfo(String materialId, String materialName, String categoryId, String categoryName) {
		this.materialId = materialId;
		this.materialName = materialName;
		this.categoryId = categoryId;
		this.categoryName = categoryName;
	}

	public String getMaterialId() {
		return materialId;
	}
	
	public String getMaterialName() {
		return materialName;
	}
	
	public String getCategoryId() {
		return categoryId;
	}
	
	public String getCategoryName() {
		return categoryName;
	}
	
}
