/*
 * Picture data made of a bounding box, a material id and an image path, set by the constructor and
 * exposed only through getters.
 */
package com.selberix.android.videorecsdk.operation.api;

import android.graphics.RectF;

/**
 * 图片相关信息
 */
public class ImageInfo {
	
	/**
   * 框选范围
   */
	private RectF boundingBox;
	
	/**
   * 素材id
   */
	private String materialId;
	
	/**
   * 图片路径
   */
	private String image;
	
	/**
	 * The RectF is kept by reference. Changes the caller makes to it after construction, or
	 * through getBoundingBox, show up here.
	 */
	public ImageInfo(RectF boundingBox, String materialId, String image) {
		this.boundingBox = boundingBox;
		this.materialId = materialId;
		this.image = image;
	}

	public RectF getBoundingBox() {
		return boundingBox;
	}
	
	public String getMaterialId() {
		return materialId;
	}
	
	public String getImage() {
		return image;
	}
	
}
