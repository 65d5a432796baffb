/*
 * Pairs an int start with an int duration under the JSON keys start and duration; values are
 * stored unchecked, so negative or overflowing numbers pass through, and an unset range reads as
 * start 0, duration 0.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

@TypeKeepRef
public class SourceTimerange {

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
			"SourceTimerange{" + 
			"duration = '" + duration + '\'' + 
			",start = '" + start + '\'' + 
			"}";
		}
}
