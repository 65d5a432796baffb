/*
 * Holds a draft canvas's width and height as ints and its ratio as a string, filled only through
 * setters and mapped to JSON keys of the same names.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

@TypeKeepRef
public class CanvasConfig {

	@SerializedName("width")
	private int width;

	@SerializedName("height")
	private int height;

	@SerializedName("ratio")
	private String ratio;

	public void setWidth(int width){
		this.width = width;
	}

	public void setHeight(int height){
		this.height = height;
	}

	public void setRatio(String ratio){
		this.ratio = ratio;
	}
}
