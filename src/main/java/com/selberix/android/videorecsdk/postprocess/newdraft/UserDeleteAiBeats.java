/*
 * Holds three nullable lists of integers under the JSON keys beat_1, melody_0 and beat_0; setters
 * keep the caller's list and getters hand back that same reference, so edits on either side change
 * the stored data. Field order differs from key names, but mapping goes by annotation.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.List;

@TypeKeepRef
public class UserDeleteAiBeats {

	@SerializedName("beat_1")
	private List<Integer> beat1;

	@SerializedName("melody_0")
	private List<Integer> melody0;

	@SerializedName("beat_0")
	private List<Integer> beat0;

	public void setBeat1(List<Integer> beat1){
		this.beat1 = beat1;
	}

	public List<Integer> getBeat1(){
		return beat1;
	}

	public void setMelody0(List<Integer> melody0){
		this.melody0 = melody0;
	}

	public List<Integer> getMelody0(){
		return melody0;
	}

	public void setBeat0(List<Integer> beat0){
		this.beat0 = beat0;
	}

	public List<Integer> getBeat0(){
		return beat0;
	}

	@Override
 	public String toString(){
		return 
			"UserDeleteAiBeats{" + 
			"beat_1 = '" + beat1 + '\'' + 
			",melody_0 = '" + melody0 + '\'' + 
			",beat_0 = '" + beat0 + '\'' + 
			"}";
		}
}
