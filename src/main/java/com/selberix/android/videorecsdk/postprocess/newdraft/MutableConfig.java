/*
 * Maps the mutable_config object, which holds a single list of mutable material items.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.List;

@TypeKeepRef
public class MutableConfig{

	/**
	 * Null when the key is absent; the getter returns this same list reference.
	 */
	@SerializedName("mutable_materials")
	private List<MutableMaterialsItem> mutableMaterials;

	public void setMutableMaterials(List<MutableMaterialsItem> mutableMaterials){
		this.mutableMaterials = mutableMaterials;
	}

	public List<MutableMaterialsItem> getMutableMaterials(){
		return mutableMaterials;
	}

	@Override
 	public String toString(){
		return 
			"MutableMaterials{" + 
			"mutable_materials = '" + mutableMaterials + '\'' + 
			"}";
		}
}
