/*
 * Maps one mutable material entry, made of an id string and a platform_support string.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

@TypeKeepRef
public class MutableMaterialsItem{

	/**
	 * Kept as a raw string and never parsed or checked in this class.
	 */
	@SerializedName("platform_support")
	private String platformSupport;

	@SerializedName("id")
	private String id;

	public void setPlatformSupport(String platformSupport){
		this.platformSupport = platformSupport;
	}

	public String getPlatformSupport(){
		return platformSupport;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	@Override
 	public String toString(){
		// Prints both fields under their JSON key names, each value in single quotes.
		return 
			"MutableMaterialsItem{" + 
			"platform_support = '" + platformSupport + '\'' + 
			",id = '" + id + '\'' + 
			"}";
		}
}
