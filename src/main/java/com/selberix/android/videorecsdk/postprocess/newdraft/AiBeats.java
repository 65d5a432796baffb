/*
 * Maps a JSON object of beat data onto fields, each named by its SerializedName key: melody and
 * beats URLs and paths, plus a list of melody percentages. Absent keys leave the fields null.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.List;

@TypeKeepRef
public class AiBeats{

	@SerializedName("melody_url")
	private String melodyUrl;

	/**
	 * The list is stored and returned as the same reference, so changes through the getter alter
	 * this object.
	 */
	@SerializedName("melody_percents")
	private List<Double> melodyPercents;

	@SerializedName("beats_url")
	private String beatsUrl;

	/**
	 * Typed Object, so the getter returns whatever value the deserializer built, and callers must
	 * check its type before use.
	 */
	@SerializedName("melody_path")
	private Object melodyPath;

	@SerializedName("beats_path")
	private String beatsPath;

	public void setMelodyUrl(String melodyUrl){
		this.melodyUrl = melodyUrl;
	}

	public String getMelodyUrl(){
		return melodyUrl;
	}

	public void setMelodyPercents(List<Double> melodyPercents){
		this.melodyPercents = melodyPercents;
	}

	public List<Double> getMelodyPercents(){
		return melodyPercents;
	}

	public void setBeatsUrl(String beatsUrl){
		this.beatsUrl = beatsUrl;
	}

	public String getBeatsUrl(){
		return beatsUrl;
	}

	public void setMelodyPath(Object melodyPath){
		this.melodyPath = melodyPath;
	}

	public Object getMelodyPath(){
		return melodyPath;
	}

	public void setBeatsPath(String beatsPath){
		this.beatsPath = beatsPath;
	}

	public String getBeatsPath(){
		return beatsPath;
	}

	@Override
 	public String toString(){
		// Each value is printed with its JSON key and wrapped in single quotes; a null field
		// prints as null.
		return 
			"AiBeats{" + 
			"melody_url = '" + melodyUrl + '\'' + 
			",melody_percents = '" + melodyPercents + '\'' + 
			",beats_url = '" + beatsUrl + '\'' + 
			",melody_path = '" + melodyPath + '\'' + 
			",beats_path = '" + beatsPath + '\'' + 
			"}";
		}
}
