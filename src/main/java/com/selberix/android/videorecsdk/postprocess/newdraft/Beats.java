/*
 * Maps one JSON beats entry: nested AI beat data, a list of user beat integers, mode and gear
 * codes, id, type, platform, an AI-beats flag and user-deletion data. Primitive fields stay 0 or
 * false when their key is absent, and object and list fields stay null.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.List;

@TypeKeepRef
public class Beats{

	/**
	 * Nested object read from ai_beats; it is left out of toString, so logs of this object do not
	 * show it.
	 */
	@SerializedName("ai_beats")
	private AiBeats aiBeats;

	@SerializedName("mode")
	private int mode;

	/**
	 * Integer values read from user_beats; the list reference is stored and returned without
	 * copying.
	 */
	@SerializedName("user_beats")
	private List<Integer> userBeats;

	@SerializedName("id")
	private String id;

	@SerializedName("type")
	private String type;

	/**
	 * A plain boolean, so a missing enable_ai_beats key reads as false.
	 */
	@SerializedName("enable_ai_beats")
	private boolean enableAiBeats;

	@SerializedName("platform")
	private String platform;

	@SerializedName("gear")
	private int gear;

	@SerializedName("user_delete_ai_beats")
	private UserDeleteAiBeats userDeleteAiBeats;

	public void setAiBeats(AiBeats aiBeats){
		this.aiBeats = aiBeats;
	}

	public AiBeats getAiBeats(){
		return aiBeats;
	}

	public void setMode(int mode){
		this.mode = mode;
	}

	public int getMode(){
		return mode;
	}

	public void setUserBeats(List<Integer> userBeats){
		this.userBeats = userBeats;
	}

	public List<Integer> getUserBeats(){
		return userBeats;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	public void setType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	public void setEnableAiBeats(boolean enableAiBeats){
		this.enableAiBeats = enableAiBeats;
	}

	public boolean isEnableAiBeats(){
		return enableAiBeats;
	}

	public void setPlatform(String platform){
		this.platform = platform;
	}

	public String getPlatform(){
		return platform;
	}

	public void setGear(int gear){
		this.gear = gear;
	}

	public int getGear(){
		return gear;
	}

	public void setUserDeleteAiBeats(UserDeleteAiBeats userDeleteAiBeats){
		this.userDeleteAiBeats = userDeleteAiBeats;
	}

	public UserDeleteAiBeats getUserDeleteAiBeats(){
		return userDeleteAiBeats;
	}

	@Override
 	public String toString(){
		// Lists every field except aiBeats, using the JSON key names as labels.
		return 
			"Beats{" + 
			"mode = '" + mode + '\'' + 
			",user_beats = '" + userBeats + '\'' + 
			",id = '" + id + '\'' + 
			",type = '" + type + '\'' + 
			",enable_ai_beats = '" + enableAiBeats + '\'' + 
			",platform = '" + platform + '\'' + 
			",gear = '" + gear + '\'' + 
			",user_delete_ai_beats = '" + userDeleteAiBeats + '\'' + 
			"}";
		}
}
