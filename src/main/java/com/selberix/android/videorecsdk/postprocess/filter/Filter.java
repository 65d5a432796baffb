/*
 * Holds four filter settings, a double intensity and three integer codes, with plain accessors and
 * a toString.
 */
package com.selberix.android.videorecsdk.postprocess.filter;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class Filter{

	private double intensity;

	private int shaderType;

	private int fileType;

	private int type;

	public void setIntensity(double intensity){
		this.intensity = intensity;
	}

	public double getIntensity(){
		return intensity;
	}

	public void setShaderType(int shaderType){
		this.shaderType = shaderType;
	}

	public int getShaderType(){
		return shaderType;
	}

	public void setFileType(int fileType){
		this.fileType = fileType;
	}

	public int getFileType(){
		return fileType;
	}

	public void setType(int type){
		this.type = type;
	}

	public int getType(){
		return type;
	}

	@Override
 	public String toString(){
		// Uses snake_case labels and quotes every value, e.g. "Filter{intensity =
		// '0.5',shader_type = '1',file_type = '0',type = '2'}".
		return 
			"Filter{" + 
			"intensity = '" + intensity + '\'' + 
			",shader_type = '" + shaderType + '\'' + 
			",file_type = '" + fileType + '\'' + 
			",type = '" + type + '\'' + 
			"}";
		}
}
