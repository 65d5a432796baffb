/*
 * Maps the placement data of a clip: a transform, a rotation as a double, a scale and a flip. Each
 * is read from the JSON key of the same name.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

@TypeKeepRef
public class Clip{

	@SerializedName("transform")
	private Transform transform;

	/**
	 * Primitive double, so a missing rotation key reads as 0.0 rather than null.
	 */
	@SerializedName("rotation")
	private double rotation;

	@SerializedName("scale")
	private Scale scale;

	@SerializedName("flip")
	private Flip flip;

	public void setTransform(Transform transform){
		this.transform = transform;
	}

	public Transform getTransform(){
		return transform;
	}

	public void setRotation(double rotation){
		this.rotation = rotation;
	}

	public double getRotation(){
		return rotation;
	}

	public void setScale(Scale scale){
		this.scale = scale;
	}

	public Scale getScale(){
		return scale;
	}

	public void setFlip(Flip flip){
		this.flip = flip;
	}

	public Flip getFlip(){
		return flip;
	}

	@Override
 	public String toString(){
		return 
			"Clip{" + 
			"transform = '" + transform + '\'' + 
			",rotation = '" + rotation + '\'' + 
			",scale = '" + scale + '\'' + 
			",flip = '" + flip + '\'' + 
			"}";
		}
}
