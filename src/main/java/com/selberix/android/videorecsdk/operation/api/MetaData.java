/*
 * Describes a material attached to an action: a fixed type string plus a value, a numeric material
 * id, a name, and a category id and name, all editable through setters. referenceId sits outside
 * both the constructor and copy. It is therefore null on every new or copied instance until
 * setReferenceId runs, and toString leaves it out.
 */
package com.selberix.android.videorecsdk.operation.api;

public class MetaData {
	
	private final String type;
	
	private String value;
	
	/**
	 * This id is a long, unlike the String material ids in the other info classes.
	 */
	private long materialId;
	
	private String materialName;
	
	private String categoryId;
	
	private String categoryName;
	
	private String referenceId;

	public MetaData(String type, String value, long materialId, String materialName, String categoryId, String categoryName) {
		this.type = type;
		this.value = value;
		this.materialId = materialId;
		this.materialName = materialName;
		this.categoryId = categoryId;
		this.categoryName = categoryName;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}


	/**
	 * Reads nothing from this instance: the result is built only from the arguments. Its
	 * referenceId starts null and is not carried over from this object.
	 */
	public final MetaData copy(String type, String value, long materialId, String materialName, String categoryId, String categoryName) {
		return new MetaData(type, value, materialId, materialName, categoryId, categoryName);
	}
	
	public final String getCategoryId() {
		return categoryId;
	}
	
	public final String getCategoryName() {
		return categoryName;
	}
	
	public final long getMaterialId() {
		return materialId;
	}
	
	public final String getMaterialName() {
		return materialName;
	}
	
	public final String getType() {
		return type;
	}
	
	public final String getValue() {
		return value;
	}
	
	public final void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	
	public final void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	public final void setMaterialId(long materialId) {
		this.materialId = materialId;
	}
	
	public final void setMaterialName(String materialName) {
		this.materialName = materialName;
	}
	
	public final void setValue(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return "MetaData(type=" + this.type + ", value=" + this.value + ", materialId=" + this.materialId + ", materialName=" + this.materialName + ", categoryId=" + this.categoryId + ", categoryName=" + this.categoryName + ")";
	}
}
