/*
 * Same start and duration int pair and JSON keys as SourceTimerange, but a separate type, so one
 * cannot be passed where the other is expected; nothing is bounds-checked and unset values read as
 * 0.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

@TypeKeepRef
public class TargetTimerange {

	@SerializedName("duration")
	private int duration;

	@SerializedName("start")
	private int start;

	public void setDuration(int duration){
		this.duration = duration;
	}

	public int getDuration(){
		return duration;
	}

	public void setStart(int start){
		this.start = start;
	}

	public int getStart(){
		return start;
	}

	@Override
 	public String toString(){
		return 
			"TargetTimerange{" + 
			"duration = '" + duration + '\'' + 
			",start = '" + start + '\'' + 
			"}";
		}
}
